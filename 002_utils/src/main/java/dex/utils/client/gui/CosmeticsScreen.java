/*
 * Draws and drives a full-screen cosmetics browser and shop on a virtual canvas that is always
 * about 753 units wide, scaled from the real window by scaleFactor. A sidebar of Category rows
 * chooses what the right side shows: a grid of cosmetic, Pokemon-cosmetic or emote cells with a
 * live preview and an action button, the equipped list, or the shop with a featured band, a daily
 * grid and a cart panel. Drawing and clicking call the same bounds helpers (cellBounds,
 * equipButtonBounds, modalButtonBounds and others), so each hit test matches what was drawn for
 * the same virtual size. Modal states held in fields (pickingForItem, pickingPartyFor,
 * confirmingCheckout, equippingEmote) are drawn last and claim clicks first in method_25402.
 * Actions leave the screen as payloads sent through ClientPlayNetworking, while ownership, cart,
 * loadout and balance are read from other client-side holders.
 */
package dex.utils.client.gui;

import dex.utils.CosmeticTypes;
import dex.utils.client.DexClientState;
import dex.utils.client.anim.PreviewAnimator;
import dex.utils.client.cosmetic.CosmeticAnimation;
import dex.utils.client.cosmetic.CosmeticGuiRenderer;
import dex.utils.client.cosmetic.CosmeticModels;
import dex.utils.client.cosmetic.CosmeticPreview;
import dex.utils.client.cosmetic.CosmeticRenderable;
import dex.utils.client.cosmetic.EquippedCosmetics;
import dex.utils.client.cosmetic.PartyState;
import dex.utils.client.cosmetic.PokemonCosmeticModels;
import dex.utils.client.cosmetic.PokemonCosmeticRenderer;
import dex.utils.client.emote.ClientEmotes;
import dex.utils.client.emote.EmoteAnimations;
import dex.utils.client.emote.EmoteAvatar;
import dex.utils.client.shop.FeaturedShop;
import dex.utils.client.shop.ShopBalance;
import dex.utils.client.shop.ShopCart;
import dex.utils.client.shop.ShopCatalog;
import dex.utils.client.shop.ShopFeedback;
import dex.utils.client.shop.ShopIcons;
import dex.utils.item.ItemCosmeticMatcher;
import dex.utils.net.ApplyCosmeticPayload;
import dex.utils.net.ApplyPokemonCosmeticPayload;
import dex.utils.net.EquipCosmeticPayload;
import dex.utils.net.EquipEmotesPayload;
import dex.utils.net.EquipPlushiePayload;
import dex.utils.net.PartyCosmeticPayload;
import dex.utils.net.PurchaseRequestPayload;
import dex.utils.net.RequestBalancePayload;
import dex.utils.net.RequestPartyPayload;
import dex.utils.plushie.PlushieBounds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_8685;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class CosmeticsScreen extends class_437 {

    /**
     * One logger for the whole screen; each warning below also starts its message with the same
     * bracketed tag and passes the caught Throwable, so the stack trace is logged with it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

    /**
     * These two fix the virtual canvas. scaleFactor is width / 640 * 0.85, so width / factor is
     * always 640 / 0.85, about 752.9, and method_25394 rounds it up to 753 whatever the window
     * width; only the virtual height follows the window shape. Every other constant in this class
     * is in these virtual units.
     */
    private static final float GUI_SCALE = 0.85f;
    private static final float REFERENCE_WIDTH = 640f;

    /**
     * Colours are built by DrawHelper.rgb from red, green, blue and alpha in that order.
     * UI_TEXT_COLOR is -1, which has all 32 bits set; many draw calls below pass the same -1
     * literal directly for button text.
     */
    private static final int UI_COMPONENT_COLOR = DrawHelper.rgb(19, 18, 23, 255);
    private static final int UI_BACKGROUND_COLOR = DrawHelper.rgb(25, 26, 31, 255);
    private static final int UI_SEPARATION_COLOR = DrawHelper.rgb(34, 33, 38, 255);
    private static final int UI_DISABLED_COLOR = DrawHelper.rgb(93, 92, 97, 255);
    /**
     * Alpha 50, so the hover tint on an unselected sidebar row only darkens what lies under it
     * instead of covering it.
     */
    private static final int UI_COMPONENT_HOVER = DrawHelper.rgb(50, 50, 50, 50);
    private static final int UI_ACCENT_COLOR = DrawHelper.rgb(40, 194, 149, 255);
    private static final int UI_TEXT_COLOR = -1;

    /**
     * Alpha 240 over the whole canvas, drawn first in drawUI so the world behind the screen shows
     * only faintly.
     */
    private static final int BACKGROUND_DIM = DrawHelper.rgb(25, 26, 31, 240);

    private static final int BACK_RED = DrawHelper.rgb(200, 55, 55, 255);
    private static final int BACK_RED_HOVER = DrawHelper.rgb(228, 80, 80, 255);
    private static final int EQUIP_GREEN = DrawHelper.rgb(60, 180, 75, 255);
    private static final int EQUIP_GREEN_HOVER = DrawHelper.rgb(78, 205, 95, 255);
    private static final int LOCKED_GREY = DrawHelper.rgb(90, 90, 95, 255);
    private static final int BLUE = DrawHelper.rgb(64, 132, 223, 255);
    private static final int BLUE_HOVER = DrawHelper.rgb(92, 158, 240, 255);
    /**
     * Alpha 165 veil laid over cells the player does not own, drawn in the overlay pass so it
     * covers the model already drawn in that cell.
     */
    private static final int LOCK_DIM = DrawHelper.rgb(8, 8, 10, 165);
    private static final int GOLD = DrawHelper.rgb(255, 200, 64, 255);
    private static final int CART_X = DrawHelper.rgb(205, 70, 70, 255);
    private static final int CART_X_HOVER = DrawHelper.rgb(235, 95, 95, 255);
    private static final int PANEL_BG = DrawHelper.rgb(15, 15, 19, 255);
    /**
     * Alpha 170 backdrop that each modal draws over the full canvas before its panel, so the page
     * under the modal stays visible but dimmed.
     */
    private static final int MODAL_DIM = DrawHelper.rgb(0, 0, 0, 170);
    private static final int SIDEBAR_WIDTH = 140;

    /**
     * The sidebar is 140 wide, but the right box starts at 130 and its inner fill at 133, so a
     * 3-unit strip in UI_SEPARATION_COLOR frames the box and overlaps the sidebar's right edge.
     * BOX_END_X 480 is the right edge on category pages; the preview area is everything to its
     * right.
     */
    private static final int BOX_START_X = SIDEBAR_WIDTH - 10;
    private static final int BOX_SPLIT_X = SIDEBAR_WIDTH - 7;
    private static final int BOX_END_X = 480;
    /**
     * ROW_HEIGHT is both the pitch of sidebar rows and the y of the divider under the page title;
     * drawCategory's hit box (y - 4 to y + ICON_SIZE + 4) is also 21 tall, so rows tile with no
     * gap.
     */
    private static final int ROW_HEIGHT = 21;
    private static final int ICON_SIZE = 13;

    private static final int EQUIPPED_GAP = 10;

    private static final int BTN_WIDTH = 84;
    private static final int BTN_HEIGHT = 20;
    private static final int BTN_BOTTOM_MARGIN = 8;

    /**
     * The action button under every preview kind; equipButtonBounds places it 20 units below the
     * preview anchor and centred on it.
     */
    private static final int EQUIP_BTN_WIDTH = 74;
    private static final int EQUIP_BTN_HEIGHT = 18;

    /**
     * Category grid: five 58-unit columns with 5-unit gaps from x 140, so the last column ends at
     * 140 + 4 * 63 + 58 = 450, inside BOX_END_X. Rows start at y 47, just under the search bar
     * that ends at 41.
     */
    private static final int GRID_LEFT = SIDEBAR_WIDTH;
    private static final int GRID_TOP = 47;
    private static final int CELL_SIZE = 58;
    private static final int CELL_GAP = 5;
    private static final int GRID_COLS = 5;
    private static final int LABEL_LINE_HEIGHT = 9;

    /**
     * Grid labels are drawn at 0.8 scale with a line pitch of Math.round(9 * 0.8) = 7 units.
     */
    private static final float LABEL_SCALE = 0.8f;

    /**
     * Scale given to CosmeticGuiRenderer.emit for category cells. SHOP_MODEL_RENDER_SCALE and
     * FEAT_MODEL_RENDER_SCALE equal this value times 85 / 58 and 65 / 58, the ratios of their card
     * sizes to CELL_SIZE; all three are literals, so changing a cell size does not change them.
     */
    private static final float MODEL_RENDER_SCALE = 41.760002f;

    /**
     * Fallback scale for the plushie preview when no bounds exist; with bounds, drawUI scales by
     * 16 * 80 / largest extent instead.
     */
    private static final float PLUSHIE_PREVIEW_TARGET_PX = 80f;
    private static final float PLUSHIE_PREVIEW_YAW = 180f;
    private static final float PLUSHIE_PREVIEW_PITCH = 8f;
    /**
     * Pushed as a z translation before locks, badges and labels, so these overlays sit at a higher
     * z than the cards and models drawn before them in the same frame.
     */
    private static final float OVERLAY_Z = 280f;

    /** How far the preview is pushed down into the preview panel, in virtual px. */
    private static final int PREVIEW_DOWN = 14;

    /**
     * On the Shop page the right box widens to 510. The daily grid is 4 * 85 + 3 * 8 = 364 wide
     * from x 138, ending at 502; the box it sits in runs from 134 to 506.
     */
    private static final int SHOP_BOX_END_X = 510;
    private static final int SHOP_GRID_COLS = 4;
    private static final int SHOP_CELL_SIZE = 85;
    private static final int SHOP_CELL_GAP = 8;
    private static final int SHOP_GRID_WIDTH = SHOP_GRID_COLS * SHOP_CELL_SIZE + (SHOP_GRID_COLS - 1) * SHOP_CELL_GAP;
    private static final int SHOP_GRID_LEFT = BOX_SPLIT_X + 5;
    private static final int SHOP_BOX_PAD = 4;
    private static final int SHOP_BOX_LEFT = BOX_SPLIT_X + 1;
    private static final int SHOP_BOX_RIGHT = SHOP_BOX_END_X - 4;
    private static final int DAILY_LABEL_H = 20;

    /** Gap between the end of the featured band and the daily band when both show. */
    private static final int FEAT_DAILY_GAP = 14;

    /**
     * SHOP_TEXT_SCALE equals 85 / 58 and FEAT_TEXT_SCALE 65 / 58, so card text grows with card
     * size compared with the category grid's 58-unit cells.
     */
    private static final float SHOP_MODEL_RENDER_SCALE = 61.2f;
    private static final float SHOP_TEXT_SCALE = 1.4655173f;

    /**
     * Featured band: header from y 32, divider at 46, cards from 52. Cards span x 147 to 493, so
     * each is (346 - 4 * 5) / 5 = 65.2, truncated to 65 by integer division; the lost 1 unit stays
     * as slack on the right.
     */
    private static final int FEAT_LEFT = SHOP_GRID_LEFT;
    private static final int FEAT_RIGHT = SHOP_BOX_END_X - 8;
    /** Top of the featured band. */
    private static final int FEAT_TOP = ICON_SIZE + 19;
    private static final int FEAT_HEADER_H = 14;
    private static final int FEAT_DIVIDER_Y = FEAT_TOP + FEAT_HEADER_H;
    private static final int FEAT_BODY_TOP = FEAT_DIVIDER_Y + 6;
    private static final int FEAT_COLS = 5;
    private static final int FEAT_CARD_GAP = 5;
    private static final int FEAT_ITEMS_INSET = FEAT_CARD_GAP;
    private static final int FEAT_CARD_PAD = 4;
    private static final int FEAT_CARD_LEFT = FEAT_LEFT + FEAT_ITEMS_INSET + FEAT_CARD_PAD;
    private static final int FEAT_CARD_RIGHT = FEAT_RIGHT - FEAT_ITEMS_INSET - FEAT_CARD_PAD;

    private static final int FEAT_CARD_SIZE = (FEAT_CARD_RIGHT - FEAT_CARD_LEFT - (FEAT_COLS - 1) * FEAT_CARD_GAP) / FEAT_COLS;
    private static final float FEAT_MODEL_RENDER_SCALE = 46.800003f;
    private static final float FEAT_TEXT_SCALE = 1.1206896f;

    /**
     * The shop's side panel starts 12 units right of the shop box (x 522) and its "Selected"
     * heading sits at y 14.
     */
    private static final int SHOP_PANEL_GAP = 12;

    private static final int SHOP_PANEL_TOP = 14;

    private static final int ADD_BTN_HEIGHT = 16;
    private static final int CART_ROW_HEIGHT = 13;
    private static final int CHECKOUT_HEIGHT = 18;

    /**
     * Modals are 250 by 96 and centred on the canvas; modalButtonBounds places two 96 by 20
     * buttons near the bottom of that box.
     */
    private static final int MODAL_WIDTH = 250;
    private static final int MODAL_HEIGHT = 96;

    private static final int MODAL_BTN_WIDTH = 96;
    private static final int MODAL_BTN_HEIGHT = 20;

    /**
     * The banner is optional: method_25426 checks whether it exists and reads its size to set
     * bannerAspect.
     */
    private static final class_2960 BANNER =
            class_2960.method_60655("atlascore", "textures/gui/icons/banner.png");

    private static final int BANNER_MARGIN = 8;
    private static final int BANNER_TOP = 4;

    private static final class_2960 STAR_EMPTY =
            class_2960.method_60655("atlascore", "textures/gui/icons/empty_star.png");
    private static final class_2960 STAR_FILLED =
            class_2960.method_60655("atlascore", "textures/gui/icons/star.png");

    private static final int STAR_SIZE = 15;

    /** Top of the search bar, just under the right panel's header divider. */
    private static final int SEARCH_TOP = ROW_HEIGHT + 5;
    private static final int SEARCH_HEIGHT = 15;

    /**
     * SHARD is a 9-unit square; SHARD_ADVANCE 11 leaves a 2-unit gap before the number, and
     * moneyWidth and scaledMoney use the same 11 to size amounts.
     */
    private static final class_2960 LOCK =
            class_2960.method_60655("atlascore", "textures/gui/icons/lock.png");
    private static final class_2960 CART_ICON =
            class_2960.method_60655("atlascore", "textures/gui/icons/cart.png");

    private static final class_2960 SHARD =
            class_2960.method_60655("atlascore", "textures/gui/icons/shard.png");
    private static final int SHARD_SIZE = 9;

    private static final int SHARD_ADVANCE = 11;

    /**
     * FONT_BOLD is only used for the page title; FONT_STACKED is used for the section headings
     * "Black Market", "Featured", "Selected" and "Cart".
     */
    private static final class_2960 FONT_BOLD =
            class_2960.method_60655("minecraft", "default");

    private static final class_2960 FONT_STACKED =
            class_2960.method_60655("atlascore", "stacked_pixel");

    /**
     * Default width-to-height ratio used until method_25426 reads the real banner; the three int
     * fields below are derived from it by recomputeBannerLayout and must be recomputed whenever it
     * changes.
     */
    private float bannerAspect = 2.5454545f;
    private int bannerBottom;
    private int bannerDividerY;
    private int listStartY;

    /**
     * Built once per screen instance during field initialisation, so category visibility reflects
     * DexClientState at the moment the screen is constructed.
     */
    private final List<Category> categories = buildCategories();
    private Category selected;

    /**
     * Cosmetic shown in the preview on regular, equipped and plushie pages; cleared on any
     * category switch and when the shop tab is opened.
     */
    private CosmeticModels.Entry previewed;

    private boolean bannerExists = false;

    /**
     * Toggled by the star; it filters the regular and Pokemon grids but is not applied to the
     * equipped list or the emotes page.
     */
    private boolean showOwnedOnly = false;

    /**
     * Search text and focus; the query is cleared on each category switch, and focus is dropped by
     * any click outside the bar.
     */
    private String searchQuery = "";
    private boolean searchFocused = false;

    /**
     * The shop selection shown in the side panel. selShopListing is null when nothing is chosen;
     * selShopCosmetic is "" for a whole listing or bundle and a cosmetic id for one item inside a
     * bundle.
     */
    private String selShopListing;
    private String selShopCosmetic;
    private String selShopName;
    private long selShopPrice;

    /**
     * Id of the expanded bundle in the daily grid; kept apart from expandedFeaturedBundle so
     * expanding a bundle in one band leaves the other unchanged.
     */
    private String expandedBundle;

    private String expandedFeaturedBundle;

    private boolean confirmingCheckout = false;

    /**
     * A non-null pickingForItem means the inventory picker modal is open for that cosmetic;
     * confirmApplySlot is -1 until a compatible slot is clicked, then holds the inventory index
     * that submitApply sends.
     */
    private String pickingForItem;
    private int confirmApplySlot = -1;

    private PokemonCosmeticModels.Entry previewedPokemon;

    /**
     * Party counterpart of the item picker: a non-null pickingPartyFor opens the party modal, and
     * confirmPartySlot holds the chosen party index 0 to 5 or -1.
     */
    private String pickingPartyFor;
    private int confirmPartySlot = -1;

    /**
     * previewedEmote drives the emote preview and its button; a non-null equippingEmote means the
     * slot wheel is open for that emote.
     */
    private String previewedEmote;
    private String equippingEmote;

    /**
     * Preview rotation in degrees. Only previewDragX changes, in method_25403; previewDragY keeps
     * its starting value 1. The Pokemon preview negates X, while plushie and emote previews add
     * 180, so the initial -10 turns each view slightly.
     */
    private int previewDragX = -10;
    private int previewDragY = 1;
    private boolean draggingPreview = false;
    /**
     * Latch set when the Pokemon, emote or player preview throws. No code clears it, so those
     * previews stay off for the life of this screen instance.
     */
    private boolean previewFailed = false;

    private static final float POKEMON_CELL_SCALE = 1.25f;

    private static final float POKEMON_CELL_YAW = 35f;
    private static final float POKEMON_CELL_PITCH = 13f;

    /**
     * Pokemon models are anchored below the cell centre by 16% of the cell height, about 9.3 units
     * in a 58 cell and 13.6 in an 85 shop card.
     */
    private static final float POKEMON_CARD_DOWN_FRAC = 0.16f;

    private static final float POKEMON_PREVIEW_SCALE = 4.6f;

    private static final float POKEMON_PREVIEW_PITCH = 13f;

    private static final float POKEMON_PARTY_SCALE = 1.45f;

    /**
     * Party grid: 3 columns by 2 rows of 50-unit cells with 8-unit gaps, 166 by 108 in all;
     * partyCell, partyCloseBounds and drawPartyPicker each recompute these figures.
     */
    private static final int PARTY_COLS = 3;
    private static final int PARTY_CELL = 50;
    private static final int PARTY_GAP = 8;

    /**
     * Party models render at z 330, between the picker panel pushed to z 300 and the party labels
     * pushed to z 380.
     */
    private static final double PARTY_MODEL_Z = 330.0;

    /**
     * Emote wheel: 7 slots spaced evenly on a 58-unit circle, each card extending 15 units each
     * way from its centre. The 20-unit hub is both the round centre drawn in the wheel and the
     * dead zone where emoteSlotAt returns -1.
     */
    private static final int EMOTE_SLOTS = 7;

    private static final int EMOTE_WHEEL_RADIUS = 58;

    private static final int EMOTE_WHEEL_CARD = 15;

    private static final int EMOTE_WHEEL_HUB = 20;

    private static final float EMOTE_CELL_TARGET_PX = 42.920002f;
    private static final float EMOTE_CELL_YAW = 180f;
    private static final float EMOTE_CELL_PITCH = 0f;
    private static final int EMOTE_CELL_ANCHOR_DROP = -3;

    private static final float EMOTE_PREVIEW_YAW = 180f;

    /**
     * The emote preview avatar is sized to half the virtual height, for example 212 units when the
     * height is 424.
     */
    private static final float EMOTE_PREVIEW_HEIGHT_FRAC = 0.5f;

    /**
     * Card kinds in the shop layout: a plain listing, a bundle listing, and one item of an
     * expanded bundle drawn as its own card.
     */
    private static final int KIND_SINGLE = 0;
    private static final int KIND_BUNDLE = 1;
    private static final int KIND_BUNDLE_ITEM = 2;

    /**
     * Item picker cells are 16-unit squares on an 18-unit pitch, so nine columns span 162 units;
     * pickerCell and drawItemPicker centre them with width / 2 - 81.
     */
    private static final int PICKER_SLOT = 18;

    /**
     * Picks the first category without children as the initial page. buildCategories always
     * appends Equipped and Shop with empty child lists, so selected is never left null.
     */
    public CosmeticsScreen() {
        super(class_2561.method_43470("Dex Cosmetics"));
        for (Category category : categories) {
            if (category.isSelectable()) {
                selected = category;
                break;
            }
        }
        recomputeBannerLayout();
    }

    /**
     * Worked with the default aspect: bannerWidth is 130 - 16 = 114, 114 / 2.5454545 rounds to 45,
     * so bannerBottom is 49, bannerDividerY 54 and sidebar rows start at listStartY 67.
     */
    private void recomputeBannerLayout() {
        int bannerWidth = BOX_START_X - 2 * BANNER_MARGIN;
        bannerBottom = BANNER_TOP + Math.round(bannerWidth / bannerAspect);
        bannerDividerY = bannerBottom + 5;
        listStartY = bannerDividerY + 13;
    }

    /**
     * One category per enabled top-level key of CosmeticTypes.TREE, in its iteration order. Each
     * sub-name becomes a child with path "key/sub"; for example key "hats" with sub "caps" gives a
     * "Hats" parent and a "Caps" child at "hats/caps". A key with no subs becomes a selectable
     * leaf at path "hats".
     */
    private static List<Category> buildCategories() {
        List<Category> list = new ArrayList<>();

        for (Map.Entry<String, List<String>> entry : CosmeticTypes.TREE.entrySet()) {
            String key = entry.getKey();
            if (!DexClientState.categoryEnabled(key)) continue;
            List<Category> children = new ArrayList<>();
            for (String sub : entry.getValue()) {

                children.add(new Category(capitalize(sub), key + "/" + sub,
                        false, List.of()));
            }

            list.add(new Category(capitalize(key), key, false, children));
        }

        // Emotes, Equipped and Shop are appended after the tree in that order; their empty path
        // never matches "pokemon" or "plushies".
        if (DexClientState.categoryEnabled("emotes")) {
            list.add(new Category("Emotes", "", false, false, true, List.of()));
        }

        list.add(new Category("Equipped", "", true, List.of()));
        list.add(new Category("Shop", "", false, true, List.of()));
        return list;
    }

    /**
     * Upper-cases only the first character, so "red_caps" becomes "Red_caps"; an empty string is
     * returned as is.
     */
    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    protected void method_25426() {
        // Each resource check runs here rather than in the constructor, because it needs the
        // resource manager from class_310.method_1551().
        super.method_25426();
        class_3300 resourceManager = class_310.method_1551().method_1478();
        for (Category category : categories) {
            // Sets hasIcon on every category and, through resolveIcon, on every child, so
            // drawCategory can fall back to a plain square for missing icons.
            category.resolveIcon(resourceManager);
        }
        bannerExists = resourceManager.method_14486(BANNER).isPresent();
        if (bannerExists) {
            // The stream and the image are both closed by try-with-resources; any failure while
            // reading leaves bannerAspect at its default.
            try (InputStream in = resourceManager.method_14486(BANNER).get().method_14482();
                 class_1011 image = class_1011.method_4309(in)) {
                // Guards the division: a zero-height image keeps the previous aspect.
                if (image.method_4323() > 0) {
                    bannerAspect = (float) image.method_4307() / (float) image.method_4323();
                }
            } catch (Exception e) {

                LOGGER.warn("[atlascore] could not read banner dimensions, using default aspect", e);
            }
        }
        // Runs again because bannerAspect may have changed; the constructor's run used the
        // default.
        recomputeBannerLayout();

        PreviewAnimator.load(resourceManager);

        // The balance request is only sent while field_1724 is set, the same field drawUI reads as
        // the player.
        if (class_310.method_1551().field_1724 != null) {
            ClientPlayNetworking.send(new RequestBalancePayload());
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * For example a 1280-wide window gives 1280 / 640 * 0.85 = 1.7; every draw and click divides
     * real coordinates by this.
     */
    private float scaleFactor() {
        return (this.field_22789 / REFERENCE_WIDTH) * GUI_SCALE;
    }

    /**
     * Lists every top-level category at depth 0 and, just after an expanded parent, its children
     * at depth 1; children of collapsed parents are left out.
     */
    private List<Row> visibleRows() {
        List<Row> rows = new ArrayList<>();
        for (Category category : categories) {
            rows.add(new Row(category, 0));
            if (category.isParent() && category.expanded) {
                for (Category child : category.children) {
                    rows.add(new Row(child, 1));
                }
            }
        }
        return rows;
    }

    /**
     * Gives each visible row its y: rows start at listStartY and advance by 21, with 10 more
     * before Equipped and Shop. With listStartY 67 and three collapsed top rows, they sit at 67,
     * 88 and 109.
     */
    private List<RowPos> layoutRows() {
        List<RowPos> out = new ArrayList<>();
        int y = listStartY;
        for (Row row : visibleRows()) {
            if (row.category.dividerBefore()) y += EQUIPPED_GAP;
            out.add(new RowPos(row, y));
            y += ROW_HEIGHT;
        }
        return out;
    }

    /**
     * Converts the real window into the virtual canvas before drawing. At factor 1.7 a 1280 by 720
     * window becomes 753 by 424, and mouse (340, 200) becomes (200, 117) after truncation; the
     * pushed matrix scales everything drawUI emits back up by 1.7.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        float factor = scaleFactor();
        int virtualWidth = (int) Math.ceil(this.field_22789 / factor);
        int virtualHeight = (int) Math.ceil(this.field_22790 / factor);
        int vMouseX = (int) (mouseX / factor);
        int vMouseY = (int) (mouseY / factor);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_22905(factor, factor, 1f);
        drawUI(context, virtualWidth, virtualHeight, vMouseX, vMouseY);
        matrices.method_22909();
    }

    /**
     * Draws the whole screen back to front: backdrop, sidebar, right box, title, balance, banner
     * and rows, back button, then either a modal picker (which returns early) or the page body,
     * its preview, and any late modal.
     */
    private void drawUI(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        // Only the Shop page widens the right box to 510; every other page stops at 480.
        int boxRight = selected.shop ? SHOP_BOX_END_X : BOX_END_X;

        DrawHelper.rect(ctx, 0, 0, width, height, BACKGROUND_DIM);

        DrawHelper.rect(ctx, 0, 0, SIDEBAR_WIDTH, height, UI_COMPONENT_COLOR);
        DrawHelper.rect(ctx, BOX_START_X, 0, boxRight, height, UI_SEPARATION_COLOR);
        DrawHelper.rect(ctx, BOX_SPLIT_X, 1, boxRight - 1, height - 1, UI_BACKGROUND_COLOR);

        DrawHelper.rect(ctx, BOX_START_X, ROW_HEIGHT, boxRight, ROW_HEIGHT + 1, UI_SEPARATION_COLOR);

        // Title centred between the inner fill's left edge and the box's right edge, drawn at
        // double scale.
        scaledCentered(ctx, selected.title, (BOX_SPLIT_X + boxRight) / 2, 3,
                UI_TEXT_COLOR, 2.0f, FONT_BOLD);

        drawBalance(ctx, boxRight);

        // The owned-only star appears only on regular category pages, the same pages where
        // method_25402 checks it.
        if (!selected.equipment && !selected.shop && !selected.emotes) {
            int[] s = starBounds();
            boolean hover = isInside(mouseX, mouseY, s[0], s[1], s[2], s[3]);

            DrawHelper.roundedRect(ctx, s[0] - 2, s[1] - 2, s[2] + 2, s[3] + 2,
                    hover ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR, 3);
            DrawHelper.texturedRect(ctx, showOwnedOnly ? STAR_FILLED : STAR_EMPTY,
                    s[0], s[1], s[2], s[3], 1f);
        }

        int bx1 = BANNER_MARGIN;
        int bx2 = BOX_START_X - BANNER_MARGIN;
        if (bannerExists) {
            DrawHelper.texturedRect(ctx, BANNER, bx1, BANNER_TOP, bx2, bannerBottom, 1f);
        } else {

            // Fallback when the banner texture is missing: the screen name is drawn in the accent
            // colour centred over the sidebar.
            DrawHelper.centeredText(ctx, "Dex Cosmetics",
                    BOX_START_X / 2, BANNER_TOP + 5, UI_ACCENT_COLOR);
        }
        DrawHelper.rect(ctx, BANNER_MARGIN + 1, bannerDividerY,
                BOX_START_X - BANNER_MARGIN - 1, bannerDividerY + 1,
                UI_SEPARATION_COLOR);

        for (RowPos rp : layoutRows()) {
            if (rp.row().category.dividerBefore()) {
                DrawHelper.rect(ctx, BANNER_MARGIN + 1,
                        rp.y() - 9, BOX_START_X - BANNER_MARGIN - 1,
                        rp.y() - 9 + 1, UI_SEPARATION_COLOR);
            }
            drawCategory(ctx, rp.y(), rp.row(), mouseX, mouseY);
        }

        drawBackButton(ctx, height, mouseX, mouseY);

        // While the item picker is open nothing of the page body is drawn: no search bar, grid or
        // preview; the picker and its confirmation replace them.
        if (pickingForItem != null) {
            drawItemPicker(ctx, width, height, mouseX, mouseY);

            if (confirmApplySlot >= 0) drawApplyConfirm(ctx, width, height, mouseX, mouseY);
            return;
        }

        if (pickingPartyFor != null) {
            drawPartyPicker(ctx, width, height, mouseX, mouseY);
            if (confirmPartySlot >= 0) drawPartyConfirm(ctx, width, height, mouseX, mouseY);
            return;
        }

        class_746 player = class_310.method_1551().field_1724;

        // The search bar shows on the equipped page too, though the star does not.
        if (!selected.shop && !selected.emotes) drawSearchBar(ctx, mouseX, mouseY);

        if (selected.shop) {
            drawShopGrid(ctx, mouseX, mouseY, height);
        } else if (selected.equipment) {
            drawSection(ctx, mouseX, mouseY, height, equippedItems(), false,
                    searchQuery.isEmpty() ? "Nothing equipped" : "No equipped cosmetics match your search");
        } else if (selected.emotes) {
            drawEmotesSection(ctx, mouseX, mouseY, height);
        } else if (isPokemonCategory()) {
            drawPokemonSection(ctx, mouseX, mouseY, height);
        } else {
            String empty = !searchQuery.isEmpty() ? "No cosmetics match your search"
                    : (showOwnedOnly ? "You don't own any of these yet" : "No cosmetics in this category");
            drawSection(ctx, mouseX, mouseY, height, shownCosmetics(), true, empty);
        }

        // Preview choice, tested in order: shop panel, Pokemon preview, plushie preview, emote
        // preview, player preview. On the Pokemon page with no cell chosen, previewedPokemon is
        // null, so control falls through to the player preview further down.
        if (selected.shop) {
            drawShopPanel(ctx, width, height, mouseX, mouseY);
        } else if (isPokemonCategory() && previewedPokemon != null) {
            // The catch sets previewFailed, so a model that throws once is not retried on later
            // frames.
            if (!previewFailed) try {
                // The preview is centred between BOX_END_X and the canvas edge, x 616 for a
                // 753-wide canvas, and lowered by PREVIEW_DOWN.
                int px = (BOX_END_X + width) / 2;
                int py = height / 2 + PREVIEW_DOWN;

                PokemonCosmeticRenderer.render(ctx, px, py, POKEMON_PREVIEW_SCALE,
                        previewedPokemon.species(), previewedPokemon.form(), previewedPokemon.aspect(),
                        "preview", -previewDragX, POKEMON_PREVIEW_PITCH);
            } catch (Throwable t) {
                previewFailed = true;
                LOGGER.warn("[atlascore] pokemon preview failed, disabling it", t);
            }
            drawPokemonEquipButton(ctx, width, height, mouseX, mouseY);
        } else if (isPlushieCategory()) {
            if (previewed != null) {
                try {
                    int px = (BOX_END_X + width) / 2;

                    int py = height / 2 + PREVIEW_DOWN;
                    CosmeticRenderable model = CosmeticModels.byId(previewed.id());
                    if (model != null) {

                        // Bounds are read as six values where indices 3 - 0, 4 - 1 and 5 - 2 are
                        // the three extents; the largest one sets the scale. An extent of 8 gives
                        // 16 * 80 / 8 = 160, an extent of 16 gives 80, and a near-zero extent
                        // keeps 80.
                        float[] bb = PlushieBounds.boundsOf(previewed.id());
                        float scale = PLUSHIE_PREVIEW_TARGET_PX;
                        if (bb != null) {
                            float maxDim = Math.max(bb[4] - bb[1],
                                    Math.max(bb[3] - bb[0], bb[5] - bb[2]));
                            if (maxDim > 0.001f) scale = 16f * PLUSHIE_PREVIEW_TARGET_PX / maxDim;
                        }
                        CosmeticGuiRenderer.drawUpright(ctx, model, px, py, scale,
                                PLUSHIE_PREVIEW_YAW + previewDragX,
                                PLUSHIE_PREVIEW_PITCH, bb);
                    }
                } catch (Throwable t) {
                    // Unlike the other previews, a plushie failure does not set previewFailed, so
                    // it is tried again on every frame.
                    LOGGER.warn("[atlascore] plushie preview failed", t);
                }
            }
            drawEquipButton(ctx, width, height, mouseX, mouseY);
        } else if (selected.emotes && player != null) {
            if (!previewFailed) drawEmotePreviewPlayer(ctx, width, height, player);
            drawEmoteEquipButton(ctx, width, height, mouseX, mouseY);
        } else if (player != null) {
            class_1661 inv = player.method_31548();
            int sel = inv.field_7545;
            // The slot index is read once, so the finally restores exactly the slots that were
            // emptied even if the selection changes mid-frame.
            class_1799 savedMain = inv.field_7547.get(sel);
            class_1799 savedOff = inv.field_7544.get(0);
            // Every path into this try must reach the finally, which restores the hand slots
            // and closes PreviewAnimator and CosmeticPreview; an early return added above the try
            // would skip the restore.
            if (!previewFailed) try {

                inv.field_7547.set(sel, class_1799.field_8037);
                inv.field_7544.set(0, class_1799.field_8037);
                // size is a quarter of the height and the anchor sits size + 14 below the centre;
                // for height 424 that is 106 and y 332, the same formula equipButtonBounds uses,
                // so the button lands 20 units under it.
                int size = height / 4;
                int px = (BOX_END_X + width) / 2;

                int py = height / 2 + size + PREVIEW_DOWN;
                if (previewed != null) {

                    // Passes the top-level slot of the previewed cosmetic (the part of its
                    // category before '/') together with its id.
                    CosmeticPreview.begin(topOf(previewed.category()), previewed.id());
                }

                PreviewAnimator.begin();
                DrawHelper.drawEntity(ctx, px, py, size, previewDragX, previewDragY, player);
            } catch (Throwable t) {
                previewFailed = true;
                LOGGER.warn("[atlascore] player preview failed, disabling it", t);
            } finally {
                inv.field_7547.set(sel, savedMain);
                inv.field_7544.set(0, savedOff);
                PreviewAnimator.end();
                CosmeticPreview.end();
            }
            drawEquipButton(ctx, width, height, mouseX, mouseY);
        } else if (player == null) {
            // Reached only when there is no player, for pages that would need one to preview.
            DrawHelper.centeredText(ctx, "Preview only ingame available!", width / 2, height / 2 - 7, -1);
            DrawHelper.centeredText(ctx, "Press ESC to exit.", width / 2, height / 2 + 7, -1);
        }

        // Drawn after everything else so the checkout modal and the emote wheel cover the page
        // body and the panels.
        if (selected.shop && confirmingCheckout) {
            drawConfirmModal(ctx, width, height, mouseX, mouseY);
        }

        if (selected.emotes && equippingEmote != null) {
            drawEmoteSlotPicker(ctx, width, height, mouseX, mouseY);
        }
    }

    /**
     * Picks the button text from ownership and state. Unowned with a positive price shows "Add to
     * Cart" and the price 11 units above; unowned otherwise is "Locked". Owned item cosmetics
     * always say "Equip", because clicking opens the item picker; other owned cosmetics say
     * "Unequip" when they are the one held for their top-level slot.
     */
    private void drawEquipButton(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        if (previewed == null) return;
        int[] b = equipButtonBounds(width, height);
        boolean hover = isInside(mouseX, mouseY, b[0], b[1], b[2], b[3]);

        boolean owned = DexClientState.owned().contains(previewed.id());
        String text;
        int color;
        if (!owned) {
            long price = CosmeticModels.priceOf(previewed.id());
            if (price > 0) {

                scaledMoney(ctx, price, (b[0] + b[2]) / 2, b[1] - 11, 1f);
                text = "Add to Cart";
                color = hover ? BLUE_HOVER : BLUE;
            } else {
                text = "Locked";
                color = LOCKED_GREY;
            }
        } else if (isItemCosmetic(previewed)) {
            text = "Equip"; color = hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN;
        } else if (previewed.id().equals(EquippedCosmetics.get(topOf(previewed.category())))) {
            text = "Unequip"; color = hover ? BACK_RED_HOVER : BACK_RED;
        } else {
            text = "Equip"; color = hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN;
        }

        DrawHelper.roundedRect(ctx, b[0], b[1], b[2], b[3], color, 3);
        DrawHelper.centeredText(ctx, text, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 - 4, -1);
    }

    /**
     * Item cosmetics are those whose category path starts with "item" as its top-level part; a
     * null entry is never one.
     */
    private static boolean isItemCosmetic(CosmeticModels.Entry e) {
        return e != null && "item".equals(topOf(e.category()));
    }

    private boolean isPokemonCategory() {
        return "pokemon".equals(selected.path);
    }

    private boolean isPlushieCategory() {
        return "plushies".equals(selected.path);
    }

    /**
     * Filters the Pokemon cosmetic list by the star, then by the search text matched against the
     * tag-stripped display name or the prettified id.
     */
    private List<PokemonCosmeticModels.Entry> shownPokemonCosmetics() {
        Set<String> owned = DexClientState.owned();
        List<PokemonCosmeticModels.Entry> shown = new ArrayList<>();
        for (PokemonCosmeticModels.Entry e : PokemonCosmeticModels.all()) {
            if (showOwnedOnly && !owned.contains(e.id())) continue;
            if (!matchesSearch(plainName(e.displayName(), e.id()))) continue;
            shown.add(e);
        }
        return shown;
    }

    /**
     * Draws in three passes so the layers stack correctly: cell backgrounds, then every model,
     * then a pushed OVERLAY_Z pass for locks, count badges and labels over the models.
     */
    private void drawPokemonSection(class_332 ctx, int mouseX, int mouseY, int height) {
        List<PokemonCosmeticModels.Entry> items = shownPokemonCosmetics();
        if (items.isEmpty()) {
            DrawHelper.centeredText(ctx,
                    showOwnedOnly ? "You don't own any of these yet" : "No pokemon cosmetics in this category",
                    (BOX_SPLIT_X + BOX_END_X) / 2, height / 2 - 4, UI_DISABLED_COLOR);
            return;
        }
        Set<String> owned = DexClientState.owned();
        String previewedId = previewedPokemon != null ? previewedPokemon.id() : null;

        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            boolean hover = isInside(mouseX, mouseY, c[0], c[1], c[2], c[3]);
            // The previewed cell gets a 1-unit accent border drawn before its background, so only
            // the outer ring stays visible.
            if (items.get(i).id().equals(previewedId))
                DrawHelper.roundedRect(ctx, c[0] - 1, c[1] - 1, c[2] + 1, c[3] + 1, UI_ACCENT_COLOR, 5);
            DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3],
                    hover ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR, 4);
        }

        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            PokemonCosmeticModels.Entry e = items.get(i);
            // Each model is drawn in its cell centre lowered by 16% of the cell height, with a
            // per-cell string tag built from the cosmetic id.
            PokemonCosmeticRenderer.render(ctx,
                    (c[0] + c[2]) / 2f, (c[1] + c[3]) / 2f + (c[3] - c[1]) * POKEMON_CARD_DOWN_FRAC,
                    POKEMON_CELL_SCALE, e.species(), e.form(), e.aspect(),
                    "grid:" + e.id(), POKEMON_CELL_YAW, POKEMON_CELL_PITCH);
        }

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            PokemonCosmeticModels.Entry e = items.get(i);
            boolean own = owned.contains(e.id());
            if (!own) {
                DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3], LOCK_DIM, 4);
                // Lock icon side is Math.round(58 * 0.4) = 23; with ls / 2 = 11 on each side it is
                // drawn 22 units wide.
                int ls = Math.round(CELL_SIZE * 0.4f);
                int lcx = (c[0] + c[2]) / 2, lcy = (c[1] + c[3]) / 2;
                DrawHelper.texturedRect(ctx, LOCK, lcx - ls / 2, lcy - ls / 2,
                        lcx + ls / 2, lcy + ls / 2, 1f);
            }
            // The count badge appears for any positive owned count, whether or not the cell is
            // locked.
            int count = DexClientState.ownedCount(e.id());
            if (count > 0) drawCountBadge(ctx, c, count);

            String label = (e.displayName() != null && !e.displayName().isEmpty())
                    ? e.displayName() : prettyName(e.id());
            // Labels wrap at 65 units and are stacked upward so the last line sits at bottomY;
            // with two lines the first is drawn 7 units higher.
            List<String> lines = wrapLines(label, 65);
            int cx = (c[0] + c[2]) / 2, bottomY = c[3] - 10;
            int color = own ? UI_TEXT_COLOR : UI_DISABLED_COLOR;
            int lineH = Math.round(LABEL_LINE_HEIGHT * LABEL_SCALE);
            for (int j = 0; j < lines.size(); j++)
                scaledCentered(ctx, lines.get(j), cx, bottomY - (lines.size() - 1 - j) * lineH,
                        color, LABEL_SCALE);
        }
        matrices.method_22909();
    }

    /**
     * Same layout as drawEquipButton, but an owned Pokemon cosmetic always shows "Equip", since
     * clicking opens the party picker rather than toggling.
     */
    private void drawPokemonEquipButton(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        if (previewedPokemon == null) return;
        int[] b = equipButtonBounds(width, height);
        boolean hover = isInside(mouseX, mouseY, b[0], b[1], b[2], b[3]);
        boolean owned = DexClientState.owned().contains(previewedPokemon.id());
        String text; int color;
        if (owned) {
            text = "Equip"; color = hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN;
        } else {
            long price = PokemonCosmeticModels.priceOf(previewedPokemon.id());
            if (price > 0) { scaledMoney(ctx, price, (b[0] + b[2]) / 2, b[1] - 11, 1f);
                text = "Add to Cart"; color = hover ? BLUE_HOVER : BLUE; }
            else { text = "Locked"; color = LOCKED_GREY; }
        }
        DrawHelper.roundedRect(ctx, b[0], b[1], b[2], b[3], color, 3);
        DrawHelper.centeredText(ctx, text, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 - 4, -1);
    }

    /**
     * Draws the party modal in three z layers: backdrop, panel, close button and cell fills at z
     * 300; Pokemon models at PARTY_MODEL_Z 330; names and markers at z 380. The grid figures must
     * match partyCell and partyCloseBounds, which recompute them for hit testing.
     */
    private void drawPartyPicker(class_332 ctx, int width, int height,
                                 int mouseX, int mouseY) {
        List<PartyCosmeticPayload.Slot> slots = PartyState.slots();

        int gridW = PARTY_COLS * PARTY_CELL + (PARTY_COLS - 1) * PARTY_GAP;
        int gridH = 2 * PARTY_CELL + (2 - 1) * PARTY_GAP;
        int gridLeft = (width - gridW) / 2;
        int gridTop = (height - gridH) / 2 - 2;

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 300);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);
        int panelX1 = gridLeft - 12, panelY1 = gridTop - 30;
        int panelX2 = gridLeft + gridW + 12, panelY2 = gridTop + gridH + 12;
        DrawHelper.roundedRect(ctx, panelX1, panelY1, panelX2, panelY2, UI_SEPARATION_COLOR, 6);
        DrawHelper.roundedRect(ctx, panelX1 + 1, panelY1 + 1, panelX2 - 1, panelY2 - 1, UI_BACKGROUND_COLOR, 6);
        int pcx = (panelX1 + panelX2) / 2;
        PokemonCosmeticModels.Entry cos = PokemonCosmeticModels.byId(pickingPartyFor);
        String name = (cos != null && cos.displayName() != null && !cos.displayName().isEmpty())
                ? cos.displayName() : prettyName(pickingPartyFor);
        DrawHelper.centeredText(ctx, "Apply " + name, pcx, panelY1 + 8, UI_TEXT_COLOR);
        DrawHelper.centeredText(ctx, "Click a compatible Pokemon", pcx, panelY1 + 18, UI_DISABLED_COLOR);
        int[] close = partyCloseBounds(width, height);
        boolean ch = isInside(mouseX, mouseY, close[0], close[1], close[2], close[3]);
        DrawHelper.roundedRect(ctx, close[0], close[1], close[2], close[3], ch ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "x", (close[0] + close[2]) / 2, (close[1] + close[3]) / 2 - 4, -1);

        for (int i = 0; i < 6; i++) {
            int[] c = partyCell(width, height, i);
            // PartyState may hold fewer than six slots; a missing index is treated like an empty,
            // incompatible slot.
            PartyCosmeticPayload.Slot s = (i < slots.size()) ? slots.get(i) : null;
            boolean compat = s != null && s.compatible();
            boolean hover = isInside(mouseX, mouseY, c[0], c[1], c[2], c[3]);
            // Compatible slots get a green fill, or the accent colour on hover; all others use the
            // plain component colour and ignore clicks.
            int bg = compat ? (hover ? UI_ACCENT_COLOR : DrawHelper.rgb(45, 70, 55, 255)) : UI_COMPONENT_COLOR;
            DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3], bg, 3);
        }
        matrices.method_22909();

        for (int i = 0; i < 6; i++) {
            PartyCosmeticPayload.Slot s = (i < slots.size()) ? slots.get(i) : null;
            if (s == null || !s.occupied()) continue;
            int[] c = partyCell(width, height, i);

            String marker = null;
            // When the Pokemon already carries a cosmetic known to PokemonCosmeticModels, its
            // aspect is passed so the model shows it; unknown or empty ids render the plain form.
            if (!s.currentCosmetic().isEmpty()
                    && PokemonCosmeticModels.byId(s.currentCosmetic()) != null) {
                marker = PokemonCosmeticModels.aspectFor(s.currentCosmetic());
            }
            PokemonCosmeticRenderer.render(ctx,
                    (c[0] + c[2]) / 2f, (c[1] + c[3]) / 2f,
                    POKEMON_PARTY_SCALE, s.species(), s.form(), marker, "party:" + i,
                    POKEMON_CELL_YAW, POKEMON_CELL_PITCH, PARTY_MODEL_Z);
        }

        matrices.method_22903();
        matrices.method_22904(0, 0, 380);
        for (int i = 0; i < 6; i++) {
            int[] c = partyCell(width, height, i);
            PartyCosmeticPayload.Slot s = (i < slots.size()) ? slots.get(i) : null;
            int mid = (c[0] + c[2]) / 2;
            if (s != null && s.occupied()) {
                // Nickname first, else the species label; trimmed to 48 units to fit the cell.
                String shown = s.nickname().isEmpty() ? speciesLabel(s.species()) : s.nickname();
                DrawHelper.centeredText(ctx, trimName(shown, CELL_SIZE - 10), mid, c[3] - 9, UI_TEXT_COLOR);
                if (!s.currentCosmetic().isEmpty())
                    DrawHelper.centeredText(ctx, "customized", mid, c[1] + 2, GOLD);
            } else {
                DrawHelper.centeredText(ctx, "Empty", mid, (c[1] + c[3]) / 2 - 4, UI_DISABLED_COLOR);
            }
        }
        matrices.method_22909();
    }

    /**
     * Pushed to z 520, above the picker's 300 to 380 layers, so the confirmation covers the party
     * cells and models.
     */
    private void drawPartyConfirm(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 520);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);
        int x1 = (width - MODAL_WIDTH) / 2, y1 = (height - MODAL_HEIGHT) / 2;
        int x2 = x1 + MODAL_WIDTH, y2 = y1 + MODAL_HEIGHT;
        DrawHelper.roundedRect(ctx, x1, y1, x2, y2, UI_SEPARATION_COLOR, 6);
        DrawHelper.roundedRect(ctx, x1 + 1, y1 + 1, x2 - 1, y2 - 1, UI_BACKGROUND_COLOR, 6);
        int cx = (x1 + x2) / 2;
        DrawHelper.centeredText(ctx, "Apply Pokemon Cosmetic", cx, y1 + 12, UI_TEXT_COLOR);
        DrawHelper.centeredText(ctx, "Permanently apply to this Pokemon?", cx, y1 + 30, GOLD);
        DrawHelper.centeredText(ctx, "This consumes the cosmetic.", cx, y1 + 44, UI_DISABLED_COLOR);
        int[][] b = modalButtonBounds(width, height);
        boolean h0 = isInside(mouseX, mouseY, b[0][0], b[0][1], b[0][2], b[0][3]);
        DrawHelper.roundedRect(ctx, b[0][0], b[0][1], b[0][2], b[0][3], h0 ? EQUIP_GREEN_HOVER : EQUIP_GREEN, 3);
        DrawHelper.centeredText(ctx, "Yes", (b[0][0] + b[0][2]) / 2, (b[0][1] + b[0][3]) / 2 - 4, -1);
        boolean h1 = isInside(mouseX, mouseY, b[1][0], b[1][1], b[1][2], b[1][3]);
        DrawHelper.roundedRect(ctx, b[1][0], b[1][1], b[1][2], b[1][3], h1 ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "No", (b[1][0] + b[1][2]) / 2, (b[1][1] + b[1][3]) / 2 - 4, -1);
        matrices.method_22909();
    }

    /**
     * Worked example for a 753 by 424 canvas: grid left (753 - 166) / 2 = 293, top (424 - 108) / 2
     * - 2 = 156; index 4 is column 1, row 1, giving [351, 214, 401, 264].
     */
    private static int[] partyCell(int width, int height, int i) {
        int gridW = PARTY_COLS * PARTY_CELL + (PARTY_COLS - 1) * PARTY_GAP;
        int gridH = 2 * PARTY_CELL + (2 - 1) * PARTY_GAP;
        int gridLeft = (width - gridW) / 2;
        int gridTop = (height - gridH) / 2 - 2;
        int col = i % PARTY_COLS;
        int row = i / PARTY_COLS;
        int x = gridLeft + col * (PARTY_CELL + PARTY_GAP);
        int y = gridTop + row * (PARTY_CELL + PARTY_GAP);
        return new int[]{x, y, x + PARTY_CELL, y + PARTY_CELL};
    }

    /**
     * With the same canvas the button is [455, 129, 467, 141], a 12-unit square 4 units inside the
     * panel's top-right corner.
     */
    private static int[] partyCloseBounds(int width, int height) {
        int gridW = PARTY_COLS * PARTY_CELL + (PARTY_COLS - 1) * PARTY_GAP;
        int gridH = 2 * PARTY_CELL + (2 - 1) * PARTY_GAP;
        int gridLeft = (width - gridW) / 2;
        int gridTop = (height - gridH) / 2 - 2;
        int x2 = gridLeft + gridW + 8, y1 = gridTop - 27;
        return new int[]{x2 - 12, y1, x2, y1 + 12};
    }

    /**
     * Drops any namespace before ':' and prettifies the rest, for example "ns:red_panda" becomes
     * "Red Panda".
     */
    private static String speciesLabel(String speciesId) {
        int colon = speciesId.indexOf(':');
        return prettyName(colon >= 0 ? speciesId.substring(colon + 1) : speciesId);
    }

    /**
     * Always returns true, so no click reaches the page under the modal. During confirmation only
     * Yes (send and close both stages) or No (back to the picker) react; otherwise the close
     * button, then a compatible cell that opens confirmation.
     */
    private boolean handlePartyPickerClick(int mx, int my, int width, int height) {
        if (confirmPartySlot >= 0) {
            int[][] mb = modalButtonBounds(width, height);
            if (isInside(mx, my, mb[0][0], mb[0][1], mb[0][2], mb[0][3])) {
                GuiSounds.click();
                ClientPlayNetworking.send(new ApplyPokemonCosmeticPayload(pickingPartyFor, confirmPartySlot));
                confirmPartySlot = -1; pickingPartyFor = null;
            } else if (isInside(mx, my, mb[1][0], mb[1][1], mb[1][2], mb[1][3])) {
                GuiSounds.click(); confirmPartySlot = -1;
            }
            return true;
        }
        int[] close = partyCloseBounds(width, height);
        if (isInside(mx, my, close[0], close[1], close[2], close[3])) {
            GuiSounds.click(); pickingPartyFor = null; return true;
        }
        List<PartyCosmeticPayload.Slot> slots = PartyState.slots();
        for (int i = 0; i < 6; i++) {
            int[] c = partyCell(width, height, i);
            if (isInside(mx, my, c[0], c[1], c[2], c[3])) {
                PartyCosmeticPayload.Slot s = (i < slots.size()) ? slots.get(i) : null;
                if (s != null && s.compatible()) { GuiSounds.click(); confirmPartySlot = i; }
                return true;
            }
        }
        return true;
    }

    /**
     * Shared by all three preview kinds and by their click handlers; for a 753 by 424 canvas it
     * gives [579, 352, 653, 370].
     */
    private static int[] equipButtonBounds(int width, int height) {
        int size = height / 4;
        int px = (BOX_END_X + width) / 2;

        int py = height / 2 + size + PREVIEW_DOWN;
        int x1 = px - EQUIP_BTN_WIDTH / 2, y1 = py + 20;
        return new int[]{x1, y1, x1 + EQUIP_BTN_WIDTH, y1 + EQUIP_BTN_HEIGHT};
    }

    /**
     * A copy of every emote with no filtering: neither the star nor the search bar applies on the
     * emotes page.
     */
    private List<EmoteAnimations.Emote> shownEmotes() {
        return new ArrayList<>(EmoteAnimations.all());
    }

    private static String emoteLabel(EmoteAnimations.Emote e) {
        return e == null ? "" : plainName(e.displayName(), e.id());
    }

    /**
     * Unknown emotes report price 0, which the button shows as "Locked".
     */
    private static long emotePrice(String id) {
        EmoteAnimations.Emote e = EmoteAnimations.byId(id);
        return e == null ? 0L : e.price();
    }

    private static class_2960 emoteIcon(EmoteAnimations.Emote e) {
        return (e != null && e.icon() != null) ? e.icon()
                : class_2960.method_60655("atlascore", "textures/gui/icons/dance.png");
    }

    /**
     * Same three-pass layout as the other grids. An emote is drawn as an animated avatar only when
     * the avatar model is loaded and the emote has a GUI animation; otherwise its icon is drawn 29
     * units square, at alpha 0.55 when not owned.
     */
    private void drawEmotesSection(class_332 ctx, int mouseX, int mouseY, int height) {
        List<EmoteAnimations.Emote> items = shownEmotes();
        if (items.isEmpty()) {
            DrawHelper.centeredText(ctx, "No emotes available",
                    (BOX_SPLIT_X + BOX_END_X) / 2, height / 2 - 4, UI_DISABLED_COLOR);
            return;
        }
        Set<String> owned = DexClientState.owned();
        List<String> loadout = ClientEmotes.loadout();
        boolean avatarReady = EmoteAvatar.model() != null;

        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            boolean hover = isInside(mouseX, mouseY, c[0], c[1], c[2], c[3]);
            if (items.get(i).id().equals(previewedEmote))
                DrawHelper.roundedRect(ctx, c[0] - 1, c[1] - 1, c[2] + 1, c[3] + 1, UI_ACCENT_COLOR, 5);
            DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3],
                    hover ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR, 4);
        }

        for (int i = 0; i < items.size(); i++) {
            EmoteAnimations.Emote e = items.get(i);
            int[] c = cellBounds(i);
            CosmeticAnimation anim = e.guiAnimation();
            if (avatarReady && anim != null) {

                float cx = (c[0] + c[2]) / 2f;
                float cy = (c[1] + c[3]) / 2f + EMOTE_CELL_ANCHOR_DROP;
                EmoteAvatar.render(ctx, anim, cx, cy, EMOTE_CELL_TARGET_PX,
                        EMOTE_CELL_YAW, EMOTE_CELL_PITCH);
            } else {

                int iconSize = Math.round(ICON_SIZE * 2.2f);
                int icx = (c[0] + c[2]) / 2;
                int iy1 = c[1] + 6;
                DrawHelper.texturedRect(ctx, emoteIcon(e), icx - iconSize / 2, iy1,
                        icx + iconSize / 2, iy1 + iconSize, owned.contains(e.id()) ? 1f : 0.55f);
            }
        }

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        for (int i = 0; i < items.size(); i++) {
            EmoteAnimations.Emote e = items.get(i);
            int[] c = cellBounds(i);
            boolean own = owned.contains(e.id());
            int icx = (c[0] + c[2]) / 2;

            if (!own) {
                DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3], LOCK_DIM, 4);
                // The emote lock is Math.round(13 * 1.8) = 23 wide and raised 4 units above centre
                // so it clears the label.
                int ls = Math.round(ICON_SIZE * 1.8f);
                int lcy = (c[1] + c[3]) / 2 - 4;
                DrawHelper.texturedRect(ctx, LOCK, icx - ls / 2, lcy - ls / 2,
                        icx + ls / 2, lcy + ls / 2, 1f);
            }

            // Green corner square marks emotes already in the loadout, the same marker drawCells
            // uses for equipped cosmetics.
            if (loadout.contains(e.id()))
                DrawHelper.roundedRect(ctx, c[0] + 3, c[1] + 3, c[0] + 7, c[1] + 7, EQUIP_GREEN, 2);
            int count = DexClientState.ownedCount(e.id());
            if (count > 0) drawCountBadge(ctx, c, count);

            List<String> lines = wrapLines(emoteLabel(e), 65);
            int bottomY = c[3] - 10;
            int color = own ? UI_TEXT_COLOR : UI_DISABLED_COLOR;
            int lineH = Math.round(LABEL_LINE_HEIGHT * LABEL_SCALE);
            for (int j = 0; j < lines.size(); j++)
                scaledCentered(ctx, lines.get(j), icx, bottomY - (lines.size() - 1 - j) * lineH,
                        color, LABEL_SCALE);
        }
        matrices.method_22909();
    }

    /**
     * Renders the previewed emote on the player's own skin, choosing the slim arm model when the
     * skin model type equals class_8685.class_7920.field_41122. Returns early when no emote is
     * chosen, it has no GUI animation, or the avatar model is not loaded.
     */
    private void drawEmotePreviewPlayer(class_332 ctx, int width, int height, class_746 player) {
        CosmeticAnimation anim =
                previewedEmote == null ? null : EmoteAnimations.guiAnimation(previewedEmote);
        if (anim == null || EmoteAvatar.model() == null) return;

        float cx = (BOX_END_X + width) / 2f;
        float cy = height / 2f + PREVIEW_DOWN;
        class_2960 skin = player.method_52814().comp_1626();
        boolean slim = player.method_52814().comp_1629()
                == class_8685.class_7920.field_41122;
        EmoteAvatar.render(ctx, anim, cx, cy, height * EMOTE_PREVIEW_HEIGHT_FRAC,
                EMOTE_PREVIEW_YAW + previewDragX, previewDragY, skin, slim);
    }

    private void drawEmoteEquipButton(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        if (previewedEmote == null) return;
        int[] b = equipButtonBounds(width, height);
        boolean hover = isInside(mouseX, mouseY, b[0], b[1], b[2], b[3]);
        boolean owned = DexClientState.owned().contains(previewedEmote);
        String text; int color;
        // An owned emote already in the loadout still shows "Equipped" in the accent colour, but
        // clicking it opens the slot wheel again to move it.
        if (owned) {
            boolean equipped = ClientEmotes.loadout().contains(previewedEmote);
            text = equipped ? "Equipped" : "Equip";
            color = equipped ? UI_ACCENT_COLOR : (hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN);
        } else {
            long price = emotePrice(previewedEmote);
            if (price > 0) {
                scaledMoney(ctx, price, (b[0] + b[2]) / 2, b[1] - 11, 1f);
                text = "Add to Cart"; color = hover ? BLUE_HOVER : BLUE;
            } else { text = "Locked"; color = LOCKED_GREY; }
        }
        DrawHelper.roundedRect(ctx, b[0], b[1], b[2], b[3], color, 3);
        DrawHelper.centeredText(ctx, text, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 - 4, -1);
    }

    /**
     * Tried in order: the action button (wheel when owned, cart when priced), then an emote cell,
     * then a left-button drag start right of the grid. Always returns true, so clicks on this page
     * never reach the base class.
     */
    private boolean handleEmotesClick(int mouseX, int mouseY, int width, int height, int button) {

        if (previewedEmote != null) {
            int[] eb = equipButtonBounds(width, height);
            if (isInside(mouseX, mouseY, eb[0], eb[1], eb[2], eb[3])) {
                GuiSounds.click();
                if (DexClientState.owned().contains(previewedEmote)) {
                    equippingEmote = previewedEmote;
                } else {
                    long price = emotePrice(previewedEmote);
                    if (price > 0) {
                        // An emote already in the cart is not added twice; the shop tab opens with
                        // a notice instead.
                        if (cartContainsCosmetic(previewedEmote)) {
                            selectShopTab();
                            ShopFeedback.show("That emote is already in your cart.", false);
                        } else {
                            addCosmeticToCartAndOpenShop(
                                    previewedEmote, emoteLabel(EmoteAnimations.byId(previewedEmote)), price);
                        }
                    }
                }
                return true;
            }
        }

        List<EmoteAnimations.Emote> items = shownEmotes();
        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            if (isInside(mouseX, mouseY, c[0], c[1], c[2], c[3])) {
                GuiSounds.click();
                previewedEmote = items.get(i).id();
                return true;
            }
        }

        if (button == 0 && mouseX > BOX_END_X)
            draggingPreview = true;
        return true;
    }

    /**
     * Pushed to z 320. Slot cards are drawn first, with a number in each empty one, then avatars
     * or icons on filled slots, then the hub that shows the hovered slot. Slot 0 is at the top and
     * later slots go clockwise: slot 1 sits at about (cx + 45, cy - 36).
     */
    private void drawEmoteSlotPicker(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 320);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);

        int cx = width / 2, cy = height / 2;
        List<String> loadout = ClientEmotes.loadout();
        int sel = emoteSlotAt(mouseX, mouseY, width, height);

        // Title sits above the top card: cy - 58 - 15 - 16 = cy - 89.
        DrawHelper.centeredText(ctx, "Equip " + emoteLabel(EmoteAnimations.byId(equippingEmote)),
                cx, cy - EMOTE_WHEEL_RADIUS - EMOTE_WHEEL_CARD - 16, UI_TEXT_COLOR);

        boolean avatarReady = EmoteAvatar.model() != null;

        for (int i = 0; i < EMOTE_SLOTS; i++) {
            double ang = -Math.PI / 2 + i * (2 * Math.PI / EMOTE_SLOTS);
            int scx = cx + (int) Math.round(EMOTE_WHEEL_RADIUS * Math.cos(ang));
            int scy = cy + (int) Math.round(EMOTE_WHEEL_RADIUS * Math.sin(ang));
            boolean active = i == sel;

            DrawHelper.roundedRect(ctx, scx - EMOTE_WHEEL_CARD - 1, scy - EMOTE_WHEEL_CARD - 1,
                    scx + EMOTE_WHEEL_CARD + 1, scy + EMOTE_WHEEL_CARD + 1,
                    active ? UI_ACCENT_COLOR : UI_SEPARATION_COLOR, 4);
            DrawHelper.roundedRect(ctx, scx - EMOTE_WHEEL_CARD, scy - EMOTE_WHEEL_CARD,
                    scx + EMOTE_WHEEL_CARD, scy + EMOTE_WHEEL_CARD, UI_COMPONENT_COLOR, 4);
            String id = i < loadout.size() ? loadout.get(i) : "";
            if (id.isEmpty())
                DrawHelper.centeredText(ctx, String.valueOf(i + 1), scx, scy - 4, UI_DISABLED_COLOR);
        }

        for (int i = 0; i < EMOTE_SLOTS; i++) {
            String id = i < loadout.size() ? loadout.get(i) : "";
            if (id.isEmpty()) continue;
            double ang = -Math.PI / 2 + i * (2 * Math.PI / EMOTE_SLOTS);
            int scx = cx + (int) Math.round(EMOTE_WHEEL_RADIUS * Math.cos(ang));
            int scy = cy + (int) Math.round(EMOTE_WHEEL_RADIUS * Math.sin(ang));
            CosmeticAnimation anim = EmoteAnimations.guiAnimation(id);
            if (avatarReady && anim != null) {
                EmoteAvatar.render(ctx, anim, scx, scy,
                        23.25f, EMOTE_PREVIEW_YAW, 0f);
            } else {
                DrawHelper.texturedRect(ctx, emoteIcon(EmoteAnimations.byId(id)),
                        scx - EMOTE_WHEEL_CARD + 4, scy - EMOTE_WHEEL_CARD + 4,
                        scx + EMOTE_WHEEL_CARD - 4, scy + EMOTE_WHEEL_CARD - 4, 1f);
            }
        }

        // Corner radius equals half the side, so the hub is drawn as a 40-unit circle covering
        // emoteSlotAt's dead zone.
        DrawHelper.roundedRect(ctx, cx - EMOTE_WHEEL_HUB, cy - EMOTE_WHEEL_HUB,
                cx + EMOTE_WHEEL_HUB, cy + EMOTE_WHEEL_HUB, PANEL_BG, EMOTE_WHEEL_HUB);
        DrawHelper.centeredText(ctx, sel >= 0 ? ("Slot " + (sel + 1)) : "Pick", cx, cy - 4, UI_TEXT_COLOR);

        DrawHelper.centeredText(ctx, "Esc to cancel", cx, cy + EMOTE_WHEEL_RADIUS + EMOTE_WHEEL_CARD + 8, UI_DISABLED_COLOR);
        matrices.method_22909();
    }

    /**
     * Picks the slot whose angle is nearest the mouse, measured from the canvas centre; anywhere
     * inside the hub gives -1. Screen y grows downward, so angles increase clockwise. A point
     * straight right of centre (angle 0) is nearest slot 2 at about 12.9 degrees, shown as "Slot
     * 3".
     */
    private int emoteSlotAt(int mouseX, int mouseY, int width, int height) {
        int cx = width / 2, cy = height / 2;
        double dx = mouseX - cx, dy = mouseY - cy;
        if (dx * dx + dy * dy < EMOTE_WHEEL_HUB * EMOTE_WHEEL_HUB) return -1;
        double mouseAngle = Math.atan2(dy, dx);
        int best = -1; double bestDiff = Double.MAX_VALUE;
        for (int i = 0; i < EMOTE_SLOTS; i++) {
            double slotAng = -Math.PI / 2 + i * (2 * Math.PI / EMOTE_SLOTS);
            // atan2 of sin and cos wraps the difference into -pi..pi, so slots on either side of
            // the top boundary compare correctly.
            double diff = Math.abs(Math.atan2(Math.sin(mouseAngle - slotAng), Math.cos(mouseAngle - slotAng)));
            if (diff < bestDiff) { bestDiff = diff; best = i; }
        }
        return best;
    }

    /**
     * Any click closes the wheel; only a click outside the hub assigns the emote first.
     */
    private boolean handleEmoteSlotPickerClick(int mouseX, int mouseY, int width, int height) {
        int slot = emoteSlotAt(mouseX, mouseY, width, height);
        if (slot >= 0 && equippingEmote != null) {
            GuiSounds.click();
            assignEmoteToSlot(equippingEmote, slot);
        }
        equippingEmote = null;
        return true;
    }

    /**
     * Pads the loadout to 7 with "", clears any slot already holding this emote, then places it.
     * Example: ["wave", "clap"] with "wave" sent to slot 4 becomes ["", "clap", "", "", "wave",
     * "", ""]. The local copy is stored and sent in full.
     */
    private void assignEmoteToSlot(String emoteId, int slot) {
        List<String> loadout = new ArrayList<>(ClientEmotes.loadout());
        while (loadout.size() < EMOTE_SLOTS) loadout.add("");

        for (int i = 0; i < loadout.size(); i++)
            if (emoteId.equals(loadout.get(i))) loadout.set(i, "");
        loadout.set(slot, emoteId);
        ClientEmotes.setLoadout(loadout);
        ClientPlayNetworking.send(new EquipEmotesPayload(loadout));
    }

    /**
     * A card to draw in the shop. Bundle cards carry a null cosmetic, which later passes use to
     * skip model rendering and to draw the bundle icon instead.
     */
    @Environment(EnvType.CLIENT)
    private record ShopCard(int kind, ShopCatalog.Listing listing, String cosmetic, long price) {
        String name() {
            return kind == KIND_BUNDLE ? listing.name() : prettyName(cosmetic);
        }

        /**
         * Bundle and single cards match when the listing matches and the selected cosmetic is null
         * or ""; a bundle item matches only its own cosmetic id within its listing.
         */
        boolean selected(String selListing, String selCosmetic) {
            if (selListing == null || !listing.id().equals(selListing)) return false;
            String myCos = kind == KIND_BUNDLE_ITEM ? cosmetic : "";
            return myCos.equals(selCosmetic == null ? "" : selCosmetic);
        }
    }

    @Environment(EnvType.CLIENT)
    private record PlacedCard(ShopCard card, int x1, int y1, int x2, int y2) {
        /**
         * Edges are inclusive, matching isInside, so a point on a card's border counts as inside
         * it.
         */
        boolean contains(int mx, int my) {
            return mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
        }
    }

    /**
     * Breaks listings into rows of cols cards, then stacks rows downward; after the row holding
     * the expanded bundle, its items are inserted as extra rows. With cols 4 and a 5-item bundle
     * expanded in row 0, row 0 is at top, its items at top + step and top + 2 * step, and listing
     * row 1 moves down to top + 3 * step.
     */
    private List<PlacedCard> layoutCards(List<ShopCatalog.Listing> listings, String expandedId,
                                         int left, int top, int cols, int cell, int gap) {
        List<List<ShopCard>> rows = new ArrayList<>();
        List<ShopCard> cur = new ArrayList<>();
        for (ShopCatalog.Listing l : listings) {
            cur.add(l.isBundle()
                    ? new ShopCard(KIND_BUNDLE, l, null, l.price())
                    : new ShopCard(KIND_SINGLE, l, l.cosmetic(), l.price()));
            if (cur.size() == cols) {
                rows.add(cur);
                cur = new ArrayList<>();
            }
        }
        if (!cur.isEmpty()) rows.add(cur);

        List<PlacedCard> out = new ArrayList<>();
        int step = cell + gap;
        int y = top;
        for (List<ShopCard> row : rows) {
            placeRow(out, row, left, y, cell, gap);
            y += step;
            for (ShopCard card : row) {
                if (card.kind() != KIND_BUNDLE || !card.listing().id().equals(expandedId)) continue;
                List<ShopCard> items = new ArrayList<>();
                for (ShopCatalog.BundleItem bi : card.listing().items())
                    items.add(new ShopCard(KIND_BUNDLE_ITEM, card.listing(), bi.cosmetic(), bi.price()));
                for (int i = 0; i < items.size(); i += cols) {
                    placeRow(out, items.subList(i, Math.min(i + cols, items.size())), left, y, cell, gap);
                    y += step;
                }
            }
        }
        return out;
    }

    private static void placeRow(List<PlacedCard> out, List<ShopCard> row, int left, int y, int cell, int gap) {
        for (int i = 0; i < row.size(); i++) {
            int x1 = left + i * (cell + gap);
            out.add(new PlacedCard(row.get(i), x1, y, x1 + cell, y + cell));
        }
    }

    private List<PlacedCard> layoutShop(int gridTop) {
        return layoutCards(ShopCatalog.all(), expandedBundle,
                SHOP_GRID_LEFT, gridTop, SHOP_GRID_COLS, SHOP_CELL_SIZE, SHOP_CELL_GAP);
    }

    private List<PlacedCard> featuredLayout() {
        return layoutCards(FeaturedShop.items(), expandedFeaturedBundle,
                FEAT_CARD_LEFT, FEAT_BODY_TOP, FEAT_COLS, FEAT_CARD_SIZE, FEAT_CARD_GAP);
    }

    /** Bottom y of the featured band. */
    private int featuredBandBottom() {
        // With one row of featured cards this gives 52 + 65 = 117, plus the 5-unit inset, 122; an
        // expanded bundle adds 70 per extra row.
        int maxY2 = FEAT_BODY_TOP + FEAT_CARD_SIZE;
        for (PlacedCard p : featuredLayout()) maxY2 = Math.max(maxY2, p.y2());
        return maxY2 + FEAT_ITEMS_INSET;
    }

    /** Top of the daily band. Just under the featured band when that shows, else at the featured band's top. */
    private int dailyBoxTop() {
        // With one featured row the daily box starts at 122 + 14 = 136; without the featured band
        // it starts at 32.
        return FeaturedShop.active() ? featuredBandBottom() + FEAT_DAILY_GAP : FEAT_TOP;
    }

    /** Where the daily products start, below its own header. */
    private int shopGridTop() {
        // So the daily cards start at 156 under one featured row, or at 52 without one.
        return dailyBoxTop() + DAILY_LABEL_H;
    }

    /**
     * The featured band is drawn first when active. When the black market is disabled the daily
     * box is skipped entirely, and the closed notice shows only if there is no featured band
     * either.
     */
    private void drawShopGrid(class_332 ctx, int mouseX, int mouseY, int height) {
        boolean featuredActive = FeaturedShop.active();
        if (featuredActive) drawFeaturedBand(ctx, mouseX, mouseY);

        if (!FeaturedShop.blackMarketEnabled()) {

            if (!featuredActive) {
                DrawHelper.centeredText(ctx, "The shop is closed",
                        (BOX_START_X + SHOP_BOX_END_X) / 2, height / 2 - 4, UI_DISABLED_COLOR);
            }
            return;
        }

        int boxTop = dailyBoxTop();
        int gridTop = shopGridTop();
        List<PlacedCard> placed = layoutShop(gridTop);
        // The box grows to the lowest card plus 4; with no cards it is only the 20-unit header
        // plus padding.
        int boxBottom = gridTop;
        for (PlacedCard p : placed) boxBottom = Math.max(boxBottom, p.y2());
        boxBottom += SHOP_BOX_PAD;

        DrawHelper.roundedRect(ctx, SHOP_BOX_LEFT - 1, boxTop - 1,
                SHOP_BOX_RIGHT + 1, boxBottom + 1, UI_DISABLED_COLOR, 5);
        DrawHelper.roundedRect(ctx, SHOP_BOX_LEFT, boxTop,
                SHOP_BOX_RIGHT, boxBottom, UI_BACKGROUND_COLOR, 5);

        // The header divider sits 14 units below the box top, inside the 20-unit header band.
        int innerDivider = boxTop + DAILY_LABEL_H - 6;
        DrawHelper.rect(ctx, SHOP_GRID_LEFT + 1, innerDivider, SHOP_GRID_LEFT + SHOP_GRID_WIDTH - 1, innerDivider + 1, UI_SEPARATION_COLOR);

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        DrawHelper.text(ctx, "Black Market", SHOP_GRID_LEFT + 2, boxTop + 3, UI_TEXT_COLOR, FONT_STACKED);
        // The countdown is right-aligned to the grid's right edge and omitted when
        // nextRotationMillis is not positive.
        String reset = formatCountdown(FeaturedShop.nextRotationMillis());
        if (reset != null) {
            DrawHelper.text(ctx, reset, SHOP_GRID_LEFT + SHOP_GRID_WIDTH - 2 - DrawHelper.width(reset),
                    boxTop + 3, UI_TEXT_COLOR);
        }
        matrices.method_22909();

        if (placed.isEmpty()) {
            DrawHelper.centeredText(ctx, "The shop is empty", (BOX_START_X + SHOP_BOX_END_X) / 2,
                    gridTop + 6, UI_DISABLED_COLOR);
            return;
        }

        drawCards(ctx, placed, mouseX, mouseY, SHOP_CELL_SIZE, SHOP_MODEL_RENDER_SCALE,
                SHOP_TEXT_SCALE, expandedBundle);
    }

    /**
     * Draws a set of shop cards: backgrounds, 3D models, Pokemon models,
     * then one OVERLAY_Z pass for icons and labels. Shared by the daily grid
     * and the featured band.
     */
    private void drawCards(class_332 ctx, List<PlacedCard> placed, int mouseX, int mouseY,
                           int cellSize, float modelScale, float textScale, String expandedId) {
        // Selected cards get an accent ring 1 unit outside; items of an expanded bundle use a
        // lighter base fill than listing cards so they read as children.
        for (PlacedCard p : placed) {
            ShopCard card = p.card();
            boolean hover = p.contains(mouseX, mouseY);
            if (card.selected(selShopListing, selShopCosmetic))
                DrawHelper.roundedRect(ctx, p.x1() - 1, p.y1() - 1, p.x2() + 1, p.y2() + 1, UI_ACCENT_COLOR, 5);
            int base = card.kind() == KIND_BUNDLE_ITEM ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR;
            DrawHelper.roundedRect(ctx, p.x1(), p.y1(), p.x2(), p.y2(),
                    hover ? UI_SEPARATION_COLOR : base, 4);
        }

        // All card models go into one batch that is flushed once after the loop. The two class_308
        // calls bracket that batch, and the catch repeats the flush and the closing call so they
        // run whether or not a model throws.
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
        try {
            class_308.method_24211();
            for (PlacedCard p : placed) {
                ShopCard card = p.card();
                if (card.cosmetic() == null) continue;
                CosmeticRenderable model = CosmeticModels.byId(card.cosmetic());
                if (model != null) {
                    CosmeticGuiRenderer.emit(ctx, immediate, model,
                            (p.x1() + p.x2()) / 2f, (p.y1() + p.y2()) / 2f, modelScale);
                }
            }
            immediate.method_22993();
            class_308.method_24210();
        } catch (Throwable t) {
            immediate.method_22993();
            class_308.method_24210();
            LOGGER.warn("[atlascore] shop model render failed", t);
        }

        // Pokemon models scale with the card: 1.25 * 85 / 58, about 1.83, for daily cards and
        // about 1.40 for 65-unit featured cards.
        float pokemonScale = POKEMON_CELL_SCALE * cellSize / (float) CELL_SIZE;
        for (PlacedCard p : placed) {
            String cos = p.card().cosmetic();
            // Cosmetics with a regular model were already drawn above, so only ids found in
            // PokemonCosmeticModels are drawn here; an id in neither registry leaves the card
            // without a model.
            if (cos == null || CosmeticModels.byId(cos) != null) continue;
            PokemonCosmeticModels.Entry e = PokemonCosmeticModels.byId(cos);
            if (e == null) continue;
            float pokemonDown = (p.y2() - p.y1()) * POKEMON_CARD_DOWN_FRAC;
            try {
                PokemonCosmeticRenderer.render(ctx, (p.x1() + p.x2()) / 2f,
                        (p.y1() + p.y2()) / 2f + pokemonDown, pokemonScale,
                        e.species(), e.form(), e.aspect(), "shop:" + cos,
                        POKEMON_CELL_YAW, POKEMON_CELL_PITCH);
            } catch (Throwable t) {
                LOGGER.warn("[atlascore] shop pokemon render failed for {}", cos, t);
            }
        }

        for (PlacedCard p : placed) {
            ShopCard card = p.card();
            if (card.kind() != KIND_BUNDLE) continue;
            ShopIcons.Icon icon = ShopIcons.byId(card.listing().icon());
            int cx = (p.x1() + p.x2()) / 2;
            int cy = (p.y1() + p.y2()) / 2 - 2;
            if (icon != null && icon.texture() != null) {
                // The icon fits a box 58% of the card, 49 units for an 85 card, keeping its
                // aspect: aspect 2 draws 49 by 25, aspect 0.5 draws 25 by 49. A non-positive
                // aspect is treated as square.
                int box = Math.round(cellSize * 0.58f);

                float aspect = icon.aspect() > 0 ? icon.aspect() : 1f;
                int w = aspect >= 1f ? box : Math.round(box * aspect);
                int h = aspect >= 1f ? Math.round(box / aspect) : box;
                DrawHelper.texturedRect(ctx, icon.texture(),
                        cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, 1f);
            } else {
                scaledCentered(ctx, "Bundle", cx, cy - 4, UI_DISABLED_COLOR, textScale);
            }
        }

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        for (PlacedCard p : placed) {
            ShopCard card = p.card();
            // Prices below zero are hidden by drawCardLabels; bundles also get an arrow, pointing
            // down when expanded and right when collapsed.
            drawCardLabels(ctx, p.x1(), p.y1(), p.x2(), p.y2(), card.price(),
                    card.name(), UI_TEXT_COLOR, textScale, cellSize);
            if (card.kind() != KIND_BUNDLE) continue;
            boolean expanded = card.listing().id().equals(expandedId);
            int ax = p.x2() - 10, ay = p.y1() + 7;
            if (expanded) DrawHelper.triangle(ctx, ax - 3, ay - 2, ax + 3, ay - 2, ax, ay + 3, UI_TEXT_COLOR);
            else DrawHelper.triangle(ctx, ax - 2, ay - 3, ax - 2, ay + 3, ax + 3, ay, UI_DISABLED_COLOR);
        }
        matrices.method_22909();
    }

    /**
     * Accent-bordered box from FEAT_TOP down to featuredBandBottom, with a "Featured" header and a
     * countdown to FeaturedShop.hideAtMillis, then the cards through drawCards.
     */
    private void drawFeaturedBand(class_332 ctx, int mouseX, int mouseY) {
        int bandBottom = featuredBandBottom();
        DrawHelper.roundedRect(ctx, SHOP_BOX_LEFT - 1, FEAT_TOP - 1,
                SHOP_BOX_RIGHT + 1, bandBottom + 1, UI_ACCENT_COLOR, 6);
        DrawHelper.roundedRect(ctx, SHOP_BOX_LEFT, FEAT_TOP,
                SHOP_BOX_RIGHT, bandBottom, UI_BACKGROUND_COLOR, 6);

        DrawHelper.rect(ctx, FEAT_LEFT + 1, FEAT_DIVIDER_Y,
                FEAT_RIGHT - 1, FEAT_DIVIDER_Y + 1, UI_SEPARATION_COLOR);

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        DrawHelper.text(ctx, "Featured", FEAT_LEFT + 2, FEAT_TOP + 3, UI_TEXT_COLOR, FONT_STACKED);
        String timer = featuredTimer();
        if (timer != null) {
            DrawHelper.text(ctx, timer, FEAT_RIGHT - 2 - DrawHelper.width(timer), FEAT_TOP + 3, UI_TEXT_COLOR);
        }
        matrices.method_22909();

        drawCards(ctx, featuredLayout(), mouseX, mouseY, FEAT_CARD_SIZE,
                FEAT_MODEL_RENDER_SCALE, FEAT_TEXT_SCALE, expandedFeaturedBundle);
    }

    /** Time left in the featured offer for the banner clock, or null for no countdown. */
    private static String featuredTimer() {
        return formatCountdown(FeaturedShop.hideAtMillis());
    }

    /** Formats the gap to a wall clock time as d:h:m:s, h:m:s once under a day, or null when there is no time. */
    private static String formatCountdown(long epochMillis) {
        // Examples: 90,061 seconds left prints "1:01:01:01", and 3,725 seconds prints "1:02:05". A
        // moment already past prints "0:00:00"; only a non-positive input returns null.
        if (epochMillis <= 0) return null;
        long rem = Math.max(0, epochMillis - System.currentTimeMillis());
        long sec = rem / 1000;
        long d = sec / 86_400;
        long h = (sec % 86_400) / 3_600;
        long m = (sec % 3_600) / 60;
        long s = sec % 60;
        if (d > 0) return String.format(Locale.ROOT, "%d:%02d:%02d:%02d", d, h, m, s);
        return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
    }

    /**
     * Translates to the anchor before scaling, so the text stays centred on cx with its top at y
     * at any scale.
     */
    private static void scaledCentered(class_332 ctx, String text, int cx, int y, int color, float scale) {
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(cx, y, 0);
        m.method_22905(scale, scale, 1f);
        DrawHelper.centeredText(ctx, text, 0, 0, color);
        m.method_22909();
    }

    private static void scaledCentered(class_332 ctx, String text, int cx, int y, int color, float scale, class_2960 font) {
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(cx, y, 0);
        m.method_22905(scale, scale, 1f);
        DrawHelper.centeredText(ctx, text, 0, 0, color, font);
        m.method_22909();
    }

    /**
     * Draws the shard 1 unit above the text line and returns the x where the following text should
     * start.
     */
    private static int drawShard(class_332 ctx, int x, int y) {
        DrawHelper.texturedRect(ctx, SHARD, x, y - 1, x + SHARD_SIZE, y - 1 + SHARD_SIZE, 1f);
        return x + SHARD_ADVANCE;
    }

    private static void moneyLeft(class_332 ctx, long amount, int x, int y) {
        int nx = drawShard(ctx, x, y);
        DrawHelper.text(ctx, formatNumber(amount), nx, y, -1);
    }

    private static int moneyWidth(long amount) {
        return SHARD_ADVANCE + DrawHelper.width(formatNumber(amount));
    }

    /**
     * Centres shard and number together: total is 11 + text width and drawing starts at -total / 2
     * in the scaled space, so the pair stays centred on cx at any scale.
     */
    private static void scaledMoney(class_332 ctx, long amount, int cx, int y, float scale) {
        String num = formatNumber(amount);
        int total = SHARD_ADVANCE + DrawHelper.width(num);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(cx, y, 0); m.method_22905(scale, scale, 1f);

        int startX = -total / 2;
        int nx = drawShard(ctx, startX, 0);
        DrawHelper.text(ctx, num, nx, 0, -1);
        m.method_22909();
    }

    /**
     * Price at the top, name wrapped and stacked up from the bottom. For a daily card at scale
     * about 1.47, names wrap at (85 - 8) / 1.47 = 52 unscaled units, lines sit 13 apart, and the
     * last line is 16 above the card's bottom.
     */
    private static void drawCardLabels(class_332 ctx, int x1, int y1, int x2, int y2,
                                       long price, String name, int nameColor, float scale, int cellSize) {
        int cx = (x1 + x2) / 2;
        if (price >= 0) scaledMoney(ctx, price, cx, y1 + 4, scale);

        int maxWidth = (int) ((cellSize - 8) / scale);
        List<String> lines = wrapLines(name, maxWidth);
        int lineH = Math.round(LABEL_LINE_HEIGHT * scale);
        int bottomY = y2 - Math.round(11 * scale);
        for (int j = 0; j < lines.size(); j++)
            scaledCentered(ctx, lines.get(j), cx, bottomY - (lines.size() - 1 - j) * lineH,
                    nameColor, scale);
    }

    /**
     * Pill in the title bar, right-aligned 8 units inside the box edge; its width is 11 for the
     * shard plus the number's width plus 6 padding on each side.
     */
    private void drawBalance(class_332 ctx, int boxRight) {
        String num = formatNumber(ShopBalance.balance());
        int padX = 6;
        int boxW = SHARD_ADVANCE + DrawHelper.width(num) + padX * 2;
        int x2 = boxRight - 8, x1 = x2 - boxW, y1 = 3;
        DrawHelper.roundedRect(ctx, x1, y1, x2, y1 + 15, UI_COMPONENT_COLOR, 5);
        int tx = x1 + padX;
        int ty = y1 + 4;
        tx = drawShard(ctx, tx, ty);
        DrawHelper.text(ctx, num, tx, ty, -1);
    }

    /**
     * Side panel from top to bottom: feedback line, selection box and add button, divider, cart
     * list, total and checkout button. The number of cart rows is fixed by the space left above
     * the total; handleShopClick repeats the same formula so remove buttons line up with the drawn
     * rows.
     */
    private void drawShopPanel(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        int left = shopLeft();
        int right = shopRight(width);

        if (ShopFeedback.active()) {
            DrawHelper.centeredText(ctx, ShopFeedback.message(), (left + right) / 2, 2,
                    ShopFeedback.success() ? EQUIP_GREEN : BACK_RED);
        }

        DrawHelper.text(ctx, "Selected", left, SHOP_PANEL_TOP, UI_TEXT_COLOR, FONT_STACKED);
        int boxTop = SHOP_PANEL_TOP + 11;
        DrawHelper.roundedRect(ctx, left, boxTop, right, boxTop + 24, PANEL_BG, 4);
        if (selShopListing != null) {
            DrawHelper.text(ctx, trimName(selShopName, right - left - 8), left + 5, boxTop + 4, UI_TEXT_COLOR);
            moneyLeft(ctx, selShopPrice, left + 5, boxTop + 14);

            int[] ab = addButtonBounds(width);
            boolean hover = isInside(mouseX, mouseY, ab[0], ab[1], ab[2], ab[3]);
            DrawHelper.roundedRect(ctx, ab[0], ab[1], ab[2], ab[3], hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN, 3);
            DrawHelper.centeredText(ctx, "Add to Cart", (ab[0] + ab[2]) / 2, (ab[1] + ab[3]) / 2 - 4, -1);
        } else {
            DrawHelper.centeredText(ctx, "Click an item to select", (left + right) / 2,
                    boxTop + 9, UI_DISABLED_COLOR);
        }

        int dividerY = addButtonBounds(width)[3] + 8;
        DrawHelper.rect(ctx, left, dividerY, right, dividerY + 1, UI_SEPARATION_COLOR);

        int cartIcon = 10;
        DrawHelper.texturedRect(ctx, CART_ICON, left, dividerY + 6, left + cartIcon, dividerY + 6 + cartIcon, 1f);
        DrawHelper.text(ctx, "Cart", left + cartIcon + 3, dividerY + 7, UI_TEXT_COLOR, FONT_STACKED);

        int[] co = checkoutButtonBounds(width, height);
        int totalY = co[1] - 12;
        int listTop = dividerY + 28;
        // For a 753 by 424 canvas: checkout top 396, total at 384, list top 105, so (380 - 105) /
        // 13 = 21 rows fit.
        int maxRows = Math.max(0, ((totalY - 4) - listTop) / CART_ROW_HEIGHT);
        List<ShopCart.Entry> items = ShopCart.items();
        if (items.isEmpty()) {
            DrawHelper.centeredText(ctx, "Your cart is empty", (left + right) / 2, listTop + 6, UI_DISABLED_COLOR);
        } else {
            int shown = Math.min(items.size(), maxRows);
            for (int i = 0; i < shown; i++) {
                ShopCart.Entry e = items.get(i);
                int ry = listTop + i * CART_ROW_HEIGHT;
                int[] rm = cartRemoveBounds(width, i);
                boolean hover = isInside(mouseX, mouseY, rm[0], rm[1], rm[2], rm[3]);
                DrawHelper.text(ctx, trimName(e.displayName(), right - left - 48), left, ry, UI_TEXT_COLOR);
                // Each price is right-aligned to end 4 units left of that row's remove "x".
                moneyLeft(ctx, e.price(), rm[0] - 4 - moneyWidth(e.price()), ry);
                DrawHelper.centeredText(ctx, "x", (rm[0] + rm[2]) / 2, ry, hover ? CART_X_HOVER : CART_X);
            }
            // Entries beyond maxRows are only counted; they have no remove button until earlier
            // rows are removed.
            if (items.size() > shown) {
                DrawHelper.text(ctx, "+" + (items.size() - shown) + " more",
                        left, listTop + shown * CART_ROW_HEIGHT, UI_DISABLED_COLOR);
            }
        }

        String pre = "Total: ";
        DrawHelper.text(ctx, pre, left, totalY, UI_TEXT_COLOR);
        moneyLeft(ctx, ShopCart.total(), left + DrawHelper.width(pre), totalY);

        // The checkout button is grey and ignores hover while the cart is empty; handleShopClick
        // checks the same condition.
        boolean canCheckout = !ShopCart.isEmpty();
        boolean hover = canCheckout && isInside(mouseX, mouseY, co[0], co[1], co[2], co[3]);
        DrawHelper.roundedRect(ctx, co[0], co[1], co[2], co[3],
                canCheckout ? (hover ? EQUIP_GREEN_HOVER : EQUIP_GREEN) : LOCKED_GREY, 3);
        DrawHelper.centeredText(ctx, "Checkout", (co[0] + co[2]) / 2,
                (co[1] + co[3]) / 2 - 4, -1);
    }

    /**
     * Pushed to z 400 so the modal covers the shop cards, their models and the side panel.
     */
    private void drawConfirmModal(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 400);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);

        int x1 = (width - MODAL_WIDTH) / 2, y1 = (height - MODAL_HEIGHT) / 2;
        int x2 = x1 + MODAL_WIDTH, y2 = y1 + MODAL_HEIGHT;
        DrawHelper.roundedRect(ctx, x1, y1, x2, y2, UI_SEPARATION_COLOR, 6);
        DrawHelper.roundedRect(ctx, x1 + 1, y1 + 1, x2 - 1, y2 - 1, UI_BACKGROUND_COLOR, 6);

        int cx = (x1 + x2) / 2;
        DrawHelper.centeredText(ctx, "Confirm Purchase", cx, y1 + 14, UI_TEXT_COLOR);
        centeredAmount(ctx, "Checkout for ", ShopCart.total(), "?", cx, y1 + 32, GOLD);

        int[][] b = modalButtonBounds(width, height);
        boolean h0 = isInside(mouseX, mouseY, b[0][0], b[0][1], b[0][2], b[0][3]);
        DrawHelper.roundedRect(ctx, b[0][0], b[0][1], b[0][2], b[0][3], h0 ? EQUIP_GREEN_HOVER : EQUIP_GREEN, 3);
        DrawHelper.centeredText(ctx, "Checkout",
                (b[0][0] + b[0][2]) / 2, (b[0][1] + b[0][3]) / 2 - 4, -1);
        boolean h1 = isInside(mouseX, mouseY, b[1][0], b[1][1], b[1][2], b[1][3]);
        DrawHelper.roundedRect(ctx, b[1][0], b[1][1], b[1][2], b[1][3], h1 ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "Back to Shop",
                (b[1][0] + b[1][2]) / 2, (b[1][1] + b[1][3]) / 2 - 4, -1);
        matrices.method_22909();
    }

    /**
     * Draws a 36-cell inventory grid at z 300: cells 0 to 26 are three rows of inventory slots 9
     * to 35, and cells 27 to 35 form a fourth row, 6 units lower, for slots 0 to 8. Compatible
     * stacks get a green fill; the hint text is drawn after the pop at z 500 next to the mouse.
     */
    private void drawItemPicker(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 300);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);

        int gridLeft = width / 2 - 81;
        int gridTop = height / 2 - 42;

        int panelX1 = gridLeft - 10, panelY1 = gridTop - 26;
        // The panel is 9 * 18 + 20 = 182 wide and 26 + 54 + 6 + 12 = 98 tall around the grid.
        int panelX2 = gridLeft + 9 * PICKER_SLOT + 10, panelY2 = gridTop + 3 * PICKER_SLOT + 6 + 12;
        DrawHelper.roundedRect(ctx, panelX1, panelY1, panelX2, panelY2, UI_SEPARATION_COLOR, 6);
        DrawHelper.roundedRect(ctx, panelX1 + 1, panelY1 + 1, panelX2 - 1, panelY2 - 1, UI_BACKGROUND_COLOR, 6);
        int cx = (panelX1 + panelX2) / 2;
        DrawHelper.centeredText(ctx, "Apply " + prettyName(pickingForItem), cx, panelY1 + 7, UI_TEXT_COLOR);
        DrawHelper.centeredText(ctx, "Click a compatible item", cx, panelY1 + 17, UI_DISABLED_COLOR);

        int[] close = pickerCloseBounds(width, height);
        boolean ch = isInside(mouseX, mouseY, close[0], close[1], close[2], close[3]);
        DrawHelper.roundedRect(ctx, close[0], close[1], close[2], close[3],
                ch ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "x", (close[0] + close[2]) / 2,
                (close[1] + close[3]) / 2 - 4, -1);

        class_746 player = class_310.method_1551().field_1724;
        String tooltip = null;
        if (player != null) {
            class_1661 inv = player.method_31548();
            List<String> applicable = CosmeticModels.applicableItemsOf(pickingForItem);

            // Without a player only the panel and close button appear; handlePickerClick likewise
            // ignores cell clicks then.
            for (int i = 0; i < 36; i++) {
                int[] c = pickerCell(width, height, i);
                class_1799 stack = inv.method_5438(slotForDisplay(i));
                boolean compat = ItemCosmeticMatcher.matches(stack, applicable);
                boolean hover = isInside(mouseX, mouseY, c[0], c[1], c[2], c[3]);

                int bg = compat ? (hover ? UI_ACCENT_COLOR : DrawHelper.rgb(45, 70, 55, 255)) : UI_COMPONENT_COLOR;
                DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3], bg, 2);
                if (!stack.method_7960()) ctx.method_51427(stack, c[0], c[1]);
                if (compat && hover) tooltip = "Click to apply item cosmetic";
            }
        }
        matrices.method_22909();

        if (tooltip != null) {
            class_4587 m = ctx.method_51448();
            m.method_22903();
            m.method_22904(0, 0, 500);
            int w = DrawHelper.width(tooltip);
            int tx = mouseX + 8, ty = mouseY - 12;
            DrawHelper.roundedRect(ctx, tx - 3, ty - 3, tx + w + 3, ty + 11, DrawHelper.rgb(10, 10, 12, 240), 3);
            DrawHelper.text(ctx, tooltip, tx, ty, UI_TEXT_COLOR);
            m.method_22909();
        }
    }

    /**
     * Pushed to z 520 so it sits above the picker's z 300 layer.
     */
    private void drawApplyConfirm(class_332 ctx, int width, int height, int mouseX, int mouseY) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, 520);
        DrawHelper.rect(ctx, 0, 0, width, height, MODAL_DIM);

        int x1 = (width - MODAL_WIDTH) / 2, y1 = (height - MODAL_HEIGHT) / 2;
        int x2 = x1 + MODAL_WIDTH, y2 = y1 + MODAL_HEIGHT;
        DrawHelper.roundedRect(ctx, x1, y1, x2, y2, UI_SEPARATION_COLOR, 6);
        DrawHelper.roundedRect(ctx, x1 + 1, y1 + 1, x2 - 1, y2 - 1, UI_BACKGROUND_COLOR, 6);

        int cx = (x1 + x2) / 2;
        DrawHelper.centeredText(ctx, "Apply Item Cosmetic", cx, y1 + 14, UI_TEXT_COLOR);
        DrawHelper.centeredText(ctx, "Apply " + prettyName(pickingForItem) + " to this item?",
                cx, y1 + 32, GOLD);

        int[][] b = modalButtonBounds(width, height);
        boolean h0 = isInside(mouseX, mouseY, b[0][0], b[0][1], b[0][2], b[0][3]);
        DrawHelper.roundedRect(ctx, b[0][0], b[0][1], b[0][2], b[0][3], h0 ? EQUIP_GREEN_HOVER : EQUIP_GREEN, 3);
        DrawHelper.centeredText(ctx, "Yes", (b[0][0] + b[0][2]) / 2, (b[0][1] + b[0][3]) / 2 - 4, -1);
        boolean h1 = isInside(mouseX, mouseY, b[1][0], b[1][1], b[1][2], b[1][3]);
        DrawHelper.roundedRect(ctx, b[1][0], b[1][1], b[1][2], b[1][3], h1 ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "No", (b[1][0] + b[1][2]) / 2, (b[1][1] + b[1][3]) / 2 - 4, -1);
        matrices.method_22909();
    }

    /**
     * For a 753 by 424 canvas the grid starts at (295, 170). Cell 30 falls in the fourth row at
     * column 3: x 349, y 170 + 54 + 6 = 230.
     */
    private static int[] pickerCell(int width, int height, int i) {
        int gridLeft = width / 2 - 81;
        int gridTop = height / 2 - 42;
        int row = i < 27 ? i / 9 : 3;
        int col = i < 27 ? i % 9 : i - 27;
        int extra = i < 27 ? 0 : 6;
        int x = gridLeft + col * PICKER_SLOT;
        int y = gridTop + row * PICKER_SLOT + extra;
        return new int[]{x, y, x + 16, y + 16};
    }

    /**
     * Maps display cells to inventory indices: cell 0 is slot 9, cell 26 slot 35, cell 27 slot 0
     * and cell 35 slot 8.
     */
    private static int slotForDisplay(int i) {
        return i < 27 ? 9 + i : i - 27;
    }

    /**
     * For a 753 by 424 canvas this is [445, 147, 457, 159], inside the top-right of the picker
     * panel.
     */
    private static int[] pickerCloseBounds(int width, int height) {
        int gridLeft = width / 2 - 81;
        int gridTop = height / 2 - 42;
        int x2 = gridLeft + 9 * PICKER_SLOT + 6;
        int y1 = gridTop - 23;
        return new int[]{x2 - 12, y1, x2, y1 + 12};
    }

    /**
     * Sends the chosen inventory slot and cosmetic id, then closes both the confirmation and the
     * picker.
     */
    private void submitApply() {
        ClientPlayNetworking.send(new ApplyCosmeticPayload(confirmApplySlot, pickingForItem));
        confirmApplySlot = -1;
        pickingForItem = null;
    }

    /**
     * Mirrors handlePartyPickerClick: always returns true, the confirmation handles only its two
     * buttons, then the close button, then cells, where only compatible stacks open the
     * confirmation.
     */
    private boolean handlePickerClick(int mx, int my, int width, int height) {
        if (confirmApplySlot >= 0) {
            int[][] mb = modalButtonBounds(width, height);
            if (isInside(mx, my, mb[0][0], mb[0][1], mb[0][2], mb[0][3])) {
                GuiSounds.click();
                submitApply();
            } else if (isInside(mx, my, mb[1][0], mb[1][1], mb[1][2], mb[1][3])) {
                GuiSounds.click();
                confirmApplySlot = -1;
            }
            return true;
        }

        int[] close = pickerCloseBounds(width, height);
        if (isInside(mx, my, close[0], close[1], close[2], close[3])) {
            GuiSounds.click();
            pickingForItem = null;
            return true;
        }

        class_746 player = class_310.method_1551().field_1724;
        if (player != null) {
            class_1661 inv = player.method_31548();
            List<String> applicable = CosmeticModels.applicableItemsOf(pickingForItem);

            for (int i = 0; i < 36; i++) {
                int[] c = pickerCell(width, height, i);
                if (isInside(mx, my, c[0], c[1], c[2], c[3])) {
                    int slot = slotForDisplay(i);
                    if (ItemCosmeticMatcher.matches(inv.method_5438(slot), applicable)) {
                        GuiSounds.click();
                        confirmApplySlot = slot;
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Count badge in the cell's top-right corner, 2 units in, 10 tall and 4 wider than its
     * "x<count>" text.
     */
    private static void drawCountBadge(class_332 ctx, int[] cell, int count) {
        String text = "x" + count;
        int w = DrawHelper.width(text) + 4;
        int x2 = cell[2] - 2, x1 = x2 - w;
        int y1 = cell[1] + 2;
        DrawHelper.roundedRect(ctx, x1, y1, x2, y1 + 10, UI_ACCENT_COLOR, 2);
        DrawHelper.textNoShadow(ctx, text, x1 + 2, y1 + 1, UI_TEXT_COLOR);
    }

    /**
     * Centres prefix, shard and number as one run: total width is prefix + 11 + number-and-suffix,
     * and the value DrawHelper.text returns is used as the start of the next piece.
     */
    private static void centeredAmount(class_332 ctx, String prefix, long amount, String suffix,
                                       int cx, int y, int color) {
        String num = formatNumber(amount);
        int total = DrawHelper.width(prefix) + SHARD_ADVANCE + DrawHelper.width(num + suffix);
        int x = cx - total / 2;
        x = DrawHelper.text(ctx, prefix, x, y, color);
        x = drawShard(ctx, x, y);
        DrawHelper.text(ctx, num + suffix, x, y, color);
    }

    /**
     * Panel edges: x 522 on the left and 12 units from the canvas edge on the right, 741 on a
     * 753-wide canvas.
     */
    private static int shopLeft() { return SHOP_BOX_END_X + SHOP_PANEL_GAP; }
    private static int shopRight(int width) { return width - 12; }

    /**
     * Add button from y 53 to 69, just under the 24-unit selection box that starts at 25; dividerY
     * and the cart list are measured from its bottom.
     */
    private static int[] addButtonBounds(int width) {
        int y1 = SHOP_PANEL_TOP + 39;
        return new int[]{shopLeft(), y1, shopRight(width), y1 + ADD_BTN_HEIGHT};
    }

    private static int[] checkoutButtonBounds(int width, int height) {
        int y2 = height - 10;
        return new int[]{shopLeft(), y2 - CHECKOUT_HEIGHT, shopRight(width), y2};
    }

    /**
     * Remove "x" of cart row index: a 9-unit square against the panel's right edge; rows start 36
     * units below the add button's bottom, the same figures as drawShopPanel.
     */
    private static int[] cartRemoveBounds(int width, int index) {
        int dividerY = addButtonBounds(width)[3] + 8;
        int listTop = dividerY + 28;
        int ry = listTop + index * CART_ROW_HEIGHT;
        int x2 = shopRight(width);
        return new int[]{x2 - 9, ry, x2, ry + 9};
    }

    /**
     * For height 424 the modal spans y 164 to 260 and buttons start at 228; for width 753 the
     * first button spans x 276 to 372 and the second 380 to 476, with an 8-unit gap. Index 0 is
     * the confirm button and index 1 the cancel button in every caller.
     */
    private static int[][] modalButtonBounds(int width, int height) {
        int y1 = (height - MODAL_HEIGHT) / 2 + MODAL_HEIGHT - MODAL_BTN_HEIGHT - 12;
        int gap = 8;
        int totalW = MODAL_BTN_WIDTH * 2 + gap;
        int bx1 = (width - totalW) / 2, bx2 = bx1 + MODAL_BTN_WIDTH + gap;
        return new int[][]{
                {bx1, y1, bx1 + MODAL_BTN_WIDTH, y1 + MODAL_BTN_HEIGHT},
                {bx2, y1, bx2 + MODAL_BTN_WIDTH, y1 + MODAL_BTN_HEIGHT}
        };
    }

    private void selectShop(String listingId, String cosmeticId, String name, long price) {
        this.selShopListing = listingId;
        this.selShopCosmetic = cosmeticId;
        this.selShopName = name;
        this.selShopPrice = price;
    }

    /**
     * Cart entries for direct cosmetic purchases use the listing id "cosmetic/" + id with an empty
     * cosmetic id; cartContainsCosmetic looks for that same form.
     */
    private void addCosmeticToCartAndOpenShop(String cosmeticId, String name, long price) {
        ShopCart.add(new ShopCart.Entry("cosmetic/" + cosmeticId, "", name, price));
        selectShopTab();
    }

    /**
     * Switches to the Shop category and clears previews and the shop selection; the cart itself is
     * left as it is.
     */
    private void selectShopTab() {
        for (Category c : categories) if (c.shop) { selected = c; break; }
        previewed = null;
        previewedPokemon = null;
        selShopListing = null;
        selShopCosmetic = null;
    }

    private static boolean cartContainsCosmetic(String cosmeticId) {
        String listingId = "cosmetic/" + cosmeticId;
        for (ShopCart.Entry e : ShopCart.items())
            if (listingId.equals(e.listingId())) return true;
        return false;
    }

    /**
     * Thousands are grouped with commas under the root locale, for example 1234567 becomes
     * "1,234,567".
     */
    private static String formatNumber(long n) {
        return String.format(Locale.ROOT, "%,d", n);
    }

    /**
     * Keeps the longest prefix that still fits with ".." appended; the result always ends in "..",
     * even when no character fits.
     */
    private static String trimName(String text, int maxWidth) {
        if (DrawHelper.width(text) <= maxWidth) return text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() && DrawHelper.width(sb.toString() + text.charAt(i) + "..") <= maxWidth; i++)
            sb.append(text.charAt(i));
        return sb + "..";
    }

    /**
     * Row highlight covers x 0 to 130 and y - 4 to y + 17, the same box method_25402 tests. Top
     * rows show an icon at x 8 with text at 26; child rows start their text at 8. Parents get a
     * right arrow, turned downward when expanded.
     */
    private void drawCategory(class_332 ctx, int y, Row row, int mouseX, int mouseY) {
        Category category = row.category;
        int left = 0;
        int top = y - 4;
        int right = BOX_START_X;
        int bottom = y + ICON_SIZE + 4;
        boolean isSelected = category == selected;
        boolean hover = mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;

        if (hover || isSelected) {
            DrawHelper.rect(ctx, left, top, right, bottom,
                    isSelected ? UI_SEPARATION_COLOR : UI_COMPONENT_HOVER);
        }

        int textX;
        if (row.depth == 0) {
            int iconX = 8;
            if (category.hasIcon) {
                DrawHelper.texturedRect(ctx, category.icon, iconX, y, iconX + ICON_SIZE, y + ICON_SIZE,
                        isSelected ? 1f : 0.65f);
            } else {
                DrawHelper.roundedRect(ctx, iconX, y, iconX + ICON_SIZE, y + ICON_SIZE,
                        isSelected ? UI_ACCENT_COLOR : UI_DISABLED_COLOR, 3);
            }
            textX = iconX + ICON_SIZE + 5;
        } else {
            textX = 8;
        }
        DrawHelper.text(ctx, category.name, textX, y + 3,
                isSelected ? UI_TEXT_COLOR : UI_DISABLED_COLOR);

        if (category.isParent()) {
            int ax = right - 9;
            int ay = y + ICON_SIZE / 2;
            int color = category.expanded ? UI_TEXT_COLOR : UI_DISABLED_COLOR;
            if (category.expanded) {
                DrawHelper.triangle(ctx, ax - 3, ay - 2, ax + 3, ay - 2, ax, ay + 3, color);
            } else {
                DrawHelper.triangle(ctx, ax - 2, ay - 3, ax - 2, ay + 3, ax + 3, ay, color);
            }
        }
    }

    /**
     * Builds entries from the equipped map, where each key is the slot and each value the cosmetic
     * id. Ids without a model are skipped and the search filters by label; the slot is used as the
     * entry's category.
     */
    private List<CosmeticModels.Entry> equippedItems() {
        List<CosmeticModels.Entry> list = new ArrayList<>();
        for (Map.Entry<String, String> e : EquippedCosmetics.all().entrySet()) {
            CosmeticRenderable model = CosmeticModels.byId(e.getValue());
            if (model == null) continue;
            if (!matchesSearch(displayLabel(e.getValue()))) continue;
            list.add(new CosmeticModels.Entry(e.getValue(), e.getKey(), model, CosmeticModels.displayNameOf(e.getValue())));
        }
        return list;
    }

    /**
     * Part before the first '/', for example "hats/caps" gives "hats"; a path without '/' is
     * returned whole.
     */
    private static String topOf(String path) {
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    /**
     * Entries of the selected category path, filtered first by the star and then by the search
     * text against the plain label.
     */
    private List<CosmeticModels.Entry> shownCosmetics() {
        Set<String> owned = DexClientState.owned();
        List<CosmeticModels.Entry> shown = new ArrayList<>();
        for (CosmeticModels.Entry e : CosmeticModels.forCategory(selected.path)) {
            if (showOwnedOnly && !owned.contains(e.id())) continue;
            if (!matchesSearch(displayLabel(e.id()))) continue;
            shown.add(e);
        }
        return shown;
    }

    private void drawSection(class_332 ctx, int mouseX, int mouseY, int height,
                             List<CosmeticModels.Entry> items, boolean lockUnowned, String emptyMsg) {
        if (items.isEmpty()) {
            DrawHelper.centeredText(ctx, emptyMsg,
                    (BOX_SPLIT_X + BOX_END_X) / 2, height / 2 - 4, UI_DISABLED_COLOR);

            return;
        }
        drawCells(ctx, mouseX, mouseY, items, lockUnowned);
    }

    /**
     * Same three-pass order as the other grids. The model batch is flushed once after all cells
     * are emitted. In the overlay pass, locks and grey labels apply only when lockUnowned is set,
     * so the equipped list shows every label in full colour; the green corner marks the cosmetic
     * held for its top-level slot.
     */
    private void drawCells(class_332 ctx, int mouseX, int mouseY,
                           List<CosmeticModels.Entry> items, boolean lockUnowned) {
        Set<String> owned = DexClientState.owned();
        String previewedId = previewed != null ? previewed.id() : null;

        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            boolean hover = isInside(mouseX, mouseY, c[0], c[1], c[2], c[3]);

            if (items.get(i).id().equals(previewedId))
                DrawHelper.roundedRect(ctx, c[0] - 1, c[1] - 1, c[2] + 1, c[3] + 1, UI_ACCENT_COLOR, 5);
            DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3],
                    hover ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR, 4);
        }

        try {
            class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
            class_308.method_24211();
            for (int i = 0; i < items.size(); i++) {
                int[] c = cellBounds(i);
                CosmeticGuiRenderer.emit(ctx, immediate, items.get(i).model(),
                        (c[0] + c[2]) / 2f, (c[1] + c[3]) / 2f, MODEL_RENDER_SCALE);
            }
            immediate.method_22993();
            class_308.method_24210();
        } catch (Throwable t) {

            LOGGER.warn("[atlascore] cosmetic cell render failed", t);
        }

        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_22904(0, 0, OVERLAY_Z);
        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            String id = items.get(i).id();
            boolean own = owned.contains(id);

            if (lockUnowned && !own) {
                DrawHelper.roundedRect(ctx, c[0], c[1], c[2], c[3], LOCK_DIM, 4);
                int ls = Math.round(CELL_SIZE * 0.4f);
                int lcx = (c[0] + c[2]) / 2, lcy = (c[1] + c[3]) / 2;
                DrawHelper.texturedRect(ctx, LOCK, lcx - ls / 2, lcy - ls / 2,
                        lcx + ls / 2, lcy + ls / 2, 1f);
            }

            if (id.equals(EquippedCosmetics.get(topOf(items.get(i).category()))))
                DrawHelper.roundedRect(ctx, c[0] + 3, c[1] + 3, c[0] + 7, c[1] + 7, EQUIP_GREEN, 2);
            int count = DexClientState.ownedCount(id);
            if (count > 0) drawCountBadge(ctx, c, count);
            List<String> lines = wrapLines(displayLabel(id), 65);
            int cx = (c[0] + c[2]) / 2;
            int bottomY = c[3] - 10;
            int color = (!lockUnowned || own) ? UI_TEXT_COLOR : UI_DISABLED_COLOR;
            int lineH = Math.round(LABEL_LINE_HEIGHT * LABEL_SCALE);
            for (int j = 0; j < lines.size(); j++)
                scaledCentered(ctx, lines.get(j), cx, bottomY - (lines.size() - 1 - j) * lineH,
                        color, LABEL_SCALE);
        }
        matrices.method_22909();
    }

    /**
     * Index 7 is column 2, row 1: [266, 110, 324, 168].
     */
    private static int[] cellBounds(int index) {
        int col = index % GRID_COLS;
        int row = index / GRID_COLS;
        int x1 = GRID_LEFT + col * (CELL_SIZE + CELL_GAP);
        int y1 = GRID_TOP + row * (CELL_SIZE + CELL_GAP);
        return new int[]{x1, y1, x1 + CELL_SIZE, y1 + CELL_SIZE};
    }

    private static String displayLabel(String id) {
        return plainName(CosmeticModels.displayNameOf(id), id);
    }

    /**
     * Strips anything between angle brackets, so "<gold>Crown</gold>" becomes "Crown"; a name that
     * is empty after stripping falls back to the prettified id.
     */
    private static String plainName(String displayName, String id) {
        if (displayName != null && !displayName.isEmpty()) {
            String plain = displayName.replaceAll("<[^>]*>", "").trim();
            if (!plain.isEmpty()) return plain;
        }
        return prettyName(id);
    }

    /**
     * Treats '-' and '_' as word breaks and capitalises each word: "red-fox_hat" gives "Red Fox
     * Hat". When the id has only separators the id itself is returned.
     */
    private static String prettyName(String id) {
        StringBuilder sb = new StringBuilder();
        for (String part : id.replace('-', '_').split("_")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.length() == 0 ? id : sb.toString();
    }

    /**
     * Greedy word wrap: a word moves to a new line when adding it would pass maxWidth. A single
     * word wider than maxWidth stays whole on its own line, and an empty text still gives one
     * line.
     */
    private static List<String> wrapLines(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = cur.length() == 0 ? word : cur + " " + word;
            if (cur.length() > 0 && DrawHelper.width(candidate) > maxWidth) {
                lines.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(candidate);
            }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        if (lines.isEmpty()) lines.add(text);
        return lines;
    }

    private void drawBackButton(class_332 ctx, int height, int mouseX, int mouseY) {
        int x1 = backButtonX1();
        int y1 = backButtonY1(height);
        int x2 = x1 + BTN_WIDTH;
        int y2 = y1 + BTN_HEIGHT;
        boolean hover = isInside(mouseX, mouseY, x1, y1, x2, y2);
        DrawHelper.roundedRect(ctx, x1, y1, x2, y2, hover ? BACK_RED_HOVER : BACK_RED, 3);
        DrawHelper.centeredText(ctx, "Back", (x1 + x2) / 2, (y1 + y2) / 2 - 4, -1);
    }

    /**
     * Star square right-aligned 8 units inside BOX_END_X, from (457, 27) to (472, 42), just right
     * of the search bar that ends at 452.
     */
    private static int[] starBounds() {
        int x2 = BOX_END_X - 8;
        int y1 = ROW_HEIGHT + 6;
        return new int[]{x2 - STAR_SIZE, y1, x2, y1 + STAR_SIZE};
    }

    /**
     * Search bar from (140, 26) to (452, 41), ending 28 units short of BOX_END_X to leave room for
     * the star.
     */
    private static int[] searchBarBounds() {
        int left = SIDEBAR_WIDTH;
        int right = BOX_END_X - 28;
        return new int[]{left, SEARCH_TOP, right, SEARCH_TOP + SEARCH_HEIGHT};
    }

    /**
     * Typing and search focus are only honoured on grid pages with no picker modal open.
     */
    private boolean searchActive() {
        return !selected.shop && !selected.emotes && pickingForItem == null && pickingPartyFor == null;
    }

    private void drawSearchBar(class_332 ctx, int mouseX, int mouseY) {
        int[] sb = searchBarBounds();
        boolean hover = isInside(mouseX, mouseY, sb[0], sb[1], sb[2], sb[3]);

        if (searchFocused)
            DrawHelper.roundedRect(ctx, sb[0] - 1, sb[1] - 1, sb[2] + 1, sb[3] + 1, UI_ACCENT_COLOR, 4);
        DrawHelper.roundedRect(ctx, sb[0], sb[1], sb[2], sb[3],
                searchFocused || hover ? UI_SEPARATION_COLOR : UI_COMPONENT_COLOR, 4);

        // The underscore appended while focused acts as the caret; long queries are trimmed with
        // ".." to the bar width less 12.
        int tx = sb[0] + 6, ty = (sb[1] + sb[3]) / 2 - 4;
        if (searchQuery.isEmpty() && !searchFocused) {
            DrawHelper.text(ctx, "Search...", tx, ty, UI_DISABLED_COLOR);
        } else {
            String shown = searchQuery + (searchFocused ? "_" : "");
            DrawHelper.text(ctx, trimName(shown, sb[2] - sb[0] - 12), tx, ty, UI_TEXT_COLOR);
        }
    }

    /**
     * Case-insensitive substring match under the root locale; an empty query matches everything,
     * including null labels.
     */
    private boolean matchesSearch(String label) {
        if (searchQuery.isEmpty()) return true;
        return label != null && label.toLowerCase(Locale.ROOT)
                .contains(searchQuery.toLowerCase(Locale.ROOT));
    }

    /**
     * Back button is centred under the sidebar box: x (130 - 84) / 2 = 23, and 28 units above the
     * canvas bottom.
     */
    private static int backButtonX1() {
        return (BOX_START_X - BTN_WIDTH) / 2;
    }

    private static int backButtonY1(int height) {
        return height - BTN_HEIGHT - BTN_BOTTOM_MARGIN;
    }

    /**
     * Converts to virtual coordinates like method_25394, then tries handlers in priority order:
     * open modals first, each consuming the click, then back button, star, search bar, sidebar
     * rows, and finally the page-specific handlers. Only a click on a regular page that hits
     * nothing and is not a left-button drag start reaches the base class.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float factor = scaleFactor();
        int vMouseX = (int) (mouseX / factor);
        int vMouseY = (int) (mouseY / factor);
        int vWidth = (int) Math.ceil(this.field_22789 / factor);
        int vHeight = (int) Math.ceil(this.field_22790 / factor);

        if (pickingForItem != null) return handlePickerClick(vMouseX, vMouseY, vWidth, vHeight);

        if (pickingPartyFor != null) return handlePartyPickerClick(vMouseX, vMouseY, vWidth, vHeight);

        if (selected.shop && confirmingCheckout) {
            int[][] mb = modalButtonBounds(vWidth, vHeight);
            if (isInside(vMouseX, vMouseY, mb[0][0], mb[0][1], mb[0][2], mb[0][3])) {
                GuiSounds.click();
                submitCheckout();
            } else if (isInside(vMouseX, vMouseY, mb[1][0], mb[1][1], mb[1][2], mb[1][3])) {
                GuiSounds.click();
                confirmingCheckout = false;
            }
            return true;
        }

        if (selected.emotes && equippingEmote != null)
            return handleEmoteSlotPickerClick(vMouseX, vMouseY, vWidth, vHeight);

        int bx1 = backButtonX1();
        int by1 = backButtonY1(vHeight);
        if (isInside(vMouseX, vMouseY, bx1, by1, bx1 + BTN_WIDTH, by1 + BTN_HEIGHT)) {
            GuiSounds.click();
            method_25419();
            return true;
        }

        if (!selected.equipment && !selected.shop && !selected.emotes) {
            int[] s = starBounds();
            if (isInside(vMouseX, vMouseY, s[0], s[1], s[2], s[3])) {
                GuiSounds.click();
                showOwnedOnly = !showOwnedOnly;
                return true;
            }
        }

        if (searchActive()) {
            int[] sbb = searchBarBounds();
            if (isInside(vMouseX, vMouseY, sbb[0], sbb[1], sbb[2], sbb[3])) {
                GuiSounds.click();
                searchFocused = true;
                return true;
            }
            // Any click outside the bar on a search page drops focus before the rest of the checks
            // run.
            searchFocused = false;
        }
        for (RowPos rp : layoutRows()) {
            if (isInside(vMouseX, vMouseY, 0, rp.y() - 4, BOX_START_X, rp.y() + ICON_SIZE + 4)) {
                GuiSounds.click();
                Category category = rp.row().category;
                if (category.isParent()) {
                    boolean wasExpanded = category.expanded;
                    // Accordion behaviour: expanding a parent collapses every other one, and
                    // clicking an expanded parent just collapses it.
                    for (Category c : categories) c.expanded = false;
                    category.expanded = !wasExpanded;
                } else {
                    // Choosing a leaf resets every per-page state so no preview, wheel, shop
                    // selection or query carries over; the emotes page then preselects its first
                    // emote.
                    selected = category;
                    previewed = null;
                    previewedPokemon = null;
                    previewedEmote = null;
                    equippingEmote = null;
                    selShopListing = null;
                    selShopCosmetic = null;
                    searchQuery = "";
                    searchFocused = false;
                    if (category.emotes) {
                        List<EmoteAnimations.Emote> es = shownEmotes();
                        if (!es.isEmpty()) previewedEmote = es.get(0).id();
                    }
                }
                return true;
            }
        }

        if (selected.shop) return handleShopClick(vMouseX, vMouseY, vWidth, vHeight);

        if (selected.emotes) return handleEmotesClick(vMouseX, vMouseY, vWidth, vHeight, button);

        if (isPokemonCategory()) {
            if (previewedPokemon != null) {
                int[] eb = equipButtonBounds(vWidth, vHeight);
                if (isInside(vMouseX, vMouseY, eb[0], eb[1], eb[2], eb[3])) {
                    GuiSounds.click();
                    if (DexClientState.owned().contains(previewedPokemon.id())) {
                        // The party modal opens at once with whatever PartyState holds; the
                        // request only asks for fresh slots for this cosmetic.
                        pickingPartyFor = previewedPokemon.id();
                        confirmPartySlot = -1;
                        ClientPlayNetworking.send(new RequestPartyPayload(previewedPokemon.id()));
                    } else {
                        long price = PokemonCosmeticModels.priceOf(previewedPokemon.id());
                        if (price > 0)
                            addCosmeticToCartAndOpenShop(previewedPokemon.id(),
                                    plainName(previewedPokemon.displayName(), previewedPokemon.id()), price);
                    }
                    return true;
                }
            }
            List<PokemonCosmeticModels.Entry> pokemon = shownPokemonCosmetics();
            for (int i = 0; i < pokemon.size(); i++) {
                int[] c = cellBounds(i);
                if (isInside(vMouseX, vMouseY, c[0], c[1], c[2], c[3])) {
                    GuiSounds.click();
                    previewedPokemon = pokemon.get(i);
                    return true;
                }
            }
            // A left-button click right of the grid that hit nothing starts rotating the preview.
            if (button == 0 && vMouseX > BOX_END_X) draggingPreview = true;
            return true;
        }

        if (previewed != null) {
            int[] eb = equipButtonBounds(vWidth, vHeight);
            if (isInside(vMouseX, vMouseY, eb[0], eb[1], eb[2], eb[3])) {
                GuiSounds.click();
                if (DexClientState.owned().contains(previewed.id())) {
                    if (isItemCosmetic(previewed)) {

                        pickingForItem = previewed.id();
                        confirmApplySlot = -1;
                    } else if (isPlushieCategory()) {
                        ClientPlayNetworking.send(new EquipPlushiePayload(previewed.id()));
                    } else {
                        String slot = topOf(previewed.category());
                        // Toggles locally, reads back what is now held for the slot, and sends ""
                        // when the slot became empty.
                        EquippedCosmetics.toggle(slot, previewed.id());
                        String nowEquipped = EquippedCosmetics.get(slot);
                        ClientPlayNetworking.send(new EquipCosmeticPayload(slot, nowEquipped == null ? "" : nowEquipped));
                    }
                } else {
                    long price = CosmeticModels.priceOf(previewed.id());
                    if (price > 0) addCosmeticToCartAndOpenShop(previewed.id(), displayLabel(previewed.id()), price);
                }
                return true;
            }
        }

        List<CosmeticModels.Entry> items = selected.equipment ? equippedItems() : shownCosmetics();
        for (int i = 0; i < items.size(); i++) {
            int[] c = cellBounds(i);
            if (isInside(vMouseX, vMouseY, c[0], c[1], c[2], c[3])) {
                GuiSounds.click();
                previewed = items.get(i);
                return true;
            }
        }

        if (button == 0 && vMouseX > BOX_END_X) {
            draggingPreview = true;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Checks, in order: the add button (only with a selection), checkout (only with a non-empty
     * cart), the visible remove buttons, featured cards, then daily cards. Featured cards are
     * tested before daily ones, and every click returns true.
     */
    private boolean handleShopClick(int mx, int my, int width, int height) {
        if (selShopListing != null) {
            int[] ab = addButtonBounds(width);
            if (isInside(mx, my, ab[0], ab[1], ab[2], ab[3])) {
                GuiSounds.click();
                ShopCart.add(new ShopCart.Entry(selShopListing,
                        selShopCosmetic == null ? "" : selShopCosmetic, selShopName, selShopPrice));
                return true;
            }
        }

        int[] co = checkoutButtonBounds(width, height);
        if (!ShopCart.isEmpty() && isInside(mx, my, co[0], co[1], co[2], co[3])) {
            GuiSounds.click();
            confirmingCheckout = true;
            return true;
        }

        int dividerY = addButtonBounds(width)[3] + 8;
        int listTop = dividerY + 28;
        // Must stay equal to the maxRows in drawShopPanel: co[1] - 12 is the total line, less 4
        // for spacing, so hidden cart rows have no clickable remove button.
        int maxRows = Math.max(0, ((co[1] - 12 - 4) - listTop) / CART_ROW_HEIGHT);
        int shown = Math.min(ShopCart.size(), maxRows);
        for (int i = 0; i < shown; i++) {
            int[] rm = cartRemoveBounds(width, i);
            if (isInside(mx, my, rm[0], rm[1], rm[2], rm[3])) {
                GuiSounds.click();
                ShopCart.removeAt(i);
                return true;
            }
        }

        if (FeaturedShop.active()) {
            for (PlacedCard p : featuredLayout()) {
                if (p.contains(mx, my)) {
                    GuiSounds.click();
                    selectShopCard(p.card(), true);
                    return true;
                }
            }
        }

        for (PlacedCard p : layoutShop(shopGridTop())) {
            if (p.contains(mx, my)) {
                GuiSounds.click();
                selectShopCard(p.card(), false);
                return true;
            }
        }
        return true;
    }

    /**
     * A bundle click toggles its expansion in its own band and selects the whole bundle. Bundle
     * items are selectable only with a non-negative price; a single listing selects with an empty
     * cosmetic id.
     */
    private void selectShopCard(ShopCard card, boolean featured) {
        if (card.kind() == KIND_BUNDLE) {
            String id = card.listing().id();
            if (featured) expandedFeaturedBundle = id.equals(expandedFeaturedBundle) ? null : id;
            else expandedBundle = id.equals(expandedBundle) ? null : id;
            selectShop(id, "", card.listing().name(), card.price());
        } else if (card.kind() == KIND_BUNDLE_ITEM) {
            if (card.price() >= 0)
                selectShop(card.listing().id(), card.cosmetic(), prettyName(card.cosmetic()), card.price());
        } else {
            selectShop(card.listing().id(), "", prettyName(card.cosmetic()), card.price());
        }
    }

    /**
     * Sends listing ids and cosmetic ids as two lists in cart order, so index i of each belongs to
     * the same entry; only the modal is closed here.
     */
    private void submitCheckout() {
        List<String> listingIds = new ArrayList<>();
        List<String> cosmeticIds = new ArrayList<>();
        for (ShopCart.Entry e : ShopCart.items()) {
            listingIds.add(e.listingId());
            cosmeticIds.add(e.cosmeticId());
        }
        ClientPlayNetworking.send(new PurchaseRequestPayload(listingIds, cosmeticIds));
        confirmingCheckout = false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Horizontal drag only; Java's % keeps the sign, so previewDragX stays within -359 to 359
        // degrees.
        if (button == 0 && draggingPreview) {
            float factor = scaleFactor();
            previewDragX = (previewDragX + (int) (deltaX / factor)) % 360;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any left-button release ends a preview drag, wherever it happens.
        if (button == 0) draggingPreview = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Accepts printable characters only: codes below 32 and DEL (127) pass to the base class.
        if (searchActive() && searchFocused && chr >= 32 && chr != 127) {
            searchQuery += chr;
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the emote wheel first; in the search bar Escape and both Enter keys only
        // drop focus, and other keys go to the base class.
        if (selected.emotes && equippingEmote != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            equippingEmote = null;
            return true;
        }
        if (searchActive() && searchFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!searchQuery.isEmpty()) searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                searchFocused = false;
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Inclusive on every edge, so two regions that share a border both match a point on it and the
     * first one tested wins.
     */
    private static boolean isInside(int x, int y, int x1, int y1, int x2, int y2) {
        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }

    /**
     * A sidebar row: depth 0 for top-level categories and 1 for children shown under an expanded
     * parent.
     */
    @Environment(EnvType.CLIENT)
    private record Row(Category category, int depth) {}
    @Environment(EnvType.CLIENT)
    private record RowPos(Row row, int y) {}

    /**
     * One sidebar entry. The final flags set which page it opens, children make it a collapsible
     * parent, and hasIcon and expanded are the only fields that change after construction.
     */
    @Environment(EnvType.CLIENT)
    private static final class Category {
        final String name;

        final String path;
        final String title;
        final class_2960 icon;
        final boolean equipment;
        final boolean shop;
        final boolean emotes;
        final List<Category> children;
        boolean hasIcon;
        boolean expanded;

        Category(String name, String path, boolean equipment, List<Category> children) {
            this(name, path, equipment, false, children);
        }

        Category(String name, String path, boolean equipment, boolean shop, List<Category> children) {
            this(name, path, equipment, shop, false, children);
        }

        /**
         * The title is "Emotes", "Shop" or "<name> Cosmetics". The icon path uses "dance" or
         * "store" for those two pages and the lower-cased name otherwise, so "Equipped" looks for
         * equipped.png.
         */
        Category(String name, String path, boolean equipment, boolean shop, boolean emotes, List<Category> children) {
            this.name = name;
            this.path = path;
            this.title = emotes ? "Emotes" : shop ? "Shop" : name + " Cosmetics";
            String iconName = emotes ? "dance" : shop ? "store" : name.toLowerCase(Locale.ROOT);
            this.icon = class_2960.method_60655("atlascore", "textures/gui/icons/" + iconName + ".png");
            this.equipment = equipment;
            this.shop = shop;
            this.emotes = emotes;
            this.children = children;
        }

        boolean isParent() {
            return !children.isEmpty();
        }

        /**
         * Only categories without children can be selected; parents just expand or collapse.
         */
        boolean isSelectable() {
            return !isParent();
        }

        /**
         * Equipped and Shop rows get the extra gap and divider above them in the sidebar.
         */
        boolean dividerBefore() {
            return equipment || shop;
        }

        /**
         * Records whether the icon exists, recursing into children so every row knows its own
         * state before the first draw.
         */
        void resolveIcon(class_3300 resourceManager) {
            this.hasIcon = resourceManager.method_14486(icon).isPresent();
            for (Category child : children) child.resolveIcon(resourceManager);
        }
    }
}
