// Part of the stand-in launcher: calls an entrypoint object by its kind.
package standin;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

final class EntrypointKinds {
    private EntrypointKinds() {
    }

    static void run(String kind, Object instance) {
        switch (kind) {
            case "main" -> ((ModInitializer) instance).onInitialize();
            case "client" -> ((ClientModInitializer) instance).onInitializeClient();
            case "jade" -> ((snownee.jade.api.IWailaPlugin) instance).registerClient(Frame.JADE);
            // Other kinds only log; in Fabric, mods invoke their own kinds.
            default -> org.slf4j.LoggerFactory.getLogger("launcher").info("No {} entrypoint host yet for {}", kind, instance);
        }
    }
}
