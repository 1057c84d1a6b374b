package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;

// activity helper for creating input fields and running actions on a background thread.
public final class ActivityTaskHelper {
    public final Activity activity;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
     * runInBackground.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String pendingText;
    public final ProviderResolver callbacks;

    // uses the activity context for creating views.
    public ActivityTaskHelper(Activity activity, ProviderResolver callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    // posts a task to the ui thread and runs the action on a background thread.
    public final void runInBackground(String action, JSONObject params) {
        mainHandler.post(new RefreshTask(this, (byte) 5));
        // Each call starts a new thread, and nothing limits how many run at once or orders them
        // against the posted task.
        new Thread(new ActionRunnable(this, params, action, (byte) 1)).start();
    }

    // creates a single-line edit text field with the given input type and hint.
    public final EditText createInputField(int inputType, String hint) {
        EditText text = new EditText(activity);
        text.setHint(hint);
        text.setInputType(inputType);
        text.setSingleLine(true);
        return text;
    }
}
