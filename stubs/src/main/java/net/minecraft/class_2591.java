// Stand-in for Minecraft's BlockEntityType: a factory and the blocks it serves.
package net.minecraft;

import com.mojang.datafixers.types.Type;
import java.util.Set;

/**
 * Offers no instantiate or supports method, unlike Minecraft's.
 */
public class class_2591<T extends class_2586> {
    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    /** BlockEntityType.BlockEntityFactory */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    /** BlockEntityType.Builder */
    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        /** create */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            // Set.of rejects a repeated or null block; Minecraft's builder drops repeats.
            return new class_2592<>(factory, Set.of(blocks));
        }

        /** build */
        public class_2591<T> method_11034(Type<?> type) { return new class_2591<>(factory, blocks); }
    }
}
