package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.fenmerix.game.LoginScreenView;

/**
 * The password eye: shows or hides the typed password, keeps the cursor at the end and redraws
 * the eye. The kind byte is not used.
 */
public final class ViewToggleListener implements View.OnClickListener
{
    public final LoginScreenView screen;
    public final View eye;

    public ViewToggleListener(LoginScreenView screen, View eye, byte kind)
    {
        this.screen = screen;
        this.eye = eye;
    }

    @Override
    public final void onClick(View view)
    {
        EditText field = screen.passwordField;
        field.setTransformationMethod(field.getTransformationMethod() instanceof PasswordTransformationMethod
                ? SingleLineTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        field.setSelection(field.length());
        eye.invalidate();
    }
}
