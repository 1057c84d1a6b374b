/*
 * Caches the saved default sign-in account from a private SharedPreferences file. getInstance
 * lazily creates one shared instance under a static lock, built on the application context.
 * getDefaultAccount reads the default account key, then reads and parses that account's stored
 * JSON.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * A hub for a saved account's sign-in state.
 */
public final class SignInCache {

  public static SignInCache instance;
  public static final ReentrantLock instanceLock = new ReentrantLock();
  public final SharedPreferences prefs;
  public final ReentrantLock lock = new ReentrantLock();

  public SignInCache(Context context) {
    this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInCache getInstance(Context context) {
    Checks.checkNotNull(context);
    ReentrantLock lock = instanceLock;
    lock.lock();
    try {
      SignInCache instance = SignInCache.instance;
      if (instance == null) {
        // The application context keeps this long-lived shared instance from holding on to an
        // Activity.
        instance = new SignInCache(context.getApplicationContext());
        SignInCache.instance = instance;
      }
      return instance;
    } finally {
      lock.unlock();
    }
  }

  public final GoogleSignInAccount getDefaultAccount() {
    String string = getString("defaultGoogleSignInAccount");
    // Two lookups: the default entry's value is appended to the googleSignInAccount: prefix to
    // find the serialized account; an empty or missing value, or bad JSON, yields null.
    if (!TextUtils.isEmpty(string)
        && (string = getString("googleSignInAccount:" + string)) != null) {
      try {
        return GoogleSignInAccount.b(string);
      } catch (JSONException ignore) {
      }
    }
    return null;
  }

  public final String getString(String key) {
    ReentrantLock lock = this.lock;
    lock.lock();
    try {
      return prefs.getString(key, null);
    } finally {
      lock.unlock();
    }
  }
}
