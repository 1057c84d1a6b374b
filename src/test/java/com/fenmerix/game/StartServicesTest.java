/*
 * Tests the jobs that run beside the game screens: the session service watchdog, the guard dialog,
 * the battery saver overlay, map music, sound effects, the file download cache, guild emblems and
 * the map loading screen. Game state comes from EngineStandIn values and queues, and files from a
 * TemporaryFolder or WebStandIn. Time passes through idle and until. before resets the static
 * state of SoundManager, BgmPlayer and GameMain and gives tests named guard… a guard violation.
 */
package com.fenmerix.game;

import static com.fenmerix.game.StartUpdateTest.drawn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import standin.EngineStandIn;
import standin.WebStandIn;

/** The jobs that run beside the screens once the game has started (issue 4). */
public class StartServicesTest extends GameTestBase
{
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Rule
    public TestName name = new TestName();

    @Override
    protected void before()
    {
        // Each test is a new process for the game's once-per-process loops and tables.
        SoundManager.enabled = false;
        // soundIds and volumes are static collections, so emptying them lets the load-once checks
        // count from zero.
        SoundManager.soundIds.clear();
        SoundManager.volumes.clear();
        BgmPlayer.started = false;
        BgmPlayer.inForeground = true;
        BgmPlayer.trackNames.clear();
        // stop ends any player left from an earlier test, which the music tests read through
        // BgmPlayer.player.
        BgmPlayer.stop();
        GameMain.gameCache = null;
        EngineStandIn.set("uiState", "phase=InGame");
        // guardViolationShowsTheProtectionDialogWithItsText only reads the dialog already showing,
        // so the violation has to be set here.
        if (name.getMethodName().startsWith("guard")) EngineStandIn.set("guardViolation", "a memory editor is running");
    }

    /** Presses the battery saver's track at the given fractions of its width, as one swipe. */
    private void swipe(BatterySaverView saver, float from, float to)
    {
        // Points are in window coordinates: the view's window offset, plus the track's left edge,
        // plus the fraction of its width, on the track's middle line. On a 400-wide track starting
        // at 20, 0.05 gives offset + 20 + 20.
        RectF track = saver.trackBounds();
        int[] at = new int[2];
        saver.getLocationInWindow(at);
        float y = at[1] + track.centerY();
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and follow 100 apart, so the view sees one drag from
        // press to release.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + track.left + track.width() * from, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + track.left + track.width() * to, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + track.left + track.width() * to, y, 0));
        // The idle lets the saver close or spring back before the caller checks it.
        idle(100);
    }

    private File dataFile(String path, byte[] content) throws Exception
    {
        File f = new File(data.getRoot(), path);
        // Parent folders are made first so nested paths such as data/… can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void watchdogRunsTheSessionServiceWhileInGame() throws Exception
    {
        ShadowApplication app = shadowOf(activity.getApplication());
        // Here the pack check's protection dialog (no signed file list) stops the first start.
        app.clearStartedServices();
        // Draining the stopped records too means the next started and stopped services read belong
        // to the watchdog.
        while (app.getNextStoppedService() != null) { }
        idle(2000);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Before starting the service, the watchdog asks for POST_NOTIFICATIONS with request code
        // 7.
        assertEquals(7, asked.requestCode);
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        Intent started = app.getNextStartedService();
        assertEquals(GameService.class.getName(), started.getComponent().getClassName());

        // Robolectric records a started service without running it, so the controller creates it
        // and delivers the start command.
        ServiceController<GameService> controller = Robolectric.buildService(GameService.class, started).create().startCommand(0, 1);
        GameService service = controller.get();
        Notification note = shadowOf(service).getLastForegroundNotification();
        assertEquals("fenmerix_session", note.getChannelId());
        assertEquals("Rune Haven is running", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getForegroundServiceType());
        // While running, the service holds both a wake lock and a Wi-Fi lock.
        assertTrue(service.wakeLock.isHeld() && service.wifiLock.isHeld());
        Runnable tick = Boot.serviceTick;
        assertTrue(tick instanceof TickTask);
        AtomicInteger ticks = new AtomicInteger();
        // The wrapper counts runs and still calls the original TickTask. Three counts show the
        // tick keeps being run.
        Boot.serviceTick = () -> { ticks.incrementAndGet(); tick.run(); };
        until(() -> ticks.get() >= 3);

        // Leaving the game makes the watchdog stop the service. Destroying it must end
        // sessionThread within the 2000 join and release both locks.
        EngineStandIn.set("uiState", "phase=Login");
        idle(2000);
        assertEquals(GameService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        service.sessionThread.join(2000);
        assertFalse(service.sessionThread.isAlive());
        assertFalse(service.wakeLock.isHeld() || service.wifiLock.isHeld());

        // Going back in game starts the service again, and destroying the activity stops it.
        EngineStandIn.set("uiState", "phase=InGame");
        idle(2000);
        assertNotNull(app.getNextStartedService());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals(GameService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void guardViolationShowsTheProtectionDialogWithItsText()
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message begins with a fixed sentence holding the violation text from before, and no
        // service is started.
        assertTrue(message.getText().toString().startsWith("The game was closed because a memory editor is running."));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void batterySaverFromTheMenuShowsTheCharacterUntilSwipedAway()
    {
        // The saver builds its lines from hudState: the name, HP 1200 of 1500, SP 300 of 400, and
        // base EXP 5000 of 100000.
        EngineStandIn.set("hudState", "Aria\t4001\t99\t50\t1200\t1500\t300\t400\t5000\t100000\t0");
        EngineStandIn.set("currentMap", "prontera.gat");
        idle(300);
        menu("Battery Saver");
        BatterySaverView saver = find(BatterySaverView.class);
        assertNotNull(saver);
        // Opening the saver dims the window to 0.01 brightness.
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // EXP rising from 5000 to 6000 shows as 1,000 gained, 1.00% of 100000. After idle(65000)
        // the timer reads 0:01:05.
        EngineStandIn.set("hudState", "Aria\t4001\t99\t50\t1200\t1500\t300\t400\t6000\t100000\t0");
        idle(65000);
        assertEquals(Arrays.asList("Battery Saver|ffe8c26a", "Aria  ·  prontera|ffb8b8c8",
                "HP 1,200 / 1,500    SP 300 / 400|ffb8b8c8", "Base EXP gained 1,000  (1.00%)|ffb8b8c8",
                "In battery saver 0:01:05|ffb8b8c8", "Swipe to return to the game  ›››|ff8a8fa8"), drawn(saver));

        // A swipe across nearly the whole track removes the saver and hands brightness back to the
        // system.
        swipe(saver, 0.05f, 0.98f);
        assertNull(find(BatterySaverView.class));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void saverComesAfterFiveIdleMinutesStaysOnAShortSwipeAndGoesWithTheGame()
    {
        // The saver needs five idle minutes. A touch after 200 s restarts the count, 200 s more is
        // still short, and 102 s more makes 302 s, past 300.
        idle(200000);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(200000);
        assertNull(find(BatterySaverView.class));
        idle(102000);
        BatterySaverView saver = find(BatterySaverView.class);
        assertNotNull(saver);

        // Releasing at 60% of the track is too short, so the same saver stays and its drag springs
        // back to 0.
        swipe(saver, 0.05f, 0.6f);
        assertSame(saver, find(BatterySaverView.class));
        assertEquals(0f, saver.dragProgress, 0f);

        // Leaving the game removes the saver and restores brightness.
        EngineStandIn.set("uiState", "phase=Login");
        idle(1000);
        assertNull(find(BatterySaverView.class));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void musicPlaysTheMapsTrackLoopingAndPausesWithTheGame() throws Exception
    {
        // The table maps prontera.rsw to bgm\\08.mp3, with the Java escape writing two
        // backslashes, in EUC-KR. The track sits under BGM/ in upper case, yet the player reads
        // dataDir/bgm/08.mp3.
        dataFile("data/mp3nametable.txt", "prontera.rsw#bgm\\\\08.mp3#\n".getBytes(BgmPlayer.EUC_KR));
        byte[] song = "ID3 sample track".getBytes("UTF-8");
        dataFile("BGM/08.mp3", song);
        EngineStandIn.dataRoot(data.getRoot());
        File track = new File(dataDir, "bgm/08.mp3");
        // ShadowMediaPlayer only prepares paths registered with media info. 60000 is the track
        // length in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        EngineStandIn.set("currentMap", "prontera.gat");
        // Just over a second lets the music job notice the map change.
        idle(1100);
        MediaPlayer player = BgmPlayer.player;
        // The copy under dataDir must match the source bytes, and playback loops.
        assertArrayEquals(song, Files.readAllBytes(track.toPath()));
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // Pausing the activity pauses the music, and resuming plays it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertFalse(player.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(player.isPlaying());
    }

    @Test
    public void musicComesFromTheDownloadCacheAndTheMenuToggleTurnsItOffAndOn() throws Exception
    {
        dataFile("data/mp3nametable.txt", "prontera.rsw#bgm\\\\08.mp3#\n".getBytes(BgmPlayer.EUC_KR));
        EngineStandIn.dataRoot(data.getRoot());
        // A track missing from the data folder is looked for in the download cache, under
        // NativeBridge.cacheKey of the EUC-KR path "BGM/08.mp3".
        File cached = new File(dataDir, "cache/" + NativeBridge.cacheKey("BGM/08.mp3".getBytes(BgmPlayer.EUC_KR)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        EngineStandIn.set("currentMap", "prontera.gat");
        idle(1100);
        // With no cached file yet there is no player. Once the file is written, it plays by the
        // next check.
        assertNull(BgmPlayer.player);
        Files.write(cached.toPath(), "ID3 cached".getBytes("UTF-8"));
        idle(1100);
        assertTrue(BgmPlayer.player.isPlaying());

        // Turning music off clears the player and stores rh-music false, and it stays off over
        // later checks. "Music: Off" turns it back on and stores true.
        menu("Music: On");
        assertNull(BgmPlayer.player);
        assertFalse(activity.getSharedPreferences("ui", 0).getBoolean("rh-music", true));
        idle(2000);
        assertNull(BgmPlayer.player);
        tap("Music: Off");
        idle(1100);
        assertTrue(BgmPlayer.player.isPlaying());
        assertTrue(activity.getSharedPreferences("ui", 0).getBoolean("rh-music", false));
    }

    @Test
    public void soundEffectIsLoadedOnceAndPlayed()
    {
        String hit = "/sdcard/rh/wav/hit.wav";
        // A takeSounds entry is a path and a volume split by a tab. A sound plays only after the
        // pool reports it loaded, and a later request for the same path plays it again.
        EngineStandIn.queue("takeSounds", hit + "\t0.8");
        idle(60);
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        pool.notifyPathLoaded(hit, true);
        assertTrue(pool.wasPathPlayed(hit));
        pool.clearPlayed();
        EngineStandIn.queue("takeSounds", hit + "\t0.5");
        idle(60);
        assertTrue(pool.wasPathPlayed(hit));
    }

    @Test
    public void soundStillLoadingOrFailedOrWithoutVolumeIsNotPlayed()
    {
        String slow = "/sdcard/rh/wav/slow.wav", broken = "/sdcard/rh/wav/broken.wav";
        EngineStandIn.queue("takeSounds", slow + "\t1");
        EngineStandIn.queue("takeSounds", broken + "\t1");
        // An entry without a tab has no volume and is never loaded, so only slow and broken get
        // ids.
        EngineStandIn.queue("takeSounds", "no-volume.wav");
        idle(60);
        // Asking for slow again while it is still loading adds no second id.
        EngineStandIn.queue("takeSounds", slow + "\t1");
        idle(60);
        ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
        // A failed load is not played, and slow, never reported loaded, is not played either.
        pool.notifyPathLoaded(broken, false);
        assertFalse(pool.wasPathPlayed(slow) || pool.wasPathPlayed(broken));
        assertEquals(2, SoundManager.soundIds.size());
    }

    @Test
    public void fileCacheFetchesAQueuedFileFromTheGameServer() throws Exception
    {
        WebStandIn.start();
        // Download names use backslashes. The file is fetched with forward slashes and cached
        // under the cacheKey of the EUC-KR name bytes.
        String name = "data\\sample\\rune stone.txt";
        EngineStandIn.queue("takeDownloads", name);
        File cached = new File(dataDir, "cache/" + NativeBridge.cacheKey(name.getBytes(BgmPlayer.EUC_KR)));
        until(cached::isFile);
        assertArrayEquals(Files.readAllBytes(new File(WebStandIn.root(), "play.gamesrv.example/data/sample/rune stone.txt").toPath()),
                Files.readAllBytes(cached.toPath()));
        // The download is written under a .tmp name, which must be gone once the cached file is
        // complete.
        assertFalse(new File(cached.getPath() + ".tmp").exists());
    }

    @Test
    public void fileCacheMarksAMissingFileAndReportsOtherFailures() throws Exception
    {
        WebStandIn.start();
        String absent = "data\\sample\\absent.txt", blocked = "data\\sample\\rune stone.txt";
        File cache = new File(dataDir, "cache");
        // The cache cannot store this one: its temporary name is taken by a folder.
        new File(cache, NativeBridge.cacheKey(blocked.getBytes(BgmPlayer.EUC_KR)) + ".tmp").mkdirs();
        EngineStandIn.queue("takeDownloads", absent);
        EngineStandIn.queue("takeDownloads", blocked);
        // A file the server lacks gets a .missing marker file and no failure call.
        until(() -> EngineStandIn.called("downloadFailed")
                && new File(cache, NativeBridge.cacheKey(absent.getBytes(BgmPlayer.EUC_KR)) + ".missing").isFile());
        // Only the blocked file is reported to downloadFailed, exactly once, and no cached file is
        // left for it.
        assertEquals(Arrays.asList("downloadFailed(" + blocked + ")"), EngineStandIn.calls().stream()
                .filter(c -> c.startsWith("downloadFailed")).collect(java.util.stream.Collectors.toList()));
        assertFalse(new File(cache, NativeBridge.cacheKey(blocked.getBytes(BgmPlayer.EUC_KR))).exists());
    }

    @Test
    public void guildEmblemsAreFetchedAndHandedToTheGame() throws Exception
    {
        WebStandIn.start();
        // The first entry is an account line. Each later one is an emblem id and a second number,
        // and both come back in emblemData.
        EngineStandIn.queue("takeEmblemRequests", "acc01\ttoken01\tRune Haven");
        EngineStandIn.queue("takeEmblemRequests", "7001\t3");
        EngineStandIn.queue("takeEmblemRequests", "7002\t4");
        // The expected size is the emblem file's length on the WebStandIn side.
        long size = new File(WebStandIn.root(), "play.emblem-host.example/emblem/7001.png").length();
        until(() -> EngineStandIn.called("emblemData(7001") && EngineStandIn.called("emblemData(7002"));
        assertTrue(EngineStandIn.calls().contains("emblemData(7001, 3, " + size + " bytes)"));
        // An emblem the server cannot supply is handed over as null, not skipped.
        assertTrue(EngineStandIn.calls().contains("emblemData(7002, 4, null)"));
    }

    @Test
    public void loadingScreenShowsTheArtAndFillsTheBar() throws Exception
    {
        byte[] art = Files.readAllBytes(new File(WebStandIn.root(), "play.emblem-host.example/emblem/7001.png").toPath());
        // The emblem's image bytes serve as the loading art, stored under the name loading01.jpg.
        EngineStandIn.set("file:loading01.jpg", art);
        idle(300);
        // mapLoading with loadPercent 40 shows the bar and the art, at the bar's width.
        EngineStandIn.set("mapLoading", true);
        EngineStandIn.set("loadPercent", 40);
        idle(200);
        LoadBarView bar = find(LoadBarView.class);
        assertNotNull(bar);
        ImageView image = find(GameOverlay.class).loadingImage;
        assertTrue(image.isShown() && image.getWidth() == bar.getWidth());
        assertEquals(24, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        List<String> rects = drawn(bar);
        // The bar is laid out on a 600-unit height: the frame spans 240 units, the fill 236 times
        // the fraction, so 94.4 at 40%. A bar 1200 high gives scale 2, a frame of 480 and a fill
        // of 188.8.
        float scale = bar.getHeight() / 600f;
        String[] frame = rects.get(0).split(" "), fill = rects.get(2).split(" ");
        assertEquals(240 * scale, Float.parseFloat(frame[3]) - Float.parseFloat(frame[1]), 0.01f);
        assertEquals(236 * 0.40f * scale, Float.parseFloat(fill[3]) - Float.parseFloat(fill[1]), 0.01f);

        // Clearing mapLoading removes the bar.
        EngineStandIn.set("mapLoading", false);
        idle(300);
        assertNull(find(LoadBarView.class));
    }

    @Test
    public void loadingScreenTellsOfMissingMapFiles()
    {
        EngineStandIn.set("mapLoading", true);
        // A loadPercent of -1 replaces the bar with a single message about missing map files.
        EngineStandIn.set("loadPercent", -1);
        idle(200);
        assertEquals(Arrays.asList("This map's files are missing. Please update the game, or tell a GM.|ffffffff"),
                drawn(find(LoadBarView.class)));
    }
}
