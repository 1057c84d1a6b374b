/*
 * Builds the game's pre-play screens in code as one full-screen FrameLayout with three children: a
 * backdrop image, a dim layer and a content frame. showLoginScreen, showBusyScreen, showPinScreen
 * and showCharacterSelect each set screenState, empty the content frame and fill it again. The
 * login, PIN and character screens also switch the backdrop blur. PIN and roster state lives in
 * fields that persist across rebuilds, while listener objects built here are handed this view.
 * Every size passes through dp, which multiplies by uiScale, so a screen's geometry is fixed at
 * the scale current when it was built. Backdrop bytes, login and character previews go through
 * NativeBridge, and a refresh task posted on the main handler at construction is removed on
 * detach.
 */
package com.fenmerix.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import unnamed.ActivityTaskHelper;
import unnamed.AmountClickListener;
import unnamed.BlurEffects;
import unnamed.HighlightTouchListener;
import unnamed.CharacterMenuClickListener;
import unnamed.CheckMarkView;
import unnamed.DeferredTask;
import unnamed.EyeIconView;
import unnamed.FormatUtil;
import unnamed.LayoutSizeListener;
import unnamed.LoginScreenTask;
import unnamed.PressStateListener;
import unnamed.SearchActionListener;
import unnamed.SortKeyComparator;
import unnamed.StepperClickListener;
import unnamed.StrokeFocusListener;
import unnamed.ToggleClickListener;
import unnamed.ViewToggleListener;

// Login, PIN entry and character selection screens drawn over the login backdrop.
// All sizes are in dp scaled by the view height (412dp tall screen = 1.0).
public final class LoginScreenView extends FrameLayout {

    /**
     * Static charset used to encode the asset path handed to NativeBridge.readFile;
     * Charset.forName throws at class initialization if the platform does not support it.
     */
    public static final java.nio.charset.Charset EUC_KR =
            java.nio.charset.Charset.forName("EUC-KR");

    /**
     * Main-looper handler shared by refreshTask and the preview poller, so both run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starting scale, used until the first onSizeChanged; at 2.6, dp(16) is round(41.6) = 42 px.
     */
    public float uiScale = 2.6f;
    /**
     * Rounds to the nearest pixel at the current uiScale, so the same value gives different
     * results across a resize: dp(10) is 26 at 2.6 and 20 at 2.0.
     */
    public final int dp(float v) { return Math.round(v * uiScale); }

    /**
     * Holds the active screen; every show method removes its children before building, so only one
     * screen's views are attached at a time.
     */
    public final FrameLayout contentFrame;
    public final SharedPreferences prefs;
    public ActivityTaskHelper signInFlow;
    public final ImageView backgroundView;
    public Bitmap backgroundBitmap;

    /**
     * With cachedHeight, lets fitBackground skip re-rendering for an unchanged size; the initial
     * zeros never match a real size because fitBackground rejects non-positive sizes first.
     */
    public int cachedWidth = 0;       // size the backdrop was last rendered for
    public int cachedHeight = 0;
    public TextView statusLabel;
    public View statusDot;
    public GradientDrawable statusBackground;

    public EditText usernameField;
    public EditText passwordField;
    public TextView errorLabel;

    /**
     * Set by the show methods to "login", "busy", "pin" or "chars"; empty until one of them runs.
     */
    public String screenState = "";
    public String lastText = "";

    public int pinMode;   // 1 = create, 2 = change after expiry, otherwise enter
    public int pinStep;   // step within the create/change flow
    /**
     * Digits typed so far on the PIN screen; showPinScreen clears it on every rebuild.
     */
    public final StringBuilder pinBuffer = new StringBuilder();
    public TextView pinDisplay;
    public TextView pinMessage;

    /**
     * Id of the highlighted roster card, or -1 for none; showCharacterSelect replaces it whenever
     * the stored id is not in the list it receives.
     */
    public int selectedCharId = -1;
    public final HashMap previewCache = new HashMap(); // job/key5/key6 -> rendered preview
    public final RefreshTask refreshTask = new RefreshTask(this, RefreshTask.LOGIN_SCREEN);
    /**
     * Incremented by every schedulePreview call, so the most recent request always holds the
     * highest id.
     */
    public int previewRequestId;

    public TextView hintLabel;      // create screen: name rule, progress or the engine's notice
    public ImageView previewView;      // create screen: the polled character preview

    public String pendingUser = ""; public String pendingPass = ""; public java.util.ArrayList pendingList = new java.util.ArrayList();
    /**
     * Appearance sent to NativeBridge.requestPreview; male goes out as 1, otherwise 0.
     */
    public boolean male = true;
    public int hairStyle = 1;
    public int hairColor = 0;

    /**
     * Children are added in draw order, so later ones sit on top: backdrop, dim layer, then the
     * content frame holding the active screen.
     */
    public LoginScreenView(MainActivity activity) {
        super(activity);
        prefs = activity.getSharedPreferences("fenmerix", 0);
        // Read before any screen exists because showLoginScreen uses it to prefill the username
        // and to show or hide the tick.
        rememberMe = prefs.getBoolean("remember", true);

        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setBackgroundColor(0xFF06080E);
        addView(backgroundView, new LayoutParams(-1, -1));

        // dark layer shown over the backdrop while it is blurred
        dimOverlay = new View(activity);
        dimOverlay.setBackgroundColor(0x8C06080E);
        dimOverlay.setVisibility(View.GONE);
        addView(dimOverlay, new LayoutParams(-1, -1));

        contentFrame = new FrameLayout(activity);
        addView(contentFrame, new LayoutParams(-1, -1));

        // As a clickable view it consumes touches that land on empty parts of the screen instead
        // of letting them pass behind it.
        setClickable(true);

        // The path is turned into bytes with the EUC_KR charset field before the native lookup, so
        // its non-Latin segments arrive as multibyte sequences in that encoding.
        byte[] bgBytes = NativeBridge.readFile(
                ("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\t_login.jpg").getBytes(EUC_KR));
        // readFile may return null, and decoding may fail; in either case the backdrop keeps the
        // plain dark fill set above.
        if (bgBytes != null) {
            backgroundBitmap = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length);
            if (backgroundBitmap != null) {
                // FIT_XY matches fitBackground, which renders a bitmap exactly the view's size, so
                // no further scaling happens.
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.addOnLayoutChangeListener(
                        new LayoutSizeListener(this));
                // In the constructor the view has not been laid out, so width and height are zero
                // and fitBackground returns at once.
                fitBackground(backgroundView.getWidth(), backgroundView.getHeight());
            }
        }

        post(new LoginScreenTask(this, (byte) 1));
        // Starts the refresh task on the main handler; onDetachedFromWindow removes it.
        handler.post(refreshTask);
    }

    /**
     * Lays out a status pill at top left and a login card at the right. The message argument goes
     * to showMessage, so any non-empty text appears in the warning color.
     */
    public final void showLoginScreen(String message) {
        screenState = "login";
        setBlurEnabled(false);
        contentFrame.removeAllViews();

        // top left: server status pill and rates line
        LinearLayout top = createStack(6, LinearLayout.VERTICAL);
        LinearLayout status = createStack(8, LinearLayout.HORIZONTAL);
        status.setPadding(dp(12), dp(6), dp(12), dp(6));
        // The pill's background, dot and label are kept in fields so they can be changed after
        // this method returns.
        statusBackground = createCardDrawable(0xBD0A0C16, 0x66E8C26A, 16, 1);
        status.setBackground(statusBackground);
        statusDot = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFF8F8879);
        statusDot.setBackground(dot);
        status.addView(statusDot, new LinearLayout.LayoutParams(dp(9), dp(9)));
        statusLabel = createLabel("Checking server\u2026", 13, 0xFFF4EFE3, true);
        status.addView(statusLabel);
        top.addView(status, wrapParams());

        TextView serverInfo = createLabel("Classic Pre-Renewal \u00b7 5x / 5x / 3x",
                12, 0xFFE3DDCF, false);
        serverInfo.setShadowLayer(dp(3), 0, dp(1), 0xFF000000);
        serverInfo.setPadding(dp(4), 0, 0, 0);
        top.addView(serverInfo, wrapParams());
        // Left 16 and bottom 14 with no width: placeOnScreen gives START|BOTTOM gravity and a
        // wrap-content width.
        placeOnScreen(top, 16, -1, -1, 14, -1, -1);

        // A new background thread is started on every build of this screen, so each rebuild
        // launches another one.
        new Thread(new LoginScreenTask(this, (byte) 0)).start();

        // login card: fields, remember me, buttons, links, message
        LinearLayout card = createStack(10, LinearLayout.VERTICAL);
        card.setPadding(dp(18), dp(16), dp(18), dp(16));
        card.setBackground(
                createCardDrawable(0xE00C0E18, 0x73E8C26A, 18, 1));

        card.addView(createTitle("Welcome back", 20), wrapParams());

        usernameField = createInputField(false);
        // The saved name is only filled in when rememberMe is on; submitLogin stores it under the
        // same "user" key.
        usernameField.setText(rememberMe ? prefs.getString("user", "") : "");
        usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        card.addView(createLabeledField("Username", usernameField));

        passwordField = createInputField(true);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        passwordField.setOnEditorActionListener(new SearchActionListener(this, (byte) 2));
        FrameLayout pwHost = new FrameLayout(getContext());
        pwHost.addView(passwordField, new FrameLayout.LayoutParams(-1, dp(42)));
        createLabel("\ud83d\udc41", 16, 0xFFC9C2B2, false).setText("");
        View eye = new EyeIconView(this, getContext());
        eye.setOnClickListener(new ViewToggleListener(this, eye, (byte) 3));
        pwHost.addView(eye, new FrameLayout.LayoutParams(dp(44), dp(40), Gravity.END | Gravity.CENTER_VERTICAL));
        int eyePad = dp(48);
        // The 48dp right padding keeps typed text clear of the 44dp eye button that overlays the
        // end of the field.
        passwordField.setPadding(dp(12), 0, eyePad, 0);
        card.addView(createLabeledField("Password", pwHost));

        // remember me: drawn box with a check mark on top
        LinearLayout remRow = createStack(10, LinearLayout.HORIZONTAL);
        View box = new View(getContext());
        // The box-drawing task runs once immediately to paint the initial box, then goes to the
        // row's listener along with the tick.
        DeferredTask boxDraw = new DeferredTask(this, box, (byte) 2);
        boxDraw.run();
        View tick = new CheckMarkView(this, getContext());
        FrameLayout tickHost = new FrameLayout(getContext());
        tickHost.addView(box, new FrameLayout.LayoutParams(dp(20), dp(20)));
        tickHost.addView(tick, new FrameLayout.LayoutParams(dp(20), dp(20)));
        // INVISIBLE rather than GONE keeps the tick occupying its 20dp slot, so the box layout
        // does not shift when it toggles.
        tick.setVisibility(rememberMe ? View.VISIBLE : View.INVISIBLE);
        remRow.addView(tickHost, new LinearLayout.LayoutParams(dp(20), dp(20)));
        remRow.addView(createLabel("Remember me on this phone", 14, 0xFFF4EFE3, false));
        remRow.setOnClickListener(new ToggleClickListener(this, boxDraw, tick, (byte) 0));
        card.addView(remRow, new LinearLayout.LayoutParams(-1, dp(32)));

        // log in and Google side by side
        LinearLayout btns = createStack(8, LinearLayout.HORIZONTAL);
        // Both buttons take width 0 with weight 1, so they split the row equally.
        btns.addView(createButton("Log in", 17, 13,
                new CharacterMenuClickListener(this, (byte) 5)),
                new LinearLayout.LayoutParams(0, dp(48), 1f));
        TextView google = createLabel("Google", 16, 0xFF1F1F1F, true);
        google.setGravity(Gravity.CENTER);
        google.setBackground(createCardDrawable(0xFFFFFFFF, 0xFFDADCE0, 13, 1));
        google.setOnClickListener(new CharacterMenuClickListener(this, (byte) 6));
        btns.addView(google, new LinearLayout.LayoutParams(0, dp(48), 1f));
        card.addView(btns, new LinearLayout.LayoutParams(-1, dp(48)));

        // create account and forgot password links
        LinearLayout helpRow = createStack(0, LinearLayout.HORIZONTAL);
        TextView create = createLabel("Create account", 14, 0xFFE8C26A, true);
        create.setPadding(0, dp(6), 0, dp(6));
        create.setOnClickListener(new CharacterMenuClickListener(this, (byte) 7));
        TextView forgot = createLabel("Forgot password?", 14, 0xFFC9C2B2, false);
        forgot.setPadding(0, dp(6), 0, dp(6));
        forgot.setOnClickListener(new CharacterMenuClickListener(this, (byte) 8));
        helpRow.addView(create, wrapParams());
        // A zero-width spacer with weight 1 pushes the two links to opposite ends of the row.
        helpRow.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        helpRow.addView(forgot, wrapParams());
        card.addView(helpRow);

        errorLabel = createLabel("", 13, 0xFFC9C2B2, false);
        errorLabel.setVisibility(View.GONE);
        card.addView(errorLabel);

        // Right 19, top 40, width 336: with no left edge, gravity becomes END|TOP.
        placeOnScreen(card, -1, 40, 19, -1, 336, -1);
        showMessage(message, !message.isEmpty());
    }

    /**
     * Does nothing before the first showLoginScreen creates errorLabel. Warning selects the pink
     * color, otherwise the muted one, and empty text hides the label.
     */
    public final void showMessage(String text, boolean warning) {
        if (errorLabel == null) return;
        errorLabel.setText(text);
        errorLabel.setTextColor(warning ? 0xFFFF9EA1 : 0xFFC9C2B2);
        errorLabel.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the screen with a centered 320dp card holding a title and the given text. Blur is
     * left as the previous screen set it.
     */
    public final void showBusyScreen(String text) {
        screenState = "busy";
        contentFrame.removeAllViews();
        LinearLayout box = createStack(8, LinearLayout.VERTICAL);
        box.setPadding(dp(24), dp(20), dp(24), dp(20));
        box.setBackground(
                createCardDrawable(0xF00C0E18, 0x73E8C26A, 20, 1));
        TextView title = createTitle("Rune Haven", 21);
        title.setGravity(Gravity.CENTER);
        box.addView(title, new LinearLayout.LayoutParams(-1, -2));
        TextView label = createLabel(text, 14, 0xFFC9C2B2, false);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new LinearLayout.LayoutParams(-1, -2));
        showCard(box, 320, -1);
    }

    // PIN card: texts, PIN field and actions on the left, shuffled keypad on the right
    public final void showPinScreen() {
        // The title and hint come from pinMode and pinStep. Mode 1 uses steps 0 and 1, and mode 2
        // uses steps 0, 1 and any later step, which gets the confirm text. Every other mode shows
        // the single enter prompt.
        screenState = "pin";
        setBlurEnabled(false);
        pinBuffer.setLength(0);
        contentFrame.removeAllViews();

        LinearLayout body = createStack(28, LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setPadding(dp(24), dp(20), dp(24), dp(20));
        body.setBackground(
                createCardDrawable(0xF00C0E18, 0x73E8C26A, 20, 1));
        body.setElevation(dp(10));

        // left
        LinearLayout left = createStack(8, LinearLayout.VERTICAL);
        String title = pinMode == 1 ? (pinStep == 0 ? "Create a PIN" : "Confirm your PIN")
                : pinMode == 2 ? (pinStep == 0 ? "Current PIN" : pinStep == 1 ? "Choose a new PIN" : "Confirm the new PIN")
                : "Enter your PIN";
        left.addView(createTitle(title, 21), wrapParams());
        String hint;
        if (pinMode == 1) {
            hint = pinStep == 0 ? "Choose 4 digits. You will enter them every time you log in."
                    : "Enter the same 4 digits again.";
        } else if (pinMode == 2) {
            hint = pinStep == 0 ? "Your PIN has expired. Enter the current one first."
                    : pinStep == 1 ? "Choose 4 new digits." : "Enter the new 4 digits again.";
        } else {
            hint = "Tap the keypad to enter your 4-digit PIN.";
        }
        left.addView(createLabel(hint, 14, 0xFFC9C2B2, false));
        left.addView(createLabel("The keypad order changes every time.", 12, 0xFF8F8879, false));

        LinearLayout display = createStack(10, LinearLayout.HORIZONTAL);
        display.setPadding(dp(12), 0, dp(12), 0);
        display.setBackground(createCardDrawable(0xFF161A2A, 0xFFE8C26A, 11, 1));
        display.addView(createLabel("PIN", 13, 0xFFC9C2B2, false),
                new LinearLayout.LayoutParams(dp(92), -2));
        pinDisplay = createLabel("", 22, 0xFFE8C26A, false);
        pinDisplay.setLetterSpacing(0.36f);
        display.addView(pinDisplay);
        LinearLayout.LayoutParams dispLp = new LinearLayout.LayoutParams(-1, dp(40));
        dispLp.topMargin = dp(4);
        left.addView(display, dispLp);
        left.addView(pinMessage = createLabel("", 13, 0xFFFF9EA1, false));

        // A weighted zero-height spacer pushes Continue and the links to the bottom of the left
        // column.
        left.addView(new View(getContext()), new LinearLayout.LayoutParams(1, 0, 1));
        left.addView(createButton("Continue", 17, 13,
                new PinClickListener(this, (byte) 1)),
                new LinearLayout.LayoutParams(-1, dp(48)));

        LinearLayout links = createStack(0, LinearLayout.HORIZONTAL);
        TextView back = createLabel("Back to login", 14, 0xFFC9C2B2, false);
        back.setPadding(0, dp(6), 0, dp(6));
        back.setOnClickListener(new PinClickListener(this, (byte) 2));
        TextView changeLater = createLabel("Change PIN", 14, 0xFFE8C26A, true);
        changeLater.setPadding(0, dp(6), 0, dp(6));
        changeLater.setOnClickListener(new CharacterMenuClickListener(this, (byte) 0));
        links.addView(back, wrapParams());
        links.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        links.addView(changeLater, wrapParams());
        left.addView(links);
        body.addView(left, new LinearLayout.LayoutParams(0, -1, 1));

        // right
        FrameLayout pad = new FrameLayout(getContext());
        // Digits 0 to 9 are shuffled on each build, so a digit's key position changes every time
        // the screen appears.
        ArrayList digits = new ArrayList();
        for (int i = 0; i < 10; i++) digits.add(i);
        Collections.shuffle(digits);
        // The first nine spots form a 3x3 grid at 91dp horizontal and 69dp vertical steps; the
        // tenth sits in the middle of a fourth row at 207dp. With 82x60dp keys, the far edges end
        // at 182+82 = 264dp and 207+60 = 267dp, inside the 264x268dp pad.
        int[][] spots = {{0, 0}, {91, 0}, {182, 0}, {0, 69}, {91, 69}, {182, 69}, {0, 138}, {91, 138}, {182, 138}, {91, 207}};
        for (int i = 0; i < digits.size(); i++) {
            int digit = (Integer) digits.get(i);
            TextView key = createPillButton(String.valueOf(digit), false);
            // Each key's listener captures the digit it displays, not its position in the grid.
            key.setOnClickListener(new AmountClickListener(this, digit, (byte) 3));
            FrameLayout.LayoutParams keyLp = new FrameLayout.LayoutParams(dp(82), dp(60));
            keyLp.leftMargin = dp(spots[i][0]);
            keyLp.topMargin = dp(spots[i][1]);
            pad.addView(key, keyLp);
        }
        TextView clear = createPillButton("Clear", true);
        clear.setOnClickListener(new CharacterMenuClickListener(this, (byte) 1));
        FrameLayout.LayoutParams clearLp = new FrameLayout.LayoutParams(dp(82), dp(60));
        // With no left margin, Clear takes the left spot of the fourth row, beside the tenth
        // digit.
        clearLp.topMargin = dp(207);
        pad.addView(clear, clearLp);
        body.addView(pad, new LinearLayout.LayoutParams(dp(264), dp(268)));

        showCard(body, 640, 340);
        // Must run after pinDisplay is created; the buffer was cleared above, so the display
        // starts empty.
        refreshPinDots();
    }

    // places a view in the content frame; a negative value leaves that edge or size unset
    public final void placeOnScreen(ViewGroup card, float leftDp, float topDp,
                               float rightDp, float bottomDp, float widthDp, float heightDp) {
        // An explicit width wins; otherwise having both left and right gives match-parent, else
        // wrap-content. Example: left 16, right 16 and no width give a match-parent view with 16dp
        // margins on both sides.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                widthDp >= 0 ? dp(widthDp) : (leftDp >= 0 && rightDp >= 0 ? -1 : -2),
                heightDp >= 0 ? dp(heightDp) : -2);
        int g = Gravity.NO_GRAVITY;
        if (leftDp >= 0) { lp.leftMargin = dp(leftDp); g |= Gravity.START; }
        // When both left and right are given only START is set; the right value then acts as a
        // margin against the match-parent width.
        if (rightDp >= 0) { if (leftDp < 0) g |= Gravity.END; lp.rightMargin = dp(rightDp); }
        if (topDp >= 0) { g |= Gravity.TOP; lp.topMargin = dp(topDp); }
        // Same rule vertically: BOTTOM is added only when no top is given.
        if (bottomDp >= 0) { if (topDp < 0) g |= Gravity.BOTTOM; lp.bottomMargin = dp(bottomDp); }
        lp.gravity = g;
        contentFrame.addView(card, lp);
    }

    /**
     * Shows one bullet per buffered digit and never the digits themselves; pinDisplay only exists
     * after showPinScreen has run.
     */
    public final void refreshPinDots() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pinBuffer.length(); i++) b.append('\u2022');
        pinDisplay.setText(b.toString());
    }

    /**
     * Sends the current appearance to NativeBridge, then gives a poller a new id one higher than
     * the last and posts it 60 ms later on the main thread.
     */
    public final void schedulePreview() {
        NativeBridge.requestPreview(male ? 1 : 0, hairStyle, hairColor);
        final int rid = ++previewRequestId;
        PreviewPoller poller = new PreviewPoller(this, rid);
        handler.postDelayed(poller, 60);
    }

    // character select: header, horizontal roster of cards and the info panel
    public final void showCharacterSelect(List chars) {
        // Sorts the caller's list in place before picking the selection. Each entry is a String[]
        // with a numeric id in field 0 and the name in field 1, and parseInt throws on a
        // non-numeric id.
        screenState = "chars";
        setBlurEnabled(true);
        contentFrame.removeAllViews();

        chars.sort(new SortKeyComparator((byte) 0));
        boolean match = false;
        if (selectedCharId >= 0) {
            String[] got = null;
            for (String[] ch : (List<String[]>) chars)
                if (Integer.parseInt(ch[0]) == selectedCharId) { got = ch; break; }
            match = got != null;
        }
        // Falls back to the first sorted entry when the stored id is absent, or to -1 on an empty
        // list.
        if (!match) selectedCharId = chars.isEmpty() ? -1 : Integer.parseInt(((String[]) chars.get(0))[0]);

        // top: header with log out on the right
        LinearLayout top = createStack(14, LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView head = createTitle("Choose your character", 21);
        head.setShadowLayer(dp(4), 0, dp(1), 0xB3000000);
        top.addView(head, wrapParams());
        // 15 is the same slot limit that decides whether the create card is added below.
        TextView count = createLabel(chars.size() + " of 15 slots used", 13, 0xFFE3DDCF, false);
        count.setShadowLayer(dp(3), 0, dp(1), 0xFF000000);
        top.addView(count, wrapParams());
        top.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        TextView logout = createLabel("Log out", 14, 0xFFE3DDCF, false);
        logout.setGravity(Gravity.CENTER);
        logout.setPadding(dp(14), 0, dp(14), 0);
        logout.setBackground(createCardDrawable(0xBD0A0C16, 0x33FFFFFF, 11, 1));
        logout.setOnClickListener(new PinClickListener(this, (byte) 0));
        top.addView(logout, new LinearLayout.LayoutParams(-2, dp(38)));
        placeOnScreen(top, 16, 12, 16, -1, -1, 40);

        // roster: one card per character, then an empty slot to create a new one
        HorizontalScrollView roster = new HorizontalScrollView(getContext());
        roster.setHorizontalScrollBarEnabled(false);
        roster.setClipToPadding(false);
        LinearLayout strip = createStack(12, LinearLayout.HORIZONTAL);
        strip.setPadding(dp(16), dp(6), dp(12), dp(6));
        for (String[] ch : (List<String[]>) chars) {
            int id = Integer.parseInt(ch[0]);
            boolean selected = id == selectedCharId;
            FrameLayout card = new FrameLayout(getContext());
            card.setBackground(createCardDrawable(0xDB0C0E18,
                    selected ? 0xFFE8C26A : 0x1FFFFFFF, 16, 2));
            // The selected card is lifted 4dp and also gets the gold border and a larger, stronger
            // glow.
            if (selected) card.setTranslationY(-dp(4));
            // radial glow under the character's feet
            View glow = new View(getContext());
            GradientDrawable glowBg = new GradientDrawable();
            glowBg.setShape(GradientDrawable.OVAL);
            glowBg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            glowBg.setColors(new int[]{selected ? 0x99E8C26A : 0x2EFFFFFF, 0x00000000});
            glowBg.setGradientRadius(dp(48));
            glow.setBackground(glowBg);
            FrameLayout.LayoutParams glowLp = new FrameLayout.LayoutParams(
                    selected ? dp(100) : dp(92), selected ? dp(26) : dp(24), Gravity.CENTER_HORIZONTAL);
            glowLp.topMargin = dp(160);
            card.addView(glow, glowLp);
            ImageView preview = new ImageView(getContext());
            Bitmap previewBitmap = null;
            // A preview needs at least seven fields; shorter entries leave the ImageView empty.
            if (ch.length >= 7) {
                // The key uses fields 2, 5 and 6, so characters that share those values share one
                // bitmap.
                String k = ch[2] + "/" + ch[5] + "/" + ch[6];
                if (previewCache.containsKey(k)) previewBitmap = (Bitmap) previewCache.get(k);
                else {
                    // result holds width and height followed by the ARGB pixels
                    int[] px = NativeBridge.charPreview(Integer.parseInt(ch[2]),
                            Integer.parseInt(ch[5]), Integer.parseInt(ch[6]), 157, 195, 78, 168);
                    if (px != null) {
                        previewBitmap = Bitmap.createBitmap(px[0], px[1], Bitmap.Config.ARGB_8888);
                        // Offset 2 skips the width and height header, and stride px[0] reads one
                        // row per width. A 100x120 result holds 2 + 12000 ints.
                        previewBitmap.setPixels(px, 2, px[0], 0, 0, px[0], px[1]);
                    }
                    // A null result is stored as well, so containsKey prevents further native
                    // calls for that key while the cache lives.
                    previewCache.put(k, previewBitmap);
                }
            }
            if (previewBitmap != null) {
                preview.setImageBitmap(previewBitmap);
            }
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams previewLp =
                    new FrameLayout.LayoutParams(dp(140), dp(174), Gravity.CENTER_HORIZONTAL);
            previewLp.topMargin = dp(22);
            card.addView(preview, previewLp);
            TextView name = createTitle(ch[1], 15);
            name.setTextColor(0xFFF4EFE3);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams nameLp =
                    new FrameLayout.LayoutParams(dp(136), -2, Gravity.CENTER_HORIZONTAL);
            nameLp.topMargin = dp(206);
            card.addView(name, nameLp);
            card.setOnClickListener(new MultiClickListener(this, id, chars));
            strip.addView(card, new LinearLayout.LayoutParams(dp(150), dp(300)));
        }
        // The create card is only added below the 15-slot limit. Its 6dp-on, 4dp-off dashed stroke
        // replaces the solid stroke createCardDrawable set.
        if (chars.size() < 15) {
            LinearLayout add = createStack(10, LinearLayout.VERTICAL);
            add.setGravity(Gravity.CENTER);
            GradientDrawable dash = createCardDrawable(0x990C0E18,
                    0x73E8C26A, 16, 2);
            dash.setStroke(dp(2), 0x73E8C26A, dp(6), dp(4));
            add.setBackground(dash);
            TextView plus = createLabel("+", 34, 0xFFE8C26A, false);
            plus.setGravity(Gravity.CENTER);
            GradientDrawable plusBg = new GradientDrawable();
            plusBg.setShape(GradientDrawable.OVAL);
            plusBg.setColor(0x00000000);
            plusBg.setStroke(dp(2), 0xFFE8C26A);
            plus.setBackground(plusBg);
            add.addView(plus, new LinearLayout.LayoutParams(dp(56), dp(56)));
            TextView createNew = createLabel("Create character", 15, 0xFFE8C26A, true);
            createNew.setGravity(Gravity.CENTER);
            add.addView(createNew, wrapParams());
            add.setOnClickListener(new CharacterMenuClickListener(this, (byte) 3));
            strip.addView(add, new LinearLayout.LayoutParams(dp(150), dp(300)));
        }
        roster.addView(strip);
        // Left 0, top 56 and 662x348dp; the info panel starts at 668dp, leaving a 6dp gap.
        placeOnScreen(roster, 0, 56, -1, -1, 662, 348);

        // info panel for the selected character
        String[] sel = null;
        // After the fallback above, this search finds an entry unless the list is empty, which is
        // the only case that shows the empty-card hint.
        for (String[] ch : (List<String[]>) chars)
            if (Integer.parseInt(ch[0]) == selectedCharId) { sel = ch; break; }
        LinearLayout side = createStack(7, LinearLayout.VERTICAL);
        side.setPadding(dp(16), dp(14), dp(16), dp(14));
        side.setBackground(createCardDrawable(0xE60C0E18,
                0x73E8C26A, 16, 1));
        if (sel == null) {
            side.addView(createLabel("Tap an empty card to create a new character.", 14, 0xFFC9C2B2, false));
        } else {
            TextView iName = createTitle(sel[1], 19);
            iName.setSingleLine(true);
            iName.setEllipsize(TextUtils.TruncateAt.END);
            side.addView(iName);
            side.addView(createLabel(
                    JobNameCache.lookupJobName(Integer.parseInt(sel[2])) + " \u00b7 Base " + sel[3],
                    14, 0xFFF4EFE3, false));
            side.addView(createLabel(
                    "Last seen in " + sel[4].replace(".gat", ""),
                    13, 0xFFC9C2B2, false));
            LinearLayout vit = createStack(6, LinearLayout.HORIZONTAL);
            vit.setGravity(Gravity.BOTTOM);
            // Fields 7, 9 and 11 fill HP, SP and EXP; a missing field shows an empty value.
            addStatRow(vit, "HP", sel.length > 7 ? sel[7] : "", false);
            addStatRow(vit, "SP", sel.length > 9 ? sel[9] : "", true);
            addStatRow(vit, "EXP", sel.length > 11 ? sel[11] : "", true);
            side.addView(vit);
            String[] lab = {"STR", "AGI", "VIT", "INT", "DEX", "LUK"};
            ViewGroup grid = createStack(6, LinearLayout.VERTICAL);
            for (int row = 0; row < 2; row++) {
                ViewGroup line = createStack(6, LinearLayout.HORIZONTAL);
                for (int col = 0; col < 3; col++) {
                    // i runs 0 to 5 over two rows of three, reading the six stats from fields 13
                    // to 18.
                    int i = row * 3 + col;
                    LinearLayout cell = createStack(0, LinearLayout.VERTICAL);
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setPadding(0, dp(4), 0, dp(4));
                    cell.setBackground(createCardDrawable(0xFF161A2A, 0, 9, 1));
                    cell.addView(createLabel(lab[i], 11, 0xFF8F8879, true));
                    cell.addView(createLabel(sel.length > 13 + i ? sel[13 + i] : "",
                            16, 0xFFF4EFE3, true));
                    line.addView(cell, new LinearLayout.LayoutParams(0, -2, 1));
                }
                grid.addView(line, new LinearLayout.LayoutParams(-1, -2));
            }
            LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(-1, -2);
            gridLp.topMargin = dp(2);
            side.addView(grid, gridLp);
            side.addView(new View(getContext()), new LinearLayout.LayoutParams(1, 0, 1));
            // The Play listener captures the selected id as it stood when the panel was built.
            final int selId = Integer.parseInt(sel[0]);
            side.addView(createButton("\u25B6  Play", 18, 14,
                    new OverlayButtonClickListener(this, selId, (byte) 1)),
                    new LinearLayout.LayoutParams(-1, dp(52)));
            TextView del = createLabel("Delete character", 13, 0xFFFF9EA1, true);
            del.setGravity(Gravity.CENTER);
            del.setOnClickListener(new CharacterMenuClickListener(this, (byte) 2));
            side.addView(del, new LinearLayout.LayoutParams(-1, dp(32)));
        }
        placeOnScreen(side, 668, 62, -1, -1, 231, 336);
    }

    /**
     * Builds a label followed by a ‹ value › control. The value text starts from get, and both
     * arrow listeners receive the bounds, the setter and the value label.
     */
    public final LinearLayout createStepper(String label, int min, int max,
                                       IntSupplier get, IntConsumer set) {
        LinearLayout row = createStack(10, LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(createLabel(label, 14, 0xFFC9C2B2, false),
                new LinearLayout.LayoutParams(0, -2, 1));
        TextView minus = createLabel("\u2039", 22, 0xFFE8C26A, true);
        TextView updown = createLabel(String.valueOf(get.getAsInt()), 16, 0xFFF4EFE3, true);
        TextView plus = createLabel("\u203A", 22, 0xFFE8C26A, true);
        for (TextView b : new TextView[]{minus, plus}) {
            b.setGravity(Gravity.CENTER);
            b.setBackground(createCardDrawable(0x00000000, 0x4DE8C26A, 10, 1));
        }
        updown.setGravity(Gravity.CENTER);
        minus.setOnClickListener(new StepperClickListener(get, min, max, set, updown, (byte) 0));
        plus.setOnClickListener(new StepperClickListener(get, max, min, set, updown, (byte) 1));
        row.addView(minus, new LinearLayout.LayoutParams(dp(40), dp(36)));
        row.addView(updown, new LinearLayout.LayoutParams(dp(44), dp(36)));
        row.addView(plus, new LinearLayout.LayoutParams(dp(40), dp(36)));
        return row;
    }

    public boolean rememberMe;

    public final View dimOverlay;

    /**
     * Shows the dim layer and, on API 31 and up, blurs the backdrop by dp(4) in both directions;
     * passing null clears the effect. Older versions get only the dim layer.
     */
    public final void setBlurEnabled(boolean on) {
        dimOverlay.setVisibility(on ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= 31) {
            float r = on ? dp(4) : 0;
            backgroundView.setRenderEffect(on ? BlurEffects.create(r, r) : null);
        }
    }

    /**
     * Renders the backdrop scaled to cover the view height (or 88% of its width),
     * mirroring it to fill any gap on the right. Skipped when the size is unchanged.
     */
    public final void fitBackground(int vw, int vh) {
        // Returns without a bitmap, or while the view has no positive size.
        if (backgroundBitmap == null || vw <= 0 || vh <= 0) return;
        if (vw == cachedWidth && vh == cachedHeight) return;
        cachedWidth = vw; cachedHeight = vh;
        int bw = backgroundBitmap.getWidth();
        float bh = backgroundBitmap.getHeight();
        final float coverage = 0.88f;
        // Takes the larger of the height fit and an 88%-of-width fit. Example: a 1024x768 image in
        // a 2000x900 view gives max(900/768 = 1.17, 2000*0.88/1024 = 1.72) = 1.72. The image is
        // drawn 1760x1320 from the top left, and the extra height is cut off at the bottom.
        float scale = Math.max(vh / bh, vw * coverage / bw);
        int dw = Math.round(bw * scale), dh = Math.round(bh * scale);
        Bitmap out = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(backgroundBitmap, null,
                new android.graphics.Rect(0, 0, dw, dh), paint);
        // Only when the scaled image is narrower than the view is the remaining gap filled with a
        // mirrored copy.
        if (dw < vw) {
            canvas.save();
            // Reflecting about x = dw maps the 0..dw rect onto dw..2dw; in the example the mirror
            // spans 1760 to 3520 and is clipped at 2000.
            canvas.scale(-1f, 1f, dw, 0);   // mirrored copy to the right of the image
            canvas.drawBitmap(backgroundBitmap, null,
                    new android.graphics.Rect(0, 0, dw, dh), paint);
            canvas.restore();
        }
        backgroundView.setImageBitmap(out);
    }

    /**
     * FormatUtil supplies the fill; radius and stroke width go through dp. A stroke color of 0
     * means no border, as the stat cells use.
     */
    public final GradientDrawable createCardDrawable(int fill, int stroke, float radius, float w) {
        GradientDrawable bg = FormatUtil.solidDrawable(fill);
        bg.setCornerRadius(dp(radius));
        if (stroke != 0) bg.setStroke(dp(w), stroke);
        return bg;
    }

    /**
     * Centers the card at a fixed dp width; a negative height makes it wrap its content.
     */
    public final void showCard(LinearLayout card, float widthDp, float heightDp) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(widthDp),
                heightDp >= 0 ? dp(heightDp) : -2, Gravity.CENTER);
        contentFrame.addView(card, lp);
    }

    /** Adds a small caption followed by its value to a stat row. */
    public final void addStatRow(LinearLayout row, String label, String value, boolean spaced) {
        TextView k = createLabel(label, 11, 0xFF8F8879, true);
        LinearLayout.LayoutParams lp = wrapParams();
        if (spaced) lp.leftMargin = dp(6);
        row.addView(k, lp);
        row.addView(createLabel(value, 13, 0xFFF4EFE3, false), wrapParams());
    }

    public final TextView createButton(String text, float size, float radius, View.OnClickListener click) {
        TextView b = createLabel(text, size, 0xFF1A1408, true);
        b.setGravity(Gravity.CENTER);
        b.setLetterSpacing(0.03f);
        GradientDrawable face = createCardDrawable(0xFFE8C26A, 0x00000000, radius, 1);
        b.setBackground(face);
        // The touch listener receives the face drawable, and the click handler is set separately.
        b.setOnTouchListener(new HighlightTouchListener(face, (byte) 0));
        b.setOnClickListener(click);
        return b;
    }

    public final TextView createPillButton(String text, boolean secondary) {
        // Secondary pills are 15-size, muted and transparent; primary ones, used for digit keys,
        // are 24-size and bold on a dark fill.
        TextView b = createLabel(text, secondary ? 15 : 24, secondary ? 0xFFC9C2B2 : 0xFFF4EFE3, !secondary);
        b.setGravity(Gravity.CENTER);
        GradientDrawable face = createCardDrawable(
                secondary ? 0x00000000 : 0xFF1B2033,
                secondary ? 0x2EFFFFFF : 0x59E8C26A, 14, 1);
        b.setBackground(face);
        b.setOnTouchListener(new PressStateListener(this, secondary, face));
        return b;
    }

    /**
     * The username is trimmed but the password is used as typed; if either is empty, a warning is
     * shown and nothing is sent.
     */
    public final void submitLogin() {
        String user = usernameField.getText().toString().trim();
        String pass = passwordField.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            showMessage("Enter your username and password.", true);
            return;
        }
        // Saves only while rememberMe is on; nothing here removes a name saved earlier.
        if (rememberMe) prefs.edit().putString("user", user).apply();
        hideKeyboard();
        // The field is cleared before the native call, but the local pass string is still passed
        // to it.
        passwordField.setText("");
        showMessage("Connecting\u2026", false);
        NativeBridge.login("203.0.113.10", 6900, user, pass);
    }

    public final EditText createInputField(boolean password) {
        EditText field = new EditText(getContext());
        field.setSingleLine(true);
        field.setTextColor(0xFFF4EFE3);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(16));
        field.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        // The password variation masks input, and the username type turns off suggestions.
        field.setInputType(password
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        GradientDrawable bg = createCardDrawable(0xFF161A2A, 0x66E8C26A, 11, 1);
        field.setBackground(bg);
        int pad = dp(12);
        field.setPadding(pad, 0, pad, 0);
        // The focus listener is handed this field's background drawable.
        field.setOnFocusChangeListener(new StrokeFocusListener(this, bg));
        return field;
    }

    public final LinearLayout createLabeledField(String label, View field) {
        LinearLayout col = createStack(4, LinearLayout.VERTICAL);
        col.addView(createLabel(label, 12, 0xFFC9C2B2, false));
        // Every labeled field is fixed at 42dp tall, the same height the password host gives its
        // EditText.
        col.addView(field, new LinearLayout.LayoutParams(-1, dp(42)));
        return col;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it hides the keyboard for whichever field in the
        // window has focus.
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public static LinearLayout.LayoutParams wrapParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new LinearLayout.LayoutParams(-2, -2);
    }

    // LinearLayout whose children are separated by an invisible divider of the given size
    public final LinearLayout createStack(float gap, int orientation) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(orientation);
        // Horizontal stacks center children vertically by default; callers may replace this
        // gravity afterwards.
        if (orientation == LinearLayout.HORIZONTAL) layout.setGravity(Gravity.CENTER_VERTICAL);
        // A gap of zero or less sets no divider. Otherwise an empty drawable sized gap by gap is
        // shown only between children, so three children with a 10dp gap get two 10dp spaces.
        if (gap > 0) {
            GradientDrawable spacer = new GradientDrawable();
            spacer.setSize(dp(gap), dp(gap));
            layout.setDividerDrawable(spacer);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        return layout;
    }

    public final TextView createTitle(String text, float size) {
        TextView title = createLabel(text, size, 0xFFE8C26A, true);
        // A gold bold label whose condensed font is replaced by bold serif.
        title.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        return title;
    }

    public final TextView createLabel(String text, float size, int color, boolean bold) {
        TextView label = new TextView(getContext());
        label.setText(text);
        // Size is set in pixels through dp, so text follows uiScale as layouts do.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(size));
        label.setTextColor(color);
        // Font padding is off so the label's height tracks the text size closely.
        label.setIncludeFontPadding(false);
        label.setTypeface(Typeface.create("sans-serif-condensed", bold ? Typeface.BOLD : Typeface.NORMAL));
        return label;
    }

    @Override public final void onDetachedFromWindow() {
        // Removes pending runs of refreshTask from the main handler when the view leaves the
        // window.
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override public final void onSizeChanged(int w, int hh, int ow, int oh) {
        super.onSizeChanged(w, hh, ow, oh);
        // A zero height leaves the scale unchanged; an 824px-tall view gives 2.0. Views already
        // built keep the sizes computed at the old scale until a show method rebuilds them.
        if (hh > 0) uiScale = hh / 412f;   // 412dp of height is scale 1.0
    }

}
