/*
 * Server-side entrypoint for a cosmetics system: it registers the network payload types and their
 * receivers, the admin command, and hooks for join, disconnect, entity tracking, server ticks and
 * block breaks. Most client requests are handed to the server thread through execute. The handlers
 * there check the request against the cosmetic, emote and Pokemon registries and OwnershipStore,
 * change a store, and resend the affected state to the player or to everyone. On join, static
 * model data is sent at once, while per-player storage loads run on a single background thread and
 * then hop back to the server thread to sync. The registries and stores are only loaded in the
 * SERVER_STARTED hook, so every handler relies on that hook having run first.
 */
package dex.utils

import com.cobblemon.mod.common.pokemon.Pokemon
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.suggestion.SuggestionProvider
import dex.utils.item.ItemCosmeticComponent
import dex.utils.item.ItemCosmeticMatcher
import dex.utils.net.ApplyCosmeticPayload
import dex.utils.net.ApplyPokemonCosmeticPayload
import dex.utils.net.ArmorVisibilityPayload
import dex.utils.net.BalanceSyncPayload
import dex.utils.net.ConfigSyncPayload
import dex.utils.net.CosmeticActionResultPayload
import dex.utils.net.CosmeticDataPayload
import dex.utils.net.EmoteDataPayload
import dex.utils.net.EmoteLoadoutSyncPayload
import dex.utils.net.EmotePlayingPayload
import dex.utils.net.EntityCosmeticPayload
import dex.utils.net.EquipCosmeticPayload
import dex.utils.net.EquipEmotesPayload
import dex.utils.net.EquipPlushiePayload
import dex.utils.net.FeaturedShopPayload
import dex.utils.net.GiveCosmeticPayload
import dex.utils.net.IconDataPayload
import dex.utils.net.JavaCosmeticDataPayload
import dex.utils.net.PartyCosmeticPayload
import dex.utils.net.PlayEmotePayload
import dex.utils.net.PlayerCosmeticsPayload
import dex.utils.net.PokemonCosmeticDataPayload
import dex.utils.net.PurchaseRequestPayload
import dex.utils.net.PurchaseResultPayload
import dex.utils.net.RequestBalancePayload
import dex.utils.net.RequestCosmeticPayload
import dex.utils.net.RequestPartyPayload
import dex.utils.net.RevokeCosmeticPayload
import dex.utils.net.ShopSyncPayload
import dex.utils.net.SkiesGuiHidePayload
import dex.utils.net.ToggleArmorPayload
import dex.utils.plushie.PlushieBlock
import dex.utils.plushie.PlushieBlockEntity
import dex.utils.plushie.PlushieRegistry
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import me.lucko.fabric.api.permissions.v0.Permissions
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1685
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2186
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Singleton entrypoint. Besides the callbacks registered in onInitialize, it holds three pieces of
 * shared mutable state: the pending resync map, the background join executor and the
 * unsent-rotation flag.
 */
object Dexutils : ModInitializer {
    /**
     * Every log line written through this logger also carries the "[atlascore]" prefix in its
     * message text.
     */
    private val logger: Logger = LoggerFactory.getLogger("atlascore")

    /**
     * Checked with a fallback level of 2 in three places: by the command's requires clause, by
     * handleGive and by handleRevoke.
     */
    const val ADMIN_PERMISSION = "atlascore.admin"

    // Players waiting for a delayed resend of the equipped cosmetics after joining, keyed to the
    // server tick at which the resend fires.
    private val pendingCosmeticResync = ConcurrentHashMap<UUID, Int>()
    /**
     * A join handled at server tick 1000 queues its resync to fire at tick 1040.
     */
    private const val COSMETIC_RESYNC_DELAY_TICKS = 40
    /**
     * With the delay above, an entry due at tick 1040 keeps being retried until tick 1240 while
     * the client cannot receive PlayerCosmeticsPayload, and is dropped after that.
     */
    private const val COSMETIC_RESYNC_GRACE_TICKS = 200

    // Runs the join-time storage loads off the server thread.
    private val joinDbExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "atlascore-join-db").apply { isDaemon = true }
    }

    // A rotation change that buildFeaturedPayload saw first (e.g. on a join), not yet sent to
    // everyone by the rotation check.
    private var rotationChangeUnsent = false

    /**
     * Each pair becomes one rotation listing file with that cosmetic and price, plus a bundle
     * file. They are written only when the rotation folder holds no JSON file at all.
     */
    private val EXAMPLE_ROTATION_ITEMS = listOf(
        "pikachu_hat" to 150L,
        "duck_hat" to 120L,
        "giratina_arms" to 200L,
        "duck_sword" to 180L,
        "duck_shield" to 160L,
        "duck_backpack" to 220L
    )

    /**
     * The cosmetic type leaf that gets no models folder and uses examplePokemonConfig instead of
     * exampleConfig for its example.
     */
    private const val POKEMON_LEAF = "pokemon"
    /**
     * Used both as the example config's file name and as the name of its texture folder under
     * textures/pokemon.
     */
    private const val EXAMPLE_POKEMON = "example_pikachu"

    /**
     * Runs once while the mod loads and only registers things. Files, config, registries and
     * stores are prepared later in the SERVER_STARTED hook, which every handler registered here
     * depends on.
     */
    override fun onInitialize() {
        // Registers the item component type and the plushie content that later code reads through
        // ItemCosmeticComponent.TYPE and PlushieRegistry.ITEM.
        ItemCosmeticComponent.register()
        PlushieRegistry.register()

        // C2S
        PayloadTypeRegistry.playC2S().register(GiveCosmeticPayload.ID, GiveCosmeticPayload.CODEC)
        // Each id is bound to its codec here, before any receiver for it is registered below.
        PayloadTypeRegistry.playC2S().register(RevokeCosmeticPayload.ID, RevokeCosmeticPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(PurchaseRequestPayload.ID, PurchaseRequestPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(RequestBalancePayload.ID, RequestBalancePayload.CODEC)
        PayloadTypeRegistry.playC2S().register(ApplyCosmeticPayload.ID, ApplyCosmeticPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(EquipCosmeticPayload.ID, EquipCosmeticPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(RequestPartyPayload.ID, RequestPartyPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(ApplyPokemonCosmeticPayload.ID, ApplyPokemonCosmeticPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(EquipPlushiePayload.ID, EquipPlushiePayload.CODEC)
        PayloadTypeRegistry.playC2S().register(EquipEmotesPayload.ID, EquipEmotesPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(PlayEmotePayload.ID, PlayEmotePayload.CODEC)
        PayloadTypeRegistry.playC2S().register(RequestCosmeticPayload.ID, RequestCosmeticPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(ToggleArmorPayload.ID, ToggleArmorPayload.CODEC)

        // S2C
        PayloadTypeRegistry.playS2C().register(ConfigSyncPayload.ID, ConfigSyncPayload.CODEC)
        // Server-to-client types also need a codec here, so that the ServerPlayNetworking.send
        // calls below can encode them.
        PayloadTypeRegistry.playS2C().register(PokemonCosmeticDataPayload.ID, PokemonCosmeticDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(PartyCosmeticPayload.ID, PartyCosmeticPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(CosmeticActionResultPayload.ID, CosmeticActionResultPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(PlayerCosmeticsPayload.ID, PlayerCosmeticsPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(CosmeticDataPayload.ID, CosmeticDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(JavaCosmeticDataPayload.ID, JavaCosmeticDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(ShopSyncPayload.ID, ShopSyncPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(IconDataPayload.ID, IconDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(BalanceSyncPayload.ID, BalanceSyncPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(PurchaseResultPayload.ID, PurchaseResultPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(FeaturedShopPayload.ID, FeaturedShopPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(SkiesGuiHidePayload.ID, SkiesGuiHidePayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EmoteDataPayload.ID, EmoteDataPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EmoteLoadoutSyncPayload.ID, EmoteLoadoutSyncPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EmotePlayingPayload.ID, EmotePlayingPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(ArmorVisibilityPayload.ID, ArmorVisibilityPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EntityCosmeticPayload.ID, EntityCosmeticPayload.CODEC)

        // This receiver calls handleGive directly, without going through execute. handleGive
        // checks the admin permission itself, so any client may send the payload.
        ServerPlayNetworking.registerGlobalReceiver(GiveCosmeticPayload.ID) { payload, context ->
            handleGive(context.player(), payload)
        }
        // Re-sends a single model on the client's request. An unknown id is ignored without a
        // reply, and the cosmetic's format decides which sender builds the payload.
        ServerPlayNetworking.registerGlobalReceiver(RequestCosmeticPayload.ID) { payload, context ->
            context.player().field_13995.execute {
                val c = CosmeticRegistry.byId(payload.cosmeticId()) ?: return@execute
                try {
                    when (c.format) {
                        CosmeticRegistry.Format.BEDROCK -> sendBedrockModel(context.player(), c)
                        CosmeticRegistry.Format.JAVA -> sendJavaModel(context.player(), c)
                    }
                } catch (e: Exception) {
                    // Exceptions are caught so that a broken model folder produces a warning
                    // instead of propagating out of the task.
                    logger.warn("[atlascore] failed to re-send requested cosmetic {}", payload.cosmeticId(), e)
                }
            }
        }
        // The permission check for this request happens inside handleRevoke.
        ServerPlayNetworking.registerGlobalReceiver(RevokeCosmeticPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleRevoke(context.player(), payload) }
        }

        // Registers "/cosmetics give|revoke <player> <id>". The id argument is a greedy string, so
        // it takes the rest of the line. Its suggestions are built from all three registries each
        // time they are requested.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            val idSuggestions = SuggestionProvider<class_2168> { _, builder ->
                class_2172.method_9265(allCosmeticIds(), builder)
            }
            dispatcher.register(
                class_2170.method_9247("cosmetics")
                    .requires(Permissions.require(ADMIN_PERMISSION, 2))
                    .then(
                        class_2170.method_9247("give").then(
                            class_2170.method_9244("player", class_2186.method_9305()).then(
                                class_2170.method_9244("id", StringArgumentType.greedyString())
                                    .suggests(idSuggestions)
                                    .executes { ctx ->
                                        val target = class_2186.method_9315(ctx, "player")
                                        val id = StringArgumentType.getString(ctx, "id")
                                        // A result of 1 on success and 0 on failure becomes the
                                        // command's result value.
                                        if (grantCosmetic(ctx.source, target, id)) 1 else 0
                                    }
                            )
                        )
                    )
                    .then(
                        class_2170.method_9247("revoke").then(
                            class_2170.method_9244("player", class_2186.method_9305()).then(
                                class_2170.method_9244("id", StringArgumentType.greedyString())
                                    .suggests(idSuggestions)
                                    .executes { ctx ->
                                        val target = class_2186.method_9315(ctx, "player")
                                        val id = StringArgumentType.getString(ctx, "id")
                                        if (revokeCosmetic(ctx.source, target, id)) 1 else 0
                                    }
                            )
                        )
                    )
            )
        }

        // The remaining receivers all follow the same pattern: the handler runs on the server
        // thread through execute, with the sending player.
        ServerPlayNetworking.registerGlobalReceiver(PurchaseRequestPayload.ID) { payload, context ->
            context.player().field_13995.execute { handlePurchase(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(RequestBalancePayload.ID) { _, context ->
            context.player().field_13995.execute { sendBalance(context.player()) }
        }
        ServerPlayNetworking.registerGlobalReceiver(ApplyCosmeticPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleApply(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(EquipCosmeticPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleEquip(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(RequestPartyPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleRequestParty(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(ApplyPokemonCosmeticPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleApplyPokemonCosmetic(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(EquipPlushiePayload.ID) { payload, context ->
            context.player().field_13995.execute { handleEquipPlushie(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(EquipEmotesPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleEquipEmotes(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(PlayEmotePayload.ID) { payload, context ->
            context.player().field_13995.execute { handlePlayEmote(context.player(), payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(ToggleArmorPayload.ID) { payload, context ->
            context.player().field_13995.execute { handleToggleArmor(context.player(), payload) }
        }

        // Join sync happens in two phases. First, data that needs no per-player storage is sent
        // from the event thread. Then the storage reads happen on joinDbExecutor, followed by a
        // hop back to the server thread to send what depends on them.
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            val server = player.field_13995
            val uuid = player.method_5667()
            // Models, Pokemon cosmetics, the featured shop, emotes and the hidden-title list come
            // from registries and config loaded at server start, so they can be sent before any
            // storage is read.
            sendModels(player)
            sendPokemonCosmetics(player)
            sendFeatured(player)
            sendEmotes(player)
            ServerPlayNetworking.send(
                player,
                SkiesGuiHidePayload(SkiesGuiTitles.titles.toList(), DexConfig.hideInventoryFonts)
            )
            // Being a single thread, this executor also runs the DISCONNECT unloads after any load
            // still queued for the same player.
            joinDbExecutor.execute {
                try {
                    PlayerCosmeticStore.load(uuid)
                    ArmorVisibilityStore.load(uuid)
                    EmoteLoadoutStore.load(uuid)
                    // Runs after the loads and before getOwnedCounts, so the counts sent to the
                    // client already include any free grants made just now.
                    grantFreeCosmetics(uuid)
                    val owned = OwnershipStore.getOwnedCounts(uuid)
                    val balance = EconomyBridge.balance(uuid)
                    // The stored loadout is checked against ownership here, off the server thread,
                    // since OwnershipStore.count is called once per slot.
                    val rawLoadout = EmoteLoadoutStore.get(uuid)
                    // Drop emotes from the loadout that the player no longer owns.
                    val loadout = rawLoadout.map { id ->
                        if (id.isNotEmpty() && OwnershipStore.count(uuid, id) > 0) id else ""
                    }
                    // Written back only when a slot actually changed. For example,
                    // ["wave","dance"] with "dance" no longer owned becomes ["wave",""] and is
                    // stored.
                    if (loadout != rawLoadout) {
                        EmoteLoadoutStore.set(uuid, loadout)
                    }
                    // Everything below sends packets, so it goes back to the server thread.
                    server.execute {
                        // The player is looked up again by UUID because they may have left while
                        // the loads ran. If so, nothing is sent and no resync is queued.
                        val p = server.method_3760().method_14602(uuid) ?: return@execute
                        ServerPlayNetworking.send(
                            p,
                            ConfigSyncPayload(
                                DexConfig.enabledCategories.toList(),
                                owned.keys.toList(),
                                owned.values.toList()
                            )
                        )
                        // The catalog is built per player because RotationRegistry.selectionFor
                        // takes the player's UUID.
                        ServerPlayNetworking.send(p, ShopSyncPayload(buildCatalogJson(p)))
                        sendShopIcons(p)
                        ServerPlayNetworking.send(p, BalanceSyncPayload(balance, EconomyBridge.currencyName))
                        ServerPlayNetworking.send(p, EmoteLoadoutSyncPayload(loadout))
                        // If the client cannot receive PlayerCosmeticsPayload yet, the equipped
                        // sync is skipped here, and the resync queued on the next line covers it
                        // later.
                        if (ServerPlayNetworking.canSend(p, PlayerCosmeticsPayload.ID)) {
                            pushEquippedSync(p)
                        }
                        // Queued even when the sync above ran, so the equipped state is pushed a
                        // second time COSMETIC_RESYNC_DELAY_TICKS later.
                        pendingCosmeticResync[uuid] = server.method_3780() + COSMETIC_RESYNC_DELAY_TICKS
                    }
                } catch (e: Exception) {
                    // Any exception here skips the whole server.execute block, so that player gets
                    // no ownership, shop, balance or loadout sync for this join.
                    logger.warn("[atlascore] join DB sync failed for {}", uuid, e)
                }
            }
        }

        // When a player starts tracking another player, the tracker receives that player's
        // equipped set and armor mask. Self-tracking and clients without the channel are skipped.
        EntityTrackingEvents.START_TRACKING.register { entity, player ->
            if (entity is class_3222 && entity.method_5667() != player.method_5667() &&
                ServerPlayNetworking.canSend(player, PlayerCosmeticsPayload.ID)
            ) {
                ServerPlayNetworking.send(player, equippedPayload(entity.method_5667()))
                ServerPlayNetworking.send(player, armorPayload(entity.method_5667()))
            }
            // For a class_1685 entity whose stack (method_54759) carries the cosmetic component,
            // the tracker receives the entity id (method_5628) together with that cosmetic id.
            if (entity is class_1685 && ServerPlayNetworking.canSend(player, EntityCosmeticPayload.ID)) {
                val id = entity.method_54759().method_57824(ItemCosmeticComponent.TYPE)
                if (id != null) {
                    ServerPlayNetworking.send(player, EntityCosmeticPayload(entity.method_5628(), id))
                }
            }
        }
        // An empty cosmetic id sent on stop-tracking tells the client that entity id no longer
        // carries a cosmetic.
        EntityTrackingEvents.STOP_TRACKING.register { entity, player ->
            if (entity is class_1685 && ServerPlayNetworking.canSend(player, EntityCosmeticPayload.ID)) {
                ServerPlayNetworking.send(player, EntityCosmeticPayload(entity.method_5628(), ""))
            }
        }

        // Fires pending resyncs once the client can receive them; entries expire after the grace window.
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (pendingCosmeticResync.isEmpty()) return@register
            // The map is iterated through its own iterator, so entries are removed in place while
            // the loop runs.
            val now = server.method_3780()
            val iter = pendingCosmeticResync.entries.iterator()
            while (iter.hasNext()) {
                val (uuid, fireAt) = iter.next()
                // Not due yet, so the entry stays for a later tick.
                if (now < fireAt) continue
                val p = server.method_3760().method_14602(uuid)
                // Due, online and still within the grace window. If the client still cannot
                // receive the payload, the entry is kept and retried on the next tick.
                if (p != null && now <= fireAt + COSMETIC_RESYNC_GRACE_TICKS) {
                    if (ServerPlayNetworking.canSend(p, PlayerCosmeticsPayload.ID)) {
                        pushEquippedSync(p)
                        iter.remove()
                    }
                    continue
                }
                // The player is offline, or the window has passed (now above fireAt plus 200
                // ticks), so the entry is dropped without a sync.
                iter.remove()
            }
        }

        // Checks the shop rotation every 100 ticks and resends the shop when it changed.
        var rotationTickCounter = 0
        // rotationTickCounter is a local variable captured by this lambda. It is only touched from
        // the server tick, so it counts 100 ticks between checks.
        ServerTickEvents.END_SERVER_TICK.register { server ->
            rotationTickCounter++
            if (rotationTickCounter >= 100) {
                rotationTickCounter = 0
                // ensureCurrent returns true only when the rotation changed, so catalogs and the
                // featured payload are resent to everyone only then, or when a join saw it first.
                if (RotationRegistry.ensureCurrent(LocalDateTime.now()) || rotationChangeUnsent) {
                    // The flag is cleared before sending, so a change that buildFeaturedPayload
                    // detects during the loop below sets it again for the next check.
                    rotationChangeUnsent = false
                    // The featured payload does not depend on the player, so it is built once. The
                    // catalog is rebuilt for each player.
                    val featured = buildFeaturedPayload()
                    for (p in server.method_3760().method_14571()) {
                        ServerPlayNetworking.send(p, ShopSyncPayload(buildCatalogJson(p)))
                        ServerPlayNetworking.send(p, featured)
                    }
                }
            }
        }

        // Unloads go through joinDbExecutor rather than running inline, so that they are ordered
        // after a join load for the same UUID that is still pending.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            // The unloads queue behind a join load still pending for this player, so that load
            // cannot cache the data again after them.
            joinDbExecutor.execute {
                PlayerCosmeticStore.unload(handler.field_14140.method_5667())
                EmoteLoadoutStore.unload(handler.field_14140.method_5667())
                ArmorVisibilityStore.unload(handler.field_14140.method_5667())
            }
            // Removed at once, so the tick loop never fires a resync for a player who left.
            pendingCosmeticResync.remove(handler.field_14140.method_5667())
        }

        // A plushie block broken outside creative-style checks (method_7337 false) in a class_3218
        // world, with its PlushieBlockEntity, is passed to PlushieService.onBroken.
        PlayerBlockBreakEvents.AFTER.register { world, player, _, state, blockEntity ->
            if (world is class_3218 && state.method_26204() is PlushieBlock &&
                blockEntity is PlushieBlockEntity && !player.method_7337()
            ) {
                PlushieService.onBroken(world, blockEntity)
            }
        }

        ServerLifecycleEvents.SERVER_STARTED.register { _ ->
            val firstRun = Files.notExists(configDir())
            val root = cosmeticsRoot()
            generateCosmeticsConfig(root, firstRun)
            generateEmotesConfig(root, firstRun)
            generateShopConfig(configDir(), firstRun)
            // The config loads after the generators and before anything that reads DexConfig, such
            // as the hidden-GUI folders and the storage settings.
            DexConfig.loadOrCreate(configDir().resolve("config.json"))
            SkiesGuiTitles.load(
                FabricLoader.getInstance().configDir.resolve("skiesguis").resolve("guis"),
                DexConfig.skiesGuiHideFolders
            )
            EconomyBridge.refresh()
            // Each registry reads from a folder that the generators above have just ensured
            // exists.
            CosmeticRegistry.load(root.resolve("models"))
            EmoteRegistry.load(root.resolve("emotes"))
            PokemonCosmeticRegistry.load(root)
            IconRegistry.load(configDir().resolve("icons"))
            val shopDir = configDir().resolve("shop")
            ShopRegistry.load(shopDir.resolve("featured"))
            FeaturedConfig.load(shopDir.resolve("featured.json"))
            RotationRegistry.load(shopDir.resolve("rotation"), shopDir.resolve("rotation.json"))
            // Brings the rotation up to date at startup. The returned change flag is ignored here.
            RotationRegistry.ensureCurrent(LocalDateTime.now())
            LocalStore.init(configDir().resolve("local-data.json"))
            // In a development environment Database.init is skipped, and storage goes through the
            // local JSON file set up by LocalStore.init just above.
            if (FabricLoader.getInstance().isDevelopmentEnvironment) {
                logger.info("[atlascore] dev environment: using local JSON storage (config/atlascore/local-data.json)")
            } else {
                Database.init(DexConfig.storage)
            }
            // The stores are initialised after Database or LocalStore is ready, since they read
            // and write through one of them.
            OwnershipStore.init(DexConfig.storage.table)
            PlayerCosmeticStore.init()
            EmoteLoadoutStore.init()
            ArmorVisibilityStore.init()
            FreeGrantStore.init()
        }
        // Closes the database connection when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register { _ -> Database.close() }
    }

    /**
     * Every atlascore path is resolved under the loader's config directory, in an "atlascore"
     * subfolder.
     */
    private fun configDir(): Path = FabricLoader.getInstance().configDir.resolve("atlascore")
    private fun cosmeticsRoot(): Path = configDir().resolve("cosmetics")

    /**
     * A public entry point that other code can call after changing ownership. It only resends the
     * owned counts.
     */
    @JvmStatic
    fun refreshOwned(player: class_3222) {
        sendConfig(player)
    }

    /**
     * Owned ids and counts go out as two parallel lists taken from the same map, so index i of
     * each list refers to the same cosmetic.
     */
    private fun sendConfig(player: class_3222) {
        val owned = OwnershipStore.getOwnedCounts(player.method_5667())
        ServerPlayNetworking.send(
            player,
            ConfigSyncPayload(DexConfig.enabledCategories.toList(), owned.keys.toList(), owned.values.toList())
        )
    }

    /**
     * Sends one payload per icon with its texture as Base64. A failing icon is logged and the loop
     * moves on to the next.
     */
    private fun sendShopIcons(player: class_3222) {
        for (icon in IconRegistry.all()) {
            try {
                ServerPlayNetworking.send(
                    player,
                    IconDataPayload(icon.id, icon.name, icon.lore, IconRegistry.textureBase64(icon))
                )
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to send icon {}", icon.id, e)
            }
        }
    }

    /**
     * Reads the balance from EconomyBridge on the server thread and sends it together with the
     * currency name.
     */
    private fun sendBalance(player: class_3222) {
        val uuid = player.method_5667()
        ServerPlayNetworking.send(
            player,
            BalanceSyncPayload(EconomyBridge.balance(uuid), EconomyBridge.currencyName)
        )
    }

    private fun sendFeatured(player: class_3222) {
        ServerPlayNetworking.send(player, buildFeaturedPayload())
    }

    /** Builds the player-independent featured shop payload. */
    private fun buildFeaturedPayload(): FeaturedShopPayload {
        // Besides building the payload, this advances the rotation. When that changes it, the flag
        // makes the next 100-tick check push the new catalogs and featured data to every player,
        // not just the one this payload was built for.
        val now = LocalDateTime.now()
        if (RotationRegistry.ensureCurrent(now)) rotationChangeUnsent = true
        val active = FeaturedConfig.activeAt(now)
        // When the featured shop is inactive, no listings are serialized. The visible flag
        // requires both that it is active and that it has at least one listing.
        val items = if (active) ShopRegistry.all().toList() else emptyList()
        return FeaturedShopPayload(
            active && items.isNotEmpty(),
            FeaturedConfig.hideAtMillis(),
            RotationRegistry.nextRotationMillis(now),
            RotationRegistry.enabled,
            serializeListings(items)
        )
    }

    /** Serializes this player's current rotation selection as the shop catalog. */
    private fun buildCatalogJson(player: class_3222): String {
        // Serializes this player's rotation selection with the same listing format as the featured
        // shop.
        val uuid = player.method_5667()
        val now = LocalDateTime.now()
        return serializeListings(RotationRegistry.selectionFor(uuid, now))
    }

    /**
     * Produces {"listings":[...]}. A bundle entry carries icon, name and a cosmetics array of
     * {cosmetic, price}, while any other type carries a single "cosmetic" field. The id, type and
     * price are written in every case.
     */
    private fun serializeListings(items: Collection<ShopRegistry.Listing>): String {
        val root = JsonObject()
        val listings = JsonArray()
        for (l in items) {
            val o = JsonObject()
            o.addProperty("id", l.id)
            o.addProperty("type", l.type)
            o.addProperty("price", l.price)
            if (l.type == "bundle") {
                o.addProperty("icon", l.icon ?: "")
                // A bundle's name falls back from its own name, to the name of its icon in
                // IconRegistry, and finally to the listing id.
                o.addProperty("name", l.name ?: IconRegistry.byId(l.icon ?: "")?.name ?: l.id)
                val cos = JsonArray()
                for (item in l.items) {
                    val io = JsonObject()
                    io.addProperty("cosmetic", item.cosmetic)
                    io.addProperty("price", item.price)
                    cos.add(io)
                }
                o.add("cosmetics", cos)
            } else {
                // A listing that is not a bundle and has no cosmetic is written with an empty
                // string.
                o.addProperty("cosmetic", l.cosmetic ?: "")
            }
            listings.add(o)
        }
        root.add("listings", listings)
        return root.toString()
    }

    /**
     * The checks run in a fixed order: cart not empty, every line resolvable, ownership caps,
     * economy available, balance sufficient, withdrawal succeeded. Only after all of them pass are
     * any cosmetics granted, so a failure at any step leaves both balance and ownership untouched.
     */
    private fun handlePurchase(player: class_3222, payload: PurchaseRequestPayload) {
        val ids = payload.listingIds()
        val cosmetics = payload.cosmeticIds()
        if (ids.isEmpty()) {
            ServerPlayNetworking.send(player, PurchaseResultPayload(false, "Your cart is empty."))
            return
        }
        var total = 0L
        val grants = ArrayList<String>()
        for (i in ids.indices) {
            // cosmeticIds runs parallel to listingIds. A missing or empty entry at index i becomes
            // null.
            val cosmeticId = cosmetics.getOrNull(i)?.takeIf { it.isNotEmpty() }
            // Each id is tried as a featured listing, then as a rotation listing, then as a direct
            // "cosmetic/<id>" purchase. One id that fails all three aborts the whole cart.
            val line = ShopRegistry.resolveEntry(ids[i], cosmeticId)
                ?: RotationRegistry.resolveEntry(ids[i], cosmeticId)
                ?: resolveCosmeticEntry(ids[i])
            if (line == null) {
                ServerPlayNetworking.send(player, PurchaseResultPayload(false, "Some items are no longer available."))
                return
            }
            // Prices add up across lines, and grants from different lines may repeat the same
            // cosmetic id.
            total += line.price
            grants.addAll(line.grants)
        }

        // Enforce the per-player ownership cap on grants (emotes are always one-of).
        for ((id, addCount) in grants.groupingBy { it }.eachCount()) {
            val isEmote = EmoteRegistry.byId(id) != null
            val cap = if (isEmote) 1 else DexConfig.maxOwnedPerCosmetic
            // A cap of zero or less means no limit. An emote's cap is always 1, so this skip only
            // applies to non-emotes.
            if (cap <= 0) continue
            if (OwnershipStore.count(player.method_5667(), id) + addCount > cap) {
                val name = CosmeticRegistry.byId(id)?.let { plushieLabel(it) }
                    ?: PokemonCosmeticRegistry.byId(id)?.displayName?.visibleName()
                    ?: EmoteRegistry.byId(id)?.displayName?.visibleName()
                    ?: id
                val msg = if (isEmote) "You already own the emote $name."
                          else "You can't own more than $cap of $name."
                ServerPlayNetworking.send(player, PurchaseResultPayload(false, msg))
                return
            }
        }
        // The economy is checked only after the cart is validated, so cart errors are reported
        // even while the shop is down.
        if (!EconomyBridge.available()) {
            ServerPlayNetworking.send(player, PurchaseResultPayload(false, "The shop is currently unavailable."))
            return
        }
        val uuid = player.method_5667()
        val balance = EconomyBridge.balance(uuid)
        if (balance < total) {
            ServerPlayNetworking.send(player, PurchaseResultPayload(false,
                "Not enough ${EconomyBridge.currencyName} (need $total, you have $balance)."))
            return
        }
        // The balance was checked just above, but the withdrawal can still fail. Its own result
        // decides whether anything is granted.
        if (!EconomyBridge.tryWithdraw(uuid, total)) {
            ServerPlayNetworking.send(player, PurchaseResultPayload(false, "Purchase failed, please try again."))
            return
        }
        // Each entry is granted separately, so an id listed twice in grants is granted twice.
        for (id in grants) OwnershipStore.grant(player.method_5667(), id)
        ServerPlayNetworking.send(player, PurchaseResultPayload(true, "Purchase complete!"))
        // The player's new owned counts and balance are both sent back after a successful
        // purchase.
        sendConfig(player)
        sendBalance(player)
        logger.info("[atlascore] {} bought {} cosmetic(s) for {} {}",
            player.method_5477().string, grants.size, total, EconomyBridge.currencyName)
    }

    /** Strips MiniMessage tags and surrounding blanks; null when nothing visible is left. */
    private fun String.visibleName(): String? = Regex("<[^>]*>").replace(this, "").trim().ifEmpty { null }

    /** A shop listing id of the form "cosmetic/<id>" names one cosmetic; purchase it as a
     * single-cosmetic listing at its own price. Unknown or free cosmetics resolve to null. */
    private fun resolveCosmeticEntry(listingId: String): ShopRegistry.Line? {
        // For example, "cosmetic/duck_hat" looks up "duck_hat". The first registry that knows the
        // id supplies the price. Any other prefix returns null.
        if (!listingId.startsWith("cosmetic/")) return null
        val id = listingId.removePrefix("cosmetic/")
        val price = CosmeticRegistry.byId(id)?.price
            ?: PokemonCosmeticRegistry.byId(id)?.price
            ?: EmoteRegistry.byId(id)?.price
            ?: return null
        // Free cosmetics cannot be bought through this route. They reach players through
        // grantFreeCosmetics instead.
        if (price <= 0) return null
        return ShopRegistry.Line(price, listOf(id))
    }

    /**
     * Applying stamps an owned item-category cosmetic onto the stack in the given inventory slot
     * and uses up one owned copy.
     */
    private fun handleApply(player: class_3222, payload: ApplyCosmeticPayload) {
        val id = payload.cosmeticId()
        val cosmetic = CosmeticRegistry.byId(id)
        // Only categories starting with "item" can be applied to a stack.
        if (cosmetic == null || !cosmetic.category.startsWith("item")) {
            player.method_7353(class_2561.method_43470("§cThat cosmetic can't be applied to items."), false)
            return
        }
        val uuid = player.method_5667()
        if (OwnershipStore.count(uuid, id) <= 0) {
            player.method_7353(class_2561.method_43470("§cYou don't own that cosmetic."), false)
            return
        }
        // The slot index comes straight from the payload. An empty stack, or one not in the
        // cosmetic's applicableItems, is refused.
        val stack = player.method_31548().method_5438(payload.slot())
        if (stack.method_7960() || !ItemCosmeticMatcher.matches(stack, cosmetic.applicableItems)) {
            player.method_7353(class_2561.method_43470("§cThat item can't take this cosmetic."), false)
            return
        }
        // The id is stored as a component on the stack, and then one owned copy is consumed, so
        // applying costs one copy, unlike equipping.
        stack.method_57379(ItemCosmeticComponent.TYPE, id)
        player.method_31548().method_5431()
        OwnershipStore.consume(uuid, id, 1)
        sendConfig(player)
        // The item's registry path with underscores turned into spaces, e.g. "diamond_sword"
        // becomes "diamond sword".
        val itemName = class_7923.field_41178.method_10221(stack.method_7909()).method_12832().replace('_', ' ')
        player.method_7353(class_2561.method_43470("§aApplied a cosmetic to your §f$itemName§a."), false)
        logger.info("[atlascore] {} applied cosmetic {} to slot {}", player.method_5477().string, id, payload.slot())
    }

    /**
     * Equipping sets or clears the player's slot in PlayerCosmeticStore without consuming
     * ownership, then broadcasts the new set.
     */
    private fun handleEquip(player: class_3222, payload: EquipCosmeticPayload) {
        val slot = payload.slot()
        // Slots not in PlayerCosmeticStore.SLOTS are ignored with no reply.
        if (slot !in PlayerCosmeticStore.SLOTS) return
        val id = payload.cosmeticId()
        // An empty id unequips the slot, and no ownership check is needed for that.
        if (id.isEmpty()) {
            PlayerCosmeticStore.clear(player.method_5667(), slot)
        } else {
            val cosmetic = CosmeticRegistry.byId(id)
            // The cosmetic's top-level category must equal the slot name. A cosmetic in "x/y" can
            // only go in slot "x".
            if (cosmetic == null || topCategory(cosmetic.category) != slot) {
                player.method_7353(class_2561.method_43470("§cThat cosmetic can't be equipped there."), false)
                return
            }
            if (OwnershipStore.count(player.method_5667(), id) <= 0) {
                player.method_7353(class_2561.method_43470("§cYou don't own that cosmetic."), false)
                return
            }
            PlayerCosmeticStore.set(player.method_5667(), slot, id)
        }
        // Every online player receives the new set, the equipping player included.
        broadcastEquipped(player.field_13995, player.method_5667())
    }

    /** Sends [player] every other online player's equipped cosmetics and armor-visibility mask,
     * then broadcasts this player's own state to everyone. */
    private fun pushEquippedSync(player: class_3222) {
        // Used on join and on resync, so a newly ready client first catches up on everyone else's
        // state and then announces its own.
        for (other in player.field_13995.method_3760().method_14571()) {
            if (other.method_5667() == player.method_5667()) continue
            ServerPlayNetworking.send(player, equippedPayload(other.method_5667()))
            ServerPlayNetworking.send(player, armorPayload(other.method_5667()))
        }
        broadcastEquipped(player.field_13995, player.method_5667())
        broadcastArmor(player.field_13995, player.method_5667())
    }

    /**
     * Used after a revoke, so that no slot keeps a cosmetic whose owned count has dropped to zero
     * or below.
     */
    private fun pruneUnownedEquips(uuid: UUID) {
        for ((slot, id) in PlayerCosmeticStore.get(uuid)) {
            if (OwnershipStore.count(uuid, id) <= 0) {
                PlayerCosmeticStore.clear(uuid, slot)
                logger.info("[atlascore] unequipped {} from {}'s '{}' slot (no longer owned)", id, uuid, slot)
            }
        }
    }

    /**
     * Builds the payload once and sends it to every online player.
     */
    private fun broadcastEquipped(server: MinecraftServer, uuid: UUID) {
        val payload = equippedPayload(uuid)
        for (p in server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload)
        }
    }

    /**
     * Turns the slot-to-id entries into two parallel lists of slot names and ids, in the store's
     * iteration order.
     */
    private fun equippedPayload(uuid: UUID): PlayerCosmeticsPayload {
        val set = PlayerCosmeticStore.get(uuid)
        val slots = ArrayList<String>(set.size)
        val ids = ArrayList<String>(set.size)
        for ((slot, id) in set) {
            slots.add(slot)
            ids.add(id)
        }
        return PlayerCosmeticsPayload(uuid, slots, ids)
    }

    private fun handleToggleArmor(player: class_3222, payload: ToggleArmorPayload) {
        // Only single armor-slot bits are accepted.
        if (payload.bit() != 1 && payload.bit() != 2 && payload.bit() != 4 && payload.bit() != 8) return
        // Flips that one bit in the stored mask and then sends the whole mask to every online
        // player.
        ArmorVisibilityStore.toggle(player.method_5667(), payload.bit())
        broadcastArmor(player.field_13995, player.method_5667())
    }

    private fun broadcastArmor(server: MinecraftServer, uuid: UUID) {
        val payload = armorPayload(uuid)
        for (p in server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload)
        }
    }

    /**
     * The mask comes straight from ArmorVisibilityStore.
     */
    private fun armorPayload(uuid: UUID): ArmorVisibilityPayload =
        ArmorVisibilityPayload(uuid, ArmorVisibilityStore.mask(uuid))

    /**
     * Everything before the first '/', e.g. "hats/caps" gives "hats". A path without a slash is
     * returned whole.
     */
    private fun topCategory(path: String): String = path.substringBefore('/')

    /**
     * Sends every registered cosmetic. A failure on one is logged and the rest are still sent.
     */
    private fun sendModels(player: class_3222) {
        for (c in CosmeticRegistry.all()) {
            try {
                when (c.format) {
                    CosmeticRegistry.Format.BEDROCK -> sendBedrockModel(player, c)
                    CosmeticRegistry.Format.JAVA -> sendJavaModel(player, c)
                }
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to send cosmetic {}", c.id, e)
            }
        }
    }

    /**
     * Without a .geo.json file nothing is sent. The display, animation and texture fields may each
     * be empty strings when their files are missing.
     */
    private fun sendBedrockModel(player: class_3222, c: CosmeticRegistry.Cosmetic) {
        val geo = readFileBySuffix(c.modelFolder, ".geo.json") ?: return
        val (display, animation) = readDisplayAndAnimation(c.modelFolder)
        val texture = readTextureBase64(c.textureFolder)
        ServerPlayNetworking.send(
            player,
            CosmeticDataPayload(
                c.id, c.category, geo, display, animation, texture,
                c.applicableItems, c.displayName, c.price
            )
        )
    }

    /**
     * The model is read from "<id>.json" in the model folder. If that file is missing, nothing is
     * sent.
     */
    private fun sendJavaModel(player: class_3222, c: CosmeticRegistry.Cosmetic) {
        val modelFile = c.modelFolder.resolve(c.id + ".json")
        if (!Files.isRegularFile(modelFile)) return
        val modelJson = Files.readString(modelFile)
        val (texKeys, texB64, texMcmeta) = readJavaTextures(modelJson, c.id)
        // Optional second model used while the item is being thrown.
        val useFile = c.modelFolder.resolve(c.id + "_throwing.json")
        val useJson = if (Files.isRegularFile(useFile)) Files.readString(useFile) else ""
        // Without a throwing model, the use fields are an empty string and three empty lists.
        val (useKeys, useB64, useMcmeta) =
            if (useJson.isNotEmpty()) readJavaTextures(useJson, c.id) else JavaTextures()
        ServerPlayNetworking.send(
            player,
            JavaCosmeticDataPayload(
                c.id, c.category, modelJson, texKeys, texB64, texMcmeta,
                c.applicableItems, c.displayName, c.price, useJson, useKeys, useB64, useMcmeta
            )
        )
    }

    /**
     * Builds three lists aligned by index: the texture key, the PNG as Base64, and the .mcmeta
     * text or "" if there is none. "particle" and non-string entries are skipped. Paths that
     * cannot be resolved are skipped silently, and missing files are skipped with a warning.
     */
    private fun readJavaTextures(modelJson: String, id: String): JavaTextures {
        val texKeys = ArrayList<String>()
        val texB64 = ArrayList<String>()
        val texMcmeta = ArrayList<String>()
        val root = JsonParser.parseString(modelJson).asJsonObject
        if (root.has("textures") && root.get("textures").isJsonObject) {
            for ((key, value) in root.getAsJsonObject("textures").entrySet()) {
                if (key == "particle" || !value.isJsonPrimitive) continue
                val file = CosmeticRegistry.resolveTexturePath(value.asString) ?: continue
                if (!Files.isRegularFile(file)) {
                    logger.warn("[atlascore] cosmetic '{}' references missing texture {}", id, value.asString)
                    continue
                }
                texKeys.add(key)
                texB64.add(Base64.getEncoder().encodeToString(Files.readAllBytes(file)))
                // For a texture file "duck.png", the sibling looked up is "duck.png.mcmeta".
                val mcmeta = file.resolveSibling("${file.fileName}.mcmeta")
                texMcmeta.add(if (Files.isRegularFile(mcmeta)) Files.readString(mcmeta) else "")
            }
        }
        return JavaTextures(texKeys, texB64, texMcmeta)
    }

    /**
     * Returns the text of the first file whose lower-cased name ends with the suffix, or null.
     */
    private fun readFileBySuffix(folder: Path, suffix: String): String? =
        findFile(folder) { it.endsWith(suffix) }?.let { Files.readString(it) }

    /** Picks the first non-geo JSON in [folder] with a "display" section and the first with "animations". */
    private fun readDisplayAndAnimation(folder: Path): Pair<String, String> {
        // When the folder is missing, both parts are empty strings.
        if (!Files.isDirectory(folder)) return "" to ""
        var display = ""
        var animation = ""
        Files.list(folder).use { stream ->
            stream.filter {
                val n = it.fileName.toString().lowercase(Locale.ROOT)
                Files.isRegularFile(it) && n.endsWith(".json") && !n.endsWith(".geo.json")
            }.sorted().forEach { file ->
                try {
                    val text = Files.readString(file)
                    val root = JsonParser.parseString(text).asJsonObject
                    // Files are visited in sorted path order, and the first match wins for each
                    // part. A single file can supply both the display and the animation.
                    if (display.isEmpty() && root.has("display")) display = text
                    if (animation.isEmpty() && root.has("animations")) animation = text
                } catch (e: Exception) {
                    // A file that cannot be read or parsed as a JSON object is logged and skipped.
                    logger.warn("[atlascore] failed to read {} while classifying cosmetic files", file.fileName, e)
                }
            }
        }
        return display to animation
    }

    /**
     * Returns the first PNG in the folder as Base64, or "" when there is none.
     */
    private fun readTextureBase64(folder: Path): String =
        findFile(folder) { it.endsWith(".png") }
            ?.let { Base64.getEncoder().encodeToString(Files.readAllBytes(it)) } ?: ""

    /** First file in [folder] whose lower-cased name matches [predicate]. */
    private fun findFile(folder: Path, predicate: (String) -> Boolean): Path? {
        // No sorting is applied here, so the first match follows Files.list order. The predicate
        // receives the lower-cased name, so ".PNG" also matches ".png".
        if (!Files.isDirectory(folder)) return null
        return Files.list(folder).use { stream ->
            stream.filter { predicate(it.fileName.toString().lowercase(Locale.ROOT)) }.findFirst().orElse(null)
        }
    }

    /**
     * Sends every Pokemon cosmetic with its texture. A failure on one is logged and the rest are
     * still sent.
     */
    private fun sendPokemonCosmetics(player: class_3222) {
        for (c in PokemonCosmeticRegistry.all()) {
            try {
                val texture = readPokemonTextureBase64(c)
                ServerPlayNetworking.send(
                    player,
                    PokemonCosmeticDataPayload(c.id, c.species, c.form, c.displayName, c.description, texture, c.price)
                )
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to send pokemon cosmetic {}", c.id, e)
            }
        }
    }

    private fun readPokemonTextureBase64(c: PokemonCosmeticRegistry.PokemonCosmetic): String {
        // The explicitly configured texture file is used when it exists. Otherwise the first PNG
        // in the texture folder is used, and "" is returned if there is none.
        val file = c.textureFile?.let { c.textureFolder.resolve(it) }?.takeIf { Files.isRegularFile(it) }
            ?: findFile(c.textureFolder) { it.endsWith(".png") }
        return file?.let { Base64.getEncoder().encodeToString(Files.readAllBytes(it)) } ?: ""
    }

    /**
     * Answers with one slot entry per party position, showing whether each Pokemon can take the
     * cosmetic and what it already has applied.
     */
    private fun handleRequestParty(player: class_3222, payload: RequestPartyPayload) {
        val cosmetic = PokemonCosmeticRegistry.byId(payload.cosmeticId())
        if (cosmetic == null) {
            // An unknown cosmetic still gets a reply, with no slots.
            ServerPlayNetworking.send(player, PartyCosmeticPayload(payload.cosmeticId(), emptyList()))
            return
        }
        // If reading the party fails, it is logged and treated as an empty party, so the reply has
        // no slots.
        val party: List<Pokemon?> = try {
            CobblemonBridge.party(player)
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to read party for {}", player.method_5477().string, e)
            emptyList()
        }
        val slots = ArrayList<PartyCosmeticPayload.Slot>(party.size)
        for (pokemon in party) {
            // Empty party positions get a placeholder entry, so the indexes in the reply line up
            // with the party positions.
            if (pokemon == null) {
                slots.add(PartyCosmeticPayload.Slot(false, "", "", "", false, ""))
                continue
            }
            val species = CobblemonBridge.speciesId(pokemon).toString()
            val form = CobblemonBridge.formName(pokemon)
            val name = pokemon.nickname?.string ?: pokemon.species.name
            val matches = CobblemonBridge.matches(cosmetic, pokemon)
            val applied = CobblemonBridge.appliedCosmetic(pokemon) ?: ""
            slots.add(PartyCosmeticPayload.Slot(true, species, form, name, matches, applied))
        }
        ServerPlayNetworking.send(player, PartyCosmeticPayload(payload.cosmeticId(), slots))
    }

    /**
     * The checks run in order: cosmetic known, owned, the slot holds a Pokemon, the Pokemon
     * matches. Only then is the cosmetic applied and one copy consumed.
     */
    private fun handleApplyPokemonCosmetic(player: class_3222, payload: ApplyPokemonCosmeticPayload) {
        val cosmetic = PokemonCosmeticRegistry.byId(payload.cosmeticId())
        if (cosmetic == null) {
            sendActionResult(player, false, "That cosmetic can't be applied to a Pokemon.")
            return
        }
        if (OwnershipStore.count(player.method_5667(), cosmetic.id) <= 0) {
            sendActionResult(player, false, "You don't own that cosmetic.")
            return
        }
        val pokemon: Pokemon? = try {
            CobblemonBridge.pokemonAt(player, payload.slot())
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to read party slot for {}", player.method_5477().string, e)
            null
        }
        if (pokemon == null) {
            sendActionResult(player, false, "That party slot is empty.")
            return
        }
        if (!CobblemonBridge.matches(cosmetic, pokemon)) {
            sendActionResult(player, false, "That Pokemon can't take this cosmetic.")
            return
        }
        // The cosmetic is applied before the ownership count is decremented.
        CobblemonBridge.apply(pokemon, cosmetic.id)
        OwnershipStore.consume(player.method_5667(), cosmetic.id, 1)
        sendConfig(player)
        sendActionResult(player, true, "Applied ${cosmetic.displayName} to your ${pokemon.species.name}!")
        logger.info("[atlascore] {} applied pokemon cosmetic {} to party slot {}",
            player.method_5477().string, cosmetic.id, payload.slot())
    }

    /**
     * Turns one owned plushie cosmetic into a plushie item in the first free inventory slot.
     */
    private fun handleEquipPlushie(player: class_3222, payload: EquipPlushiePayload) {
        val cosmetic = CosmeticRegistry.byId(payload.cosmeticId())
        if (cosmetic == null || cosmetic.category != "plushies") {
            sendActionResult(player, false, "That isn't a plushie.")
            return
        }
        if (!OwnershipStore.owns(player.method_5667(), cosmetic.id)) {
            sendActionResult(player, false, "You don't own that plushie.")
            return
        }
        // method_7376 gives the slot index. A negative value means there is no room, and nothing
        // is consumed.
        val slot = player.method_31548().method_7376()
        if (slot < 0) {
            sendActionResult(player, false, "Make room in your inventory first.")
            return
        }
        // One copy is consumed before the stack is placed. The stack carries both the cosmetic id
        // and a custom name set to the label.
        OwnershipStore.consume(player.method_5667(), cosmetic.id, 1)
        val name = plushieLabel(cosmetic)
        val stack = class_1799(PlushieRegistry.ITEM)
        stack.method_57379(ItemCosmeticComponent.TYPE, cosmetic.id)
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name))
        player.method_31548().method_5447(slot, stack)
        player.method_31548().method_5431()
        sendConfig(player)
        sendActionResult(player, true, "$name added to your inventory.")
        logger.info("[atlascore] {} equipped plushie {}", player.method_5477().string, cosmetic.id)
    }

    /** The cosmetic's display name without tags, or a title-cased form of its id when that is blank. */
    fun plushieLabel(c: CosmeticRegistry.Cosmetic): String {
        // Tags are stripped from the display name, e.g. "<gradient:a:b>Wave</gradient>" becomes
        // "Wave".
        val dn = Regex("<[^>]*>").replace(c.displayName, "").trim()
        return dn.ifEmpty {
            // When the display name is blank, the id is title-cased instead, e.g. "red-duck_plush"
            // becomes "Red Duck Plush".
            c.id.replace('-', '_').split('_').filter { it.isNotEmpty() }
                .joinToString(" ") { it.replaceFirstChar { ch -> ch.uppercase(Locale.ROOT) } }
        }
    }

    /**
     * The result goes to the client as a payload and also to chat, with the success or failure
     * colour prefix.
     */
    private fun sendActionResult(player: class_3222, success: Boolean, message: String) {
        ServerPlayNetworking.send(player, CosmeticActionResultPayload(success, message))
        player.method_7353(class_2561.method_43470((if (success) "§a" else "§c") + message), false)
    }

    /**
     * The animation file is required, and an unreadable one skips that emote. The icon is optional
     * and sent as "" when absent.
     */
    private fun sendEmotes(player: class_3222) {
        for (e in EmoteRegistry.all()) {
            try {
                val animation = Base64.getEncoder().encodeToString(Files.readAllBytes(e.animationFile))
                val icon = e.iconFile?.let { Base64.getEncoder().encodeToString(Files.readAllBytes(it)) } ?: ""
                ServerPlayNetworking.send(
                    player,
                    EmoteDataPayload(e.id, animation, icon, e.displayName, e.description, e.price)
                )
            } catch (ex: Exception) {
                logger.warn("[atlascore] failed to send emote {}", e.id, ex)
            }
        }
    }

    /**
     * Builds exactly MAX_SLOTS entries, whatever length the payload has. Extra ids are ignored,
     * and missing ones become empty slots.
     */
    private fun handleEquipEmotes(player: class_3222, payload: EquipEmotesPayload) {
        // The loadout has seven slots; unknown or unowned emotes become empty slots.
        val validated = ArrayList<String>(EmoteLoadoutStore.MAX_SLOTS)
        for (i in 0 until EmoteLoadoutStore.MAX_SLOTS) {
            // A payload of three ids fills the first three slots, after validation, and leaves the
            // rest empty.
            val id = payload.emoteIds().getOrNull(i) ?: ""
            validated.add(
                if (id.isNotEmpty() && EmoteRegistry.contains(id) &&
                    OwnershipStore.count(player.method_5667(), id) > 0
                ) id else ""
            )
        }
        EmoteLoadoutStore.set(player.method_5667(), validated)
        // The stored loadout is echoed back, so the client sees exactly what was kept.
        ServerPlayNetworking.send(player, EmoteLoadoutSyncPayload(EmoteLoadoutStore.get(player.method_5667())))
    }

    private fun handlePlayEmote(player: class_3222, payload: PlayEmotePayload) {
        val id = payload.emoteId()
        // An empty id stops the emote and is broadcast without any ownership check.
        if (id.isEmpty()) {
            broadcastEmote(player, "")
            return
        }
        // Unknown or unowned emotes are ignored without a reply.
        if (EmoteRegistry.contains(id) && OwnershipStore.count(player.method_5667(), id) > 0) {
            broadcastEmote(player, id)
        }
    }

    /**
     * Goes to the players tracking this one through PlayerLookup.tracking, and then separately to
     * the player themselves.
     */
    private fun broadcastEmote(player: class_3222, emoteId: String) {
        val payload = EmotePlayingPayload(player.method_5667(), emoteId)
        for (viewer in PlayerLookup.tracking(player)) {
            ServerPlayNetworking.send(viewer, payload)
        }
        ServerPlayNetworking.send(player, payload)
    }

    private fun handleGive(sender: class_3222, payload: GiveCosmeticPayload) {
        if (!Permissions.check(sender, ADMIN_PERMISSION, 2)) {
            sender.method_7353(class_2561.method_43470("§cYou lack permission (atlascore.admin)."), false)
            return
        }
        // The target is looked up by name among online players only.
        val target = sender.field_13995.method_3760().method_14566(payload.targetName())
        if (target == null) {
            sender.method_7353(class_2561.method_43470("§cPlayer not found: " + payload.targetName()), false)
            return
        }
        // Uses the sender's command source, so feedback goes through the same path as the command.
        grantCosmetic(sender.method_5671(), target, payload.cosmeticId())
    }

    /**
     * Concatenates the ids of all three registries, for command suggestions.
     */
    private fun allCosmeticIds(): List<String> =
        (CosmeticRegistry.ids() + PokemonCosmeticRegistry.ids() + EmoteRegistry.ids()).toList()

    /**
     * An id counts as known if any of the three registries contains it.
     */
    private fun isKnownCosmetic(id: String): Boolean =
        CosmeticRegistry.contains(id) || PokemonCosmeticRegistry.contains(id) || EmoteRegistry.contains(id)

    /**
     * All three registries are tested with CosmeticRegistry.isFree on their price.
     */
    private fun freeCosmeticIds(): List<String> {
        val out = ArrayList<String>()
        CosmeticRegistry.all().forEach { if (CosmeticRegistry.isFree(it.price)) out.add(it.id) }
        PokemonCosmeticRegistry.all().forEach { if (CosmeticRegistry.isFree(it.price)) out.add(it.id) }
        EmoteRegistry.all().forEach { if (CosmeticRegistry.isFree(it.price)) out.add(it.id) }
        return out
    }

    /** Grants each free cosmetic at most once per player. */
    private fun grantFreeCosmetics(uuid: UUID) {
        // With no free cosmetics configured, FreeGrantStore is never read.
        val free = freeCosmeticIds()
        if (free.isEmpty()) return
        val already = FreeGrantStore.grantedSet(uuid)
        for (id in free) {
            if (id in already) continue
            // The id is marked as granted even if the player already owned it. Because of that,
            // revoking a free cosmetic later does not bring it back on the next join.
            if (OwnershipStore.count(uuid, id) <= 0) {
                OwnershipStore.grant(uuid, id, 1)
            }
            FreeGrantStore.markGranted(uuid, id)
        }
    }

    /**
     * Unlike a purchase, this checks "already at cap": with a cap of 3, owning 3 is refused and
     * owning 2 is allowed. A cap of zero or less means no limit.
     */
    private fun grantCosmetic(source: class_2168, target: class_3222, cosmeticId: String): Boolean {
        if (!isKnownCosmetic(cosmeticId)) {
            source.method_9213(class_2561.method_43470("Unknown cosmetic: $cosmeticId"))
            return false
        }
        val cap = DexConfig.maxOwnedPerCosmetic
        if (cap > 0 && OwnershipStore.count(target.method_5667(), cosmeticId) >= cap) {
            source.method_9213(class_2561.method_43470(
                "${target.method_5477().string} already owns the max ($cap) of $cosmeticId."))
            return false
        }
        // A false result from the grant is reported as storage being unavailable.
        if (!OwnershipStore.grant(target.method_5667(), cosmeticId)) {
            source.method_9213(class_2561.method_43470("Couldn't grant $cosmeticId \u2014 storage is unavailable."))
            return false
        }
        // The target's client gets its new owned counts before the source sees the success
        // message.
        sendConfig(target)
        source.method_9226({
            class_2561.method_43470("§aGave §f$cosmeticId §ato §f${target.method_5477().string}")
        }, true)
        logger.info("[atlascore] {} gave {} to {}", source.method_9214(), cosmeticId, target.method_5477().string)
        return true
    }

    /**
     * Needs the admin permission. The target must be an online player found by name.
     */
    private fun handleRevoke(sender: class_3222, payload: RevokeCosmeticPayload) {
        if (!Permissions.check(sender, ADMIN_PERMISSION, 2)) {
            sender.method_7353(class_2561.method_43470("§cYou lack permission (atlascore.admin)."), false)
            return
        }
        val target = sender.field_13995.method_3760().method_14566(payload.targetName())
        if (target == null) {
            sender.method_7353(class_2561.method_43470("§cPlayer not found: " + payload.targetName()), false)
            return
        }
        revokeCosmetic(sender.method_5671(), target, payload.cosmeticId())
    }

    /**
     * Reports an unknown id, or a target that does not own the cosmetic, as failure. On success it
     * prunes equips, rebroadcasts and resyncs.
     */
    private fun revokeCosmetic(source: class_2168, target: class_3222, cosmeticId: String): Boolean {
        if (!isKnownCosmetic(cosmeticId)) {
            source.method_9213(class_2561.method_43470("Unknown cosmetic: $cosmeticId"))
            return false
        }
        if (!OwnershipStore.revoke(target.method_5667(), cosmeticId)) {
            source.method_9213(class_2561.method_43470("${target.method_5477().string} doesn't own $cosmeticId."))
            return false
        }
        // Any slot left holding a cosmetic that is no longer owned is cleared first, so the
        // broadcast that follows shows the player without it.
        pruneUnownedEquips(target.method_5667())
        broadcastEquipped(target.field_13995, target.method_5667())
        sendConfig(target)
        source.method_9226({
            class_2561.method_43470("§aRevoked §f$cosmeticId §afrom §f${target.method_5477().string}")
        }, true)
        logger.info("[atlascore] {} revoked {} from {}", source.method_9214(), cosmeticId, target.method_5477().string)
        return true
    }

    /**
     * The folder tree for every leaf is ensured on each start. Example files are written only on
     * the first run.
     */
    private fun generateCosmeticsConfig(root: Path, firstRun: Boolean) {
        val leaves = CosmeticTypes.leafPaths()
        for (leaf in leaves) {
            Files.createDirectories(root.resolve("config").resolve(leaf))
            Files.createDirectories(root.resolve("textures").resolve(leaf))
            // The Pokemon leaf gets config and texture folders but no models folder.
            if (leaf != POKEMON_LEAF) {
                Files.createDirectories(root.resolve("models").resolve(leaf))
            }
        }
        if (firstRun) {
            for (leaf in leaves) {
                // The Pokemon leaf gets its own example config and a texture folder named after
                // it, and no model folder.
                if (leaf == POKEMON_LEAF) {
                    Files.writeString(
                        root.resolve("config").resolve(leaf).resolve("$EXAMPLE_POKEMON.json"),
                        examplePokemonConfig()
                    )
                    Files.createDirectories(root.resolve("textures").resolve(leaf).resolve(EXAMPLE_POKEMON))
                    continue
                }
                Files.writeString(root.resolve("config").resolve(leaf).resolve("example.json"), exampleConfig(leaf))
                Files.createDirectories(root.resolve("models").resolve(leaf).resolve("example"))
                Files.createDirectories(root.resolve("textures").resolve(leaf).resolve("example"))
            }
        }
        // Mirror every model folder holding a .geo.json into textures/.
        val modelsRoot = root.resolve("models")
        // Each model folder containing a .geo.json gets a matching texture folder, e.g.
        // models/a/b/x.geo.json gives textures/a/b.
        if (Files.isDirectory(modelsRoot)) {
            Files.walk(modelsRoot).use { stream ->
                stream.filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".geo.json") }
                    .forEach { geo ->
                        val rel = modelsRoot.relativize(geo.parent)
                        Files.createDirectories(root.resolve("textures").resolve(rel))
                    }
            }
        }
        logger.info("[atlascore] cosmetics config ensured at {} (firstRun={})", root.toAbsolutePath(), firstRun)
    }

    private fun generateEmotesConfig(root: Path, firstRun: Boolean) {
        // The emotes folder is ensured on each start. The example emote folder is written only on
        // the first run.
        val emotesRoot = root.resolve("emotes")
        Files.createDirectories(emotesRoot)
        if (firstRun) {
            val example = emotesRoot.resolve("example_wave")
            Files.createDirectories(example)
            Files.writeString(example.resolve("wave.animation.json"), exampleEmoteAnimationJson())
            Files.writeString(example.resolve("config.json"), exampleEmoteConfig())
        }
        logger.info("[atlascore] emotes config ensured at {} (firstRun={})", emotesRoot.toAbsolutePath(), firstRun)
    }

    /**
     * Example animation with six rotation keyframes on one bone and three on another, over 1.6
     * seconds, looping.
     */
    private fun exampleEmoteAnimationJson(): String =
        "{\n  \"format_version\": \"1.8.0\",\n  \"animations\": {\n    \"animation.wave\": {\n      \"loop\": true,\n      \"animation_length\": 1.6,\n      \"bones\": {\n        \"right_arm\": {\n          \"rotation\": {\n            \"0.0\": [0, 0, 0],\n            \"0.4\": [0, 0, -150],\n            \"0.7\": [0, 0, -120],\n            \"1.0\": [0, 0, -150],\n            \"1.3\": [0, 0, -120],\n            \"1.6\": [0, 0, 0]\n          }\n        },\n        \"head\": {\n          \"rotation\": {\n            \"0.0\": [0, 0, 0],\n            \"0.4\": [0, 15, 0],\n            \"1.6\": [0, 0, 0]\n          }\n        }\n      }\n    }\n  }\n}\n"

    /**
     * Example emote config with a price of 0, which makes it free and therefore auto-granted by
     * grantFreeCosmetics.
     */
    private fun exampleEmoteConfig(): String =
        "{\n  \"displayName\": \"<gradient:#36c295:#ffffff>Wave</gradient>\",\n  \"description\": [\n    \"<gray>An example AtlasEmote.</gray>\",\n    \"<yellow>Replace wave.animation.json with your own GeckoLib .animation.json from Blockbench.</yellow>\",\n    \"<aqua>Drop an icon.png here for the emote wheel.</aqua>\"\n  ],\n  \"price\": 0\n}\n"

    /**
     * Ensures the icon and shop folders exist and moves old schedule files up a level. It writes
     * featured.json and rotation.json whenever they are absent, and example listings whenever a
     * listing folder holds no JSON.
     */
    private fun generateShopConfig(configDir: Path, firstRun: Boolean) {
        val iconsRoot = configDir.resolve("icons")
        val shopRoot = configDir.resolve("shop")
        val rotationRoot = shopRoot.resolve("rotation")
        val featuredRoot = shopRoot.resolve("featured")
        Files.createDirectories(iconsRoot)
        Files.createDirectories(shopRoot)
        Files.createDirectories(rotationRoot)
        Files.createDirectories(featuredRoot)
        // Schedule files live next to the listing folders, not inside them.
        migrateUp(featuredRoot.resolve("featured.json"), shopRoot.resolve("featured.json"))
        migrateUp(rotationRoot.resolve("rotation.json"), shopRoot.resolve("rotation.json"))
        val featuredCfg = shopRoot.resolve("featured.json")
        // Written whenever the file is missing, not only on the first run.
        if (Files.notExists(featuredCfg)) {
            Files.writeString(featuredCfg, exampleFeaturedJson())
        }
        val rotationCfg = shopRoot.resolve("rotation.json")
        if (Files.notExists(rotationCfg)) {
            Files.writeString(rotationCfg, exampleRotationJson())
        }
        if (firstRun) {
            val exampleIcon = iconsRoot.resolve("example")
            Files.createDirectories(exampleIcon)
            Files.writeString(exampleIcon.resolve("example.json"), exampleIconJson())
        }
        // Not tied to firstRun: a listing folder emptied of JSON files gets the example listings
        // again on the next start.
        if (listingsEmpty(featuredRoot)) {
            Files.writeString(featuredRoot.resolve("single_example.json"), exampleSingleJson())
            Files.writeString(featuredRoot.resolve("bundle_example.json"), exampleBundleJson())
        }
        if (listingsEmpty(rotationRoot)) {
            for ((cosmetic, price) in EXAMPLE_ROTATION_ITEMS) {
                Files.writeString(rotationRoot.resolve("$cosmetic.json"), rotationItemJson(cosmetic, price))
            }
            Files.writeString(rotationRoot.resolve("duck_bundle.json"), exampleRotationBundleJson())
        }
        logger.info("[atlascore] shop config ensured at {} (firstRun={})", shopRoot.toAbsolutePath(), firstRun)
    }

    /**
     * A file is moved only when it exists at the old path and nothing exists at the new one. A
     * failed move is logged and startup continues.
     */
    private fun migrateUp(old: Path, dest: Path) {
        if (Files.isRegularFile(old) && Files.notExists(dest)) {
            try {
                Files.move(old, dest)
                logger.info("[atlascore] moved {} -> {}", old.fileName, dest)
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to move {} -> {}", old, dest, e)
            }
        }
    }

    private fun listingsEmpty(dir: Path): Boolean {
        // A missing folder counts as empty. Otherwise the folder is empty when it holds no regular
        // .json file.
        if (!Files.isDirectory(dir)) return true
        return Files.list(dir).use { stream ->
            stream.noneMatch { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") }
        }
    }

    private fun exampleFeaturedJson(): String {
        // Two days from now, with seconds dropped, in "yyyy-MM-dd HH:mm" form.
        val hideAt = LocalDateTime.now().plusDays(2).withSecond(0).withNano(0)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        return """
            {
              "enabled": true,
              "hideAt": "$hideAt"
            }
        """.trimIndent() + "\n"
    }

    private fun exampleRotationJson(): String {
        // Midnight at the start of the next day, in the same format, with a 24-hour interval.
        val rotateAt = LocalDateTime.now().plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        return """
            {
              "enabled": true,
              "rotateAt": "$rotateAt",
              "intervalHours": 24
            }
        """.trimIndent() + "\n"
    }

    /**
     * A minimal rotation listing with just the cosmetic and its price.
     */
    private fun rotationItemJson(cosmetic: String, price: Long): String {
        return """
        {
          "cosmetic": "$cosmetic",
          "price": $price
        }
    """.trimIndent() + "\n"
    }

    /**
     * Example rotation bundle with three cosmetics and a bundle price of its own.
     */
    private fun exampleRotationBundleJson(): String =
        "{\n  \"type\": \"bundle\",\n  \"icon\": \"example\",\n  \"name\": \"Duck Bundle\",\n  \"cosmetics\": [\n    { \"cosmetic\": \"duck_hat\", \"price\": 120 },\n    { \"cosmetic\": \"duck_sword\", \"price\": 200 },\n    { \"cosmetic\": \"duck_shield\", \"price\": 160 }\n  ],\n  \"price\": 400\n}\n"

    private fun exampleIconJson(): String =
        "{\n  \"name\": \"Starter Bundle\",\n  \"lore\": [\n    \"A handful of starter cosmetics.\",\n    \"Drop a PNG in this folder and set 'texture' to its file name.\"\n  ],\n  \"texture\": \"icon.png\"\n}\n"

    private fun exampleSingleJson(): String =
        "{\n  \"type\": \"single\",\n  \"cosmetic\": \"pikachu_hat\",\n  \"price\": 100\n}\n"

    /**
     * Example featured bundle whose listing price is set separately from the prices of its items.
     */
    private fun exampleBundleJson(): String =
        "{\n  \"type\": \"bundle\",\n  \"icon\": \"example\",\n  \"name\": \"Starter Bundle\",\n  \"cosmetics\": [\n    { \"cosmetic\": \"pikachu_hat\", \"price\": 100 },\n    { \"cosmetic\": \"giratina_arms\", \"price\": 500 }\n  ],\n  \"price\": 250\n}\n"

    private fun examplePokemonConfig(): String =
        "{\n  \"pokemon\": \"pikachu\",\n  \"form\": \"\",\n  \"displayName\": \"Example Pikachu\",\n  \"description\": [\n    \"An example Pokemon cosmetic: a retexture of Pikachu's model.\",\n    \"Set 'pokemon' to a Cobblemon species id (e.g. pikachu, cobblemon:eevee),\",\n    \"optionally a 'form', and drop a matching texture PNG in this\",\n    \"cosmetic's textures/pokemon/example_pikachu/ folder.\"\n  ],\n  \"price\": 0,\n  \"texture\": \"texture.png\"\n}\n"

    /**
     * For leaf "item/sword", typeName is "sword" and pretty is "Sword". Since the leaf starts with
     * "item", an applicableItems line is added after the price.
     */
    private fun exampleConfig(leaf: String): String {
        val typeName = leaf.substringAfterLast('/')
        val pretty = typeName.replaceFirstChar { it.uppercase(Locale.ROOT) }
        val applicable = if (leaf.startsWith("item"))
            ",\n              \"applicableItems\": [\"#minecraft:swords\", \"minecraft:diamond_sword\"]" else ""
        return """
            {
              "displayName": "<gradient:#36c295:#ffffff>Example $pretty</gradient>",
              "description": [
                "<gray>An example $typeName cosmetic.</gray>",
                "<yellow>Edit displayName and description.</yellow>",
                "<aqua>Supports MiniMessage formatting.</aqua>"
              ],
              "price": 0$applicable
            }
        """.trimIndent() + "\n"
    }

    /**
     * Three lists aligned by index, as produced by readJavaTextures. The defaults give the empty
     * set used when there is no throwing model.
     */
    private data class JavaTextures(
        val keys: List<String> = emptyList(),
        val base64: List<String> = emptyList(),
        val mcmeta: List<String> = emptyList()
    )
}
