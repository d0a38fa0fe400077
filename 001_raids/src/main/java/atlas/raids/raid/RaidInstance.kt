package atlas.raids.raid

import atlas.raids.AtlasRaids
import atlas.raids.catching.RaidBalls
import atlas.raids.config.RaidConfig
import atlas.raids.config.RaidLocation
import atlas.raids.config.RaidTier
import atlas.raids.net.ProxyBridge
import atlas.raids.util.RaidText

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.battles.runner.ShowdownService
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

import net.minecraft.class_124
import net.minecraft.class_1259
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2739
import net.minecraft.class_3213
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.class_8113
import net.minecraft.server.MinecraftServer

import java.util.UUID

/**
 * One active raid: tracks participants, the shared-health boss pool, per-player
 * duels against a clone of the boss, damage contribution, loot, and the post-win
 * catch phase. Advanced once per server tick via [tick].
 *
 * === Shared-health model ===
 * Every participant fights their own Cobblemon battle against a clone of [bossPokemon].
 * This class reads the HP each duel's boss loses and drains a shared [poolCurrent]
 * by it — when it hits 0, every duel ends and the boss is dead.
 *
 * === Damage bonus ===
 * Each player's contribution [damage] is the HP they removed from the shared pool,
 * which decides how many Raid Pokeballs they earn.
 */
class RaidInstance(
    val server: MinecraftServer,
    val config: RaidConfig,
    val tier: RaidTier,
    val species: String
) {
    enum class JoinResult { JOINED, ALREADY_IN, NOT_JOINABLE }

    val stars = tier.stars
    var phase = RaidPhase.PREP
        private set
    private var phaseTicks = 0
    private var phaseDuration = config.prepSeconds * 20
    private var prepDeadlineMs = 0L

    val participants = linkedSetOf<UUID>()
    var isClosed = false
        private set

    /** Fixed center: the configured boss spawn, or the world spawn. */
    private val bossLoc = config.bossSpawn ?: run {
        val ow = server.method_30002()
        val s = ow.method_43126()
        RaidLocation(s.method_10263() + 0.5, s.method_10264().toDouble(), s.method_10260() + 0.5, ow.method_43127(), 0f)
    }
    /** Integer anchor used for the roam-area check. */
    val anchor = class_2338(
        Math.floor(bossLoc.x).toInt(),
        Math.floor(bossLoc.y).toInt(),
        Math.floor(bossLoc.z).toInt()
    )

    private val battles = HashMap<UUID, BattleData>()
    /**
     * Damage is keyed by player and kept after a duel ends, so contribution survives the duel's
     * removal.
     */
    private val damage = HashMap<UUID, Float>()
    /** Post-win catch-phase state: each player's unique copy + their battle vs it. */
    private val copies = HashMap<UUID, CopyData>()

    private var bossPokemon: Pokemon? = null
    /**
     * The HP multiplier is stored so each per-player clone matches the master boss's scaled
     * health.
     */
    private var bossHpExtra: Float = 1f

    /** Total and remaining shared boss HP. */
    private var poolMax = 1f
    private var poolCurrent = 1f

    private var displayBoss: PokemonEntity? = null
    /** Text-display hologram in front of the prep-phase boss model. */
    private var hologram: class_8113.class_8123? = null
    private val bossEvent = class_3213(bossBarTitle(), class_1259.class_1260.field_5786, class_1259.class_1261.field_5791).apply {
        method_14091(false)
    }
    private val timerEvent = class_3213(
        class_2561.method_43470("Time Remaining"),
        class_1259.class_1260.field_5784,
        class_1259.class_1261.field_5795
    ).apply { method_14091(false) }

    /** Smoothed drain of the bar toward the true remaining % (never drops instantly). */
    private var bossBarShown = 1f
    private var bossBarFrom = 1f
    private var bossBarTo = 1f
    /**
     * A value of 20 means no ease is in progress.
     */
    private var bossBarAnimTick = 20
    /** Last whole second shown on the timer bar (to detect a 1 Hz change). */
    private var lastTimerSecond = -1

    init {
        onPrepStart()
    }

    // ------------------------------------------------------------------ tick

    fun tick() {
        if (isClosed) return
        phaseTicks++
        when (phase) {
            RaidPhase.PREP -> tickPrep()
            RaidPhase.BATTLE -> tickBattle()
            RaidPhase.REWARD_PREP -> tickRewardPrep()
            RaidPhase.CATCH -> tickCatch()
            RaidPhase.CLOSED -> Unit
        }
        // Re-lock the boss rotation every tick while the raid is still open.
        if (!isClosed) lockBossFacing()
    }

    /**
     * Every tick, snap the boss's rotation back to the authored yaw.
     * Applies to the prep display boss and every live battle entity.
     */
    private fun lockBossFacing() {
        val yaw = bossLoc.yaw
        displayBoss?.let { faceYaw(it, yaw) }
        for (bd in battles.values) faceYaw(bd.bossEntity, yaw)
    }

    private fun faceYaw(entity: PokemonEntity, yaw: Float) {
        if (entity.method_31481()) return
        entity.method_36456(yaw)
        entity.field_6241 = yaw
        entity.method_5636(yaw)
    }

    /** Whole seconds left in the current phase. */
    fun secondsRemaining(): Int = ((phaseDuration - phaseTicks) + 19) / 20

    /** This player's damage contribution as a fraction of the whole boss pool. */
    fun damageFractionOf(uuid: UUID): Float = (damage[uuid] ?: 0f) / poolMax

    private fun enterPhase(next: RaidPhase, durationSeconds: Int) {
        phase = next
        phaseTicks = 0
        phaseDuration = durationSeconds * 20
        lastTimerSecond = -1
    }

    /** Sets the timer bar's fill every call and, once per second, its "Label — M:SS" title. */
    private fun refreshTimerBar(label: String) {
        timerEvent.method_5408(((phaseDuration - phaseTicks).toFloat() / phaseDuration).coerceIn(0f, 1f))
        val sec = secondsRemaining()
        if (sec != lastTimerSecond) {
            lastTimerSecond = sec
            val mm = sec / 60
            val ss = sec % 60
            timerEvent.method_5413(class_2561.method_43470("$label — %d:%02d".format(mm, ss)).method_27692(class_124.field_1061))
        }
    }

    // ----------------------------------------------------------------- phases

    private fun onPrepStart() {
        val display = BossSpawner.buildBoss(tier, species, config.bossScale.toFloat(), 1f)
        val entity = BossSpawner.spawnBossEntity(overworld(), display, bossLoc.x, bossLoc.y, bossLoc.z, bossLoc.yaw, BossSpawner.glowColorForStars(stars))
        // The display boss is kept in place while shown.
        entity.method_5977(true)
        // Stand still and hold a busy lock while on display.
        entity.busyLocks.add("atlasraids_prep_boss")
        displayBoss = entity
        spawnHologram()

        timerEvent.method_14091(true)
        refreshTimerBar("Raid starts in")

        broadcast(RaidText.announce(species, stars))
        // The proxy receives a wall-clock deadline because it cannot see this server's tick count.
        prepDeadlineMs = System.currentTimeMillis() + config.prepSeconds * 1000L
        publishPrepState()
    }

    private fun tickPrep() {
        val remaining = phaseDuration - phaseTicks
        if (remaining <= 0) {
            startBattle()
            return
        }
        refreshTimerBar("Raid starts in")
        // The remaining per-second work runs only on whole-second boundaries, i.e. when the ticks
        // left are a multiple of 20.
        if (remaining % 20 != 0) return
        enforcePrepArea()
        refreshBossGlowForAll()
        val sec = remaining / 20
        when {
            sec == 120 -> broadcast(RaidText.system("Raid begins in 2 minutes! Join with /raids join", class_124.field_1054))
            sec == 60 -> broadcast(RaidText.system("Raid begins in 1 minute! Join with /raids join", class_124.field_1054))
            sec in 1..5 -> {
                actionBarToParticipants(
                    class_2561.method_43470("Raid starts in $sec...")
                        .method_27695(class_124.field_1061, class_124.field_1067)
                )
                // Pitch rises as the countdown ticks down.
                playToParticipants(class_3417.field_14622.comp_349(), 0.8f + (5 - sec) * 0.12f)
            }
        }
    }

    private fun startBattle() {
        // The proxy is told the raid is no longer open before any early exit, so a raid that fades
        // or ends still stops being advertised.
        ProxyBridge.raidClosed()

        if (onlineParticipants().isEmpty()) {
            broadcast(RaidText.system("The raid faded away — nobody joined.", class_124.field_1080))
            close()
            return
        }
        enterPhase(RaidPhase.BATTLE, config.battleSeconds)
        disqualifyBannedPartyMembers()
        // The online list is rebuilt because disqualification can kick players, and the emptiness
        // check has to be run again after it.
        val online = onlineParticipants()
        if (online.isEmpty()) {
            broadcast(RaidText.system("Everyone was disqualified — the raid ends.", class_124.field_1080))
            close()
            return
        }

        // Fresh bar at 100% for this fight — the drain-smoothing must restart, not carry prep's 1.0.
        bossBarShown = 1f; bossBarFrom = 1f; bossBarTo = 1f; bossBarAnimTick = 20

        // Scale boss HP by participant count.
        bossHpExtra = (1.0 + config.playerHealthBonus * (online.size - 1)).coerceAtLeast(1.0).toFloat()
        val master = BossSpawner.buildBoss(tier, species, config.bossScale.toFloat(), bossHpExtra)
        bossPokemon = master
        // poolMax is at least 1, which keeps the pool ratios and damage fractions from dividing by
        // zero.
        poolMax = master.maxHealth.toFloat().coerceAtLeast(1f)
        poolCurrent = poolMax

        bossEvent.method_5413(bossBarTitle())
        bossEvent.method_5408(1f)
        bossEvent.method_14091(true)
        timerEvent.method_5408(1f)
        timerEvent.method_14091(true)

        broadcast(RaidText.system("The raid has begun! Defeat the ${RaidText.speciesName(species)}!", class_124.field_1065))
        playToParticipants(class_3417.field_14793.comp_349(), 1f)

        online.forEachIndexed { i, player ->
            if (isOutsideArea(player)) teleportToArena(player, i, online.size)
            startBattleFor(player)
        }
        if (battles.isEmpty()) {
            broadcast(RaidText.system("No participants could battle. The raid ends.", class_124.field_1061))
            close()
        }
    }

    private fun startBattleFor(player: class_3222) {
        val master = bossPokemon ?: return
        val registry = server.method_30611()
        val bossClone = BossSpawner.cloneBoss(master, tier, registry, bossHpExtra)
        // Each duel gets its own boss entity at the fixed spawn.
        val bossEntity = BossSpawner.spawnBossEntity(overworld(), bossClone, bossLoc.x, bossLoc.y, bossLoc.z, bossLoc.yaw, BossSpawner.glowColorForStars(stars), false)

        val battle = RaidBattleHelper.startBossBattle(player, bossEntity)
        if (battle == null) {
            discardBossEntity(bossEntity)
            player.method_43496(RaidText.system("You have no usable Pokemon — sit this one out.", class_124.field_1061))
            return
        }
        // putIfAbsent keeps any damage already recorded for this player instead of resetting it.
        damage.putIfAbsent(player.method_5667(), 0f)
        // prevHp starts at the clone's current health, so the first tick measures only damage
        // dealt in this duel.
        battles[player.method_5667()] = BattleData(battle, bossEntity, bossEntity.pokemon.currentHealth.toFloat())
        // Show both the boss bar and the timer bar to this player.
        bossEvent.method_14088(player)
        timerEvent.method_14088(player)
    }

    private fun tickBattle() {
        // 1) Drain the shared pool by whatever HP each duel's boss lost.
        var poolChanged = false
        val it = battles.iterator()
        while (it.hasNext()) {
            val e = it.next()
            val bd = e.value
            val hp = bd.bossEntity.pokemon.currentHealth.toFloat()
            // HP the duel's boss lost since the last tick; a negative value means it healed.
            // Example: prevHp 300 and hp 240 give lost 60, so the pool drops by 60 and this
            // player's damage rises by 60. A heal of 20 puts 20 back into the pool, capped at
            // poolMax.
            val lost = bd.prevHp - hp
            if (lost != 0f) {
                poolCurrent = (poolCurrent - lost).coerceIn(0f, poolMax)
                // Only positive losses count as contribution, so healing the boss never lowers a
                // player's recorded damage.
                if (lost > 0f) damage[e.key] = (damage[e.key] ?: 0f) + lost
                bd.prevHp = hp
                poolChanged = true
            }
            // An ended duel is removed only after its last HP change is counted, so the killing
            // blow of a duel that ends on the same tick still drains the pool.
            if (bd.battle.ended) {
                it.remove()
                removeFromBossEvent(e.key)
                discardBossEntity(bd.bossEntity)
            }
        }

        // 2) Mirror the pool into every duel's boss health bar.
        if (poolChanged || phaseTicks % 20 == 0) syncSharedHealth()

        // Keep the players' battle Pokemon scaled down.
        if (phaseTicks % 10 == 0) {
            battles.values.forEach { scalePlayerBattlePokemon(it.battle) }
        }
        if (phaseTicks % 20 == 0) refreshBossGlowForAll()

        // 3) Smooth the bar toward pool%, and run the timer every tick.
        animateBossBar()
        refreshTimerBar("Time left")

        // 4) Enforce the roam area, skipped for the first 3s.
        if (phaseTicks >= 60 && phaseTicks % 20 == 0) enforceArea()

        // 5) Win/lose.
        when {
            // The win check comes before the empty-battles check. If the final duel ends on the
            // killing blow, the raid is won, not lost.
            poolCurrent <= 0f -> onBattleWon()
            battles.isEmpty() -> onBattleLost("The raid party was defeated!")
            // A win on the last tick takes priority over the time-out because the pool is checked
            // first.
            phaseTicks >= phaseDuration -> onBattleLost("The raid was not defeated in time!")
        }
    }

    private fun animateBossBar() {
        val target = (poolCurrent / poolMax).coerceIn(0f, 1f)
        // A new target restarts a 20-tick linear ease from wherever the bar is shown right now.
        // Example: shown at 0.8 with a target of 0.6, the bar moves 0.01 per tick for 20 ticks.
        if (target != bossBarTo) {          // new hit: start a fresh ~1s ease toward it
            bossBarFrom = bossBarShown
            bossBarTo = target
            bossBarAnimTick = 0
        }
        // When bossBarAnimTick reaches 20, no ease is running and the bar sits exactly on the
        // target.
        if (bossBarAnimTick < 20) {
            bossBarAnimTick++
            bossBarShown = bossBarFrom + (bossBarTo - bossBarFrom) * (bossBarAnimTick / 20f)
        } else bossBarShown = bossBarTo
        bossEvent.method_5408(bossBarShown.coerceIn(0f, 1f))
    }

    /** Push the shared pool % to the boss's health bar in each player's duel. */
    private fun syncSharedHealth() {
        // Every duel receives the same shared ratio, so each player sees the pool rather than
        // their own clone's HP.
        val ratio = (poolCurrent / poolMax).coerceIn(0f, 1f)
        for ((uuid, bd) in battles) {
            val player = server.method_3760().method_14602(uuid) ?: continue
            // The boss is taken as the first active Pokemon on side2. Duels without one, or
            // players who are offline, are skipped.
            val active = bd.battle.side2.activePokemon.firstOrNull() ?: continue
            val nx = active.getPNX() ?: continue
            CobblemonNetwork.sendPacketToPlayer(player, BattleHealthChangePacket(nx, ratio))
        }
    }

    private fun onBattleWon() {
        endAllBattles()
        bossEvent.method_14091(false)
        broadcastToParticipants(RaidText.system("The raid boss was defeated! Prepare to catch your reward.", class_124.field_1060))
        broadcastLeaderboard()
        playToParticipants(class_3417.field_15195, 1f)
        grantLoot()
        enterPhase(RaidPhase.REWARD_PREP, config.rewardPrepSeconds)
        timerEvent.method_5408(1f)
        showPrepareToCatch()
    }

    /** Currency + item loot for the winning party, plus the top-damage bonus for the leaders. */
    private fun grantLoot() {
        val recipients = onlineParticipants()
        recipients.forEach { player ->
            val gotItems = mutableListOf<class_1799>()
            gotItems += RaidLoot.giveGuaranteed(player, tier.guaranteedItems)
            gotItems += RaidLoot.rollAndGive(player, tier.loot)

            val parts = mutableListOf<String>()
            grantCurrency(player).takeIf { it.isNotEmpty() }?.let { parts += it }
            if (gotItems.isNotEmpty()) parts += summarizeItems(gotItems)
            if (parts.isNotEmpty()) {
                player.method_43496(RaidText.system("Raid rewards: ${parts.joinToString("  |  ")}", class_124.field_1065))
            }
        }
        grantTopDamageBonus(recipients)
    }

    /** Deposits each configured currency reward into the player's Impactor account, rolling min..max per reward. */
    private fun grantCurrency(player: class_3222): String {
        val granted = mutableListOf<String>()
        for (reward in tier.currency) {
            if (reward.currency.isBlank()) continue
            val min = reward.min.coerceAtLeast(0)
            // A max configured below min is raised to min. Both are floored at 0.
            val max = reward.max.coerceAtLeast(min)
            // nextInt's upper bound is exclusive, so max + 1 makes max reachable. Example: min 10
            // and max 20 roll 10..20 inclusive.
            val amount = if (max > min) Random.nextInt(min, max + 1) else min
            // The currency is listed in the summary only if the deposit reports success.
            if (amount > 0 && ImpactorEconomy.deposit(player.method_5667(), reward.currency, amount.toDouble())) {
                granted += "+%,d %s".format(amount, currencyLabel(reward.currency))
            }
        }
        return granted.joinToString(", ")
    }

    /** Top-damage bonus: an extra roll of the tier's bonus pool for the biggest scorers on the winning team. */
    private fun grantTopDamageBonus(recipients: List<class_3222>) {
        val bonus = tier.topDamageBonus
        // Nothing is granted when the bonus has no entries, no rolls, or no top slots.
        if (bonus.pool.entries.isEmpty() || bonus.pool.rolls <= 0 || bonus.topPlayers <= 0) return

        // Players with zero damage never qualify for the bonus, even if fewer players than
        // topPlayers dealt damage.
        recipients.filter { (damage[it.method_5667()] ?: 0f) > 0f }
            .sortedByDescending { damage[it.method_5667()] ?: 0f }
            .take(bonus.topPlayers)
            .forEachIndexed { i, player ->
                val gained = RaidLoot.rollAndGive(player, bonus.pool)
                if (gained.isNotEmpty()) {
                    player.method_43496(RaidText.system("Top-damage bonus (#${i + 1}): ${summarizeItems(gained)}", class_124.field_1076))
                }
            }
    }

    /** Announces the top damage dealers (highest first) before the loot is granted, with each one's share of all damage dealt. */
    private fun broadcastLeaderboard() {
        // The leaderboard counts damage from every participant ever recorded, including kicked or
        // offline ones. Loot and bonuses go only to those still online.
        val ranked = damage.entries.filter { it.value > 0f }.sortedByDescending { it.value }.take(5)
        if (ranked.isEmpty()) return
        // Shares are of the total damage dealt, not of poolMax. The floor of 1 avoids dividing by
        // zero.
        val total = damage.values.sum().coerceAtLeast(1f)
        val msg = class_2561.method_43470("Top damage").method_27695(class_124.field_1065, class_124.field_1067)
        ranked.forEachIndexed { i, (uuid, dmg) ->
            val pct = dmg / total * 100f
            msg.method_10852(class_2561.method_43470("\n ${i + 1}. ${playerName(uuid)} — %,d (%.0f%%)".format(dmg.toInt(), pct))
                .method_27692(class_124.field_1054))
        }
        broadcastToParticipants(RaidText.system(msg))
    }

    /** Online name, or the cached profile for anyone who has since logged off. */
    private fun playerName(uuid: UUID): String {
        server.method_3760().method_14602(uuid)?.let { return it.method_7334().name }
        return server.method_3793()?.method_14512(uuid)?.orElse(null)?.name ?: "Unknown"
    }

    private fun summarizeItems(stacks: List<class_1799>): String =
        stacks.groupBy { it.method_7964().string }
            .map { (name, group) -> "${group.sumOf { it.method_7947() }}x $name" }
            .joinToString(", ")

    /** "raidtokens:raid_tokens" → "Raid Tokens". */
    private fun currencyLabel(key: String): String =
        key.substringAfter(':').split('_').joinToString(" ") { it.replaceFirstChar(Char::titlecase) }

    private fun showPrepareToCatch() {
        val msg = class_2561.method_43470("Prepare to catch ${RaidText.speciesName(species)}!")
            .method_27695(class_124.field_1060, class_124.field_1067)
        actionBarToParticipants(msg)
    }

    private fun onBattleLost(message: String) {
        endAllBattles()
        broadcast(RaidText.system(message, class_124.field_1061))
        broadcastLeaderboard()
        close()
    }

    // ----------------------------------------------------------------- area

    private fun isOutsideArea(player: class_3222): Boolean {
        // Horizontally the area is areaSize wide, centred on the anchor. Vertically a player may
        // be up to areaHeight above or below the block centre.
        val half = config.areaSize / 2.0
        val vertical = config.areaHeight
        val cx = anchor.method_10263() + 0.5
        val cy = anchor.method_10264() + 0.5
        val cz = anchor.method_10260() + 0.5
        // Treat any player in another dimension as outside.
        return player.method_37908() != overworld() ||
            abs(player.method_23317() - cx) > half || abs(player.method_23321() - cz) > half || abs(player.method_23318() - cy) > vertical
    }

    private fun enforceArea() {
        for (player in onlineParticipants()) {
            if (isOutsideArea(player)) kickFromRaid(player, "you left the raid area")
        }
    }

    private fun enforcePrepArea() {
        for (player in onlineParticipants()) {
            if (isOutsideArea(player)) dropFromPrep(player)
        }
    }

    /** Drop a player who walked out of the prep zone without tearing down the whole raid. */
    private fun dropFromPrep(player: class_3222) {
        participants.remove(player.method_5667())
        timerEvent.method_14089(player)
        refreshBossGlowFor(player)
        updateHologram()
        publishPrepState()
        player.method_43496(RaidText.system("You left the raid area — rejoin with /raids join before it starts.", class_124.field_1054))
    }

    /**
     * Remove [player] from only this raid: end their duel and catch copy, strip their
     * Raid Balls, and drop them from the bars and the roster.
     */
    fun kickFromRaid(player: class_3222, reason: String, teleport: Boolean = true, notify: Boolean = true) {
        // The duel is ended before its boss entity is discarded.
        battles.remove(player.method_5667())?.let { bd ->
            if (!bd.battle.ended) bd.battle.end()
            discardBossEntity(bd.bossEntity)
        }
        copies.remove(player.method_5667())?.let { data ->
            data.done = true
            data.battle?.let { if (!it.ended) it.end() }
            if (!data.entity.method_31481()) data.entity.method_31472()
        }
        RaidBalls.strip(player)
        removeFromBossEvent(player.method_5667())
        participants.remove(player.method_5667())
        updateHologram()
        publishPrepState()
        if (notify) player.method_43496(RaidText.system("Removed from the raid: $reason.", class_124.field_1061))
        if (teleport) teleportToSpawn(player)
    }

    /** Called when a player's connection drops — forfeit only them, never the whole raid. */
    fun onPlayerDisconnect(player: class_3222) {
        // A disconnecting player is not notified or teleported, since they are no longer online.
        if (participants.contains(player.method_5667())) kickFromRaid(player, "disconnected", teleport = false, notify = false)
    }

    /** Voluntary exit via command. */
    fun leave(player: class_3222): Boolean {
        if (!participants.contains(player.method_5667())) return false
        // Leaving during prep holds no battle and no Raid Balls, so only the roster and the
        // displays are updated, with no teleport.
        if (phase == RaidPhase.PREP) {
            participants.remove(player.method_5667())
            timerEvent.method_14089(player)
            refreshBossGlowFor(player)
            updateHologram()
            publishPrepState()
            player.method_43496(RaidText.system("You left the raid.", class_124.field_1054))
        } else {
            kickFromRaid(player, "you left the raid")
        }
        return true
    }

    // ------------------------------------------------------------ catch phase

    private fun tickRewardPrep() {
        refreshTimerBar("Catch prep")
        if (phaseTicks % 20 == 0) {
            enforceArea()
            showPrepareToCatch()
        }
        if (phaseTicks >= phaseDuration) startCatch()
    }

    /**
     * Give every online participant their own catch-copy of the boss, a battle against
     * it, and Raid Pokeballs scaled by their damage share. The copy may roll shiny.
     */
    private fun startCatch() {
        enterPhase(RaidPhase.CATCH, config.catchSeconds)
        timerEvent.method_5408(1f)
        // Whole minutes read as minutes, any other time as seconds.
        broadcastToParticipants(RaidText.system("Catch your reward! Use your Raid Pokeballs — you have ${if (config.catchSeconds % 60 == 0) "${config.catchSeconds/60} minutes" else "${config.catchSeconds} seconds"}.", class_124.field_1060))
        onlineParticipants().forEach { player ->
            // Recall the whole party before the copy battle starts.
            player.party().forEach { it.recall() }
            // A shinyChance of 0 skips the random roll entirely.
            val shiny = tier.shinyChance > 0.0 && Random.nextDouble() < tier.shinyChance
            val copy = BossSpawner.buildCopy(tier, species, shiny)
            val (cx, cz) = copySpawnXZ(player)
            val entity = BossSpawner.spawnCopyEntity(overworld(), copy, cx, player.method_23318(), cz)
            val battle = RaidBattleHelper.startCopyBattle(player, entity)
            // The copy's spawn point is stored so reanchorIdleCopies can pull it back there.
            copies[player.method_5667()] = CopyData(entity, battle, cx, player.method_23318(), cz)
            if (shiny) player.method_43496(RaidText.system("✨ Your raid reward is SHINY! ✨", class_124.field_1076))

            // The ball count scales with this player's share of poolMax. The base, per-percent and
            // max settings shape the result.
            val balls = RaidBalls.ballCountFor(damageFractionOf(player.method_5667()), config.baseRaidBalls, config.ballsPerDamagePercent, config.maxRaidBalls)
            RaidBalls.give(player, balls)
            player.method_43496(RaidText.system("You received $balls Raid Pokeball(s) for your contribution.", class_124.field_1075))
        }
        // Nobody received a copy, so there is nothing to catch — finish now.
        if (copies.isEmpty()) closeCatch()
    }

    private fun tickCatch() {
        refreshTimerBar("Catch time")
        if (phaseTicks % 20 == 0) enforceArea()
        // Keep the players' battle Pokemon scaled down.
        if (phaseTicks % 10 == 0) copies.values.forEach { scalePlayerBattlePokemon(it.battle) }
        // Put idle copies back on their fixed arena spot.
        if (phaseTicks % 5 == 0) reanchorIdleCopies()
        // Settle any duel that just ended (guarded by `done`, so it runs once).
        for ((uuid, data) in copies) {
            val b = data.battle ?: continue
            // The done flag makes settling run once per copy, even if the ended battle is seen on
            // later ticks.
            if (!data.done && b.ended) onCopyBattleEnded(uuid, data)
        }
        // Close once every copy is settled, or when time runs out.
        if (copies.values.all { it.done } || phaseTicks >= phaseDuration) closeCatch()
    }

    /** True while any live Pokeball is already targeting [copy]. */
    private fun isBeingCaptured(copy: PokemonEntity): Boolean {
        // Only balls within 12 blocks of the copy's box are checked when looking for one homing on
        // it.
        val box = copy.method_5829().method_1014(12.0)
        return overworld().method_8390(EmptyPokeBallEntity::class.java, box) {
            it.method_5805() && it.capturingPokemon == copy
        }.isNotEmpty()
    }

    private fun reanchorIdleCopies() {
        for (data in copies.values) {
            if (data.done) continue
            val copy = data.entity
            if (copy.method_31481()) continue
            if (isBeingCaptured(copy)) continue  // a live ball is homing on it — leave it in place

            // An idle copy has its target, its flag and its busy locks cleared so it cannot stay
            // stuck in a leftover state.
            if (copy.phasingTargetId != -1) copy.phasingTargetId = -1
            if (copy.method_5767()) copy.method_5648(false)
            if (copy.busyLocks.isNotEmpty()) copy.busyLocks.clear()
            val dx = copy.method_23317() - data.spawnX
            val dy = copy.method_23318() - data.spawnY
            val dz = copy.method_23321() - data.spawnZ
            // 0.49 is 0.7 squared. The copy is moved back only after drifting more than 0.7 blocks
            // from its spawn.
            if (dx * dx + dy * dy + dz * dz > 0.49) {
                copy.method_5808(data.spawnX, data.spawnY, data.spawnZ, copy.method_36454(), copy.method_36455())
            }
        }
    }

    private fun onCopyBattleEnded(uuid: UUID, data: CopyData) {
        data.done = true
        // Take back the player's Raid Balls once their copy battle is over.
        server.method_3760().method_14602(uuid)?.let { RaidBalls.strip(it) }
        if (!data.entity.method_31481()) data.entity.method_31472()
    }

    private fun closeCatch() {
        broadcast(RaidText.system("The raid has closed.", class_124.field_1080))
        close()
    }

    /** Marks the player's copy as caught, when [pokemon] is that copy, and takes back their Raid Balls. */
    fun onCopyCaptured(player: class_3222, pokemon: Pokemon) {
        val data = copies[player.method_5667()] ?: return
        // A repeated capture report for the same copy, or the capture of another Pokemon, is ignored.
        if (data.done || data.entity.pokemon.uuid != pokemon.uuid) return
        data.done = true
        RaidBalls.strip(player)
        player.method_43496(RaidText.system("You caught the raid Pokemon! Your Raid Pokeballs are spent.", class_124.field_1065))
    }

    /** Is this entity one of the raid's catch copies? */
    fun isCopy(entity: PokemonEntity): Boolean =
        copies.values.any { !it.done && it.entity.method_5667() == entity.method_5667() }

    /** Is this the catch copy belonging to [player]? Stops another player catching it. */
    fun ownsCopy(player: class_3222, entity: PokemonEntity): Boolean {
        val data = copies[player.method_5667()] ?: return false
        return !data.done && data.entity.method_5667() == entity.method_5667()
    }

    /** Is this one of this raid's entities (boss model, a duel boss, or a catch copy)? */
    fun ownsEntity(entity: PokemonEntity): Boolean {
        // After close, no entity is treated as part of this raid.
        if (isClosed) return false
        if (displayBoss?.method_5667() == entity.method_5667()) return true
        if (battles.values.any { it.bossEntity.method_5667() == entity.method_5667() }) return true
        if (copies.values.any { it.entity.method_5667() == entity.method_5667() }) return true
        return false
    }

    // ------------------------------------------------------------- queries

    fun tryJoin(player: class_3222): JoinResult {
        // Joinable only during prep.
        if (phase != RaidPhase.PREP || isClosed) return JoinResult.NOT_JOINABLE
        // add returns false for a player already on the roster.
        if (!participants.add(player.method_5667())) return JoinResult.ALREADY_IN
        player.method_43496(RaidText.system("You joined the raid! Wait by the boss until it begins.", class_124.field_1060))
        val banned = bannedPartyPokemon(player)
        if (banned.isNotEmpty()) {
            player.method_43496(RaidText.system("Warning — these party Pokemon are banned: ${banned.joinToString(", ")}. Remove them before the raid starts or you'll be disqualified.", class_124.field_1054))
        }
        // Joiners fill an 8-slot ring in join order. The 9th joiner wraps to the 1st slot's angle.
        teleportToArena(player, participants.size - 1, 8)
        // The countdown bar is shown to this joiner only.
        timerEvent.method_14088(player)    // show the countdown to just this joiner
        refreshBossGlowFor(player)
        updateHologram()
        publishPrepState()
        return JoinResult.JOINED
    }

    fun isParticipant(player: class_3222) = participants.contains(player.method_5667())

    fun isBossBattle(battle: PokemonBattle) = battles.values.any { it.battle === battle }

    fun isBossPokemon(battle: PokemonBattle, bp: BattlePokemon?): Boolean {
        if (bp == null) return false
        val boss = battle.side2.activePokemon.firstOrNull() ?: return false
        return boss.battlePokemon === bp
    }

    /**
     * Mirror a boss-targeted effect into every OTHER active duel by running [body]
     * against that duel's boss in Showdown.
     */
    fun syncBossEffect(sourceBattle: PokemonBattle, body: String) {
        // With one duel or none, there is no other boss to mirror the effect onto.
        if (battles.size <= 1) return
        // The script targets side index 1's first active Pokemon and does nothing if that slot is
        // empty.
        val script = arrayOf(">eval const p = battle.sides[1].active[0]; if (p) { $body }")
        for (bd in battles.values) {
            if (bd.battle === sourceBattle) continue
            try {
                ShowdownService.service.send(bd.battle.battleId, script)
            } catch (e: Exception) {
                // A failed send to one battle is logged and skipped, so the remaining duels still
                // receive the effect.
                AtlasRaids.LOGGER.debug("Boss effect sync failed for one battle", e)
            }
        }
    }

    // --------------------------------------------------------------- cleanup

    fun close() {
        // Close runs once. Later calls return at once, so close-on-close from nested paths is
        // harmless.
        if (isClosed) return
        // The phase is read before it is overwritten with CLOSED, so the teleport rule below knows
        // whether prep had finished.
        val wasPrep = phase == RaidPhase.PREP
        isClosed = true
        phase = RaidPhase.CLOSED
        ProxyBridge.raidClosed()
        endAllBattles()
        displayBoss?.let { discardBossEntity(it) }
        displayBoss = null
        hologram?.let { if (!it.method_31481()) it.method_31472() }
        hologram = null
        for (data in copies.values) {
            data.battle?.let { if (!it.ended) it.end() }
            if (!data.entity.method_31481()) data.entity.method_31472()
        }
        copies.clear()
        // Only online participants are swept and teleported.
        onlineParticipants().forEach { player ->
            // Sweep any Raid Balls the reward phase left behind (e.g. a catch you missed).
            RaidBalls.strip(player)
            // Players are only sent back if the raid got past prep.
            if (!wasPrep) teleportToSpawn(player)
        }
        bossEvent.method_14091(false)
        // The bars are hidden and then emptied of players, so none keep showing after the raid.
        bossEvent.method_14094()
        timerEvent.method_14091(false)
        timerEvent.method_14094()
    }

    private fun endAllBattles() {
        battles.values.forEach { bd ->
            if (!bd.battle.ended) bd.battle.end()
            discardBossEntity(bd.bossEntity)
        }
        battles.clear()
        displayBoss?.let { discardBossEntity(it) }
        displayBoss = null
    }

    // ---------------------------------------------------------------- helpers

    /** The overworld, where the raid takes place. */
    fun overworld(): class_3218 = server.method_30002()

    private fun bossBarTitle(): class_2561 =
        class_2561.method_43470("${RaidText.stars(stars)} ${RaidText.speciesName(species)}")
            .method_27692(class_124.field_1075)

    private fun onlineParticipants(): List<class_3222> =
        participants.mapNotNull { server.method_3760().method_14602(it) }

    private fun bannedPartyPokemon(player: class_3222): List<String> {
        if (config.bannedPokemon.isEmpty()) return emptyList()
        return player.party().filter { config.isBannedPokemon(it.species.resourceIdentifier.method_12832()) }
            .map { RaidText.speciesName(it.species.resourceIdentifier.method_12832()) }
            .distinct()
    }

    private fun disqualifyBannedPartyMembers() {
        if (config.bannedPokemon.isEmpty()) return
        // Disqualified players are kicked, which also teleports them out.
        for (player in onlineParticipants()) {
            val banned = bannedPartyPokemon(player)
            if (banned.isEmpty()) continue
            player.method_43496(
                RaidText.system(
                    "The following pokemon in your party are banned: ${banned.joinToString(", ")}. You have been disqualified from participating in this raid.",
                    class_124.field_1061
                )
            )
            kickFromRaid(player, "banned Pokemon in party", notify = false)
        }
    }

    private fun broadcast(message: class_2561) {
        server.method_3760().method_43514(message, false)
        server.method_3760().method_14571().forEach { it.method_17356(class_3417.field_14793.comp_349(), class_3419.field_15250, 0.5f, 1.5f) }
    }

    private fun broadcastToParticipants(message: class_2561) {
        onlineParticipants().forEach {
            it.method_43496(message)
            it.method_17356(class_3417.field_14793.comp_349(), class_3419.field_15250, 0.5f, 1.5f)
        }
    }

    private fun actionBarToParticipants(message: class_2561) {
        onlineParticipants().forEach { it.method_7353(message, true) }
    }

    private fun playToParticipants(sound: class_3414, pitch: Float) {
        onlineParticipants().forEach { it.method_17356(sound, class_3419.field_15248, 1f, pitch) }
    }

    /** Resend the prep boss model's entity data (and with it the glow) to [player]. */
    private fun refreshBossGlowFor(player: class_3222) {
        val boss = displayBoss ?: return
        if (boss.method_31481()) return
        val state = boss.method_5841().method_46357() ?: return
        player.field_13987.method_14364(class_2739(boss.method_5628(), state))
    }

    private fun refreshBossGlowForAll() {
        onlineParticipants().forEach { refreshBossGlowFor(it) }
    }

    /** Clear the glow of a boss entity and discard it. */
    private fun discardBossEntity(entity: PokemonEntity) {
        BossSpawner.clearGlow(overworld(), entity)
        if (!entity.method_31481()) entity.method_31472()
    }

    private fun spawnHologram() {
        val yawRad = Math.toRadians(bossLoc.yaw.toDouble())
        // The hologram sits 5 blocks out along the boss's yaw direction and 2 blocks above the
        // boss.
        val x = bossLoc.x + (-sin(yawRad)) * 5.0
        val y = bossLoc.y + 2.0
        val z = bossLoc.z + cos(yawRad) * 5.0

        val display = class_8113.class_8123(class_1299.field_42457, overworld()).apply {
            method_5808(x, y, z, 0f, 0f)
            method_48847(class_8113.class_8114.field_42409)
            method_48911(hologramText())
            // The tag marks the display as a raid entity.
            method_5780("atlasraids_raid_entity")
        }
        overworld().method_8649(display)
        hologram = display
    }

    private fun updateHologram() {
        hologram?.takeIf { !it.method_31481() }?.method_48911(hologramText())
    }

    /** Push the prep state (deadline + roster) to the proxy — only during prep. */
    private fun publishPrepState() {
        // Once prep ends or the raid closes, the proxy is no longer updated with roster changes.
        if (phase == RaidPhase.PREP && !isClosed) {
            ProxyBridge.raidOpen(species, stars, prepDeadlineMs, participants.size)
        }
    }

    private fun hologramText(): class_2561 =
        class_2561.method_43470(RaidText.stars(stars)).method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470("\n"))
            .method_10852(class_2561.method_43470(RaidText.speciesName(species)).method_27695(class_124.field_1075, class_124.field_1067))
            .method_10852(class_2561.method_43470("\n"))
            .method_10852(class_2561.method_43470("Players: ${participants.size}").method_27692(class_124.field_1068))

    private fun removeFromBossEvent(uuid: UUID) {
        val player = server.method_3760().method_14602(uuid) ?: return
        bossEvent.method_14089(player)
        timerEvent.method_14089(player)
    }

    /**
     * A spot ~3 blocks from [player], along the direction TOWARD the boss, so the copy is
     * visible across the arena in front of them. Falls back to a fixed offset if the player
     * is directly on the anchor.
     */
    private fun copySpawnXZ(player: class_3222): Pair<Double, Double> {
        val dx = (anchor.method_10263() + 0.5) - player.method_23317()
        val dz = (anchor.method_10260() + 0.5) - player.method_23321()
        val len = Math.sqrt(dx * dx + dz * dz)
        // A player standing on the anchor has no direction to the boss, so the copy spawns 3
        // blocks along +Z instead.
        if (len < 0.01) return player.method_23317() to (player.method_23321() + 3.0)
        val spawnDistance = 3.0
        // The copy is 3 blocks along the unit vector from the player toward the anchor centre.
        return player.method_23317() + (dx / len) * spawnDistance to player.method_23321() + (dz / len) * spawnDistance
    }

    /** Keep the player's active battle Pokemon at half scale. */
    private fun scalePlayerBattlePokemon(battle: PokemonBattle?) {
        if (battle == null) return
        for (active in battle.side1.activePokemon) {
            val entity = active.battlePokemon?.entity ?: continue
            val scale = entity.method_5996(class_5134.field_47760) ?: continue
            // The scale is written only when it differs from 0.5, which avoids redundant updates
            // every 10 ticks.
            if (scale.method_6201() != 0.5) {
                scale.method_6192(0.5)
            }
        }
    }

    /**
     * Send a player out of the raid: run the configured exit command, or fall back to the
     * configured exit spawn, or the overworld spawn.
     */
    private fun teleportToSpawn(player: class_3222) {
        // Configured exit command wins; the teleport is only the fallback for a blank/missing
        // or failing exitCommand.
        val exitCommand = config.exitCommand?.trim()
        // The command is trimmed first, so a whitespace-only exitCommand falls through to the
        // teleport.
        if (!exitCommand.isNullOrEmpty()) {
            try {
                server.method_3734().method_44252(player.method_5671(), exitCommand)
                // On success the teleport fallbacks are skipped. An exception falls through to
                // them.
                return
            } catch (e: Exception) {
                AtlasRaids.LOGGER.warn("Raid exit command '/{}' failed for {}; falling back to teleport", exitCommand, player.method_5477().string, e)
            }
        }

        val level = server.method_30002()
        val exit = config.exitSpawn
        if (exit != null) {
            player.method_48105(level, exit.x, exit.y, exit.z, emptySet(), exit.yaw, exit.pitch)
            return
        }
        val pos = level.method_43126()
        player.method_48105(level, pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, emptySet(), level.method_43127(), 0f)
    }

    private fun teleportToArena(player: class_3222, index: Int, total: Int) {
        // Prefer the admin-chosen player spawn; fall back to an even ring around the boss.
        config.playerSpawn?.let { s ->
            player.method_48105(overworld(), s.x, s.y, s.z, emptySet(), s.yaw, s.pitch)
            return
        }
        // Spawn in a circle 5 blocks out, evenly spaced around the boss, each facing the center.
        val radius = 5.0
        // total 0 would divide by zero, so the angle falls back to 0.
        val angle = if (total > 0) (index.toDouble() / total) * 2.0 * Math.PI else 0.0
        val x = anchor.method_10263() + 0.5 + cos(angle) * radius
        val z = anchor.method_10260() + 0.5 + sin(angle) * radius
        val y = anchor.method_10264().toDouble()
        // Yaw that rotates the player to face the anchor centre from this position.
        val dx = (anchor.method_10263() + 0.5) - x
        val dz = (anchor.method_10260() + 0.5) - z
        // Example: a player at angle 0 stands 5 blocks east, so dx is -5 and dz is 0. atan2(5, 0)
        // gives a yaw of 90°.
        val yaw = Math.toDegrees(atan2(-dx, dz)).toFloat()
        player.method_48105(overworld(), x, y, z, emptySet(), yaw, 0f)
    }

    private class BattleData(
        val battle: PokemonBattle,
        val bossEntity: PokemonEntity,
        var prevHp: Float
    )

    /** A unique catch-copy per player, with its own battle so the fight is sealed to them. */
    private class CopyData(
        val entity: PokemonEntity,
        val battle: PokemonBattle?,
        val spawnX: Double,
        val spawnY: Double,
        val spawnZ: Double,
        var done: Boolean = false
    )
}
