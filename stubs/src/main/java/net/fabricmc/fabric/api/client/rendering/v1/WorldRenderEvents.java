// Stand-in for Fabric API's WorldRenderEvents: the block outline, drawn unless a listener drew it.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<BlockOutline> BLOCK_OUTLINE = new Event<>(l -> (w, b) -> l.stream().allMatch(o -> o.onBlockOutline(w, b)));

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface BlockOutline { boolean onBlockOutline(WorldRenderContext context, WorldRenderContext.BlockOutlineContext outline); }
}
