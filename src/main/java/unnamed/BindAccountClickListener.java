package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Send code" of the "Link your account" dialog: sends the game account's user name and password
 * (with the Google token) to the account-link service, which mails a code to the Google address.
 * The user name goes on to the code step as the account being linked.
 */
public final class BindAccountClickListener implements DialogInterface.OnClickListener
{
    public final ActivityTaskHelper helper;
    public final EditText userField;
    public final EditText passField;
    public final String email;

    public BindAccountClickListener(ActivityTaskHelper helper, EditText userField, EditText passField, String email)
    {
        this.helper = helper;
        this.userField = userField;
        this.passField = passField;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String user = userField.getText().toString().trim();
        JSONObject body = new JSONObject();
        try
        {
            body.put("username", user);
            body.put("password", passField.getText().toString());
        }
        catch (JSONException e)
        {
            // put only fails for a null key
        }
        helper.callbacks.showStatus("Sending a code to " + email + "\u2026", false);
        new Thread(new BindCodeRunnable(helper, body, email, user, (byte) 1)).start();
    }
}
