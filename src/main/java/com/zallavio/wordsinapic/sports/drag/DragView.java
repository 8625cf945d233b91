/*
 * Draws a view into a bitmap of the view's size and shows it as an image sized to that bitmap.
 * move then places it through its layout margins so that its centre sits on the given point.
 */
package com.zallavio.wordsinapic.sports.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating picture of the dragged view, held in the DragLayer and centred on the finger.
 */
public class DragView extends ImageView {
	public DragView(Context context, View view) {
		super(context);
		// Each side is at least 1 pixel, because createBitmap rejects a zero size, as for a view
		// that hasn't been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		setImageBitmap(bitmap);
		setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
	}

	public void move(int x, int y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// A 60-by-40 picture moved to (100, 200) gets margins 70 and 180.
		lp.leftMargin = x - lp.width / 2;
		lp.topMargin = y - lp.height / 2;
		setLayoutParams(lp);
	}
}
