package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Link account" of the "Enter the code" dialog: sends the mailed code for the account being
 * linked. The reply is a sign-in reply like that of "google" (a ticket logs in). The kind byte is
 * not used.
 */
public final class LinkCodeClickListener implements DialogInterface.OnClickListener
{
    public final ActivityTaskHelper session;
    public final String user;
    public final EditText codeField;

    public LinkCodeClickListener(ActivityTaskHelper session, String user, EditText codeField, byte kind)
    {
        this.session = session;
        this.user = user;
        this.codeField = codeField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("username", user);
            body.put("code", codeField.getText().toString().trim());
        }
        catch (JSONException e)
        {
            // put only fails for a null key
        }
        session.runInBackground("bind/confirm", body);
    }
}
