/*
 * Checks that the login screen draws t_login.jpg as its backdrop, resized to the backdrop view's
 * exact size. before supplies a blank JPEG under that file name with an idle phase, and the test
 * reads the view's scale type and the bitmap it holds.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.EngineStandIn;

/** The login backdrop: the game's t_login.jpg, fitted to the screen behind the login card. */
public class LoginBackdropTest extends GameTestBase
{
    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=Idle");
        try
        {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A plain 320 by 240 frame is enough, since only the scaling and size of the decoded
            // image are checked, never its pixels.
            ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            EngineStandIn.set("file:t_login.jpg", jpeg.toByteArray());
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backdropIsFittedToTheScreenBehindTheLoginCard()
    {
        LoginScreenView screen = find(LoginScreenView.class);
        assertTrue(text("Welcome back") != null);
        ImageView backdrop = screen.backgroundView;
        assertEquals(ImageView.ScaleType.FIT_XY, backdrop.getScaleType());
        Bitmap fitted = ((BitmapDrawable) backdrop.getDrawable()).getBitmap();
        // The bitmap itself must match the view, not only be stretched by FIT_XY, so the 320 by
        // 240 source ends up at the laid-out view size.
        assertEquals(backdrop.getWidth(), fitted.getWidth());
        assertEquals(backdrop.getHeight(), fitted.getHeight());
    }
}
