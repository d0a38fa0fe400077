// Stand-in for Minecraft's AbstractBlock: its settings, its state type, the codec and the outline
// shape hooks.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
    protected final class_2251 settings;

    public class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** createCodec */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        // This gives an empty codec and ignores the factory, whereas the game's createCodec builds
        // one that reads the block settings and calls the factory.
        return new MapCodec<>() { };
    }

    /** getOutlineShape */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    /** AbstractBlock.Settings */
    public static class class_2251 {
        public boolean opaque = true, collidable = true;
        public float hardness, resistance;
        public class_2498 sounds;
        public class_3619 pistonBehavior;

        /** create */
        public static class_2251 method_9637() { return new class_2251(); }

        /** nonOpaque */
        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        /** noCollision */
        public class_2251 method_9634() {
            collidable = false;
            opaque = false;
            return this;
        }

        /** strength */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        /** pistonBehavior */
        public class_2251 method_50012(class_3619 behavior) {
            this.pistonBehavior = behavior;
            return this;
        }
    }

    /** AbstractBlock.AbstractBlockState */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> manager) {
            super(block, values, manager);
        }

        /** getBlock */
        public class_2248 method_26204() { return owner; }

        /** getOutlineShape */
        public class_265 getOutlineShape(class_1922 world, class_2338 pos) { return owner.method_9530((class_2680) this, world, pos, null); }
    }
}
