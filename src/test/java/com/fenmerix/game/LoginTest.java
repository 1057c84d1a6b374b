/*
 * Drives the login flow through the screen's views and the state strings set on EngineStandIn: the
 * login card, PIN keypad, character select and create, Google sign-in and the help links. Tests
 * set "uiState", wait with idle or until for the screen to follow, then tap labels and check both
 * the messages shown and the call strings EngineStandIn.called reports. before starts from an idle
 * login card, with job 1 named Swordman and "saved" stored as the remembered user.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EngineStandIn;
import standin.GameServerStandIn;
import standin.GoogleSignInStandIn;
import standin.WebStandIn;

/** The login screens: login card, PIN, character select and create, Google sign-in, links. */
public class LoginTest extends GameTestBase
{
    /**
     * Three character records, one per "char=" line with tab-separated fields. The number after
     * "char=" is the slot: cards sort as Alpha (0), Gamma (1), Beta (2), and selectChar receives
     * it. Gamma's record ends after its map. The create tests drop that record to free slot 1.
     */
    private static final String CHARS = "phase=Char\nchoose=1\n"
            + "char=2\tBeta\t4\t50\tgeffen.gat\t3\t1\t900\t1000\t80\t100\t55\t100\t9\t8\t7\t6\t5\t4\n"
            + "char=0\tAlpha\t1\t12\tprontera.gat\t5\t2\t300\t300\t20\t20\t10\t100\t1\t2\t3\t4\t5\t6\n"
            + "char=1\tGamma\t0\t1\tnew_1-1.gat\n";

    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=Idle");
        EngineStandIn.set("jobName:1", "Swordman");
        // The stored name is what the first login card shows in its username field, as
        // rememberMeKeepsTheUserNameOnlyWhileOn asserts.
        RuntimeEnvironment.getApplication().getSharedPreferences("fenmerix", 0).edit().putString("user", "saved").commit();
    }

    private LoginScreenView screen()
    {
        return find(LoginScreenView.class);
    }

    /**
     * Taps the keypad button labelled with each digit in turn, then idles briefly. Digits past the
     * fourth are ignored, as the keypad test shows.
     */
    private void pin(String digits)
    {
        for (char d : digits.toCharArray())
        {
            exact(String.valueOf(d)).performClick();
        }
        idle(50);
    }

    /**
     * Fills both fields and taps "Log in". Callers then read the outcome from EngineStandIn calls
     * and the card's text.
     */
    private void logIn(String user, String password)
    {
        screen().usernameField.setText(user);
        screen().passwordField.setText(password);
        tap("Log in");
    }

    /** From the PIN screen, "Back to login" builds a new login card. */
    private void backToLogin()
    {
        // The PIN screen has to show first so that its Back button exists. uiState returns to Idle
        // before the tap, so the rebuilt login card agrees with the polled state.
        EngineStandIn.set("uiState", "phase=Char\npin=1");
        idle(200);
        EngineStandIn.set("uiState", "phase=Idle");
        tap("Back to login");
    }

    private static int colour(View v)
    {
        // Reads the fill colour of a GradientDrawable background, the kind the status dot uses;
        // any other background type fails the cast.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    // ---- login card ----

    @Test
    public void logInSendsUserAndPasswordToTheGameServer()
    {
        assertNotNull(text("Welcome back"));
        logIn("player1", "secret1");
        // The call carries server, port, user and password in that order, and the password field
        // is emptied once it is sent.
        assertTrue(EngineStandIn.called("login(203.0.113.10, 6900, player1, secret1)"));
        assertNotNull(text("Connecting\u2026"));
        assertEquals("", screen().passwordField.getText().toString());
    }

    @Test
    public void loginCardChecksFieldsSubmitsOnGoAndShowsFailures()
    {
        // No t_login.jpg is set in this class, so the backdrop holds no image and falls back to a
        // plain ColorDrawable.
        assertNull(screen().backgroundView.getDrawable());
        assertEquals(0xFF06080E, ((android.graphics.drawable.ColorDrawable) screen().backgroundView.getBackground()).getColor());
        logIn("player1", "");
        assertNotNull(text("Enter your username and password."));
        // A name of only spaces counts as empty, so neither attempt reaches login.
        logIn("   ", "secret1");
        assertNotNull(text("Enter your username and password."));
        assertFalse(EngineStandIn.called("login("));

        // The name is trimmed to "saved" but the password keeps its spaces, and the Go action on
        // the password field submits like the button.
        screen().usernameField.setText(" saved ");
        screen().passwordField.setText("pw 1 ");
        screen().passwordField.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(50);
        assertTrue(EngineStandIn.called("login(203.0.113.10, 6900, saved, pw 1 )"));

        // A "FAILED: " status is shown without that prefix.
        EngineStandIn.set("uiState", "phase=Failed\nstatus=FAILED: Wrong password.");
        idle(200);
        assertNotNull(text("Wrong password."));
    }

    @Test
    public void rememberMeKeepsTheUserNameOnlyWhileOn()
    {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("fenmerix", 0);
        assertEquals("saved", screen().usernameField.getText().toString());
        logIn("player1", "secret1");
        // With the switch on, a login replaces the stored name.
        assertEquals("player1", prefs.getString("user", ""));

        // Turning the switch off writes remember=false and hides its tick. The tick is the second
        // child of the first child of the label's parent.
        tap("Remember me on this phone");
        assertFalse(prefs.getBoolean("remember", true));
        View tick = ((ViewGroup) ((ViewGroup) text("Remember me on this phone").getParent()).getChildAt(0)).getChildAt(1);
        assertEquals(View.INVISIBLE, tick.getVisibility());
        logIn("other", "pw");
        // With the switch off, the stored name stays "player1", and the next card built starts
        // with an empty name field.
        assertEquals("player1", prefs.getString("user", ""));
        backToLogin();
        assertEquals("", screen().usernameField.getText().toString());
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword()
    {
        EditText password = screen().passwordField;
        // The eye button is the second child of the password field's parent. Each click flips
        // between masked and plain text.
        View eye = ((ViewGroup) password.getParent()).getChildAt(1);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void statusPillIsGreenWithTheGameServerAndRedWithout() throws Exception
    {
        // While GameServerStandIn runs, the pill reads "Server online" with the green dot.
        // Stopping it in finally keeps the server from outliving the test even if an assertion
        // fails.
        GameServerStandIn.start();
        try
        {
            backToLogin();
            until(() -> text("Server online") != null);
            assertEquals(0xFF3FBF6F, colour(screen().statusDot));
        }
        finally
        {
            GameServerStandIn.stop();
        }
        // A new card built after the stop checks again and shows offline in red.
        backToLogin();
        until(() -> text("Server offline") != null);
        assertEquals(0xFFE5484D, colour(screen().statusDot));
    }

    @Test
    public void linksOpenTheirPages()
    {
        // Each link starts a VIEW intent. Create account opens the register page and Forgot
        // password the site root.
        tap("Create account");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://game.example/register", page.getDataString());
        tap("Forgot password?");
        assertEquals("https://game.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // ---- PIN ----

    @Test
    public void pinEnterSubmitsTheFourDigits()
    {
        // pin=1 in uiState brings up the keypad.
        EngineStandIn.set("uiState", "phase=Char\npin=1");
        idle(200);
        assertNotNull(text("Enter your PIN"));
        pin("1234");
        EngineStandIn.set("uiState", "phase=Char");
        // Continue sends the four digits as one string and replaces the keypad with a waiting
        // message.
        tap("Continue");
        assertTrue(EngineStandIn.called("submitPin(1234)"));
        assertNotNull(text("Checking PIN\u2026"));
    }

    @Test
    public void pinKeypadLimitsClearsAndCreateAndChangeModesCompare()
    {
        // pinmode=1 is the create flow: enter a PIN, then confirm it.
        EngineStandIn.set("uiState", "phase=Char\npin=1\npinmode=1");
        idle(200);
        assertNotNull(text("Create a PIN"));
        pin("12345");
        // The fifth digit was ignored, so four dots show. Clear empties the display.
        assertEquals("\u2022\u2022\u2022\u2022", screen().pinDisplay.getText().toString());
        tap("Clear");
        assertEquals("", screen().pinDisplay.getText().toString());
        pin("12");
        // Two digits are refused with a prompt instead of moving on.
        tap("Continue");
        assertNotNull(text("Enter all 4 digits."));
        pin("34");
        tap("Continue");
        assertNotNull(text("Confirm your PIN"));
        pin("1235");
        tap("Continue");
        // A mismatch between entry and confirmation restarts at "Create a PIN", so both must be
        // typed again.
        assertNotNull(text("The two PINs did not match. Try again."));
        assertNotNull(text("Create a PIN"));
        pin("1234");
        tap("Continue");
        pin("1234");
        EngineStandIn.set("uiState", "phase=Char");
        tap("Continue");
        assertTrue(EngineStandIn.called("submitPin(1234)"));
        // Only the agreed PIN is submitted, and the create flow's waiting text differs from a
        // plain check.
        assertNotNull(text("Saving your PIN\u2026"));

        // pinmode=2 is the change flow: the old PIN, then the new one twice. submitPin gets both
        // joined: 1111 and 2222 give 11112222.
        EngineStandIn.set("uiState", "phase=Char\npin=1\npinmode=2");
        idle(200);
        pin("1111");
        tap("Continue");
        assertNotNull(text("Choose a new PIN"));
        pin("2222");
        tap("Continue");
        pin("2222");
        EngineStandIn.set("uiState", "phase=Char");
        tap("Continue");
        assertTrue(EngineStandIn.called("submitPin(11112222)"));

        backToLogin();
        // Leaving the PIN screen logs out before the login card returns.
        assertTrue(EngineStandIn.called("logout()"));
        assertNotNull(text("Welcome back"));
    }

    // ---- character select and create ----

    @Test
    public void characterSelectFirstTapSelectsSecondEntersTheWorld()
    {
        EngineStandIn.set("uiState", CHARS);
        idle(200);
        // The header counts the three records against 15 slots. The selected card joins job name
        // and base level: job 1 and level 12 give "Swordman · Base 12" for Alpha.
        assertNotNull(text("3 of 15 slots used"));
        assertNotNull(text("Swordman \u00b7 Base 12"));
        // A first tap only selects Beta and shows its map without ".gat". A second tap on the same
        // card calls selectChar with slot 2.
        tap("Beta");
        assertNotNull(text("Last seen in geffen"));
        assertFalse(EngineStandIn.called("selectChar("));
        EngineStandIn.set("uiState", "phase=Map");
        tap("Beta");
        assertTrue(EngineStandIn.called("selectChar(2)"));
        assertNotNull(text("Entering the world\u2026"));
    }

    @Test
    public void characterCardsAreSortedWithPreviewsAndTheSideButtonsWork()
    {
        EngineStandIn.set("uiState", CHARS);
        idle(200);
        // The card strip is the grandparent of a card's name text, and its children 0 to 2 must
        // follow slot order.
        ViewGroup strip = (ViewGroup) text("Alpha").getParent().getParent();
        String[] order = {"Alpha", "Gamma", "Beta"};
        for (int i = 0; i < 3; i++)
        {
            assertNotNull(text(strip.getChildAt(i), order[i]));
        }
        // Alpha's card frame holds its preview as second child, 157 pixels wide. Gamma, whose
        // record ends after the map, gets no preview.
        BitmapDrawable look = (BitmapDrawable) ((ImageView) ((FrameLayout) strip.getChildAt(0)).getChildAt(1)).getDrawable();
        assertEquals(157, look.getBitmap().getWidth());
        assertNull(((ImageView) ((FrameLayout) strip.getChildAt(1)).getChildAt(1)).getDrawable());
        // Alpha, first in the strip, starts selected, so its map shows.
        assertNotNull(text("Last seen in prontera"));

        // Delete only shows a toast. Play enters with the selected slot 0.
        tap("Delete character");
        assertEquals("Delete characters in the desktop client for now.", ShadowToast.getTextOfLatestToast());
        tap("\u25B6  Play");
        assertTrue(EngineStandIn.called("selectChar(0)"));

        // The character list is shown again before Log out, which calls logout and returns to the
        // login card.
        EngineStandIn.set("uiState", CHARS);
        idle(200);
        EngineStandIn.set("uiState", "phase=Idle");
        tap("Log out");
        assertTrue(EngineStandIn.called("logout()"));
        assertNotNull(text("Welcome back"));
    }

    @Test
    public void createCharacterSendsNameSlotAndLook()
    {
        // Without Gamma only slots 0 and 2 are used, so the new character takes slot 1, the lowest
        // free one.
        EngineStandIn.set("uiState", CHARS.replace("char=1\tGamma\t0\t1\tnew_1-1.gat\n", ""));
        idle(200);
        tap("Create character");
        assertNotNull(text("Create a character"));
        // Opening the form requests a preview for the default look, hairstyle 1 and colour 0. The
        // image arrives after the next idle.
        assertTrue(EngineStandIn.called("requestPreview(1, 1, 0)"));
        idle(200);
        assertNotNull(screen().previewView.getDrawable());
        EditText name = (EditText) ((ViewGroup) text("Name").getParent()).getChildAt(1);
        name.setText("Hero1");
        tap("Female");
        press("Create");
        // makeChar takes name, slot, hair colour, hairstyle and a last value that is 0 after
        // tapping Female. Here that gives slot 1, colour 0, style 1.
        assertTrue(EngineStandIn.called("makeChar(Hero1, 1, 0, 1, 0)"));
    }

    @Test
    public void createCharacterChecksTheNameStepsTheLookAndShowsNotices()
    {
        EngineStandIn.set("uiState", CHARS);
        idle(200);
        tap("Create character");
        EditText name = (EditText) ((ViewGroup) text("Name").getParent()).getChildAt(1);
        // Trimmed, " abc " has three characters, below the minimum of 4, so makeChar is not
        // called.
        name.setText(" abc ");
        press("Create");
        assertNotNull(text("Use 4 to 23 letters or numbers for the name."));
        assertFalse(EngineStandIn.called("makeChar("));

        // Each stepper row is label, minus, value, plus. Hairstyle wraps from 1 down to 23 and
        // from 23 up to 1, so minus and then plus twice ends on 2.
        ViewGroup style = (ViewGroup) text("Hairstyle").getParent();
        style.getChildAt(1).performClick();
        assertEquals("23", ((TextView) style.getChildAt(2)).getText().toString());
        style.getChildAt(3).performClick();
        style.getChildAt(3).performClick();
        assertEquals("2", ((TextView) style.getChildAt(2)).getText().toString());
        ViewGroup colour = (ViewGroup) text("Hair colour").getParent();
        // Hair colour wraps from 0 down to 8, and each change requests a preview with the current
        // style and colour: 2 and 8.
        colour.getChildAt(1).performClick();
        assertEquals("8", ((TextView) colour.getChildAt(2)).getText().toString());
        assertTrue(EngineStandIn.called("requestPreview(1, 2, 8)"));
        name.setText("Hero");
        press("Create");
        // With all three slots taken the new slot is 3. Without a tap on Female the last value is
        // 1.
        assertTrue(EngineStandIn.called("makeChar(Hero, 3, 8, 2, 1)"));

        // A notice= line in uiState shows on the form. Back returns to character select.
        EngineStandIn.set("uiState", CHARS + "notice=That name is taken.");
        idle(200);
        assertNotNull(text("That name is taken."));
        press("Back");
        assertNotNull(text("Choose your character"));
    }

    // ---- Google sign-in ----

    private void google(String account)
    {
        // Sets the account GoogleSignInStandIn signs in as, installs it on the activity, then taps
        // Google.
        System.setProperty(GoogleSignInStandIn.ACCOUNT, account);
        GoogleSignInStandIn.install(activity);
        tap("Google");
    }

    /** The latest dialog once it shows the title. */
    private static AlertDialog dialog(String title)
    {
        // Sign-in dialogs appear after the tap, and an earlier dialog may still be the latest. So
        // this waits for one that is showing with the wanted title.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** "Link your account": fills user and password, taps Send code. */
    private void sendCode(String user, String password)
    {
        // The dialog's own view holds the user field first and the password field second.
        ViewGroup fields = (ViewGroup) shadowOf(dialog("Link your account")).getView();
        ((EditText) fields.getChildAt(0)).setText(user);
        ((EditText) fields.getChildAt(1)).setText(password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** "Enter the code": types the code, taps Link account. */
    private void enterCode(String code)
    {
        AlertDialog enter = dialog("Enter the code");
        ((EditText) ((ViewGroup) shadowOf(enter).getView()).getChildAt(0)).setText(code);
        enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void googleSignInLogsInWithTheTicket() throws Exception
    {
        // With WebStandIn running, the sign-in ticket goes out as the password in the usual login
        // call.
        WebStandIn.start();
        google("player@example.com");
        until(() -> EngineStandIn.called("login("));
        assertTrue(EngineStandIn.called("login(203.0.113.10, 6900, player1, TICKET-player1)"));
        assertNotNull(text("Connecting\u2026"));
    }

    @Test
    public void googleSignInChoosesLinksAndReportsErrors() throws Exception
    {
        try
        {
            // Before WebStandIn starts, sign-in fails with the connection message.
            google("player@example.com");
            until(() -> text("Could not reach the server. Check your connection.") != null);

            WebStandIn.start();
            google("twochars@example.com");
            // This account brings a chooser. Picking item 1 logs in as alt2 with its own ticket.
            shadowOf(dialog("Choose an account")).clickOnItem(1);
            until(() -> EngineStandIn.called("login("));
            assertTrue(EngineStandIn.called("login(203.0.113.10, 6900, alt2, TICKET-alt2)"));

            // An unlinked account opens the link dialog. A wrong password and then a wrong code
            // each end the attempt with a message, so sign-in is started again each time.
            google("new@example.com");
            sendCode("linkme", "wrong");
            until(() -> text("Wrong username or password.") != null);
            google("new@example.com");
            sendCode("linkme", "secret2");
            enterCode("000000");
            until(() -> text("That code is not right.") != null);
            google("new@example.com");
            sendCode("linkme", "secret2");
            // A correct password sends a code to the account's address, and the right code links
            // the account and logs in.
            until(() -> text("We sent a code to new@example.com.") != null);
            enterCode("123456");
            until(() -> EngineStandIn.called("login(203.0.113.10, 6900, linkme, TICKET-linkme)"));
        }
        finally
        {
            // Clearing the property keeps this account from reaching later tests.
            System.clearProperty(GoogleSignInStandIn.ACCOUNT);
        }
    }
}
