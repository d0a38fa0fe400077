// Stand-in for Minecraft's PlayerEntityModel.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
}
