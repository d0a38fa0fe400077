// Part of the stand-in launcher: applies every mixin config named in the mods' fabric.mod.json
// with the Mixin runtime, before any game class is defined. A mixin that fails to apply throws
// when its target loads, failing the start.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class MixinBoot {
    private MixinBoot() {
    }

    /** Whether every mixin class the config names is built; one that is not is skipped and said so. */
    private static boolean built(GameClassLoader loader, String config) throws Exception {
        try (Reader r = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (!json.has(side)) continue;
                for (JsonElement m : json.getAsJsonArray(side)) {
                    if (loader.classBytes(pkg + "." + m.getAsString()) == null) {
                        org.slf4j.LoggerFactory.getLogger("launcher").warn("Skipping mixin config {}: {} is not built", config, m.getAsString());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static void init(GameClassLoader loader) throws Exception {
        MixinLaunchService.loader = loader;
        MixinBootstrap.init();
        IMixinTransformer transformer = (IMixinTransformer) MixinLaunchService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        // The launcher plays a client with its integrated server: client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    // An entry's environment field is ignored, so every config applies, whereas
                    // Fabric Loader skips one meant for the other side.
                    String config = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
                    if (built(loader, config)) Mixins.addConfiguration(config);
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        GameClassLoader.transformer = (name, bytes) -> transformer.transformClassBytes(name, name, bytes);
    }
}
