package com.zallavio.wordsinapic.sports.drag;

import android.view.View;

// This interface is implemented by all sources that support drag and drop
public interface DragSource {	
	/**
	 * Called once the drag ends, with the target it landed on and whether the drop succeeded.
	 */
	void onDropCompleted(View target, boolean success);

	boolean allowDrag();

	void setDragController(DragController dragController);
}
