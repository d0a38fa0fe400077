// The stand-in launcher's entry point (it plays Fabric Loader): it loads the game, the stand-ins
// and every mod found by its fabric.mod.json through its own class loader, which applies the mods'
// mixins as each class is defined, then hands over to standin.Game in that loader.
package standin.launch;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "false");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        List<URL> game = new ArrayList<>();
        // Only class path entries are searched for mods; Fabric Loader also scans a mods folder.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (GameClassLoader.isGameEntry(file)) game.add(file.toURI().toURL());
        }
        GameClassLoader loader = new GameClassLoader(game.toArray(new URL[0]), Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        MixinBoot.init(loader);
        Class.forName("standin.Game", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
