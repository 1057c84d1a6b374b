/*
 * Picks a looping background track for the current map and plays it through one shared
 * MediaPlayer. update is the entry point: it maps the map name to an .mp3 through a lazily loaded
 * name table and stores the file in a bgm directory beside cacheDir when it can be read. Otherwise
 * it falls back to a file in cacheDir named by NativeBridge.cacheKey. play calls stop first, so
 * only one player is held at a time, and currentTrack makes repeated update calls for the same map
 * do nothing. cacheDir must be set before update reaches a new track.
 */
package com.fenmerix.game;

import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BgmTicker;
import unnamed.TrackPreparedListener;

public abstract class BgmPlayer {
	public static final Charset EUC_KR = Charset.forName("EUC-KR");
	public static final Pattern mp3Pattern = Pattern.compile("(\\w+\\.mp3)", Pattern.CASE_INSENSITIVE);
	public static final HashMap trackNames = new HashMap();
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static boolean inForeground = true, musicEnabled = true, started;
	public static MediaPlayer player;
	public static String currentTrack;
	public static SharedPreferences prefs;
	public static final BgmTicker ticker = new BgmTicker();

	public static File cacheDir;

	public static void update() {
		if (!musicEnabled || !inForeground) return;
		String mapName = new String(NativeBridge.currentMap(), EUC_KR);
		if (mapName.isEmpty()) {
			stop();
			return;
		}
		HashMap names = trackNames;
		if (names.isEmpty()) {
			byte[] text = NativeBridge.readFile("data\\mp3nametable.txt".getBytes(EUC_KR));
			if (text == null) return;
			// Each line is split on '#'. The lowercased first field is the key, and the first
			// word.mp3 token in the second field is the track; e.g. a second field of bgm\01.mp3
			// yields 01.mp3. Lines without a '#' are skipped, and if no line matches, the table
			// stays empty and is read again on the next call.
			for (String line : new String(text, EUC_KR).split("\n")) {
				String[] parts = line.trim().split("#");
				if (parts.length < 2) continue;
				Matcher m = mp3Pattern.matcher(parts[1]);
				if (m.find()) names.put(parts[0].toLowerCase(), m.group(1));
			}
		}
		// Table keys use the .rsw name, so abc.gat is looked up as abc.rsw.
		String track = (String)names.get(mapName.replace(".gat", ".rsw").toLowerCase());
		if (track == null || track.equals(currentTrack)) return;
		File cached = new File(cacheDir.getParentFile(), "bgm/" + track);
		if (!cached.exists()) {
			byte[] data = NativeBridge.readFile(("BGM\\" + track).getBytes(EUC_KR));
			if (data != null) {
				try {
					cached.getParentFile().mkdirs();
					// Writing to a .tmp file and then renaming keeps a partly written file from
					// carrying the final name; if the rename fails, the temp file is deleted and
					// the fallback below is tried.
					File tmp = new File(cached.getPath() + ".tmp");
					Files.write(tmp.toPath(), data);
					if (!tmp.renameTo(cached)) tmp.delete();
				} catch (Exception e) {
					Log.w("FenmeRix", "bgm: cannot store " + track + ": " + e);
				}
			}
		}
		if (cached.exists()) {
			play(cached, track);
			return;
		}
		byte[] entry = ("BGM/" + track).getBytes(EUC_KR);
		File bare = new File(cacheDir, NativeBridge.cacheKey(entry));
		// When the fallback file is absent, readFile is called with its result discarded, and
		// update returns without setting currentTrack, so a later call checks again.
		if (!bare.exists()) {
			NativeBridge.readFile(entry);
			return;
		}
		play(bare, track);
	}

	public static void play(File file, String track) {
		stop();
		currentTrack = track;
		MediaPlayer mp = player = new MediaPlayer();
		try {
			mp.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build());
			mp.setDataSource(file.getAbsolutePath());
			mp.setLooping(true);
			mp.setVolume(0.5f, 0.5f);
			mp.setOnPreparedListener(new TrackPreparedListener(track));
			mp.prepareAsync();
		} catch (Exception e) {
			Log.w("FenmeRix", "bgm: cannot play " + track + ": " + e);
			// stop releases the player and clears currentTrack, so the next update for the same
			// map tries again.
			stop();
		}
	}

	public static void stop() {
		currentTrack = null;
		MediaPlayer mp = player;
		if (mp != null) {
			// Release errors are ignored so that player is cleared either way.
			try { mp.release(); } catch (RuntimeException ignore) {}
			player = null;
		}
	}
}
