// Stand-in for Fabric API's FabricClientCommandSource: the source of a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2172;

/**
 * Empty in this stub, while Fabric API's interface declares sendFeedback, sendError and getClient.
 */
public interface FabricClientCommandSource extends class_2172 {
}
