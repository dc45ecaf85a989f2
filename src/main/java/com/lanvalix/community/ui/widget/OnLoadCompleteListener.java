/*
 * A SoundPool load listener that registers itself on the pool in its constructor, so creating one
 * replaces any listener that pool already had.
 */
package com.lanvalix.community.ui.widget;

import android.media.SoundPool;

/**
 * 声音加载完成的监听
 * <p>Registers itself on the pool it is given. addSound names a sample that is being loaded.
 * Subclasses play the sample in onLoadComplete.
 */
public class OnLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

	public OnLoadCompleteListener(SoundPool soundPool) {
		soundPool.setOnLoadCompleteListener(this);
	}

	public void addSound(int soundId) {
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	}
}
