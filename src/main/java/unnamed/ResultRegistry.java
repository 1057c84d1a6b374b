package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity results by key: the key of each request index, the registered callbacks, the keys whose
 * launch waits for a result, results waiting for a callback, and the results kept for saving.
 */
public class ResultRegistry
{
    public final Map<Integer, String> keysByIndex = new HashMap<>();

    public final Map<String, CallbackEntry> callbacks = new HashMap<>();

    public final ArrayList<String> pendingLaunches = new ArrayList<>();

    public final HashMap pendingResults = new HashMap();

    public final Bundle savedResults = new Bundle();
}
