/*
 * Plays a sound resource by creating a new SoundPool on each call, loading the resource, and
 * starting playback in the load-complete callback.
 */
package com.lanvalix.community.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanvalix.community.ui.widget.OnLoadCompleteListener;

/**
 * 音乐播放器的使用
 *
 */
public class SoundUtil {

	public static void playFinishSound(Context context,int droidNum){
		
		SoundPool mySoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		final SoundPool mypool = mySoundPool;
		
		OnLoadCompleteListener completionListener = new OnLoadCompleteListener(mypool){
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId,
                            int status) {
                    // Half volume on both channels, priority 1, loop 0 (play once), and normal
                    // rate 1.
                    mypool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
            }
		};
		// Loading is asynchronous. The returned sound id is handed to the listener, and playback
		// starts only from onLoadComplete.
		int droidLoad = mypool.load(context, droidNum, 1);
		
		((OnLoadCompleteListener) completionListener)
                .addSound(droidLoad);
		
	}
	
}
