// Stand-in for Jade's IElement: a part of Jade's tooltip box.
package snownee.jade.api.ui;

import net.minecraft.class_332;

public interface IElement {
    void render(class_332 context, float x, float y, float maxX, float maxY);
}
