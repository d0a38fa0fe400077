// Stand-in for Minecraft's BlockEntityRendererFactory.
package net.minecraft;

/**
 * Its Context carries nothing here.
 */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** BlockEntityRendererFactory.Context */
    final class class_5615 {
    }
}
