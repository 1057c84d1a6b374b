/*
 * Draws an eye outline and pupil centred in the view, adding a slash while the screen's password
 * field hides its text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.fenmerix.game.LoginScreenView;

/** The eye at the end of the password field; struck through while the password is hidden. */
public final class EyeIconView extends View
{
    public final LoginScreenView screen;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EyeIconView(LoginScreenView screen, Context context)
    {
        super(context);
        this.screen = screen;
        paint.setColor(0xFFC9C2B2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Sizes follow dp, so with r = 8 dp the outline is 16 dp wide and 9.6 dp tall, and the
        // pupil is 4.8 dp across.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = screen.dp(8);
        paint.setStrokeWidth(screen.dp(1.6f));
        canvas.drawOval(cx - r, cy - r * 0.6f, cx + r, cy + r * 0.6f, paint);
        canvas.drawCircle(cx, cy, r * 0.3f, paint);
        // The slash runs from lower left to upper right, 0.8r out from the centre each way, and is
        // drawn only while a PasswordTransformationMethod masks the text.
        if (screen.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod)
            canvas.drawLine(cx - r * 0.8f, cy + r * 0.8f, cx + r * 0.8f, cy - r * 0.8f, paint);
    }
}
