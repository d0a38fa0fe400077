// Stand-in for Fabric API's ItemTooltipCallback: listeners add lines to an item's tooltip.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

@FunctionalInterface
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(l -> (stack, lines) -> l.forEach(c -> c.getTooltip(stack, lines)));

    /**
     * Fabric API's callback also passes a tooltip context; this stub passes only stack and lines.
     */
    void getTooltip(class_1799 stack, List<class_2561> lines);
}
