package com.zallavio.wordsinapic.sports.drag;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Moves a DragView with the finger over the DragLayer, tells the drop target under it, and drops
 * there on release. A drag released before the finger moves is a tap and ends without a drop, and
 * so does a drop outside every target: the dragged view stays where it was.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;

	private final DragLayer mDragLayer;
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

	private DragSource mDragSource;
	private Object mDragInfo;
	private DragView mDragView;
	private DropTarget mLastDropTarget;

	public DragController(DragLayer dragLayer) {
		mDragLayer = dragLayer;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (!source.allowDrag()) {
			return;
		}
		mDragSource = source;
		mDragInfo = dragInfo;
		mDragView = new DragView(v.getContext(), v);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The finger moved: the drag takes over the touch from here on.
			mDragLayer.addView(mDragView);
			onTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag(null, false);
			break;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		DropTarget target = findDropTarget(x, y);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.move(x, y);
			if (target != mLastDropTarget && mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
			}
			if (target != null) {
				if (target != mLastDropTarget) {
					target.onDragEnter(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
				} else {
					target.onDragOver(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
				}
			}
			mLastDropTarget = target;
			break;
		case MotionEvent.ACTION_UP:
			boolean accepted = false;
			if (target != null) {
				target.onDragExit(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
				accepted = target.acceptDrop(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
				if (accepted) {
					target.onDrop(mDragSource, x, y, 0, 0, mDragView, mDragInfo);
				}
			}
			endDrag(target, accepted);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null, false);
			break;
		}
		return true;
	}

	private void endDrag(DropTarget target, boolean success) {
		mDragLayer.removeView(mDragView);
		mDragView = null;
		mLastDropTarget = null;
		mDragSource.onDropCompleted((View) target, success);
	}

	/**
	 * The shown target whose bounds in the DragLayer hold the point, or null.
	 */
	private DropTarget findDropTarget(int x, int y) {
		int[] layerLocation = new int[2];
		int[] location = new int[2];
		mDragLayer.getLocationOnScreen(layerLocation);
		for (DropTarget target : mDropTargets) {
			View view = (View) target;
			view.getLocationOnScreen(location);
			int left = location[0] - layerLocation[0];
			int top = location[1] - layerLocation[1];
			if (view.isShown() && x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight()) {
				return target;
			}
		}
		return null;
	}
}
