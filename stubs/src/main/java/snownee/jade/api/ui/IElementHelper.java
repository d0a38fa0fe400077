// Stand-in for Jade's IElementHelper: an item element draws its stack.
package snownee.jade.api.ui;

import net.minecraft.class_1799;

public interface IElementHelper {
    IElementHelper INSTANCE = stack -> (context, x, y, maxX, maxY) -> context.method_51427(stack, (int) x, (int) y);

    static IElementHelper get() { return INSTANCE; }

    IElement item(class_1799 stack);
}
