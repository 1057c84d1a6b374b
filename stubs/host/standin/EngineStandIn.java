package standin;

import com.fenmerix.game.NativeBridge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native engine (the library behind {@link NativeBridge}), which is not
 * rebuilt here. A Robolectric shadow named in robolectric.properties, so every Robolectric run has
 * it. It plays no game rules and talks to no server:
 * <ul>
 * <li>state calls answer what the run put in with {@link #set} (per argument where the argument
 * selects: "itemInfo:501"), empty bytes where nothing was set;</li>
 * <li>queue calls hand over what {@link #queue} put in, once;</li>
 * <li>every action call is recorded with its arguments, in order ({@link #calls});</li>
 * <li>readFile reads the game's data files from the folder the run names ({@link #dataRoot}), or
 * answers what the run set as "file:&lt;end of the path&gt;"; {@link #reads} lists the asked paths;</li>
 * <li>chatState answers the chat lines after the asked id; localChat adds one;</li>
 * <li>image calls answer one solid placeholder of the asked size.</li>
 * </ul>
 * Text crosses the bridge as EUC-KR, as the game's code expects.
 */
@Implements(value = NativeBridge.class, isInAndroidSdk = false)
public class EngineStandIn
{
    public static final Charset TEXT = Charset.forName("EUC-KR");

    private static final Map<String, Object> state = new HashMap<>();
    private static final Map<String, List<Object>> queues = new HashMap<>();
    private static final List<String> calls = new ArrayList<>();
    private static final List<String> chat = new ArrayList<>();
    private static final List<String> reads = new ArrayList<>();
    private static File dataRoot;

    // ---- what runs and tests use ----

    /** Forgets all state, queues, recorded calls and chat lines. */
    public static synchronized void reset()
    {
        state.clear();
        queues.clear();
        calls.clear();
        chat.clear();
        reads.clear();
        dataRoot = null;
    }

    /** Sets what a state call answers: text (sent as EUC-KR), bytes, a boolean, a number or an int[]. */
    public static synchronized void set(String key, Object value)
    {
        state.put(key, value);
    }

    /** Queues one entry for a queue call (takeDownloads, takeSounds, takePickups, …). */
    public static synchronized void queue(String call, Object entry)
    {
        queues.computeIfAbsent(call, k -> new ArrayList<>()).add(entry);
    }

    /** The folder readFile reads the game's data files from ('\' in a path is read as '/'). */
    public static synchronized void dataRoot(File folder)
    {
        dataRoot = folder;
    }

    /** A chat line as the engine shows it: {@code <id>\t<type>\t<ARGB colour>\t<text>}. */
    public static synchronized void chat(int type, int colour, String text)
    {
        chat.add((chat.size() + 1) + "\t" + type + "\t" + colour + "\t" + text);
    }

    /** Every path readFile was asked for, in order, as the code wrote it. */
    public static synchronized List<String> reads()
    {
        return new ArrayList<>(reads);
    }

    /** Every action call so far, in order, as {@code name(arg, arg, …)}. */
    public static synchronized List<String> calls()
    {
        return new ArrayList<>(calls);
    }

    /** Whether an action call starting with the given text was recorded. */
    public static synchronized boolean called(String start)
    {
        for (String c : calls) if (c.startsWith(start)) return true;
        return false;
    }

    // ---- plumbing ----

    private static synchronized void record(String name, Object... args)
    {
        StringBuilder b = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0) b.append(", ");
            Object a = args[i];
            if (a instanceof byte[]) b.append(new String((byte[]) a, TEXT));
            else if (a instanceof int[]) b.append(Arrays.toString((int[]) a));
            else b.append(a);
        }
        calls.add(b.append(')').toString());
    }

    private static synchronized Object value(String key)
    {
        return state.get(key);
    }

    private static byte[] bytes(String key)
    {
        Object v = value(key);
        if (v instanceof byte[]) return (byte[]) v;
        return v == null ? new byte[0] : v.toString().getBytes(TEXT);
    }

    private static boolean flag(String key, boolean otherwise)
    {
        Object v = value(key);
        return v == null ? otherwise : Boolean.parseBoolean(v.toString());
    }

    private static int number(String key, int otherwise)
    {
        Object v = value(key);
        return v == null ? otherwise : Integer.parseInt(v.toString());
    }

    private static synchronized List<Object> take(String call)
    {
        List<Object> q = queues.remove(call);
        return q == null ? new ArrayList<>() : q;
    }

    private static byte[] takeLines(String call)
    {
        StringBuilder b = new StringBuilder();
        for (Object line : take(call)) b.append(b.length() > 0 ? "\n" : "").append(line);
        return b.toString().getBytes(TEXT);
    }

    /** Answers "" while the caller's marker is the first line of the set text, else the whole text. */
    private static byte[] changedSince(String key, int marker)
    {
        String text = new String(bytes(key), TEXT);
        String first = text.split("\n", 2)[0].trim();
        return first.equals(String.valueOf(marker)) ? new byte[0] : text.getBytes(TEXT);
    }

    /** {w, h, ARGB pixels…} of one solid colour, pixels from index {@code skip}. */
    private static int[] solid(int w, int h, int skip, int argb)
    {
        int[] out = new int[skip + w * h];
        Arrays.fill(out, skip, out.length, argb);
        out[0] = w;
        out[1] = h;
        return out;
    }

    /** [u16 LE w][u16 LE h] then R,G,B,A per pixel, one solid colour. */
    private static byte[] solidRgba(int w, int h, int r, int g, int b)
    {
        byte[] out = new byte[4 + 4 * w * h];
        out[0] = (byte) w;
        out[1] = (byte) (w >> 8);
        out[2] = (byte) h;
        out[3] = (byte) (h >> 8);
        for (int i = 4; i < out.length; i += 4)
        {
            out[i] = (byte) r;
            out[i + 1] = (byte) g;
            out[i + 2] = (byte) b;
            out[i + 3] = (byte) 255;
        }
        return out;
    }

    // ---- the shadowed natives ----

    @Implementation
    protected static void __staticInitializer__()
    {
        // The native library is not loaded: this stand-in answers instead.
    }

    @Implementation
    public static void init(String packDir) { record("init", packDir); }

    @Implementation
    public static void drawFrame() { }

    @Implementation
    public static void surfaceCreated() { record("surfaceCreated"); }

    @Implementation
    public static void surfaceChanged(int width, int height) { record("surfaceChanged", width, height); }

    @Implementation
    public static int loadPercent() { return number("loadPercent", 100); }

    @Implementation
    public static boolean mapLoading() { return flag("mapLoading", false); }

    @Implementation
    public static void guardStart(String packDir, boolean fullCheck) { record("guardStart", packDir, fullCheck); }

    @Implementation
    public static String guardViolation()
    {
        Object v = value("guardViolation");
        return v == null ? null : v.toString();
    }

    @Implementation
    public static int[] lookPreview(int job, int hair, int face, boolean female, int width, int height, int originX, int originY)
    {
        int[] out = solid(width, height, 3, 0xFF6A8CC8);
        out[2] = 0;
        return out;
    }

    @Implementation
    public static void selectChar(int slot) { record("selectChar", slot); }

    @Implementation
    public static void touch(int action, int pointerId, float x, float y) { record("touch", action, pointerId, x, y); }

    @Implementation
    public static void tick() { }

    @Implementation
    public static void emblemData(int guild, int bg, byte[] png)
    {
        record("emblemData", guild, bg, png == null ? "null" : png.length + " bytes");
    }

    @Implementation
    public static void requestPreview(int male, int hairStyle, int hairColor) { record("requestPreview", male, hairStyle, hairColor); }

    @Implementation
    public static void emote(int which) { record("emote", which); }

    @Implementation
    public static int[] emotionIcon(int expr, int width, int height) { return solid(width, height, 2, 0xFFE0B040); }

    @Implementation
    public static synchronized void localChat(int type, byte[] msg)
    {
        record("localChat", type, msg);
        chat(0, type, new String(msg, TEXT));
    }

    @Implementation
    public static void gameOption(String key) { record("gameOption", key); }

    @Implementation
    public static void aimAction(boolean hold) { record("aimAction", hold); }

    @Implementation
    public static boolean inGame() { return new String(bytes("uiState"), TEXT).contains("phase=InGame"); }

    @Implementation
    public static void joystick(float x, float y) { record("joystick", x, y); }

    @Implementation
    public static int[] charPreview(int job, int hairStyle, int hairColor, int width, int height, int originX, int originY)
    {
        return solid(width, height, 2, 0xFF6A8CC8);
    }

    @Implementation
    public static void fxTest(int effect, String image) { record("fxTest", effect, image); }

    @Implementation
    public static void downloadFailed(byte[] name) { record("downloadFailed", name); }

    @Implementation
    public static void submitPin(String pin) { record("submitPin", pin); }

    @Implementation
    public static void login(String account, int world, String user, String name) { record("login", account, world, user, name); }

    @Implementation
    public static void hudAction(String action) { record("hudAction", action); }

    @Implementation
    public static byte[] hudState() { return bytes("hudState"); }

    @Implementation
    public static String[] takeSounds()
    {
        List<Object> q = take("takeSounds");
        return q.isEmpty() ? null : q.toArray(new String[0]);
    }

    @Implementation
    public static void cameraAction(String action) { record("cameraAction", action); }

    @Implementation
    public static void makeChar(byte[] name, int slot, int hairColor, int hairStyle, int male) { record("makeChar", name, slot, hairColor, hairStyle, male); }

    @Implementation
    public static boolean aiming() { return flag("aiming", false); }

    @Implementation
    public static byte[] autoHuntReplies() { return takeLines("autoHuntReplies"); }

    @Implementation
    public static void bank(int action, int amount) { record("bank", action, amount); }

    @Implementation
    public static byte[] bankState() { return bytes("bankState"); }

    @Implementation
    public static byte[] buffState() { return bytes("buffState"); }

    @Implementation
    public static String cacheKey(byte[] data)
    {
        return new String(data, TEXT).replace('\\', '/').toLowerCase().replaceAll("[/:]", "_");
    }

    @Implementation
    public static void cashAction(String action, int id, int[] args) { record("cashAction", action, id, args); }

    @Implementation
    public static byte[] cashEvents() { return takeLines("cashEvents"); }

    @Implementation
    public static void chatSend(int channel, byte[] text) { record("chatSend", channel, text); }

    @Implementation
    public static synchronized byte[] chatState(int channel)
    {
        StringBuilder b = new StringBuilder();
        for (String line : chat)
            if (Integer.parseInt(line.substring(0, line.indexOf('\t'))) > channel)
                b.append(b.length() > 0 ? "\n" : "").append(line);
        return b.toString().getBytes(TEXT);
    }

    @Implementation
    public static byte[] currentMap() { return bytes("currentMap"); }

    @Implementation
    public static byte[] faceImage() { return solidRgba(32, 32, 200, 160, 120); }

    @Implementation
    public static int faceSeq() { return number("faceSeq", 0); }

    @Implementation
    public static void groundRoute(int x, int y) { record("groundRoute", x, y); }

    @Implementation
    public static byte[] inventoryState(int tab) { return changedSince("inventoryState", tab); }

    @Implementation
    public static void itemAction(String action, int slot, int target) { record("itemAction", action, slot, target); }

    @Implementation
    public static byte[] itemInfo(int itemId) { return (byte[]) orNull("itemInfo:" + itemId); }

    @Implementation
    public static byte[] jobName(int job) { return bytes("jobName:" + job); }

    @Implementation
    public static byte[] loginGiftReplies() { return takeLines("loginGiftReplies"); }

    @Implementation
    public static void logout() { record("logout"); }

    @Implementation
    public static void mail(int action, int id, String text) { record("mail", action, id, text); }

    @Implementation
    public static byte[] mailState() { return bytes("mailState"); }

    @Implementation
    public static byte[] makerName(int id) { return bytes("makerName:" + id); }

    @Implementation
    public static byte[] menuBadges() { return bytes("menuBadges"); }

    @Implementation
    public static byte[] minimapState() { return bytes("minimapState"); }

    @Implementation
    public static void npcAction(String action, int id, byte[] data) { record("npcAction", action, id, data); }

    @Implementation
    public static byte[] npcState() { return bytes("npcState"); }

    @Implementation
    public static void player(int action, String name) { record("player", action, name); }

    @Implementation
    public static byte[] playerState() { return bytes("playerState"); }

    @Implementation
    public static byte[] previewImage() { return solidRgba(100, 120, 106, 140, 200); }

    @Implementation
    public static byte[] questInfo(int questId) { return (byte[]) orNull("questInfo:" + questId); }

    @Implementation
    public static void raiseStat(int stat) { record("raiseStat", stat); }

    @Implementation
    public static byte[] readFile(byte[] path)
    {
        String asked = new String(path, TEXT);
        File root;
        synchronized (EngineStandIn.class)
        {
            reads.add(asked);
            root = dataRoot;
            for (Map.Entry<String, Object> e : state.entrySet())
            {
                String end = e.getKey().startsWith("file:") ? e.getKey().substring(5).replace('/', '\\') : null;
                if (end != null && (asked.replace('/', '\\').equals(end) || asked.replace('/', '\\').endsWith("\\" + end)))
                    return bytes(e.getKey());
            }
        }
        if (root == null) return null;
        File f = new File(root, asked.replace('\\', '/'));
        try
        {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Implementation
    public static void setHotkey(int slot, boolean clear, int type, int id) { record("setHotkey", slot, clear, type, id); }

    @Implementation
    public static void shop(int action, String args) { record("shop", action, args); }

    @Implementation
    public static byte[] shopState() { return bytes("shopState"); }

    @Implementation
    public static byte[] skillState(int tab) { return changedSince("skillState", tab); }

    @Implementation
    public static void skillUp(int skillId) { record("skillUp", skillId); }

    @Implementation
    public static void social(int action, byte[] data) { record("social", action, data); }

    @Implementation
    public static byte[] socialState() { return bytes("socialState"); }

    @Implementation
    public static byte[] statusState(int page) { return changedSince("statusState", page); }

    @Implementation
    public static void storage(int action, int slot, int count) { record("storage", action, slot, count); }

    @Implementation
    public static byte[] storageState() { return bytes("storageState"); }

    @Implementation
    public static Object[] takeDownloads()
    {
        List<Object> q = take("takeDownloads");
        if (q.isEmpty()) return null;
        Object[] out = new Object[q.size()];
        for (int i = 0; i < out.length; i++) out[i] = q.get(i).toString().getBytes(TEXT);
        return out;
    }

    @Implementation
    public static byte[] takeEmblemRequests() { return takeLines("takeEmblemRequests"); }

    @Implementation
    public static byte[] takePickups() { return takeLines("takePickups"); }

    @Implementation
    public static byte[] uiState() { return bytes("uiState"); }

    @Implementation
    public static String useSkill(int skillId, int level)
    {
        record("useSkill", skillId, level);
        Object v = value("useSkill");
        return v == null ? null : v.toString();
    }

    /** Per-argument state that callers check for null: null when the run set nothing. */
    private static Object orNull(String key)
    {
        return value(key) == null ? null : bytes(key);
    }
}
