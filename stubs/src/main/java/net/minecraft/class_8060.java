// Stand-in for Minecraft's SmithingTransformRecipe: crafting gives the result item with the
// base's components, then the result's own.
package net.minecraft;

public class class_8060 {
    private final class_1799 result;

    public class_8060(class_1799 result) {
        this.result = result;
    }

    /** craft */
    public class_1799 method_60000(class_9697 input, class_7225.class_7874 lookup) {
        class_1799 out = new class_1799(result.method_7909(), result.method_7947());
        out.components().putAll(input.comp_2678().components());
        out.components().putAll(result.components());
        return out;
    }
}
