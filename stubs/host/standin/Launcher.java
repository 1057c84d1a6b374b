package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenmerix.game.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program on this machine, standing in for a device's launcher: starts the web
 * stand-in, creates the real MainActivity under Robolectric as Android would, runs its main looper
 * until the update screen settles, prints the status line the screen draws and saves the screen
 * as a PNG (the build folder's start-screen.png). Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        WebStandIn.start();
        try
        {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            long until = System.currentTimeMillis() + 120000L;
            while (!settled(screen) && System.currentTimeMillis() < until)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50L);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            System.out.println("Rune Haven: " + field(screen, "status"));

            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1600, 800);
            Bitmap shot = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            try (FileOutputStream out = new FileOutputStream(png))
            {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getAbsolutePath());
        }
        finally
        {
            WebStandIn.stop();
        }
    }

    /** The update screen has settled once it failed or handed over to the game. */
    private static boolean settled(View screen) throws Exception
    {
        return screen.getParent() == null || (Boolean) field(screen, "failed");
    }

    private static Object field(View screen, String name) throws Exception
    {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }
}
