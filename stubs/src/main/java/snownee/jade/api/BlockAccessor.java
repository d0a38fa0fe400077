// Stand-in for Jade's BlockAccessor: the block Jade is showing.
package snownee.jade.api;

import net.minecraft.class_2586;

public interface BlockAccessor {
    class_2586 getBlockEntity();
}
