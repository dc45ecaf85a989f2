package com.lanvalix.community.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 消息、广告中的图片: 高度不固定时按图片宽高比随宽度缩放。
 */
public class MessageImageView extends LoadableImageView {

	public MessageImageView(Context context) {
		super(context);
	}

	public MessageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		int width = getMeasuredWidth();
		if (dw <= 0 || dh <= 0 || width <= 0) {
			return;
		}
		int height = width * dh / dw;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
}
