package dex.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import org.slf4j.LoggerFactory

/**
 * Loads the shop catalog from a directory of `<listing>.json` files and resolves purchases
 * by listing id plus, for bundles, a cosmetic id.
 *
 * A listing is either a single cosmetic or a bundle. Both shapes carry a `price` in coins:
 * ```
 * // single: coins for granting the one cosmetic
 * { "type": "single", "cosmetic": "acrobat", "price": 150 }
 *
 * // bundle: a price per line, plus a whole-outfit price
 * {
 *   "type": "bundle", "icon": "LEATHER_HORSE_ARMOR",
 *   "price": 100,                  // whole outfit (defaults to 0 when omitted)
 *   "cosmetics": [
 *     { "cosmetic": "jet", "price": 150 },
 *     { "cosmetic": "chase", "price": 300 }
 *   ]
 * }
 * ```
 * A single line is only buyable if its price is at least 0. A legacy bundle that used a single
 * flat `price_per` is still read as its per-item fallback.
 */
object ShopRegistry {

    private val logger = LoggerFactory.getLogger("atlascore")

    const val TYPE_SINGLE = "single"
    const val TYPE_BUNDLE = "bundle"

    const val COSMETIC_PREFIX = "cosmetic/"

    @Volatile private var listings: Map<String, Listing> = emptyMap()

    /** Replaces the catalog with everything under [shopRoot]. Missing dir → empty. */
    fun load(shopRoot: Path) {
        // Keys keep the sorted file order, so the logged key list is stable. A later file with the
        // same id would replace an earlier one, but ids come from unique file names.
        val found = LinkedHashMap<String, Listing>()
        if (Files.isDirectory(shopRoot)) {
            Files.list(shopRoot).use { stream ->
                stream.filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") }
                    .sorted()
                    .forEach { file ->
                        try {
                            // A file that fails to parse is logged and skipped, so one bad listing
                            // never stops the rest from loading.
                            val l = parse(file)
                            found[l.id] = l
                        } catch (e: Exception) {
                            logger.warn("[atlascore] failed to load shop listing {}", file.fileName, e)
                        }
                    }
            }
        }
        // The whole map is swapped in one volatile write, so readers see either the old catalog or
        // the new one, never a half-built one.
        listings = found
        logger.info("[atlascore] loaded {} shop listing(s): {}", listings.size, listings.keys)
    }

    private fun parse(file: Path): Listing {
        // The listing id is the file name without ".json", e.g. "jet_set.json" gives "jet_set".
        val id = file.fileName.toString().removeSuffix(".json")
        val root = JsonParser.parseString(Files.readString(file)).asJsonObject
        return parseListing(id, root)
    }

    /** Parses a listing [root] with the same logic as a local catalog entry. */
    fun parseListing(id: String, root: JsonObject): Listing {
        // A missing type means single. Any unrecognised type also falls through to the single
        // branch below.
        val type = if (root.has("type")) root.get("type").asString.lowercase() else TYPE_SINGLE
        // A missing price reads as 0, so a listing with no price is free rather than unbuyable.
        val price = if (root.has("price")) root.get("price").asLong else 0L
        return if (type == TYPE_BUNDLE) {
            Listing(
                id, TYPE_BUNDLE, null, price,
                if (root.has("icon")) root.get("icon").asString else null,
                if (root.has("name")) root.get("name").asString else null,
                parseBundleItems(root),
            )
        } else {
            Listing(
                id, TYPE_SINGLE,
                if (root.has("cosmetic")) root.get("cosmetic").asString else null,
                price, null, null, emptyList(),
            )
        }
    }

    private fun parseBundleItems(root: JsonObject): List<BundleItem> {
        if (!root.has("cosmetics") || !root.get("cosmetics").isJsonArray) return emptyList()
        // A legacy flat `price_per` is still honoured as the per-item price when a line omits its own.
        val legacyPer = if (root.has("price_per")) root.get("price_per").asLong else -1L
        val out = ArrayList<BundleItem>()
        for (el in root.getAsJsonArray("cosmetics")) {
            if (el.isJsonObject) {
                val o = el.asJsonObject
                // Either "cosmetic" or "id" names the line. An object with neither is skipped.
                val c = when {
                    o.has("cosmetic") -> o.get("cosmetic").asString
                    o.has("id") -> o.get("id").asString
                    else -> continue
                }
                val p = if (o.has("price")) o.get("price").asLong else legacyPer
                out.add(BundleItem(c, p))
            } else if (el.isJsonPrimitive) {
                // A bare string entry is a cosmetic id with the legacy per-item price, or -1 when
                // there is none.
                out.add(BundleItem(el.asString, legacyPer))
            }
        }
        return out
    }

    fun all(): Collection<Listing> = listings.values

    /** A purchasable line: what it costs and which cosmetics it grants. */
    data class Line(val price: Long, val grants: List<String>)

    /**
     * Resolves a purchase by [listingId] and the clicked [cosmeticId], or null if either is unknown.
     * Delegates to [resolveListing]; unknown id → null.
     */
    fun resolveEntry(listingId: String, cosmeticId: String?): Line? =
        listings[listingId]?.let { resolveListing(it, cosmeticId) }

    /**
     * Resolves a purchase against an already-resolved [listing], or null if the [cosmeticId]
     * isn't valid for it. A null [cosmeticId] against a bundle buys the whole outfit
     * (price = set price, grants all lines) as long as the bundle has any lines.
     */
    fun resolveListing(listing: Listing, cosmeticId: String?): Line? {
        if (listing.type == TYPE_BUNDLE) {
            if (cosmeticId != null) {
                // A cosmetic id not in this bundle resolves to null, not to the whole outfit.
                val item = listing.items.firstOrNull { it.cosmetic == cosmeticId } ?: return null
                return if (item.price >= 0) Line(item.price, listOf(cosmeticId)) else null
            }
            // Buying the whole bundle with no cosmetic → bulk line.
            if (listing.items.isEmpty()) return null
            // Grants follow the order in the file. A cosmetic listed twice is granted twice.
            return Line(listing.price, listing.items.map { it.cosmetic })
        }
        // A single listing with no "cosmetic" field has nothing to grant, so it cannot be bought.
        val cosmetic = listing.cosmetic ?: return null
        return Line(listing.price, listOf(cosmetic))
    }

    /**
     * A shop listing as loaded from a JSON file.
     *
     * @param price single-listing price, or bundle whole-outfit price.
     * @param items bundle lines (empty for singles).
     */
    data class Listing(
        val id: String,
        val type: String,
        val cosmetic: String?,
        val price: Long,
        val icon: String?,
        val name: String?,
        val items: List<BundleItem>,
    )

    /** One priced bundle entry: the [cosmetic] it grants and its [price] in coins. */
    data class BundleItem(val cosmetic: String, val price: Long)

}
