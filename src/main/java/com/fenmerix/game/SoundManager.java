package com.fenmerix.game;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import unnamed.GameTaskRunner;

/**
 * Plays sound effects batched by the native layer. Each entry arrives as
 * "path\tvolume".
 */
public abstract class SoundManager {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static SoundPool soundPool;
	/** Path to sound id, so each effect is loaded only once. */
	public static final HashMap soundIds = new HashMap();
	/** Volume given when each sound id was loaded. */
	public static final HashMap volumes = new HashMap();
	public static boolean enabled;

	/**
	 * Drains the sounds queued by the native layer and reschedules itself every 50 ms. Each entry
	 * is split at its last tab, so an entry with no tab, or with nothing before the tab, is
	 * skipped.
	 */
	public static void pollSounds() {
		String[] batch = NativeBridge.takeSounds();
		if (batch != null) {
			for (String entry : batch) {
				int tab = entry.lastIndexOf('\t');
				if (tab <= 0) continue;
				String path = entry.substring(0, tab);
				float volume = Float.parseFloat(entry.substring(tab + 1));
				Integer id = (Integer)soundIds.get(path);
				if (id != null) {
					if (volumes.containsKey(id)) continue;
					soundPool.play(id, volume, volume, 1, 0, 1);
				} else {
					// The first time a path appears, the sound is only loaded. load returns 0 on
					// failure, which leaves the path uncached so it is tried again.
					int sound = soundPool.load(path, 1);
					if (sound != 0) {
						soundIds.put(path, sound);
						volumes.put(sound, volume);
					}
				}
			}
		}
		// Poll again in 50 ms.
		handler.postDelayed(new GameTaskRunner(), 50);
	}
}
