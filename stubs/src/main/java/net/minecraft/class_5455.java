// Stand-in for Minecraft's DynamicRegistryManager.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    /** DynamicRegistryManager.Immutable */
    interface class_6890 extends class_5455 {
    }
}
