/*
 * Turns a JSON payload with a listings array into Listing records and keeps them as the current
 * catalog. parseList does the parsing and can be called without changing the stored catalog. Each
 * element becomes a bundle, whose cosmetics become BundleItems, or a single listing holding one
 * cosmetic id. Missing text fields fall back to empty strings, and missing prices to zero. byId
 * searches the stored list in order.
 */
package dex.utils.client.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client-side cache of the shop catalog. Listings are either a single cosmetic or a bundle. */
@Environment(EnvType.CLIENT)
public final class ShopCatalog {
    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

    /** One cosmetic within a bundle, paired with its price. */
    @Environment(EnvType.CLIENT)
    public record BundleItem(String cosmetic, long price) {}

    @Environment(EnvType.CLIENT)
    public record Listing(String id, String type, String cosmetic, long price,
                          String icon, String name, List<BundleItem> items) {
        public boolean isBundle() { return "bundle".equals(type); }
    }

    private static volatile List<Listing> listings = List.of();

    private ShopCatalog() {}

    /** Parse and store the catalog. */
    public static void parse(String json) {
        // A failed parse still replaces the catalog, with whatever part was parsed before the
        // error, or nothing.
        listings = parseList(json);
        LOGGER.info("[atlascore] shop catalog: {} listing(s)", listings.size());
    }

    /** Parse a listings payload without touching the stored catalog (used by the featured shop). */
    public static List<Listing> parseList(String json) {
        List<Listing> out = new ArrayList<>();
        try {
            // Malformed input throws and is caught below, for example a root that is not an
            // object, an element that is not an object, or a non-numeric price; listings parsed
            // before the error are kept.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray arr = root.getAsJsonArray("listings");
            // A payload with no listings key gives an empty list without a warning.
            if (arr == null) return out;
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                // Any type other than bundle, including a missing type, is treated as single.
                String type = str(o, "type", "single");
                long price = o.has("price") ? o.get("price").getAsLong() : 0L;
                if ("bundle".equals(type)) {
                    List<BundleItem> items = new ArrayList<>();
                    // Bundle prices are read separately from item prices; the listing price is
                    // never computed from its items.
                    if (o.has("cosmetics") && o.get("cosmetics").isJsonArray()) {
                        for (JsonElement c : o.getAsJsonArray("cosmetics")) {
                            if (c.isJsonObject()) {
                                JsonObject io = c.getAsJsonObject();
                                items.add(new BundleItem(str(io, "cosmetic", ""),
                                        io.has("price") ? io.get("price").getAsLong() : 0L));
                            } else if (c.isJsonPrimitive()) {
                                // A bare string entry is a cosmetic id with price 0; for example,
                                // ["hat", {"cosmetic":"cape","price":50}] gives (hat, 0) and
                                // (cape, 50). Other kinds of entries are skipped.
                                items.add(new BundleItem(c.getAsString(), 0L));
                            }
                        }
                    }
                    // A bundle gets a null cosmetic, and its name falls back to its id.
                    out.add(new Listing(str(o, "id", ""), "bundle", null, price,
                            str(o, "icon", ""), str(o, "name", str(o, "id", "")), items));
                } else {
                    // A single listing gets a null icon and an empty, immutable items list.
                    out.add(new Listing(str(o, "id", ""), "single", str(o, "cosmetic", ""), price,
                            null, str(o, "name", ""), List.of()));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[atlascore] failed to parse shop listings", e);
        }
        return out;
    }

    public static List<Listing> all() { return listings; }

    public static Listing byId(String id) {
        // With duplicate ids the first listing wins; a null id matches nothing.
        for (Listing l : listings) if (l.id().equals(id)) return l;
        return null;
    }

    public static void clear() { listings = List.of(); }

    private static String str(JsonObject o, String key, String def) {
        // JSON null, objects and arrays fall back to the default; numbers and booleans come back
        // as their text form.
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : def;
    }
}
