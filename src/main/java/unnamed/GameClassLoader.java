package unnamed;

import dalvik.system.DexClassLoader;

public final class GameClassLoader extends DexClassLoader {
    /**
     * Child-first lookup. This dex wins over the parent except for platform packages and the
     * listed shell classes, which must come from the parent.
     */
    @Override
    public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // First check if already loaded
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null) return loaded;

        // System classes always from parent
        if (name.startsWith("java.") || name.startsWith("javax.") ||
            name.startsWith("android.") || name.startsWith("dalvik.") ||
            name.startsWith("org.json.") || name.startsWith("org.w3c.") ||
            name.startsWith("org.xml.") || name.startsWith("sun.")) {
            return super.loadClass(name, resolve);
        }

        // Our shell/plugin classes always from parent
        String[] shellClasses = {"Boot", "MainActivity", "GameService", "PackGuard", "PackSetup", "CodeLoader"};
        for (String sc : shellClasses) {
            String full = "com.fenmerix.game." + sc;
            // Nested classes ($) of a shell class also go to the parent, so an outer type and its
            // inner types share one loader.
            if (name.equals(full) || name.startsWith(full + "$")) {
                return super.loadClass(name, resolve);
            }
        }

        // Try our dex first for everything else
        try {
            // findClass searches only this loader's dex. On a miss, the parent is asked.
            return findClass(name);
        } catch (ClassNotFoundException e) {
            // Fall back to parent for anything else
            return super.loadClass(name, resolve);
        }
    }

    public GameClassLoader(String dexPath, String optDir, String libPath, ClassLoader parent) {
        super(dexPath, optDir, libPath, parent);
    }
}
