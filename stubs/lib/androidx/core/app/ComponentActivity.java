package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx.core.app.ComponentActivity (androidx core), with just what the code uses:
 * androidx.activity.ComponentActivity extends it and calls only Activity methods, so it is a plain Activity.
 */
public class ComponentActivity extends Activity
{
}
