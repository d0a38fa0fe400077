// Stand-in for Minecraft's BlockItem: the item that places a block.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1747 extends class_1792 {
    static final Map<class_2248, class_1792> BY_BLOCK = new ConcurrentHashMap<>();

    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public class_2248 block() { return block; }
}
