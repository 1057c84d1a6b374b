/*
 * Declares the JNI entry points of the game library and loads the library in a static initializer.
 * That initializer runs once, on the first use of any member, and reads Boot.libPath only at that
 * moment, so CodeLoader must set the path before anything touches this class; later changes have
 * no effect in the process. If System.load or loadLibrary fails, the first access throws
 * UnsatisfiedLinkError and later accesses throw NoClassDefFoundError. Most state readers return
 * byte arrays whose layout is set by the native side, and the Java code here does not parse them.
 */
package com.fenmerix.game;

/**
 * All JNI natives of the game library. The library is loaded from the code pack's path when
 * {@link Boot#libPath} is set, otherwise from the APK.
 */
public final class NativeBridge
{
    static { if (Boot.libPath != null) System.load(Boot.libPath); else System.loadLibrary("fenmerix"); }

    /**
     * Never instantiated, because every member is a static native.
     */
    private NativeBridge()
    {
    }

    /**
     * GameMain.start calls this with the pack directory, before guardStart and before its other
     * setup.
     */
    public static native void init(String packDir);

    public static native void drawFrame();

    public static native void surfaceCreated();

    public static native void surfaceChanged(int width, int height);

    public static native int loadPercent();

    public static native boolean mapLoading();

    /**
     * GameMain.start passes the installed APK's sourceDir here, not a pack directory, and sets
     * fullCheck to true.
     */
    public static native void guardStart(String packDir, boolean fullCheck);

    public static native String guardViolation();

    public static native int[] lookPreview(int job, int hair, int face,
                                           boolean female, int width, int height, int originX, int originY);

    public static native void selectChar(int slot);

    public static native void touch(int action, int pointerId, float x, float y);

    public static native void tick();

    public static native void emblemData(int guild, int bg, byte[] png);

    public static native void requestPreview(int male, int hairStyle, int hairColor);

    public static native void emote(int which);

    public static native int[] emotionIcon(int expr, int width, int height);

    public static native void localChat(int type, byte[] msg);

    public static native void gameOption(String key);

    public static native void aimAction(boolean hold);

    public static native boolean inGame();

    public static native void joystick(float x, float y);

    public static native int[] charPreview(int job, int hairStyle, int hairColor, int width, int height, int originX, int originY);

    public static native void fxTest(int effect, String image);

    public static native void downloadFailed(byte[] name);

    public static native void submitPin(String pin);

    public static native void login(String account, int world, String user, String name);

    public static native void hudAction(String action);

    public static native byte[] hudState();

    public static native String[] takeSounds();

    public static native void cameraAction(String action);

    public static native void makeChar(byte[] name, int slot, int hairColor, int hairStyle, int male);

    public static native boolean aiming();

    public static native byte[] autoHuntReplies();

    public static native void bank(int action, int amount);

    public static native byte[] bankState();

    public static native byte[] buffState();

    public static native String cacheKey(byte[] data);

    public static native void cashAction(String action, int id, int[] args);

    public static native byte[] cashEvents();

    public static native void chatSend(int channel, byte[] text);

    public static native byte[] chatState(int channel);

    public static native byte[] currentMap();

    public static native byte[] faceImage();

    public static native int faceSeq();

    public static native void groundRoute(int x, int y);

    public static native byte[] inventoryState(int tab);

    public static native void itemAction(String action, int slot, int target);

    public static native byte[] itemInfo(int itemId);

    public static native byte[] jobName(int job);

    public static native byte[] loginGiftReplies();

    public static native void logout();

    public static native void mail(int action, int id, String text);

    public static native byte[] mailState();

    public static native byte[] makerName(int id);

    public static native byte[] menuBadges();

    public static native byte[] minimapState();

    public static native void npcAction(String action, int id, byte[] data);

    public static native byte[] npcState();

    public static native void player(int action, String name);

    public static native byte[] playerState();

    public static native byte[] previewImage();

    public static native byte[] questInfo(int questId);

    public static native void raiseStat(int stat);

    /**
     * Takes and returns raw bytes, so any text encoding of the path and the content is up to the
     * callers on both sides.
     */
    public static native byte[] readFile(byte[] path);

    public static native void setHotkey(int slot, boolean clear, int type, int id);

    public static native void shop(int action, String args);

    public static native byte[] shopState();

    public static native byte[] skillState(int tab);

    public static native void skillUp(int skillId);

    public static native void social(int action, byte[] data);

    public static native byte[] socialState();

    public static native byte[] statusState(int page);

    public static native void storage(int action, int slot, int count);

    public static native byte[] storageState();

    /**
     * The only reader here that returns Object[], so callers must cast each element themselves.
     */
    public static native Object[] takeDownloads();

    public static native byte[] takeEmblemRequests();

    public static native byte[] takePickups();

    public static native byte[] uiState();

    public static native String useSkill(int skillId, int level);
}
