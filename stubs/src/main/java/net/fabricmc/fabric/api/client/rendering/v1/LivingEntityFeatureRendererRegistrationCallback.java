// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: called as each living
// entity renderer is made, to add feature renderers to it.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(l -> (type, renderer, helper, context) ->
        l.forEach(c -> c.registerRenderers(type, renderer, helper, context)));

    void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?> entityRenderer, RegistrationHelper registrationHelper,
        class_5617.class_5618 context);

    @FunctionalInterface
    interface RegistrationHelper {
        @SuppressWarnings({"unchecked", "rawtypes"})
        default <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer) { add((class_3887) featureRenderer); }

        /**
         * Exists only in this stub; Fabric API's helper declares register alone.
         */
        boolean add(class_3887<?, ?> featureRenderer);
    }
}
