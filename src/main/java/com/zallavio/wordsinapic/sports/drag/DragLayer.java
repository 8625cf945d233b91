/*
 * A FrameLayout that passes every touch, intercepted or direct, to the DragController set on it,
 * and takes no touches while none is set. It also serves as the DragSource for letter drags,
 * always allowing them and doing nothing when a drop completes.
 */
package com.zallavio.wordsinapic.sports.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game's layout: it hands its touches to the DragController and holds the DragView.
 */
public class DragLayer extends FrameLayout implements DragSource {
	private DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * GameActivity sets a new controller for each board, so touches reach only the current one.
	 */
	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onTouchEvent(ev);
	}

	@Override
	public boolean allowDrag() {
		return true;
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
	}
}
