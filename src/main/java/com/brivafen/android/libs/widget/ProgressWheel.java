/*
 * Custom view that draws a faint full ring with a white arc over it, both stroked 4 dp wide.
 * setProgress stores the arc's sweep angle and invalidates, and onDraw fits the circle inside the
 * padding.
 */
package com.brivafen.android.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：从顶部顺时针画出progress度（0-360）的圆弧
 */
public class ProgressWheel extends View {
	String TAG = "ProgressWheel";
	private int progress = 0;// 已画的角度
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 底圈
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 进度圆弧
	private RectF oval = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float w = 4 * context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(w);
		rimPaint.setColor(0x33FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(w);
		barPaint.setColor(Color.WHITE);
	}

	/** @param degrees 进度的角度 0-360 */
	public void setProgress(int degrees) {
		progress = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so insetting by half its width keeps the ring within
		// the view's bounds.
		float half = barPaint.getStrokeWidth() / 2;
		oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth()
				- getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		// -90 degrees is twelve o'clock and a positive sweep runs clockwise, so a progress of 90
		// fills the quarter to three o'clock.
		canvas.drawArc(oval, -90, progress, false, barPaint);
	}
}
