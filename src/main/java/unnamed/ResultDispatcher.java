/*
 * Delivers an outcome for a request index to the ResultRegistry callback for that key, or stores
 * it when no callback can take it; indexes with no key are dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ResultDispatcher implements Runnable {
  public final int requestIndex;
  public final Object payload;
  public final byte responseType;
  public final ResultRegistry dispatcher;

  public ResultDispatcher(ResultRegistry dispatcher, int requestIndex, Object payload, byte responseType) {
    this.responseType = responseType;
    this.dispatcher = dispatcher;
    this.requestIndex = requestIndex;
    this.payload = payload;
  }

  @Override
  public final void run() {
    CallbackEntry cb;
    byte responseType = this.responseType;
    Object payload = this.payload;
    int requestIndex = this.requestIndex;
    ResultRegistry dispatcher = this.dispatcher;
    switch (responseType) {
      // Any type but 0 treats the payload as a SendIntentException and reports a cancelled result
      // carrying it in the intent.
      default:
        Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) payload);
        String key2 = dispatcher.keysByIndex.get(requestIndex);
        if (key2 != null) {
          cb = dispatcher.callbacks.get(key2);
          if (cb != null) {
            ResultCallback<Object> callback2 = cb.callback;
            // A registered callback gets the parsed result only while a launch is pending for the
            // key; otherwise the result is stored in savedResults instead.
            if (dispatcher.pendingLaunches.contains(key2)) {
              callback2.onResult(cb.contract.parseResult(Activity.RESULT_CANCELED, intent));
              dispatcher.pendingLaunches.remove(key2);
              return;
            }
          }
          dispatcher.pendingResults.remove(key2);
          dispatcher.savedResults.putParcelable(key2, new ResultData(Activity.RESULT_CANCELED, intent));
        }
        break;

      case 0:
        Object value = ((UiCallbacks) payload).value;
        String key = dispatcher.keysByIndex.get(requestIndex);
        if (key != null) {
          CallbackEntry pending = dispatcher.callbacks.get(key);
          if (pending != null) {
            ResultCallback<Object> resultCallback = pending.callback;
            // remove returns true only if the key was pending, so a value is delivered at most
            // once per pending launch.
            if (dispatcher.pendingLaunches.remove(key)) {
              resultCallback.onResult(value);
            }
          } else {
            dispatcher.savedResults.remove(key);
            dispatcher.pendingResults.put(key, value);
          }
        }
    }
  }
}
