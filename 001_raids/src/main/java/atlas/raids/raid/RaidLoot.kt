package atlas.raids.raid

import atlas.raids.AtlasRaids
import atlas.raids.config.GuaranteedItem
import atlas.raids.config.LootPool
import atlas.raids.config.RaidLootEntry
import kotlin.random.Random
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923

object RaidLoot {

    /**
     * Rolls the pool and gives the result straight to the player.
     *
     * Returns what was granted.
     */
    fun rollAndGive(
        player: class_3222,
        pool: LootPool,
        random: Random = Random.Default,
    ): List<class_1799> {
        val granted = mutableListOf<class_1799>()
        for (stack in rollStacks(pool, random)) {
            // The copy is taken before giving, because inserting shrinks the stack that is handed
            // over.
            granted += stack.method_7972()
            give(player, stack)
        }
        return granted
    }

    /**
     * Gives every guaranteed item that resolves to a known item id. Returns what was granted.
     */
    fun giveGuaranteed(player: class_3222, items: List<GuaranteedItem>): List<class_1799> {
        val granted = mutableListOf<class_1799>()
        for (gi in items) {
            val id = resolveId(gi.item) ?: continue
            // Amounts below one are raised to one, so a guaranteed item always gives at least a
            // single item.
            val stack = class_1799(class_7923.field_41178.method_10223(id), maxOf(gi.amount, 1))
            granted += stack.method_7972()
            give(player, stack)
        }
        return granted
    }

    private fun rollStacks(pool: LootPool, random: Random): List<class_1799> {
        // Entries with no weight or no item are dropped before summing, so they can never be
        // picked.
        val entries = pool.entries.filter { it.weight > 0 && (it.item.isNotBlank() || it.items.isNotEmpty()) }
        val rolls = maxOf(pool.rolls, 0)
        if (entries.isEmpty() || rolls == 0) return emptyList()
        val total = entries.sumOf { it.weight }
        if (total <= 0) return emptyList()
        val out = mutableListOf<class_1799>()
        repeat(rolls) {
            // A roll whose item id fails to resolve yields nothing rather than rerolling, so fewer
            // stacks than rolls can come back.
            val stack = pick(entries, total, random).toStack(random) ?: return@repeat
            out += stack
        }
        return out
    }

    private fun pick(entries: List<RaidLootEntry>, total: Double, random: Random): RaidLootEntry {
        // Weighted pick: with weights 1 and 3, total 4, a roll of 2.5 passes the first entry (1.5
        // left) and lands on the second.
        var roll = random.nextDouble() * total
        for (entry in entries) {
            roll -= entry.weight
            if (roll <= 0) return entry
        }
        return entries.last() // numeric slack — only reachable through float rounding
    }

    private fun RaidLootEntry.toStack(random: Random): class_1799? {
        // A non-empty items list takes priority over the single item field, choosing one of its
        // ids uniformly.
        val id = resolveId(if (items.isNotEmpty()) items[random.nextInt(items.size)] else item)
            ?: return null
        return class_1799(class_7923.field_41178.method_10223(id), maxOf(amount, 1))
    }

    private fun resolveId(raw: String): class_2960? {
        val id = class_2960.method_12829(raw.trim())
        if (id == null) {
            AtlasRaids.LOGGER.warn("Raid loot: '{}' is not a valid item id", raw)
            return null
        }
        if (!class_7923.field_41178.method_10250(id)) {
            AtlasRaids.LOGGER.warn("Raid loot: unknown item '{}'", raw)
            return null
        }
        return id
    }

    private fun give(player: class_3222, stack: class_1799) {
        // Prefer the inventory; anything that does not fit drops at the player's feet.
        // Inserting has already shrunk the stack down to exactly what did not fit.
        player.method_31548().method_7394(stack)
        if (!stack.method_7960()) player.method_7328(stack, false)
    }
}
