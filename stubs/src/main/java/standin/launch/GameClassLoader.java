// Part of the stand-in launcher: the class loader of the game, the stand-ins and the mods. Classes
// of the class path entries that hold the stand-in game (standin/Game.class) or a mod
// (fabric.mod.json) are defined here, each passed through the transformer first; libraries stay
// with the parent loader.
package standin.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.BiFunction;
import java.util.zip.ZipFile;

public class GameClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** (class name, bytes) → bytes to define; set once the mixin transformer is ready. */
    public static volatile BiFunction<String, byte[], byte[]> transformer = (name, bytes) -> bytes;

    /** Packages of mods the server runs without (-Dstandin.absent, comma-separated): none of their classes is found. */
    private static final String[] ABSENT = System.getProperty("standin.absent", "").split(",");

    public GameClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    static boolean isGameEntry(File file) {
        if (file.isDirectory()) {
            return new File(file, "fabric.mod.json").isFile() || new File(file, "standin/Game.class").isFile();
        }
        if (!file.getName().endsWith(".jar")) return false;
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("fabric.mod.json") != null || zip.getEntry("standin/Game.class") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The class file of [name] from the game entries, or null. */
    public byte[] classBytes(String name) throws IOException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The game entries' resources first, then the parent's, each once. */
    @Override
    public java.util.Enumeration<URL> getResources(String name) throws IOException {
        // This lists the game entries' own resources first, unlike ClassLoader, which lists the
        // parent's resources first.
        java.util.Set<URL> all = new java.util.LinkedHashSet<>(java.util.Collections.list(findResources(name)));
        all.addAll(java.util.Collections.list(getParent().getResources(name)));
        return java.util.Collections.enumeration(all);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("standin.launch.")) return getParent().loadClass(name);
        for (String absent : ABSENT) if (!absent.isEmpty() && name.startsWith(absent)) throw new ClassNotFoundException(name);
        // A class in a game entry is defined here before the parent is asked, unlike ClassLoader's
        // parent-first order.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    byte[] bytes = classBytes(name);
                    if (bytes != null) {
                        bytes = transformer.apply(name, bytes);
                        c = defineClass(name, bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            if (c == null) return super.loadClass(name, resolve);
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
