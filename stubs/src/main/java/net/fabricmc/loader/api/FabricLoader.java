// Stand-in for Fabric Loader's FabricLoader: the config folder and the development flag.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** {@code ./config} under the run folder (the working directory). */
    public Path getConfigDir() {
        return Paths.get("config").toAbsolutePath();
    }

    /** From the system property {@code fabric.development}. */
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }
}
