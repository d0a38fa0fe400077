// Stand-in for Fabric API's WorldRenderEvents: the block outline event (false from a listener: the
// vanilla outline is not drawn).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only BLOCK_OUTLINE here, of Fabric API's world render events.
 */
public final class WorldRenderEvents {
    public static final Event<BlockOutline> BLOCK_OUTLINE = new Event<>(l -> (context, outline) -> {
        for (BlockOutline listener : l) if (!listener.onBlockOutline(context, outline)) return false;
        return true;
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface BlockOutline {
        boolean onBlockOutline(WorldRenderContext worldRenderContext, WorldRenderContext.BlockOutlineContext blockOutlineContext);
    }
}
