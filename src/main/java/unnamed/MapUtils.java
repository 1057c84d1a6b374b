package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// utility methods for map creation with capacity estimation.
public abstract class MapUtils extends Checks {
    // calculates hash map capacity to avoid resizing when populating.
    public static int initialCapacity(int size) {
        // Negative sizes are returned unchanged. Example: 3 gives 3/0.75+1 = 5 and 12 gives 17.
        // From 2^30 up the result is Integer.MAX_VALUE.
        if (size < 0) return size;
        if (size < 3) return size + 1;
        return size < 1073741824 ? (int)((float) size / 0.75F + 1.0F) : Integer.MAX_VALUE;
    }

    public static Map toMap(ArrayList list) {
        // Each element must be a KeyValuePair or the cast throws. With duplicate keys the later
        // value wins, and one entry gives an immutable singleton map.
        switch (list.size()) {
            case 0:
                return EmptyMaps.EMPTY;
            case 1:
                KeyValuePair kv = (KeyValuePair) list.get(0);
                return Collections.singletonMap(kv.key, kv.value);
            default:
                Map map;
                // linked hash map so entries keep insertion order.
                map = new LinkedHashMap<>(initialCapacity(list.size()));
                for (Object o : list) {
                    kv = (KeyValuePair) o;
                    map.put(kv.key, kv.value);
                }
                return map;
        }
    }
}
