package unnamed;

import android.graphics.RenderEffect;
import android.graphics.Shader;

/** Blur for the login backdrop (API 31+); edges are clamped so the borders do not fade. */
public final class BlurEffects
{
    private BlurEffects()
    {
    }

    public static RenderEffect create(float radiusX, float radiusY)
    {
        return RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP);
    }
}
