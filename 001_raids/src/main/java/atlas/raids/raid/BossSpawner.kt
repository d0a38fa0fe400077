package atlas.raids.raid

import atlas.raids.AtlasRaids
import atlas.raids.config.RaidTier
import atlas.raids.ext.RaidStatHolder
import com.cobblemon.mod.common.api.drop.DropTable
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_5455
import net.minecraft.class_5575
import net.minecraft.class_8113

/**
 * Builds and manages real Pokémon entities for the raid boss and raider copies.
 *
 * Boss:  PokemonProperties { tier's minimum perfect IVs } → create() → stat multipliers →
 *        PokemonEntity in SentOutState.
 *
 * Copy:  A regular Pokemon entity at the tier's level for a raider's team member.
 */
object BossSpawner {

    /**
     * The boss level is fixed; buildBase still clamps it to 1–100.
     */
    const val BOSS_LEVEL = 100

    /** Entity tag used to find and remove our entities. */
    const val RAID_ENTITY_TAG = "atlasraids_raid_entity"

    /**
     * Scoreboard team prefix used to give the boss a coloured outline glow.
     * One team per glow colour, named atlasraids_glow_<colour>.
     * We force the team's colour and set the boss glowing.
     */
    const val GLOW_TEAM_PREFIX = "atlasraids_glow_"

    /**
     * Tag on a boss spawned invisible (visible = false). Absent for normal raid bosses.
     */
    const val HIDDEN_ENTITY_TAG = "atlasraids_hidden_entity"

    // ================================================================== //
    //  Building                                                           //
    // ================================================================== //

    /** Build a fresh boss with this tier's stat multipliers and effective [scale]. */
    fun buildBoss(tier: RaidTier, species: String, scale: Float, hpExtra: Float = 1f): Pokemon {
        // The boss is never shiny and always at BOSS_LEVEL.
        val pokemon = buildBase(tier, species, shiny = false, level = BOSS_LEVEL)
        // Multipliers go on before currentHealth is set, so the boss starts at the multiplied
        // maximum HP.
        applyStatMultipliers(pokemon, tier, hpExtra)
        // Size multiplier for the boss.
        pokemon.scaleModifier = scale
        // Without this the boss could start below the maxHealth that the multipliers raise.
        pokemon.currentHealth = pokemon.maxHealth
        return pokemon
    }

    /** Build a raider-owned copy at the tier's team level (no stat multipliers). */
    fun buildCopy(tier: RaidTier, species: String, shiny: Boolean): Pokemon {
        // Copies use tier.level, clamped to 1–100 in buildBase, and get no stat multipliers.
        val pokemon = buildBase(tier, species, shiny, tier.level)
        pokemon.currentHealth = pokemon.maxHealth
        return pokemon
    }

    private fun buildBase(tier: RaidTier, species: String, shiny: Boolean, level: Int): Pokemon =
        PokemonProperties().apply {
            this.species = species
            this.level = level.coerceIn(1, 100)
            // A count of 0 or less leaves minPerfectIVs unset; above 6 it is clamped, since there
            // are only six IVs.
            if (tier.minPerfectIvs > 0) minPerfectIVs = tier.minPerfectIvs.coerceIn(0, 6)
            this.shiny = shiny
        }.create()

    /**
     * Clone a pre-built master boss and apply this tier's stat multipliers,
     * instead of building a new one through PokemonProperties.
     */
    fun cloneBoss(master: Pokemon, tier: RaidTier, registryAccess: class_5455, hpExtra: Float = 1f): Pokemon {
        // The master is cloned, so its own multipliers and health are not touched by this raid.
        val clone = master.clone(true, registryAccess)
        applyStatMultipliers(clone, tier, hpExtra)
        clone.currentHealth = clone.maxHealth
        return clone
    }

    /**
     * Apply this tier's stat multipliers to [pokemon]. [hpExtra] is multiplied into the HP
     * multiplier only (together with the tier's health multiplier); other stats are untouched.
     */
    fun applyStatMultipliers(pokemon: Pokemon, tier: RaidTier, hpExtra: Float = 1f) {
        val sm = tier.statMultipliers
        // Order is HP, Attack, Defence, Sp. Atk, Sp. Def, Speed. Example: hp 2.0, healthMultiplier
        // 3.0, hpExtra 1.5 gives an HP multiplier of 9.0.
        val mults = floatArrayOf(
            (sm.hp * tier.healthMultiplier).toFloat() * hpExtra,
            sm.attack.toFloat(),
            sm.defence.toFloat(),
            sm.special_attack.toFloat(),
            sm.special_defence.toFloat(),
            sm.speed.toFloat()
        )
        (pokemon as RaidStatHolder).atlasraids_setStatMultipliers(mults)
    }

    // ================================================================== //
    //  World spawning                                                     //
    // ================================================================== //

    /**
     * Spawn the boss entity at the given position and yaw in SentOutState, persistent and
     * invulnerable. Tagged with [RAID_ENTITY_TAG] for cleanup and given a [glowColor] outline.
     * [visible] = false spawns it invisible, without glow, and tagged [HIDDEN_ENTITY_TAG].
     */
    fun spawnBossEntity(
        level: class_3218,
        pokemon: Pokemon,
        x: Double, y: Double, z: Double,
        yaw: Float,
        glowColor: class_124,
        visible: Boolean = true,
    ): PokemonEntity {
        val entity = PokemonEntity(level, pokemon)
        entity.method_5808(x, y, z, yaw, 0f)
        // Yaw is written to every rotation field so the boss does not turn from its spawn facing
        // on the first tick.
        entity.field_6241 = yaw
        entity.method_5636(yaw)
        entity.field_6259 = yaw
        entity.field_6220 = yaw
        entity.field_5982 = yaw
        entity.method_5971()
        entity.method_5684(true)
        if (!visible) {
            entity.method_5648(true)
            entity.method_5780(HIDDEN_ENTITY_TAG)
        }
        // Empty drop table: the boss drops nothing.
        entity.drops = DropTable()
        // The raid tag is added after the entity is added to the world, and the glow is applied
        // after that.
        level.method_8649(entity)
        entity.method_5780(RAID_ENTITY_TAG)
        pokemon.state = SentOutState(entity)
        // Hidden bosses get no glow, so they never join a glow team.
        if (visible) applyGlow(level, entity, glowColor)
        return entity
    }

    /** The boss's rarity glow colour for an effective star count. */
    fun glowColorForStars(stars: Int): class_124 = when (stars) {
        1 -> class_124.field_1068    // 1★
        2 -> class_124.field_1060    // 2★
        3 -> class_124.field_1078    // 3★
        4 -> class_124.field_1064    // 4★
        5 -> class_124.field_1061    // 5★
        6 -> class_124.field_1074    // 6★
        else -> class_124.field_1068
    }

    /**
     * Give [entity] a coloured glow outline of the given rarity colour [color]. Finds or
     * creates a team named [GLOW_TEAM_PREFIX] + colour name, forces its colour so the outline renders,
     * joins the entity, and enables glowing.
     */
    private fun applyGlow(level: class_3218, entity: class_1297, color: class_124) {
        val scoreboard = level.method_8503().method_3845()
        // One team per colour name, so all bosses of the same rarity share one team.
        val teamName = GLOW_TEAM_PREFIX + color.name.lowercase()
        // Create once, then reuse + recolour.
        val team = scoreboard.method_1153(teamName) ?: scoreboard.method_1171(teamName)
        // Reapplied on every reuse, so an existing team cannot render a different colour.
        team.method_1141(color)
        scoreboard.method_1172(entity.method_5820(), team)
        entity.method_5834(true)
    }

    /** Remove [entity] from the scoreboard team it is on, if any. */
    fun clearGlow(level: class_3218, entity: class_1297) {
        val scoreboard = level.method_8503().method_3845()
        // Only called if the entity is on a team, so entities with no team are skipped.
        scoreboard.method_1164(entity.method_5820())?.let { team ->
            scoreboard.method_1157(entity.method_5820(), team)
        }
    }

    /** Spawn a persistent, invulnerable raider copy at a position; tagged as raid-owned. */
    fun spawnCopyEntity(
        level: class_3218,
        pokemon: Pokemon,
        x: Double, y: Double, z: Double,
    ): PokemonEntity {
        val entity = PokemonEntity(level, pokemon)
        entity.method_5808(x, y, z, 0f, 0f)
        entity.method_5971()
        entity.method_5684(true)
        level.method_8649(entity)
        entity.method_5780(RAID_ENTITY_TAG)
        pokemon.state = SentOutState(entity)
        return entity
    }

    /**
     * Remove every Pokémon entity near the arena [center] that carries [RAID_ENTITY_TAG] or sits
     * on one of our glow teams, plus display entities carrying [RAID_ENTITY_TAG]. The search box
     * reaches 128 blocks to each side of the centre.
     */
    fun removeOrphans(level: class_3218, center: class_2338) {
        // The box covers a fixed height of -128 to 400, not relative to the centre's y.
        val searchBox = class_238(
            center.method_10263() - 128.0, -128.0, center.method_10260() - 128.0,
            center.method_10263() + 128.0,  400.0, center.method_10260() + 128.0,
        )
        // Find ALL of ours — tagged with RAID_ENTITY_TAG — plus anything still sitting on a
        // glow team. Checking the team name prefix clears ONLY our teams' members.
        val orphans = level.method_18023(class_5575.method_31795(PokemonEntity::class.java), searchBox) { e ->
            e.method_5752().contains(RAID_ENTITY_TAG) ||
                e.method_5781()?.method_1197()?.startsWith(GLOW_TEAM_PREFIX) == true
        }
        // Display entities are separate from the Pokémon entity; mop up any in the arena that
        // carry our raid tag.
        val holoOrphans = level.method_18023(
            class_5575.method_31795(class_8113::class.java), searchBox
        ) { it.method_5752().contains(RAID_ENTITY_TAG) }
        if (orphans.isEmpty() && holoOrphans.isEmpty()) return
        // Each entity leaves its team before removal, so no stale names stay on the glow teams.
        orphans.forEach { clearGlow(level, it); it.method_31472() }
        holoOrphans.forEach { it.method_31472() }
        AtlasRaids.LOGGER.info("Cleared ${orphans.size + holoOrphans.size} orphaned raid entit(ies) at startup.")
    }
}
