/*
 * A TextSwitcher whose factory builds two identical single-line, end-ellipsized text views.
 * setText writes into whichever child is hidden and switches to it. The slide-up animations are
 * built once in the constructor but attached only by next(), so the constructor itself sets no
 * animations for the switch.
 */
package com.lanvalix.community.ui.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动公告栏: setText换文字; 之前调用next()时, 新文字从下方滚入, 旧文字向上滚出。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private static final long DURATION = 300;

	private Animation inUp;
	private Animation outUp;

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setFactory must run before any setText, because it creates the two children that setText
		// alternates between.
		setFactory(this);
		// Translations are fractions of the view's own height. 1.0 to 0 slides in from one full
		// height below, and 0 to -1 slides out one full height upward, each over DURATION ms.
		inUp = createAnim(1.0f, 0f);
		outUp = createAnim(0f, -1.0f);
	}

	private Animation createAnim(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(DURATION);
		return anim;
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(0xFF333333);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return textView;
	}

	/** 把文字放到另一个TextView上并切换过去 */
	@Override
	public void setText(CharSequence text) {
		// With child 0 showing, the text goes into child 1 and showNext moves to it; the next call
		// writes into child 0 again.
		TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
		next.setText(text);
		showNext();
	}

	/** 下一次setText向上滚动切换 */
	public void next() {
		// The identity checks skip re-setting animations that are already in place, so next() can
		// be called before every setText.
		if (getInAnimation() != inUp) {
			setInAnimation(inUp);
		}
		if (getOutAnimation() != outUp) {
			setOutAnimation(outUp);
		}
	}
}
