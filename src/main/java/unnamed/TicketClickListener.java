/*
 * Dialog click handler that uses the clicked item's index to pick a user id, puts it into a JSON
 * object under "userid" and passes that object to helper.runInBackground with the path
 * "google/ticket".
 */
package unnamed;

import android.content.DialogInterface;

import org.json.JSONObject;

public final class TicketClickListener implements DialogInterface.OnClickListener {
    public final ActivityTaskHelper helper;
    public final String[] userIds;

    public TicketClickListener(ActivityTaskHelper activityTaskHelper, String[] userIds) {
        this.helper = activityTaskHelper;
        this.userIds = userIds;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JSONObject jSONObject = new JSONObject();
        // i must be a valid index into userIds. The dialog's button constants are negative and
        // would throw ArrayIndexOutOfBoundsException here.
        String str = this.userIds[i];
        try {
            // A failed put is ignored and the request is still sent. A null id leaves no userid
            // entry.
            jSONObject.put("userid", str);
        } catch (Exception e) {
        }
        this.helper.runInBackground("google/ticket", jSONObject);
    }
}
