// Stand-in for Minecraft's FeatureRendererContext: the renderer a feature draws with.
package net.minecraft;

public interface class_3883<T extends class_1297, M> {
    M getModel();
}
