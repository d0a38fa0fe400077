/*
 * Sets up the client side of the mod: the emote-wheel key, plushie rendering, the /cosmetics and
 * /realname client commands, an end-of-tick handler, receivers for server payloads, a disconnect
 * hook and player feature renderers. The commands only set flags or send give/revoke payloads. The
 * tick handler turns those flags into screens and polls the emote-wheel key. The payload receivers
 * copy server data into client-side stores such as DexClientState, CosmeticModels, EmoteAnimations
 * and the shop objects. The disconnect handler empties those stores, so each connection rebuilds
 * them from the payloads it receives.
 */
package dex.utils.client

import com.mojang.brigadier.arguments.StringArgumentType
import dex.utils.client.cosmetic.CosmeticModel
import dex.utils.client.cosmetic.CosmeticModels
import dex.utils.client.cosmetic.PokemonCosmeticModels
import dex.utils.client.cosmetic.RemoteEntityCosmetics
import dex.utils.client.emote.EmoteAnimations
import dex.utils.client.gui.ArmorVisibilityToggle
import dex.utils.client.gui.InventoryCosmeticsButton
import dex.utils.client.plushie.PlushieBlockEntityRenderer
import dex.utils.client.plushie.PlushieOutlineRenderer
import dex.utils.net.ConfigSyncPayload
import dex.utils.net.CosmeticActionResultPayload
import dex.utils.net.CosmeticDataPayload
import dex.utils.net.EmoteDataPayload
import dex.utils.net.EmoteLoadoutSyncPayload
import dex.utils.net.EmotePlayingPayload
import dex.utils.net.EntityCosmeticPayload
import dex.utils.net.GiveCosmeticPayload
import dex.utils.net.JavaCosmeticDataPayload
import dex.utils.net.PartyCosmeticPayload
import dex.utils.net.PlayerCosmeticsPayload
import dex.utils.net.PokemonCosmeticDataPayload
import dex.utils.net.RevokeCosmeticPayload
import dex.utils.plushie.PlushieRegistry
import java.util.Base64
import java.util.HashMap
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.minecraft.class_1007
import net.minecraft.class_2172
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import net.minecraft.class_5616
import org.lwjgl.glfw.GLFW
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
object DexutilsClient : ClientModInitializer {
    /**
     * Log lines use the "atlascore" logger name and also carry a "[atlascore]" prefix in the
     * message text.
     */
    private val logger = LoggerFactory.getLogger("atlascore")
    /**
     * Set by the bare /cosmetics command and cleared by the tick handler, which opens
     * CosmeticsScreen once per request. Running the command several times before the next tick
     * still opens it only once.
     */
    @Volatile private var openRequested = false
    /**
     * Works the same way as openRequested, but for RealNameScreen.
     */
    private var realNameRequested = false
    /**
     * Assigned in onInitializeClient before the tick handler is registered. isEmoteWheelKeyDown
     * reads it, so calling that method before the assignment would throw, because the property is
     * lateinit.
     */
    private lateinit var emoteWheelKey: class_304
    /**
     * Holds the key state from the previous tick, for edge detection: the wheel opens only when
     * the key goes from up to down. Example: if the key is held across ticks 1 to 3, keyDown is
     * true on all three, but wasDown is false only at tick 1, so the screen opens once.
     */
    private var emoteKeyWasDown = false

    /**
     * Builds a fresh list on every suggestion request, in the order cosmetics, pokemon cosmetics,
     * emotes. An id present in more than one registry appears more than once, and an empty
     * registry adds nothing.
     */
    private fun clientCosmeticIds(): List<String> {
        // Cosmetic, pokemon cosmetic and emote ids for /cosmetics give|revoke tab-completion.
        val ids = mutableListOf<String>()
        ids.addAll(CosmeticModels.ids())
        ids.addAll(PokemonCosmeticModels.ids())
        EmoteAnimations.all().forEach { ids.add(it.id()) }
        return ids
    }

    /**
     * Order matters only where a callback reads state set here: the key binding is assigned before
     * the tick handler that polls it is registered. Everything else registers listeners that fire
     * later.
     */
    override fun onInitializeClient() {
        logger.info("[atlascore] registering /cosmetics client command")
        InventoryCosmeticsButton.register()
        ArmorVisibilityToggle.register()
        // Registered with input type field_1668 and GLFW_KEY_B as the default. The tick handler
        // reads whatever key the player has actually bound, not this default.
        emoteWheelKey = KeyBindingHelper.registerKeyBinding(
            class_304("key.atlascore.emote_wheel", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B, "key.categories.atlascore")
        )

        // Plushie block entity renderer + outline
        class_5616.method_32144(PlushieRegistry.BLOCK_ENTITY) { ctx -> PlushieBlockEntityRenderer(ctx) }
        PlushieOutlineRenderer.register()

        // Builds the command tree /cosmetics, /cosmetics give <player> <cosmetic> and /cosmetics
        // revoke <player> <cosmetic>. Give and revoke only send a payload; any checking is left to
        // the receiving side.
        ClientCommandRegistrationCallback.EVENT.register { dispatcher, _ ->
            dispatcher.register(
                ClientCommandManager.literal("cosmetics")
                    .executes {
                        // Returning 1 reports one success to Brigadier. The screen itself opens
                        // later, when the tick handler consumes the flag.
                        logger.info("[atlascore] /cosmetics executed, queuing screen open")
                        openRequested = true
                        1
                    }
                    .then(
                        ClientCommandManager.literal("give")
                            .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                .suggests { _, builder ->
                                    val handler = class_310.method_1551().method_1562()
                                    // Suggestions are the names from the handler's method_2880
                                    // list. When method_1562 returns null, the list is empty and
                                    // nothing is suggested. The word() argument stops at the first
                                    // space.
                                    val names = handler?.method_2880()?.map { it.method_2966().getName() } ?: emptyList()
                                    class_2172.method_9265(names, builder)
                                }
                                .then(ClientCommandManager.argument("cosmetic", StringArgumentType.greedyString())
                                    .suggests { _, builder ->
                                        class_2172.method_9265(clientCosmeticIds(), builder)
                                    }
                                    .executes { ctx ->
                                        val player = StringArgumentType.getString(ctx, "player")
                                        // greedyString takes the rest of the input, spaces
                                        // included, so an id typed as "a b" reaches the payload
                                        // whole.
                                        val cosmetic = StringArgumentType.getString(ctx, "cosmetic")
                                        // Sends the raw strings without checking them against
                                        // clientCosmeticIds, so an unknown player or id goes out
                                        // exactly as typed.
                                        ClientPlayNetworking.send(GiveCosmeticPayload(player, cosmetic))
                                        1
                                    }
                                )
                            )
                    )
                    .then(
                        ClientCommandManager.literal("revoke")
                            .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                .suggests { _, builder ->
                                    val handler = class_310.method_1551().method_1562()
                                    // Uses the same name source as the give branch, so both
                                    // commands suggest the same players.
                                    val names = handler?.method_2880()?.map { it.method_2966().getName() } ?: emptyList()
                                    class_2172.method_9265(names, builder)
                                }
                                .then(ClientCommandManager.argument("cosmetic", StringArgumentType.greedyString())
                                    .suggests { _, builder ->
                                        class_2172.method_9265(clientCosmeticIds(), builder)
                                    }
                                    .executes { ctx ->
                                        val player = StringArgumentType.getString(ctx, "player")
                                        val cosmetic = StringArgumentType.getString(ctx, "cosmetic")
                                        // Mirrors give, but sends RevokeCosmeticPayload with the
                                        // same two strings.
                                        ClientPlayNetworking.send(RevokeCosmeticPayload(player, cosmetic))
                                        1
                                    }
                                )
                            )
                    )
            )
        }

        // /realname opens the real-name screen on the next client tick, after the chat screen has closed.
        ClientCommandRegistrationCallback.EVENT.register { dispatcher, _ ->
            dispatcher.register(
                ClientCommandManager.literal("realname")
                    .executes { realNameRequested = true; 1 }
            )
        }

        // Runs once per client tick, in this order: pending screen requests, then emote playback,
        // then the emote-wheel key.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            if (openRequested) {
                // The flag is cleared before the screen is built, so a constructor that throws
                // does not retry on every tick.
                openRequested = false
                client.method_1507(dex.utils.client.gui.CosmeticsScreen())
            }
            // If both flags are set in the same tick, both screens are passed to method_1507, and
            // the RealNameScreen call comes second.
            if (realNameRequested) {
                realNameRequested = false
                client.method_1507(dex.utils.client.gui.RealNameScreen())
            }

            // Tick the local player's emote playback.
            dex.utils.client.emote.ClientEmotes.tick(client)
            // Open the emote wheel on press (only while in-game, no screen open, emotes enabled).
            val keyDown = isEmoteWheelKeyDown(client)
            // categoryEnabled reads the state that DexClientState.update stored from the last
            // ConfigSyncPayload, which ties the wheel to the server's category list.
            if (keyDown && !emoteKeyWasDown && client.field_1755 == null && client.field_1724 != null
                && DexClientState.categoryEnabled("emotes")) {
                client.method_1507(dex.utils.client.gui.EmoteWheelScreen(emoteWheelKey))
            }
            // Updated on every tick, even when the wheel did not open. If the key is held while a
            // screen is open and the screen then closes, the wheel does not open until the key is
            // released and pressed again.
            emoteKeyWasDown = keyDown
        }

        // This receiver, like the ShopSync and BalanceSync receivers, calls its store directly
        // instead of going through ctx.client().execute. enabledCategories is turned into a Set,
        // so duplicate category names collapse to one.
        ClientPlayNetworking.registerGlobalReceiver(ConfigSyncPayload.ID) { payload, _ ->
            dex.utils.client.DexClientState.update(
                payload.enabledCategories().toSet(),
                payload.owned(),
                payload.ownedCounts(),
            )
        }

        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.ShopSyncPayload.ID) { payload, _ ->
            dex.utils.client.shop.ShopCatalog.parse(payload.catalogJson())
        }

        // All five values reach FeaturedShop.update in one call, run through the client's
        // executor.
        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.FeaturedShopPayload.ID) { payload, ctx ->
            ctx.client().execute {
                dex.utils.client.shop.FeaturedShop.update(
                    payload.enabled(), payload.hideAtMillis(), payload.nextRotationMillis(),
                    payload.blackMarketEnabled(), payload.catalogJson(),
                )
            }
        }

        // GUI hide lists (titles and fonts) sent by the server.
        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.SkiesGuiHidePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Titles and fonts are set inside the same executed task, one after the other.
                SkiesGuiHide.set(payload.titles())
                SkiesGuiHide.setFonts(payload.fonts())
            }
        }

        // Shop icon texture (base64) -> decode and cache by id together with its name and lore.
        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.IconDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // An empty base64 string gives an empty array without calling the decoder.
                // Otherwise the decoded bytes are stored with the icon's id, name and lore.
                val texture = if (payload.textureBase64().isEmpty()) ByteArray(0) else java.util.Base64.getDecoder().decode(payload.textureBase64())
                dex.utils.client.shop.ShopIcons.put(payload.iconId(), payload.name(), payload.lore(), texture)
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.BalanceSyncPayload.ID) { payload, _ ->
            dex.utils.client.shop.ShopBalance.update(payload.balance(), payload.currencyName())
        }

        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.PurchaseResultPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Feedback is shown for both outcomes. Only a success clears the cart and plays
                // GuiSounds.ding.
                dex.utils.client.shop.ShopFeedback.show(payload.message(), payload.success())
                if (payload.success()) {
                    // On success: clear the cart and play a chime.
                    dex.utils.client.shop.ShopCart.clear()
                    dex.utils.client.gui.GuiSounds.ding()
                }
            }
        }

        // Geo, display and animation content plus the decoded texture are parsed into one
        // CosmeticModel. It is stored with its category, applicable items, display name and price.
        ClientPlayNetworking.registerGlobalReceiver(CosmeticDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // Malformed base64 makes decode throw. That exception is caught below like a
                    // parse failure, so the id is logged and this cosmetic is skipped.
                    val texture = if (payload.textureBase64().isEmpty()) ByteArray(0) else Base64.getDecoder().decode(payload.textureBase64())
                    val model = CosmeticModel.parseContent(
                        payload.geo(),
                        payload.display(),
                        payload.animation(),
                        texture,
                        payload.cosmeticId(),
                    )
                    // Reached only after parseContent succeeds, so a failed parse never calls put
                    // for this id.
                    CosmeticModels.put(payload.cosmeticId(), payload.category(), model, payload.applicableItems(), payload.displayName(), payload.price())
                } catch (e: Exception) {
                    logger.warn("[atlascore] failed to parse synced cosmetic {}", payload.cosmeticId(), e)
                }
            }
        }

        // Java item-model cosmetic: model JSON plus its textures.
        ClientPlayNetworking.registerGlobalReceiver(JavaCosmeticDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    val model = dex.utils.client.cosmetic.JavaItemModel.parseContent(
                        payload.modelJson(), payload.cosmeticId(),
                        payload.texKeys(), payload.texBase64(), payload.texMcmeta(),
                    )
                    // The main model is stored before the use model is parsed. If that second
                    // parse throws, the main model stays stored and putUseModel is not called.
                    CosmeticModels.put(payload.cosmeticId(), payload.category(), model, payload.applicableItems(), payload.displayName(), payload.price())
                    // Optional "use" model, parsed under the "<id>_use" id; null when none is sent.
                    val useModel = if (payload.useModelJson().isNotEmpty()) dex.utils.client.cosmetic.JavaItemModel.parseContent(
                        payload.useModelJson(), payload.cosmeticId() + "_use",
                        payload.useTexKeys(), payload.useTexBase64(), payload.useTexMcmeta(),
                    ) else null
                    // Called even when useModel is null, so a payload without a use model still
                    // passes null for this id.
                    CosmeticModels.putUseModel(payload.cosmeticId(), useModel)
                } catch (e: Exception) {
                    logger.warn("[atlascore] failed to parse synced java cosmetic {}", payload.cosmeticId(), e)
                }
            }
        }

        // Cosmetic equipped on a remote entity.
        ClientPlayNetworking.registerGlobalReceiver(EntityCosmeticPayload.ID) { payload, ctx ->
            ctx.client().execute { RemoteEntityCosmetics.set(payload.entityId(), payload.cosmeticId()) }
        }

        // Pokemon cosmetic data (texture and metadata).
        ClientPlayNetworking.registerGlobalReceiver(PokemonCosmeticDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // Uses the same empty-string shortcut as the other texture payloads. A decode
                    // or store failure is logged with the id and skips this entry.
                    val texture = if (payload.textureBase64().isEmpty()) ByteArray(0)
                        else java.util.Base64.getDecoder().decode(payload.textureBase64())
                    dex.utils.client.cosmetic.PokemonCosmeticModels.put(
                        payload.cosmeticId(), payload.species(), payload.form(),
                        payload.displayName(), payload.description(),
                        texture, payload.price()
                    )
                } catch (e: Exception) {
                    logger.warn("[atlascore] failed to store pokemon cosmetic {}", payload.cosmeticId(), e)
                }
            }
        }

        // Party slot sync.
        ClientPlayNetworking.registerGlobalReceiver(PartyCosmeticPayload.ID) { payload, ctx ->
            ctx.client().execute { dex.utils.client.cosmetic.PartyState.set(payload.slots()) }
        }

        ClientPlayNetworking.registerGlobalReceiver(CosmeticActionResultPayload.ID) { payload, ctx ->
            ctx.client().execute {
                dex.utils.client.shop.ShopFeedback.show(payload.message(), payload.success())
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(PlayerCosmeticsPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val map = HashMap<String, String>()
                // Pairs slots with cosmeticIds by index. Example: slots ["head","back"] with ids
                // ["crown"] gives {head=crown}; "back" is dropped because getOrNull returns null.
                // Extra ids beyond the slot count are ignored, and a repeated slot keeps its last
                // id.
                for (i in payload.slots().indices) {
                    payload.cosmeticIds().getOrNull(i)?.let { map[payload.slots()[i]] = it }
                }
                // The payload's player string is compared with this value. A match replaces
                // EquippedCosmetics as a whole. Any other player's map goes to
                // RemotePlayerCosmetics under that player string.
                val self = class_310.method_1551().method_1548().method_44717()
                if (payload.player() == self) dex.utils.client.cosmetic.EquippedCosmetics.replaceAll(map)
                else dex.utils.client.cosmetic.RemotePlayerCosmetics.set(payload.player(), map)
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(dex.utils.net.ArmorVisibilityPayload.ID) { payload, ctx ->
            ctx.client().execute {
                dex.utils.client.cosmetic.ArmorVisibility.set(payload.player(), payload.hiddenMask())
            }
        }

        // Synced emote data: decode and cache by id.
        ClientPlayNetworking.registerGlobalReceiver(EmoteDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // Both arrays use the empty-string shortcut. A decode failure in either one
                    // skips the whole emote and logs its id.
                    val animBytes = if (payload.animationBase64().isEmpty()) ByteArray(0)
                        else java.util.Base64.getDecoder().decode(payload.animationBase64())
                    val iconBytes = if (payload.iconBase64().isEmpty()) ByteArray(0)
                        else java.util.Base64.getDecoder().decode(payload.iconBase64())
                    dex.utils.client.emote.EmoteAnimations.put(
                        payload.emoteId(), animBytes, iconBytes,
                        payload.displayName(), payload.description(), payload.price(),
                    )
                } catch (e: Exception) {
                    logger.warn("[atlascore] failed to store synced emote {}", payload.emoteId(), e)
                }
            }
        }

        // Own emote loadout for the local wheel.
        ClientPlayNetworking.registerGlobalReceiver(EmoteLoadoutSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { dex.utils.client.emote.ClientEmotes.setLoadout(payload.emoteIds()) }
        }

        // A player started or stopped an emote.
        ClientPlayNetworking.registerGlobalReceiver(EmotePlayingPayload.ID) { payload, ctx ->
            ctx.client().execute {
                dex.utils.client.emote.ClientEmotes.onPlayingBroadcast(payload.player(), payload.emoteId())
            }
        }

        // Clear all synced state on disconnect so a reconnect starts clean.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            DexClientState.reset()
            dex.utils.client.cosmetic.CosmeticModels.clear()
            dex.utils.client.cosmetic.CosmeticRequests.clear()
            dex.utils.client.cosmetic.ArmorVisibility.clear()
            dex.utils.client.cosmetic.PokemonCosmeticModels.clear()
            dex.utils.client.cosmetic.PartyState.clear()
            dex.utils.client.cosmetic.PokemonCosmeticRenderer.reset()
            dex.utils.client.cosmetic.EquippedCosmetics.clear()
            dex.utils.client.cosmetic.RemotePlayerCosmetics.clear()
            dex.utils.client.cosmetic.RemoteEntityCosmetics.clear()
            dex.utils.client.shop.ShopCatalog.clear()
            dex.utils.client.shop.ShopIcons.clear()
            dex.utils.client.shop.ShopBalance.reset()
            dex.utils.client.shop.ShopCart.clear()
            dex.utils.client.shop.FeaturedShop.clear()
            SkiesGuiHide.clear()
            dex.utils.client.emote.EmoteAnimations.clear()
            dex.utils.client.emote.InWorldEmotes.clear()
            dex.utils.client.emote.ClientEmotes.reset()
        }

        // Register the head cosmetic + emote feature renderers on player models.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { _, entityRenderer, registrationHelper, _ ->
            if (entityRenderer is class_1007) {
                // Only renderers that are class_1007 get these two features; other living-entity
                // renderers are left alone. HeadCosmeticFeature is registered before
                // EmoteFeatureRenderer.
                registrationHelper.register(dex.utils.client.cosmetic.HeadCosmeticFeature(entityRenderer))
                registrationHelper.register(dex.utils.client.emote.EmoteFeatureRenderer(entityRenderer))
            }
        }
    }

    /**
     * Polls the raw input state through the window handle on every call, using the player's
     * current binding from getBoundKeyOf rather than the key's press events.
     */
    private fun isEmoteWheelKeyDown(client: class_310): Boolean {
        val key = KeyBindingHelper.getBoundKeyOf(emoteWheelKey)
        val window = client.method_22683().method_4490()
        return when (key.method_1442()) {
            // field_1668 is the type the binding was registered with. A negative key code returns
            // false before the window is queried.
            class_3675.class_307.field_1668 -> key.method_1444() >= 0 && class_3675.method_15987(window, key.method_1444())
            // Mouse-button codes are read straight from GLFW. Any other input type always counts
            // as not down.
            class_3675.class_307.field_1672 -> org.lwjgl.glfw.GLFW.glfwGetMouseButton(window, key.method_1444()) == org.lwjgl.glfw.GLFW.GLFW_PRESS
            else -> false
        }
    }
}
