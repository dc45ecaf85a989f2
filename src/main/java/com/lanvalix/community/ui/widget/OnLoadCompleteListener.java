package com.lanvalix.community.ui.widget;

import android.media.SoundPool;

import java.util.HashSet;
import java.util.Set;

/**
 * 声音加载完成的监听
 * <p>Registers itself on the pool it is given. addSound names a sample that is being loaded; it
 * counts as loaded once the pool reports it. Subclasses play the sample in onLoadComplete.
 */
public class OnLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

	private final Set<Integer> loadingSounds = new HashSet<Integer>();

	public OnLoadCompleteListener(SoundPool soundPool) {
		soundPool.setOnLoadCompleteListener(this);
	}

	public void addSound(int soundId) {
		synchronized (loadingSounds) {
			loadingSounds.add(soundId);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		synchronized (loadingSounds) {
			loadingSounds.remove(sampleId);
		}
	}
}
