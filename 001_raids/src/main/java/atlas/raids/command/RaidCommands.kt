package atlas.raids.command

import atlas.raids.net.OpenRaidInfoPayload
import atlas.raids.net.Packets
import atlas.raids.raid.RaidInstance
import atlas.raids.raid.RaidManager
import atlas.raids.raid.RaidPhase
import atlas.raids.util.RaidText
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.context.CommandContext
import me.lucko.fabric.api.permissions.v0.Permissions
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_7157

/**
 * Public + staff commands.
 *
 * Staff permissions are checked through fabric-permissions-api, with the vanilla
 * op-level as a fallback.
 *
 * /raids join sends `OpenRaidInfoPayload` to players whose client can receive it,
 * so the client opens the info popup; everyone else falls through to the
 * confirm-join flow in chat. /raids info sends the same payload when a raid is
 * open and otherwise prints a styled status line.
 */
object RaidCommands {

    private const val PERM_START = "atlasraids.command.start"
    private const val PERM_STOP = "atlasraids.command.stop"
    private const val PERM_RELOAD = "atlasraids.command.reload"

    /** Vanilla op-level used as the fallback when no permission node has been set. */
    private const val ADMIN_FALLBACK_LEVEL = 2

    fun register(
        dispatcher: CommandDispatcher<class_2168>,
        buildContext: class_7157,
        selection: class_2170.class_5364
    ) {
        // The start, stop and reload nodes carry requires(), so players without the permission do
        // not see them in suggestions and cannot run them. The player subcommands have no check.
        dispatcher.register(
            class_2170.method_9247("raids")
                .executes { info(it) } // bare /raids = current info

                // ── Player: join flow ──────────────────────────────────────
                .then(class_2170.method_9247("join")
                    .executes { join(it) })
                .then(class_2170.method_9247("confirmjoin")
                    .executes { confirmJoin(it) })
                .then(class_2170.method_9247("leave")
                    .executes { leave(it) })
                .then(class_2170.method_9247("info")
                    .executes { info(it) })
                .then(class_2170.method_9247("list")
                    .executes { list(it) })

                // ── Staff ──────────────────────────────────────────────────
                .then(class_2170.method_9247("start")
                    .requires(Permissions.require(PERM_START, ADMIN_FALLBACK_LEVEL))
                    .executes { start(it, null) }
                    .then(class_2170.method_9244("tier", StringArgumentType.greedyString())
                        .executes { start(it, StringArgumentType.getString(it, "tier")) }))
                .then(class_2170.method_9247("stop")
                    .requires(Permissions.require(PERM_STOP, ADMIN_FALLBACK_LEVEL))
                    .executes { stop(it) })
                .then(class_2170.method_9247("reload")
                    .requires(Permissions.require(PERM_RELOAD, ADMIN_FALLBACK_LEVEL))
                    .executes { reload(it) })
        )
    }

    // ── /raids join ───────────────────────────────────────────────────────
    //
    // Two stages:
    //   1) A player whose client can receive the payload (`canSend` is true)
    //      gets it, and the client opens the info popup.
    //   2) Anyone else falls straight through to confirm-join, a plain styled
    //      chat flow any client can handle.

    /** The joinable-raid payload for the current raid, or null when there isn't one. */
    private fun joinPayload(): OpenRaidInfoPayload? {
        // Relay branch: use the payload relayed from the host.
        if (RaidManager.isRelay) return RaidManager.relayInfoPayload()
        // Joining is offered only during PREP. infoPayload differs by also accepting raids in
        // later phases.
        val raid = RaidManager.current ?: return null
        if (raid.isClosed || raid.phase != RaidPhase.PREP) return null
        return OpenRaidInfoPayload(
            raid.species, raid.stars, raid.secondsRemaining(), raid.phase.name, raid.participants.size
        )
    }

    private fun join(ctx: CommandContext<class_2168>): Int {
        val player = ctx.source.method_44023()
        val payload = joinPayload()
        // The popup goes out only when all three hold: the command came from a player, a joinable
        // raid exists, and the client has registered the payload channel. Otherwise the command
        // drops to the chat flow, so a console or a client without the channel still gets an
        // answer.
        if (player != null && payload != null && ServerPlayNetworking.canSend(player, OpenRaidInfoPayload.TYPE)) {
            Packets.sendRaidInfo(player, payload)   // stage 1: client can show the popup
            return 1
        }
        // Stage 2 uses method_9207, which requires a player. A non-player source that reaches here
        // fails inside the command instead of getting a message.
        return confirmJoin(ctx)                      // stage 2: no channel → plain join
    }

    private fun confirmJoin(ctx: CommandContext<class_2168>): Int {
        val player = ctx.source.method_9207()

        // Relay branch: there's no local raid to join here; only report when
        // nothing is joinable.
        if (RaidManager.isRelay) {
            // No join is done locally on a relay. The message is sent only when the host has
            // relayed no joinable raid, and the command returns 1 either way.
            if (RaidManager.relayInfoPayload() == null) {
                player.method_43496(RaidText.system("There is no raid you can join right now.", class_124.field_1061))
            }
            return 1
        }

        // JOINED says nothing here, so any confirmation for a successful join comes from
        // RaidManager and is not printed twice.
        when (RaidManager.joinRaid(player)) {
            RaidInstance.JoinResult.JOINED -> {}
            RaidInstance.JoinResult.ALREADY_IN ->
                player.method_43496(RaidText.system("You are already in the raid.", class_124.field_1054))
            RaidInstance.JoinResult.NOT_JOINABLE ->
                player.method_43496(RaidText.system("There is no raid you can join right now.", class_124.field_1061))
        }
        return 1
    }

    private fun leave(ctx: CommandContext<class_2168>): Int {
        val player = ctx.source.method_9207()
        if (!RaidManager.leaveRaid(player)) {
            player.method_43496(RaidText.system("You are not in a raid.", class_124.field_1054))
        }
        return 1
    }

    // ── /raids info ───────────────────────────────────────────────────────

    /** Payload for the current raid, or null. On a relay it's the payload relayed from the host. */
    private fun infoPayload(): OpenRaidInfoPayload? {
        if (RaidManager.isRelay) return RaidManager.relayInfoPayload()
        val raid = RaidManager.current ?: return null
        // Any phase of an open raid is reported, unlike joinPayload, which is limited to PREP.
        if (raid.isClosed) return null
        return OpenRaidInfoPayload(
            raid.species, raid.stars, raid.secondsRemaining(), raid.phase.name, raid.participants.size
        )
    }

    /** Sends the info popup to a player when a raid is open; otherwise prints the status line. */
    private fun info(ctx: CommandContext<class_2168>): Int {
        // A console source has no player, when no raid is open there is no payload, and a client
        // without the payload channel cannot show it. These cases fall back to the chat status line.
        val player = ctx.source.method_44023() ?: return status(ctx)
        val payload = infoPayload() ?: return status(ctx)
        if (!ServerPlayNetworking.canSend(player, OpenRaidInfoPayload.TYPE)) return status(ctx)
        Packets.sendRaidInfo(player, payload)
        return 1
    }

    private fun status(ctx: CommandContext<class_2168>): Int {
        // A relay shows the relayed payload instead of a local raid.
        if (RaidManager.isRelay) {
            // On a relay, the status line is built only from the relayed payload, and the local
            // raid and next-raid timer are never read.
            val p = RaidManager.relayInfoPayload()
            ctx.source.method_45068(
                if (p != null) RaidText.system(
                    "Active raid: ${RaidText.stars(p.stars)} ${RaidText.speciesName(p.species)} " +
                            "(joinable, ${p.secondsRemaining}s left). Use /raids join.",
                    class_124.field_1075
                )
                else RaidText.system("No raid to join right now.", class_124.field_1080)
            )
            return 1
        }
        val raid = RaidManager.current
        ctx.source.method_45068(
            if (raid != null && !raid.isClosed) RaidText.system(
                "Active raid: ${RaidText.stars(raid.stars)} ${RaidText.speciesName(raid.species)} " +
                        "(${raid.phase.name}, ${raid.secondsRemaining()}s left, ${raid.participants.size} in).",
                class_124.field_1075
            ) else RaidText.system(
                "No active raid. Next one in ~${RaidManager.secondsUntilNextRaid()}s.",
                class_124.field_1080
            )
        )
        return 1
    }

    private fun list(ctx: CommandContext<class_2168>): Int {
        val tiers = RaidManager.config.tiers
        ctx.source.method_45068(
            RaidText.system("Raid tiers (${tiers.size}):", class_124.field_1065)
        )
        for (t in tiers) {
            // A manual-only tier shows no weight, since its weight plays no part in automatic
            // picks.
            val mode = if (t.manualOnly) "manual only" else "weight ${t.weight}"
            ctx.source.method_45068(
                class_2561.method_43470(" • ${t.name} — ${RaidText.stars(t.stars)}  $mode, ${t.pokemon.size} pokemon")
                    .method_27692(class_124.field_1080)
            )
        }
        return 1
    }

    // ── /raids start ──────────────────────────────────────────────────────

    /**
     * Parses "<tier name> [species]" by matching a known tier name as a prefix —
     * tier names contain spaces ("6 Star" is two tokens), so a naive split would
     * turn "6 Star" into the tier plus species "star". The longest matching
     * tier name wins.
     */
    private fun start(ctx: CommandContext<class_2168>, args: String?): Int {
        val src = ctx.source
        // A missing or blank argument passes a null tier, so RaidManager chooses the tier itself.
        if (args.isNullOrBlank()) return finishStart(src, RaidManager.startRaid(null))

        // Input is trimmed before tier matching, so leading or trailing spaces never stop an exact
        // or prefix match.
        val input = args.trim()
        // A tier counts only on an exact case-insensitive match or when its name plus a space
        // begins the input. "6 Star" then matches "6 star garchomp" but never "6 stargazer". With
        // tiers "6" and "6 Star", the input "6 star garchomp" matches both, and the longer name
        // wins.
        val tier = RaidManager.config.tiers
            .filter { input.equals(it.name, ignoreCase = true) ||
                input.lowercase().startsWith(it.name.lowercase() + " ") }
            .maxByOrNull { it.name.length }
            ?: run {
                // Returning 0 marks the command as failed for Brigadier, as the other staff
                // failure paths do.
                src.method_9213(class_2561.method_43470("Unknown tier: $input"))
                return 0
            }

        // The species comes from the trimmed input, cut at the matched tier name's length.
        // Matching is case-insensitive, so the cut keeps the input's own casing. "6 Star garchomp"
        // gives "garchomp", and an exact tier match gives null.
        val species = input.substring(tier.name.length).trim().ifEmpty { null }
        return finishStart(src, RaidManager.startRaid(tier, species))
    }

    private fun finishStart(src: class_2168, started: Boolean): Int {
        if (started) {
            // The second argument set to true also announces the action to other ops, in the way
            // vanilla admin feedback works.
            src.method_9226({ RaidText.system("Raid started.", class_124.field_1060) }, true)
            return 1
        }
        // A false from startRaid gives no reason, so the message names both possible causes.
        src.method_9213(class_2561.method_43470(
            "Could not start a raid: one may already be active, or the tier has no pokemon " +
                    "— add a species, e.g. /raids start 6 Star garchomp."))
        return 0
    }

    private fun stop(ctx: CommandContext<class_2168>): Int {
        // stopCurrent returning false means there was nothing to stop, and that is reported as a
        // failure.
        if (RaidManager.stopCurrent()) {
            ctx.source.method_9226({ RaidText.system("Raid stopped.", class_124.field_1054) }, true)
            return 1
        }
        ctx.source.method_9213(class_2561.method_43470("There is no active raid."))
        return 0
    }

    private fun reload(ctx: CommandContext<class_2168>): Int {
        // The reported tier count is taken from the config returned by this reload, not from a
        // value cached earlier.
        val cfg = RaidManager.reload()
        ctx.source.method_9226({ RaidText.system("Config reloaded (${cfg.tiers.size} tiers).", class_124.field_1060) }, true)
        return 1
    }
}
