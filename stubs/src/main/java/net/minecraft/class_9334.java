// Stand-in for Minecraft's DataComponentTypes: the vanilla components the project uses.
package net.minecraft;

/**
 * CUSTOM_NAME has no codec here, unlike Minecraft's.
 */
public final class class_9334 {
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 =
        class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", "custom_name"),
            class_9331.<class_2561>method_57873().method_57880());

    static void bootstrap() {
    }

    private class_9334() {
    }
}
