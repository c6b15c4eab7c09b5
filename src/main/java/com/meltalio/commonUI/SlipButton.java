/*
 * A two-state switch drawn in code. onMeasure sets a default size, onDraw paints the frame, track
 * and knob from IsOpen, and a finished touch goes through performClick, which flips the state,
 * redraws and notifies the listener.
 */
package com.meltalio.commonUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，重画并通知OnChangedListener
 */
public class SlipButton extends View {
	/**
	 * Public, but assigning it directly neither redraws nor calls the listener; call invalidate()
	 * afterwards.
	 */
	public boolean IsOpen = false;					// 当前状态
	private OnChangedListener ChgLsn;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 60 by 30 dp, limited by the parent's spec; at density 2 that is 120 by
		// 60 px.
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Everything scales with height: at h 60 the border is 4, the track radius 26 and the knob
		// radius 22, centred at x 30 when off or w - 30 when on.
		float border = h / 15;
		// 外框
		paint.setColor(IsOpen ? Color.rgb(0x2e, 0x8b, 0x3a) : Color.rgb(0xb0, 0xb0, 0xb0));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		// 底色：开为绿色，关为浅灰
		paint.setColor(IsOpen ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xe6, 0xe6, 0xe6));
		rect.set(border, border, w - border, h - border);
		canvas.drawRoundRect(rect, h / 2 - border, h / 2 - border, paint);
		// 滑块：开在右，关在左
		float radius = h / 2 - border * 2;
		float cx = IsOpen ? w - h / 2 : h / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, h / 2, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returning true claims ACTION_DOWN; without that the view would not receive the later
		// ACTION_UP.
		return true;
	}

	// 点击切换状态
	@Override
	public boolean performClick() {
		IsOpen = !IsOpen;
		invalidate();
		if (ChgLsn != null) {
			ChgLsn.OnChanged(IsOpen);
		}
		return super.performClick();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		ChgLsn = l;
	}
}
