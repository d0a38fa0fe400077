// Stand-in for Minecraft's BlockEntityRendererFactories: the factories mods register; each
// renderer is made when first needed.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<class_2591<?>, class_827<?>> RENDERERS = new ConcurrentHashMap<>();

    private class_5616() {
    }

    /** register */
    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) { FACTORIES.put(type, factory); }

    /** The renderer of that type of block entity; null when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_2586> class_827<T> renderer(class_2591<?> type) {
        class_5614<?> factory = FACTORIES.get(type);
        // Built once; Minecraft rebuilds renderers on resource reload.
        return factory == null ? null : (class_827<T>) RENDERERS.computeIfAbsent(type, t -> factory.create(new class_5614.class_5615()));
    }
}
