/*
 * Loads the JSON config into volatile properties that other code reads, and rewrites the file in a
 * normalized shape. loadOrCreate starts from defaults (every category and emotes on, the currency
 * EconomyBridge already holds, default storage, the atlas font, no ownership cap) and overlays the
 * file key by key. It writes the merged result back unless reading threw, then publishes every
 * value and pushes the currency into EconomyBridge. The opt helpers and parseStorage keep the
 * default for any key that is absent or not a primitive, so a partial file still yields a complete
 * configuration.
 */
package dex.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import org.slf4j.LoggerFactory

/** atlascore configuration (config.json under the config dir). */
object DexConfig {
    private val logger = LoggerFactory.getLogger("atlascore")
    /**
     * Pretty printing writes the file back indented, one key per line.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /** Category keys enabled by the server admin. */
    @Volatile
    var enabledCategories: Set<String> = CosmeticTypes.TREE.keys.toSet()
        private set

    /** MySQL connection settings for shared ownership storage. */
    @Volatile
    var storage: StorageConfig = StorageConfig()
        private set

    /**
     * SkiesGuis interface folders read from `skiesguis.hideInventoryFolders` (or the single
     * `hideInventoryFolder`), trimmed and de-duplicated. Empty by default.
     */
    @Volatile
    var skiesGuiHideFolders: List<String> = emptyList()
        private set

    /**
     * Font ids ("namespace:path", e.g. "atlas:cobblemon_home") read from `hideInventory.fonts`.
     * Defaults to the atlas font.
     */
    @Volatile
    var hideInventoryFonts: List<String> = listOf("atlas:cobblemon_home")
        private set

    /**
     * Maximum number of one cosmetic a single player may own. 0 (the default) means unlimited;
     * any value <= 0 disables the cap.
     */
    @Volatile
    var maxOwnedPerCosmetic: Int = 0
        private set

    fun loadOrCreate(path: Path) {
        // Only these keys are accepted from the file; the insertion order fixes the order
        // categories are written back in, TREE keys first and emotes last.
        val flags = LinkedHashMap<String, Boolean>().apply {
            CosmeticTypes.TREE.keys.forEach { put(it, true) }
            put("emotes", true)
        }
        // Start from the currency EconomyBridge currently uses.
        var currencyKey = EconomyBridge.currencyKey
        var currencyName = EconomyBridge.currencyName
        var storageConfig = StorageConfig()
        val skiesGuiFolders = mutableListOf<String>()
        val hideFonts = mutableListOf("atlas:cobblemon_home")
        var maxOwned = 0
        // A file that fails to read is left as the admin wrote it, not rewritten.
        var readFailed = false

        // With no file, parsing is skipped and the defaults are written out as a fresh config.
        if (Files.exists(path)) {
            try {
                val root = JsonParser.parseString(Files.readString(path)).asJsonObject

                if (root.has("categories")) {
                    val cats = root.getAsJsonObject("categories")
                    for ((key, element) in cats.entrySet()) {
                        // Category keys outside flags are ignored, and since the output is built
                        // from flags they disappear from the file on the next write.
                        if (flags.containsKey(key) && element.isJsonPrimitive) {
                            flags[key] = element.asBoolean
                        }
                    }
                }

                if (root.has("economy")) {
                    // getAsJsonObject throws if the value is not an object, e.g. "economy": "x",
                    // which lands in the catch and leaves the file unwritten.
                    val eco = root.getAsJsonObject("economy")
                    if (eco.has("currencyKey")) currencyKey = eco.get("currencyKey").asString
                    if (eco.has("currencyName")) currencyName = eco.get("currencyName").asString
                }

                if (root.has("storage")) {
                    storageConfig = parseStorage(root.getAsJsonObject("storage"), storageConfig)
                }

                // The general "skiesguis" block, holding the folders whose overlay is hidden
                if (root.has("skiesguis") && root.get("skiesguis").isJsonObject) {
                    val sg = root.getAsJsonObject("skiesguis")
                    // The array form wins over the single key, and only the array form is written
                    // back, so a lone hideInventoryFolder becomes a one-element array.
                    if (sg.has("hideInventoryFolders") && sg.get("hideInventoryFolders").isJsonArray) {
                        sg.getAsJsonArray("hideInventoryFolders").forEach {
                            if (it.isJsonPrimitive) skiesGuiFolders.add(it.asString)
                        }
                    } else if (sg.has("hideInventoryFolder") && sg.get("hideInventoryFolder").isJsonPrimitive) {
                        skiesGuiFolders.add(sg.get("hideInventoryFolder").asString)
                    }
                }

                if (root.has("hideInventory") && root.get("hideInventory").isJsonObject) {
                    val hi = root.getAsJsonObject("hideInventory")
                    if (hi.has("fonts") && hi.get("fonts").isJsonArray) {
                        // Clearing makes a fonts array replace the default rather than extend it;
                        // an empty array leaves no fonts at all.
                        hideFonts.clear()
                        hi.getAsJsonArray("fonts").forEach {
                            if (it.isJsonPrimitive) hideFonts.add(it.asString)
                        }
                    }
                }

                if (root.has("limits") && root.get("limits").isJsonObject) {
                    // A non-numeric string such as "ten" makes asInt throw, which marks the read
                    // as failed.
                    maxOwned = root.getAsJsonObject("limits").optInt("maxOwnedPerCosmetic", maxOwned)
                }
            } catch (e: Exception) {
                // Locals set before the failing key keep their read values and are still published
                // below, mixed with defaults for the rest.
                readFailed = true
                logger.warn("[atlascore] failed to read config.json, leaving it unchanged", e)
            }
        }

        // Write the full config back, filling in any missing keys.
        if (!readFailed) try {
            // Written whenever the file is absent or parsed cleanly, so missing keys appear with
            // defaults and the password is saved back in plain text.
            Files.createDirectories(path.parent)
            val json = JsonObject().apply {
                add("categories", JsonObject().apply { flags.forEach { (k, v) -> addProperty(k, v) } })
                add("economy", JsonObject().apply {
                    addProperty("currencyKey", currencyKey)
                    addProperty("currencyName", currencyName)
                })
                add("storage", writeStorage(storageConfig))
                add("skiesguis", JsonObject().apply {
                    add("hideInventoryFolders", JsonArray().apply { skiesGuiFolders.forEach(::add) })
                })
                add("hideInventory", JsonObject().apply {
                    add("fonts", JsonArray().apply { hideFonts.forEach(::add) })
                })
                add("limits", JsonObject().apply {
                    addProperty("maxOwnedPerCosmetic", maxOwned)
                })
            }
            Files.writeString(path, gson.toJson(json) + "\n")
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to write config.json", e)
        }

        // Publishing happens even after a failed read or write, so the in-memory state never waits
        // on the file.
        enabledCategories = flags.filterValues { it }.keys.toSet()
        storage = storageConfig
        // Trimming and de-duplication apply only to the published list; the raw strings are
        // written back, e.g. [" a ", "a", ""] is saved as is but publishes ["a"].
        skiesGuiHideFolders = skiesGuiFolders.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        hideInventoryFonts = hideFonts.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        maxOwnedPerCosmetic = maxOwned
        // EconomyBridge is updated last, after the categories and storage have been published.
        EconomyBridge.currencyKey = currencyKey
        EconomyBridge.currencyName = currencyName

        logger.info("[atlascore] enabled categories: {}", enabledCategories)
        logger.info("[atlascore] shop currency: {} ({})", currencyName, currencyKey)
        logger.info(
            "[atlascore] ownership storage: MySQL {}:{}/{}",
            storage.mysql.host, storage.mysql.port, storage.mysql.database
        )
        // Any value of zero or below is logged as unlimited, matching the rule on
        // maxOwnedPerCosmetic.
        logger.info(
            "[atlascore] max owned per cosmetic: {}",
            if (maxOwnedPerCosmetic > 0) maxOwnedPerCosmetic.toString() else "unlimited"
        )
    }

    /**
     * Each MySQL field falls back to the matching field of def, so a mysql block holding only a
     * host keeps the default port, database, credentials and SSL flag.
     */
    private fun parseStorage(s: JsonObject, def: StorageConfig): StorageConfig {
        var mysql = def.mysql
        // A mysql value that is not an object is ignored and def.mysql is kept whole.
        if (s.has("mysql") && s.get("mysql").isJsonObject) {
            val m = s.getAsJsonObject("mysql")
            mysql = MySqlConfig(
                host = m.optString("host", mysql.host),
                port = m.optInt("port", mysql.port),
                database = m.optString("database", mysql.database),
                username = m.optString("username", mysql.username),
                password = m.optString("password", mysql.password),
                useSsl = m.optBoolean("useSsl", mysql.useSsl)
            )
        }
        return StorageConfig(
            table = s.optString("table", def.table),
            mysql = mysql
        )
    }

    /**
     * Writes the same keys parseStorage reads, so a written file parses back to the same
     * StorageConfig.
     */
    private fun writeStorage(c: StorageConfig): JsonObject = JsonObject().apply {
        addProperty("table", c.table)
        add("mysql", JsonObject().apply {
            addProperty("host", c.mysql.host)
            addProperty("port", c.mysql.port)
            addProperty("database", c.mysql.database)
            addProperty("username", c.mysql.username)
            addProperty("password", c.mysql.password)
            addProperty("useSsl", c.mysql.useSsl)
        })
    }

    /**
     * Only presence and primitiveness are checked; a number read through asString comes back as
     * its text.
     */
    private fun JsonObject.optString(key: String, def: String): String =
        if (has(key) && get(key).isJsonPrimitive) get(key).asString else def

    private fun JsonObject.optInt(key: String, def: Int): Int =
        if (has(key) && get(key).isJsonPrimitive) get(key).asInt else def

    private fun JsonObject.optBoolean(key: String, def: Boolean): Boolean =
        if (has(key) && get(key).isJsonPrimitive) get(key).asBoolean else def
}
