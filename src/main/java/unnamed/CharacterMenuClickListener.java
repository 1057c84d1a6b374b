/*
 * Click handler for the login screen whose byte action, fixed at construction, picks one behaviour
 * on the shared LoginScreenView: a PIN message, clearing the PIN, building the character-creation
 * card, returning to character select, submitting login, starting a Google credential request, or
 * opening a web page. Every piece of state it reads or writes lives on the screen object, so
 * listeners built with different actions work together through it. The create branch itself builds
 * further listeners, including one with action 4 for its Back button.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.fenmerix.game.LoginScreenView;
import com.fenmerix.game.MultiClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CharacterMenuClickListener
    implements View.OnClickListener {
  public final byte action;
  public final LoginScreenView screen;

  public CharacterMenuClickListener(LoginScreenView loginScreenView, byte actionId) {
    action = actionId;
    screen = loginScreenView;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        screen.pinMessage.setText("Change your PIN in the desktop client for now.");
        return;
      }
      case 1: {
        // Empties the entered PIN digits, then redraws the dots so the display matches the now
        // empty buffer.
        screen.pinBuffer.setLength(0);
        screen.refreshPinDots();
        return;
      }
      case 2: {
        Toast.makeText(screen.getContext(), "Delete characters in the desktop client for now.", Toast.LENGTH_SHORT).show();
        return;
      }
      case 3: {
        // Each pending entry is a String array whose first element is its slot number; a
        // non-numeric value there makes parseInt throw NumberFormatException, and duplicate slot
        // numbers collapse in the set.
        HashSet<Integer> usedSlots = new HashSet<Integer>();
        Iterator pendingListIterator = screen.pendingList.iterator();
        while (pendingListIterator.hasNext()) {
          usedSlots.add(Integer.parseInt(((String[]) pendingListIterator.next())[0]));
        }
        // First slot number not taken by an existing character
        var freeSlot = 0;
        // With slots 0, 1 and 3 taken this loop stops at 2; with no pending characters it stays at
        // 0.
        while (usedSlots.contains(freeSlot)) {
          ++freeSlot;
        }
        LoginScreenView loginScreen = screen;
        // Puts the screen into its create state and clears whatever card was showing before the
        // new card is built.
        loginScreen.screenState = "create";
        loginScreen.contentFrame.removeAllViews();
        LinearLayout cardRow = loginScreen.createStack(18.0f, 0);
        cardRow.setPadding(loginScreen.dp(20.0f), loginScreen.dp(16.0f), loginScreen.dp(24.0f), loginScreen.dp(16.0f));
        cardRow.setBackground(loginScreen.createCardDrawable(-267645416, 1944633962, 20.0f, 1.0f));
        loginScreen.previewView = new ImageView(loginScreen.getContext());
        loginScreen.previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loginScreen.previewView.setBackground(loginScreen.createCardDrawable(855638016, 870892138, 16.0f, 1.0f));
        cardRow.addView(loginScreen.previewView, new LinearLayout.LayoutParams(loginScreen.dp(150.0f), -1));
        LinearLayout form = loginScreen.createStack(10.0f, 1);
        cardRow.addView(form, new LinearLayout.LayoutParams(0, -1, 1.0f));
        form.addView(loginScreen.createTitle("Create a character", 21.0f), LoginScreenView.wrapParams());
        TextView nameField = loginScreen.createInputField(false);
        nameField.setImeOptions(268435462);
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        form.addView(loginScreen.createLabeledField("Name", nameField));
        LinearLayout genderRow = loginScreen.createStack(8.0f, 0);
        TextView male = loginScreen.createLabel("Male", 15.0f, -725021, true);
        TextView female = loginScreen.createLabel("Female", 15.0f, -725021, true);
        for (TextView tv : new TextView[]{male, female}) {
          tv.setGravity(Gravity.CENTER);
          genderRow.addView(tv, new LinearLayout.LayoutParams(0, loginScreen.dp(40.0f), 1.0f));
        }
        // The same runnable runs once right away and is also given to both gender toggles, so its
        // effect applies before any tap as well as after each one.
        var setGender = new ActionRunnable(loginScreen, male, female, (byte) 4);
        setGender.run();
        male.setOnClickListener(new ToggleClickListener(loginScreen, setGender, (byte) 0));
        female.setOnClickListener(new ToggleClickListener(loginScreen, setGender, (byte) 1));
        form.addView(genderRow, new LinearLayout.LayoutParams(-1, loginScreen.dp(40.0f)));
        // Each stepper pairs a reader and a writer built on the same option index: 0 for hairstyle
        // with range 1 to 23, and 1 for hair colour with range 0 to 8.
        form.addView(loginScreen.createStepper("Hairstyle", 1, 23, new HairOptionReader(loginScreen, (byte) 0), new HairOptionWriter(loginScreen, (byte) 0)));
        form.addView(loginScreen.createStepper("Hair colour", 0, 8, new HairOptionReader(loginScreen, (byte) 1), new HairOptionWriter(loginScreen, (byte) 1)));
        loginScreen.hintLabel = loginScreen.createLabel("", 13.0f, -24927, false);
        form.addView(loginScreen.hintLabel);
        LinearLayout actions = loginScreen.createStack(8.0f, 0);
        TextView back = loginScreen.createLabel("Back", 16.0f, -3554638, true);
        back.setGravity(Gravity.CENTER);
        back.setBackground(loginScreen.createCardDrawable(0, 1307099754, 13.0f, 1.0f));
        back.setOnClickListener(new CharacterMenuClickListener(loginScreen, (byte) 4));
        actions.addView(back, new LinearLayout.LayoutParams(0, loginScreen.dp(46.0f), 1.0f));
        // The free slot found above is passed by value, so the Create handler uses the number
        // computed when this card was built.
        View createBtn = loginScreen.createButton("Create", 17.0f, 13.0f, new MultiClickListener(loginScreen, nameField, freeSlot, (byte) 2));
        actions.addView(createBtn, new LinearLayout.LayoutParams(0, loginScreen.dp(46.0f), 1.0f));
        form.addView(actions, new LinearLayout.LayoutParams(-1, loginScreen.dp(46.0f)));
        loginScreen.showCard(cardRow, 600.0f, 360.0f);
        loginScreen.schedulePreview();
        return;
      }
      case 4: {
        LoginScreenView loginScreen = screen;
        // Hides the keyboard and clears lastText, then rebuilds the character list from the same
        // pending entries that the create branch reads.
        loginScreen.hideKeyboard();
        loginScreen.lastText = null;
        loginScreen.showCharacterSelect(loginScreen.pendingList);
        return;
      }
      case 5: {
        LoginScreenView loginScreen = screen;
        loginScreen.submitLogin();
        return;
      }
      case 6: {
        // The sign-in flow is created on the first tap and reused on later ones; the view's
        // context must be an Activity, or the cast throws ClassCastException.
        if (screen.signInFlow == null) {
          screen.signInFlow = new ActivityTaskHelper((Activity) screen.getContext(), new UiCallbacks(screen, (byte) 4));
        }
        screen.hideKeyboard();
        ActivityTaskHelper ourPromptFlow = screen.signInFlow;
        ourPromptFlow.callbacks.showStatus("Opening Google sign-in…", false);
        GetSignInWithGoogleOption googleOption = new GetSignInWithGoogleOption.Builder("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
        ArrayList options = new ArrayList();
        options.add(googleOption);
        CredentialOptions list = CredentialOptions.fromList(options);
        CredentialOptionsHolder request = new CredentialOptionsHolder(list);
        Activity hostActivity = ourPromptFlow.activity;
        // getClass throws NullPointerException here if the flow's activity is null, before any
        // request objects are handed out.
        hostActivity.getClass();
        CancellationSignal cancellationSignal = new CancellationSignal();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        GoogleSignInHelper callback = new GoogleSignInHelper(ourPromptFlow);
        executorService.getClass();
        UiCallbacks uiCallbacks = new UiCallbacks(hostActivity);
        CredentialProvider provider = null;
        // The framework provider is preferred on API 34+, otherwise fall back
        if (Build.VERSION.SDK_INT >= 34) {
          AndroidFrameworkCredentialProvider androidxProvider = new AndroidFrameworkCredentialProvider(hostActivity);
          if (androidxProvider.isAvailableOnDevice()) {
            provider = androidxProvider;
          }
          // Also reached when the framework provider reports that it is not available on the
          // device.
          if (provider == null) {
            provider = uiCallbacks.findCredentialProvider();
          }
        } else if (Build.VERSION.SDK_INT <= 33) {
          provider = uiCallbacks.findCredentialProvider();
        }
        // If no provider is found, the callback receives a configuration exception directly, so
        // failure is reported through the same callback as a normal result.
        if (provider != null) {
          provider.onGetCredential(hostActivity, request, cancellationSignal, executorService, callback);
        } else {
          callback.onCredentialResult(new ProviderConfigException("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", (CharSequence) "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
        }
        return;
      }
      case 7: {
        try {
          // Any exception from startActivity, such as no app being able to handle the view intent,
          // is swallowed, so the tap then does nothing.
          screen.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://game.example/register")));
        } catch (Exception exception) {
        }
        return;
      }
      // Reached for every action value not listed above, including negative byte values.
      default: {
        try {
          screen.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://game.example/")));
        } catch (Exception exception2) {
        }
      }
    }
  }
}
