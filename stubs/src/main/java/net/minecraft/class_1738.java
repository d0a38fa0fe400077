// Stand-in for Minecraft's ArmorItem: worn in one armor slot, drawn with its material's texture.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final String material;
    private final class_1304 slot;

    public class_1738(String material, class_1304 slot, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.slot = slot;
    }

    public String material() { return material; }

    @Override
    public class_1304 slot() { return slot; }
}
