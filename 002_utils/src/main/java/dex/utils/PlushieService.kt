/*
 * Grants one unit of a broken plushie's cosmetic back to its owner through OwnershipStore; if
 * method_14602 finds a player for the owner, their owned cosmetics are refreshed and they get a
 * chat message.
 */
package dex.utils

import dex.utils.plushie.PlushieBlockEntity
import net.minecraft.class_2561
import net.minecraft.class_3218

/**
 * Grants a plushie's cosmetic back to its owner when the plushie block
 * entity is broken.
 */
object PlushieService {
    @JvmStatic
    fun onBroken(world: class_3218, be: PlushieBlockEntity) {
        val owner = be.owner ?: return
        // `!!` throws on a null plushieId, while an empty id returns without granting anything.
        val id = be.plushieId!!
        if (id.isEmpty()) return
        OwnershipStore.grant(owner, id, 1)
        val server = world.method_8503()
        val player = server.method_3760().method_14602(owner)
        if (player != null) {
            Dexutils.refreshOwned(player)
            // Uses the raw id when CosmeticRegistry has no entry for it.
            val label = CosmeticRegistry.byId(id)?.let { Dexutils.plushieLabel(it) } ?: id
            player.method_7353(class_2561.method_43470("§a$label has been returned to owner's cosmetics inventory."), false)
        }
    }
}
