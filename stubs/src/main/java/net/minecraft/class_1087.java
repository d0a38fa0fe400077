// Stand-in for Minecraft's BakedModel: an item's model (the stand-in's item renderer draws the
// item's sprite itself).
package net.minecraft;

public interface class_1087 {
}
