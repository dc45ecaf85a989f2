/*
 * A LoadableImageView for message and advert pictures that adds nothing to the parent's behaviour.
 */
package com.lanvalix.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息、广告中的图片。
 */
public class MessageImageView extends LoadableImageView {

	public MessageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
