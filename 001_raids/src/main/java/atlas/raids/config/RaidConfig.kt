/*
 * Defines every raid tunable in one Gson-mapped data class: phase timers, arena size and spawns,
 * relay settings, raid-ball rewards, bans, and the tier list with its rewards and loot. The
 * companion's load() reads the JSON from the new path or else the legacy one. It runs sanitized()
 * to replace nulls and clamp timers, writes the result to the new path, and only then deletes the
 * legacy file. With no file it writes defaults; on any exception it returns defaults without
 * writing. A loaded config serves pickTier() for a weighted automatic tier and isBannedPokemon()
 * for owner bans. The top-level lists and li/lc only feed DEFAULT_TIERS.
 */
package atlas.raids.config

import atlas.raids.AtlasRaids
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.nio.file.Files
import java.nio.file.Path
import kotlin.random.Random
import net.fabricmc.loader.api.FabricLoader

/* ── Private helpers ───────────────────────────────────────────────────── */

private val FEATHERS = listOf("health", "muscle", "resist", "genius", "clever", "swift")
    .map { "cobblemon:${it}_feather" }

/**
 * Expands to ten full ids such as cobblemon:fire_stone and is passed to lc as a single entry, so
 * the whole list shares one weight, e.g. 5.0 in the 2 Star pool.
 */
private val EVO_STONES = listOf("fire", "water", "thunder", "leaf", "moon", "sun", "shiny", "dusk", "dawn", "ice")
    .map { "cobblemon:${it}_stone" }

/**
 * Builds 21 mint ids in the cobblemon namespace; like the feather and stone lists it goes through
 * lc, so all 21 share one entry's weight, e.g. 8.0 in the 3 Star bonus pool.
 */
private val MINTS = listOf(
    "adamant", "bold", "brave", "calm", "careful", "gentle", "hasty", "impish",
    "jolly", "lax", "lonely", "mild", "modest", "naive", "naughty", "quiet",
    "rash", "relaxed", "sassy", "serious", "timid",
).map { "cobblemon:${it}_mint" }

/**
 * Unlike the lists above, these ids are written out with their namespace rather than mapped. The 3
 * Star bonus pool lists the same three items as separate li entries at 4.0 each instead of using
 * this list.
 */
private val CHOICE_ITEMS = listOf("cobblemon:choice_band", "cobblemon:choice_specs", "cobblemon:choice_scarf")

/** Single-item entry. */
private fun li(item: String, weight: Double, amount: Int = 1) =
    RaidLootEntry(item = item, weight = weight, amount = amount)

/** Random-from-list entry. */
private fun lc(items: List<String>, weight: Double, amount: Int = 1) =
    RaidLootEntry(items = items, weight = weight, amount = amount)

/**
 * Top-level mod config, loaded from config/atlasraids/config.json.
 *
 * All reward amounts/currencies and drop rates live here so they can be
 * tuned in a single JSON file. Gson is configured to keep explicit nulls.
 */
data class RaidConfig(
    /** Range, in seconds, of the cooldown between raids. */
    val cooldownMinSeconds: Int = 1800,
    val cooldownMaxSeconds: Int = 3600,

    /** Preparation countdown before the battle starts. */
    val prepSeconds: Int = 300,
    /** Maximum battle duration. */
    val battleSeconds: Int = 300,
    /** Pause before the reward phase. */
    val rewardPrepSeconds: Int = 30,
    /** Duration of the catch phase. */
    val catchSeconds: Int = 300,

    /** Size and height of the raid area. */
    val areaSize: Int = 50,
    val areaHeight: Int = 50,
    val bossSpawn: RaidLocation? = null,
    val playerSpawn: RaidLocation? = null,
    /** Where players are sent once a raid finishes. */
    val exitSpawn: RaidLocation? = null,
    /**
     * Server command (without the leading slash) run for players leaving a
     * raid, e.g. `spawn`.
     */
    val exitCommand: String? = "spawn",

    /** Cross-server raid relay: port the relay listens on. */
    val crossServerPort: Int = 0,
    val crossServerBindAddress: String = "0.0.0.0",
    /** Shared secret for the relay. */
    val crossServerSecret: String = "",
    /** Advertised hostname of this server for the relay. */
    val crossServerHost: String = "",
    /** Relay-only mode. */
    val relayMode: Boolean = false,

    /** Base number of raid balls awarded. */
    val baseRaidBalls: Int = 2,
    /** Extra raid balls earned from the share of damage dealt. */
    val ballsPerDamagePercent: Int = 10,
    /** Cap on raid balls. */
    val maxRaidBalls: Int = 12,
    /** Catch-rate multiplier for raid balls. */
    val raidBallCatchRateMultiplier: Double = 1.0,

    /** Boss scale: how much bigger the raid boss is than a normal pokemon (1 = unchanged). */
    val bossScale: Double = 3.0,
    /** Extra player health as a fraction (0.5 = +50%). */
    val playerHealthBonus: Double = 0.5,

    /** Move ids (path segment, no namespace) that the boss can never know. */
    val bannedMoves: List<String> = DEFAULT_BANNED_MOVES,
    /** Species the server owner has banned from raids. */
    val bannedPokemon: List<String> = emptyList(),
    val tiers: List<RaidTier> = DEFAULT_TIERS,
) {
    /** Whether a species is owner-banned (bannedPokemon entries with or without namespace). */
    fun isBannedPokemon(speciesPath: String): Boolean {
        // Returns early when there are no owner bans, before any string work.
        if (bannedPokemon.isEmpty()) return false
        // Drops everything up to the first colon, so cobblemon:Gengar and Gengar both become
        // gengar; substringAfter keeps a string without a colon whole.
        val path = speciesPath.substringAfter(':').lowercase()
        // Entries get the same treatment plus trim, so a config value of ' Cobblemon:gengar '
        // matches; the argument itself is not trimmed.
        return bannedPokemon.any { it.trim().substringAfter(':').lowercase() == path }
    }

    /** Weighted random pick among automatic (non manual-only) tiers with species. */
    fun pickTier(random: Random = Random.Default): RaidTier? {
        // Only tiers that can be rolled automatically qualify: manualOnly tiers, tiers with weight
        // zero or below, and tiers with empty species lists are skipped. With the defaults this
        // keeps 1 to 5 Star, whose weights sum to 96, and drops 6 Star.
        val candidates = tiers.filter { !it.manualOnly && it.weight > 0 && it.pokemon.isNotEmpty() }
        // Null means no tier can be rolled, e.g. when every tier is manual-only; callers must
        // handle it.
        if (candidates.isEmpty()) return null
        // nextDouble() is in [0, 1), so roll lands in [0, total weight); with the defaults a draw
        // of 0.5 gives 48.
        var roll = random.nextDouble() * candidates.sumOf { it.weight }
        for (tier in candidates) {
            // Subtracting each weight walks the cumulative ranges. 48 minus 30 leaves 18 after 1
            // Star, and minus 24 leaves -6 after 2 Star, so 2 Star is returned. Each tier wins
            // with probability weight/total, here 24/96.
            roll -= tier.weight
            if (roll <= 0) return tier
        }
        // Reached only when floating-point rounding leaves a tiny positive remainder after all
        // subtractions; the last candidate (5 Star with the defaults) absorbs it, so tier order
        // matters.
        return candidates.last()
    }

    /** Fill nullable pieces Gson may leave behind and clamp timers to at least one. */
    private fun sanitized(): RaidConfig = copy(
        prepSeconds = prepSeconds.coerceAtLeast(1),
        battleSeconds = battleSeconds.coerceAtLeast(1),
        rewardPrepSeconds = rewardPrepSeconds.coerceAtLeast(1),
        catchSeconds = catchSeconds.coerceAtLeast(1),
        areaSize = areaSize.coerceAtLeast(1),
        areaHeight = areaHeight.coerceAtLeast(1),
        bannedMoves = bannedMoves ?: DEFAULT_BANNED_MOVES,
        bannedPokemon = bannedPokemon ?: emptyList(),
        tiers = (tiers ?: DEFAULT_TIERS).map { tier ->
            tier.copy(
                statMultipliers = tier.statMultipliers ?: StatMultipliers(),
                currency = tier.currency ?: emptyList(),
                guaranteedItems = tier.guaranteedItems ?: emptyList(),
                loot = sanitizePool(tier.loot),
                topDamageBonus = (tier.topDamageBonus ?: TopDamageBonus())
                    .let { it.copy(pool = sanitizePool(it.pool)) },
                pokemon = tier.pokemon ?: emptyList(),
            )
        },
    )

    // Makes a pool and its lists non-null: a missing pool becomes LootPool() with one roll and no
    // entries, and each entry's null items list becomes empty. Rolls, item, weight and amount are
    // kept as parsed; nothing here clamps them.
    private fun sanitizePool(pool: LootPool?): LootPool {
        val p = pool ?: LootPool()
        return p.copy(entries = (p.entries ?: emptyList()).map { it.copy(items = it.items ?: emptyList()) })
    }

    // Holds the file locations, the defaults and the Gson instance. The constructor defaults use
    // DEFAULT_BANNED_MOVES and DEFAULT_TIERS, and sanitized() also uses them when the JSON holds
    // null for those lists.
    companion object {
        /**
         * Declared as a getter, so the path is resolved against FabricLoader's config directory on
         * each access rather than once.
         */
        private val CONFIG_PATH: Path
            get() = FabricLoader.getInstance().configDir.resolve("atlasraids").resolve("config.json")

        /** Old location, read once and migrated into CONFIG_PATH. */
        private val LEGACY_PATH: Path
            get() = FabricLoader.getInstance().configDir.resolve("atlasraids.json")

        /**
         * Written in the form the bannedMoves field expects: lower-case, no separators, no
         * namespace. A list given in the JSON replaces this one entirely; it is not merged,
         * because sanitized() only substitutes it for null.
         */
        val DEFAULT_BANNED_MOVES: List<String> = listOf(
            "selfdestruct", "explosion", "memento", "healingwish", "lunardance",
            "perishsong", "destinydestiny", "destinybond", "whirlwind", "roar",
            "teleport", "circlethrow", "dragontail",
        )

        /**
         * Built once when the companion initialises. This single list is the tiers default for
         * every RaidConfig made without tiers, including the fallback on load errors. Its 6 Star
         * tier has weight 4.0 but is manualOnly with no species, so pickTier never returns it.
         */
        val DEFAULT_TIERS: List<RaidTier> = run {
            // Namespace interpolated into the cobblemon ids below; minecraft ids such as diamond
            // and netherite_scrap are spelled out in full.
            val c = "cobblemon"
            // Order matters for pickTier's fallback. Loot weights in a pool need not total 100:
            // the 3 Star main pool sums to 116. One item may appear several times with different
            // amounts, e.g. 3 Star diamonds as 1 at 10.0, 2 at 5.0 and 3 at 1.0, giving larger
            // stacks their own smaller weights.
            listOf(
                RaidTier(
                    name = "1 Star", weight = 30.0, stars = 1, level = 20, minPerfectIvs = 0,
                    healthMultiplier = 5.0, shinyChance = 0.00028835,
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 1000, 3000),
                        CurrencyReward("impactor:victory_points", 1, 2),
                    ),
                    guaranteedItems = listOf(GuaranteedItem("$c:exp_candy_s", 1)),
                    loot = LootPool(rolls = 1, entries = listOf(
                        li("$c:exp_candy_s", 30.0), li("$c:exp_candy_m", 20.0),
                        li("$c:potion", 15.0), li("$c:super_potion", 10.0),
                        li("$c:revive", 10.0), li("$c:full_heal", 10.0), li("$c:rare_candy", 5.0),
                    )),
                    pokemon = listOf(
                        "rattata", "pidgey", "caterpie", "weedle", "zubat", "magikarp", "sentret",
                        "poochyena", "bidoof", "starly", "wurmple", "hoothoot", "bunnelby",
                        "lillipup", "patrat", "sunkern", "pidove", "fletchling",
                    ),
                ),
                RaidTier(
                    name = "2 Star", weight = 24.0, stars = 2, level = 30, minPerfectIvs = 1,
                    healthMultiplier = 8.0, shinyChance = 0.00028835,
                    statMultipliers = StatMultipliers(attack = 1.1, defence = 1.1, special_attack = 1.1, special_defence = 1.1),
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 3000, 6000),
                        CurrencyReward("impactor:victory_points", 3, 5),
                    ),
                    guaranteedItems = listOf(GuaranteedItem("$c:exp_candy_m", 1)),
                    loot = LootPool(rolls = 2, entries = listOf(
                        li("$c:exp_candy_m", 20.0), li("$c:exp_candy_l", 15.0), lc(FEATHERS, 13.0),
                        li("$c:rare_candy", 12.0), li("$c:super_potion", 10.0), li("$c:hyper_potion", 10.0),
                        li("$c:revive", 10.0), li("$c:pp_up", 5.0), lc(EVO_STONES, 5.0),
                    )),
                    pokemon = listOf(
                        "raticate", "fearow", "gloom", "growlithe", "machop", "geodude", "ponyta",
                        "shinx", "roselia", "marill", "doduo", "drilbur", "tympole", "gastly",
                        "kadabra", "eevee", "snubbull", "electrike", "numel",
                    ),
                ),
                RaidTier(
                    name = "3 Star", weight = 19.0, stars = 3, level = 45, minPerfectIvs = 2,
                    healthMultiplier = 12.0, shinyChance = 0.00028835,
                    statMultipliers = StatMultipliers(attack = 1.2, defence = 1.2, special_attack = 1.2, special_defence = 1.2, speed = 1.1),
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 7000, 10000),
                        CurrencyReward("impactor:victory_points", 6, 10),
                    ),
                    guaranteedItems = listOf(GuaranteedItem("$c:rare_candy", 1)),
                    loot = LootPool(rolls = 3, entries = listOf(
                        lc(FEATHERS, 18.0), li("$c:rare_candy", 15.0), li("$c:exp_candy_xl", 12.0),
                        li("$c:hyper_potion", 10.0), li("$c:max_potion", 10.0), li("$c:revive", 10.0),
                        li("minecraft:diamond", 10.0, 1), li("$c:pp_up", 8.0), lc(EVO_STONES, 6.0),
                        li("$c:leftovers", 5.0), li("minecraft:diamond", 5.0, 2),
                        li("$c:lucky_egg", 4.0), li("$c:pp_max", 2.0), li("minecraft:diamond", 1.0, 3),
                    )),
                    topDamageBonus = TopDamageBonus(topPlayers = 3, pool = LootPool(rolls = 1, entries = listOf(
                        li("$c:rare_candy", 18.0), li("$c:exp_candy_xl", 15.0), lc(FEATHERS, 15.0),
                        li("minecraft:diamond", 12.0, 3), li("$c:leftovers", 8.0), lc(MINTS, 8.0),
                        li("$c:pp_max", 5.0), li("$c:lucky_egg", 5.0),
                        li("$c:choice_band", 4.0), li("$c:choice_specs", 4.0), li("$c:choice_scarf", 4.0),
                        li("minecraft:diamond", 3.0, 5), li("$c:life_orb", 3.0),
                    ))),
                    pokemon = listOf(
                        "gyarados", "arcanine", "sandslash", "alakazam", "machamp", "golem", "scyther",
                        "pinsir", "gengar", "ampharos", "donphan", "skarmory", "mawile", "sableye",
                        "tauros", "hitmonlee", "hitmonchan", "electabuzz", "magmar", "sudowoodo",
                    ),
                ),
                RaidTier(
                    name = "4 Star", weight = 14.0, stars = 4, level = 60, minPerfectIvs = 3,
                    healthMultiplier = 16.0, shinyChance = 0.00028835,
                    statMultipliers = StatMultipliers(attack = 1.35, defence = 1.35, special_attack = 1.35, special_defence = 1.35, speed = 1.2),
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 12000, 16000),
                        CurrencyReward("impactor:victory_points", 12, 18),
                    ),
                    guaranteedItems = listOf(
                        GuaranteedItem("$c:rare_candy", 2),
                        GuaranteedItem("$c:exp_candy_xl", 1),
                    ),
                    loot = LootPool(rolls = 4, entries = listOf(
                        li("$c:rare_candy", 14.0), li("$c:exp_candy_xl", 12.0), li("$c:max_potion", 10.0),
                        li("$c:max_revive", 10.0), li("minecraft:diamond", 10.0, 2), lc(CHOICE_ITEMS, 9.0),
                        li("$c:full_restore", 8.0), lc(FEATHERS, 8.0), li("$c:lucky_egg", 6.0),
                        li("$c:leftovers", 6.0), li("$c:pp_max", 5.0), li("$c:life_orb", 5.0),
                        li("minecraft:diamond", 5.0, 3), lc(MINTS, 5.0),
                        li("minecraft:netherite_scrap", 3.0, 1), li("minecraft:diamond", 2.0, 5),
                    )),
                    topDamageBonus = TopDamageBonus(topPlayers = 3, pool = LootPool(rolls = 1, entries = listOf(
                        li("$c:rare_candy", 15.0), li("$c:exp_candy_xl", 15.0),
                        lc(CHOICE_ITEMS, 15.0), lc(MINTS, 10.0), li("minecraft:diamond", 10.0, 5),
                        li("$c:pp_max", 8.0), li("$c:lucky_egg", 8.0), li("minecraft:diamond", 5.0, 8),
                        li("$c:life_orb", 5.0), li("minecraft:netherite_scrap", 5.0, 1),
                        li("minecraft:netherite_ingot", 2.0, 1), li("$c:master_ball", 2.0),
                    ))),
                    pokemon = listOf(
                        "lucario", "gardevoir", "milotic", "togekiss", "mamoswine", "weavile",
                        "gliscor", "breloom", "excadrill", "ferrothorn", "krookodile", "chandelure",
                        "aegislash", "haxorus", "conkeldurr", "scizor", "flygon",
                    ),
                ),
                RaidTier(
                    name = "5 Star", weight = 9.0, stars = 5, level = 80, minPerfectIvs = 4,
                    healthMultiplier = 22.0, shinyChance = 0.00028835,
                    statMultipliers = StatMultipliers(attack = 1.55, defence = 1.55, special_attack = 1.55, special_defence = 1.55, speed = 1.35),
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 18000, 24000),
                        CurrencyReward("impactor:victory_points", 20, 30),
                    ),
                    guaranteedItems = listOf(
                        GuaranteedItem("$c:rare_candy", 3),
                        GuaranteedItem("$c:exp_candy_xl", 2),
                    ),
                    loot = LootPool(rolls = 5, entries = listOf(
                        li("$c:rare_candy", 14.0), li("$c:exp_candy_xl", 12.0), lc(CHOICE_ITEMS, 12.0),
                        li("minecraft:diamond", 10.0, 3), li("minecraft:diamond", 8.0, 5),
                        li("$c:max_revive", 8.0), li("$c:full_restore", 8.0),
                        li("minecraft:netherite_scrap", 8.0, 1), li("$c:pp_max", 6.0), li("$c:lucky_egg", 6.0),
                        li("$c:leftovers", 6.0), lc(MINTS, 6.0), lc(FEATHERS, 6.0), li("$c:life_orb", 5.0),
                        li("minecraft:netherite_scrap", 4.0, 2), li("minecraft:diamond", 3.0, 8),
                        li("minecraft:netherite_ingot", 2.0, 1),
                    )),
                    topDamageBonus = TopDamageBonus(topPlayers = 3, pool = LootPool(rolls = 2, entries = listOf(
                        li("$c:rare_candy", 12.0), li("$c:exp_candy_xl", 12.0), lc(CHOICE_ITEMS, 12.0),
                        li("minecraft:diamond", 10.0, 8), li("$c:pp_max", 10.0), li("$c:lucky_egg", 8.0),
                        lc(MINTS, 8.0), li("$c:life_orb", 6.0), lc(FEATHERS, 6.0),
                        li("minecraft:netherite_scrap", 6.0, 2), li("minecraft:diamond", 5.0, 16),
                        li("minecraft:netherite_ingot", 3.0, 1), li("$c:master_ball", 2.0),
                    ))),
                    pokemon = listOf(
                        "dragonite", "tyranitar", "salamence", "metagross", "garchomp", "hydreigon",
                        "goodra", "volcarona", "kingambit", "gholdengo", "corviknight", "hatterene",
                    ),
                ),
                RaidTier(
                    name = "6 Star", weight = 4.0, manualOnly = true, stars = 6, level = 100, minPerfectIvs = 5,
                    healthMultiplier = 30.0, shinyChance = 0.00028835,
                    statMultipliers = StatMultipliers(attack = 1.8, defence = 1.8, special_attack = 1.8, special_defence = 1.8, speed = 1.5),
                    currency = listOf(
                        CurrencyReward("impactor:cobbledollars", 25000, 35000),
                        CurrencyReward("impactor:victory_points", 30, 45),
                    ),
                    guaranteedItems = listOf(
                        GuaranteedItem("$c:rare_candy", 4),
                        GuaranteedItem("$c:exp_candy_xl", 3),
                    ),
                    loot = LootPool(rolls = 6, entries = listOf(
                        li("$c:rare_candy", 12.0), lc(CHOICE_ITEMS, 12.0), li("minecraft:diamond", 10.0, 5),
                        li("$c:exp_candy_xl", 10.0), li("minecraft:netherite_scrap", 8.0, 2),
                        li("$c:max_revive", 8.0), li("minecraft:diamond", 6.0, 8),
                        li("$c:full_restore", 6.0), li("$c:pp_max", 6.0), li("$c:lucky_egg", 6.0),
                        lc(MINTS, 6.0), li("minecraft:netherite_ingot", 5.0, 1),
                        li("$c:leftovers", 5.0), li("$c:life_orb", 5.0), lc(FEATHERS, 5.0),
                        li("minecraft:diamond", 3.0, 16), li("$c:master_ball", 2.0),
                    )),
                    topDamageBonus = TopDamageBonus(topPlayers = 3, pool = LootPool(rolls = 2, entries = listOf(
                        li("minecraft:diamond", 10.0, 16), li("$c:rare_candy", 10.0),
                        li("$c:exp_candy_xl", 10.0), li("$c:pp_max", 10.0), li("$c:lucky_egg", 8.0),
                        lc(MINTS, 8.0), li("minecraft:netherite_ingot", 8.0, 1), li("$c:life_orb", 6.0),
                        li("minecraft:diamond", 5.0, 32), li("$c:master_ball", 4.0),
                        li("minecraft:netherite_ingot", 4.0, 2), lc(CHOICE_ITEMS, 12.0),
                    ))),
                    pokemon = emptyList(),
                ),
            )
        }

        /**
         * Shared by load and save. serializeNulls writes null fields such as bossSpawn,
         * playerSpawn and exitSpawn as explicit null keys, so owners can see them. Pretty printing
         * keeps the file hand-editable, and disabling HTML escaping writes characters like = and <
         * literally instead of as unicode escapes.
         */
        private val GSON = GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .serializeNulls()
            .create()

        /**
         * Each call rereads the file and, unless an exception occurs, rewrites it, so it can also
         * serve as a reload.
         */
        fun load(): RaidConfig {
            // The try covers locating, reading, parsing, saving and migration, so malformed JSON
            // or an I/O error ends in the catch below.
            return try {
                val source = when {
                    // The new location wins when both files exist; the legacy file is then left
                    // untouched.
                    Files.exists(CONFIG_PATH) -> CONFIG_PATH
                    Files.exists(LEGACY_PATH) -> LEGACY_PATH
                    else -> null
                }
                if (source == null) {
                    // First run writes the defaults so owners get a complete file to edit. The
                    // returned instance does not depend on that write succeeding, since save only
                    // logs failures.
                    RaidConfig().also { save(it) }
                } else {
                    val loaded = Files.newBufferedReader(source).use { reader ->
                        val config = GSON.fromJson(reader, RaidConfig::class.java) ?: RaidConfig()
                        // Sanitizing inside use lets the reader close as soon as parsing finishes.
                        config.sanitized()
                    }
                    // Writing to CONFIG_PATH before the delete below copies a legacy config into
                    // the new folder first. It also adds keys missing from the file with their
                    // default values and stores the clamped timers.
                    save(loaded) // persist the sanitized config
                    if (source == LEGACY_PATH) {
                        // runCatching ignores a failed delete, so load still returns the migrated
                        // config; later loads pick CONFIG_PATH first anyway.
                        runCatching { Files.delete(LEGACY_PATH) }
                        AtlasRaids.LOGGER.info("Migrated config into the config/atlasraids/ folder.")
                    }
                    // The returned value is the sanitized config, matching what was just written.
                    loaded
                }
            } catch (e: Exception) {
                // This path never saves, so a broken file stays on disk for the owner to fix while
                // the server runs on defaults.
                AtlasRaids.LOGGER.error("Failed to load atlasraids config, using defaults", e)
                // Built fresh, so it carries DEFAULT_TIERS and DEFAULT_BANNED_MOVES.
                RaidConfig()
            }
        }

        fun save(config: RaidConfig) {
            // Always targets the new location and never the legacy one, which is what lets load()
            // migrate simply by saving.
            val path = CONFIG_PATH
            try {
                // Creates the atlasraids folder on first save; an existing directory is not an
                // error.
                Files.createDirectories(path.parent)
                // newBufferedWriter with default options creates or truncates the file; use closes
                // and flushes the writer even if serialisation throws.
                Files.newBufferedWriter(path).use { writer -> GSON.toJson(config, writer) }
            } catch (e: Exception) {
                // Errors are logged, not rethrown, so load() and other callers carry on with the
                // in-memory config.
                AtlasRaids.LOGGER.error("Failed to save atlasraids.json", e)
            }
        }
    }
}
