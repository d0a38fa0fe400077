/*
 * Builds an in-memory registry of emotes from the subfolders of a root directory, run again on
 * each call to load. A subfolder becomes an emote only if it holds an animation file, which is any
 * .json file other than config.json. Each emote also gets an optional PNG icon, plus a display
 * name, description and price read from config.json. The list and the id set are built first and
 * then published through volatile fields, so lookups need no locking.
 */
package dex.utils

import com.google.gson.JsonParser
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path

object EmoteRegistry {
    private val logger = LoggerFactory.getLogger("atlascore")

    data class Emote(
        val id: String,
        val folder: Path,
        val animationFile: Path,
        val iconFile: Path?,
        val displayName: String,
        val description: List<String>,
        val price: Long
    )

    /**
     * Built in full as a local list and then assigned whole, so a reader never sees a partly
     * filled list.
     */
    @Volatile
    private var emotes: List<Emote> = emptyList()

    /**
     * Derived from emotes right after it is assigned, so both hold the same ids once load returns.
     */
    @Volatile
    private var ids: Set<String> = emptySet()

    /**
     * A missing root, or a path that is not a directory, leaves both fields empty and drops any
     * emotes from an earlier load.
     */
    fun load(emotesRoot: Path) {
        val loaded = ArrayList<Emote>()
        if (Files.isDirectory(emotesRoot)) {
            Files.list(emotesRoot).use { stream ->
                stream.filter { Files.isDirectory(it) }.sorted().forEach { folder ->
                    classify(folder)?.let(loaded::add)
                }
            }
        }
        emotes = loaded.sortedBy { it.id }
        ids = emotes.map { it.id }.toSortedSet()
        logger.info("[atlascore] loaded {} emote(s): {}", ids.size, ids)
    }

    private fun classify(folder: Path): Emote? {
        // The id keeps the folder name's exact case, although file matching below compares
        // lower-cased names.
        val id = folder.fileName.toString()
        // The predicate sees lower-cased names, so a file named Config.JSON is excluded too; if
        // several files match, the first in path order wins.
        val animationFile = firstFile(folder) { it.endsWith(".json") && it != "config.json" }
        if (animationFile == null) {
            // A folder with no animation file is always skipped; the warning is logged only when a
            // .emotecraft file is present.
            if (firstFile(folder) { it.endsWith(".emotecraft") } != null) {
                logger.warn(
                    "[atlascore] emote '{}' has only a binary .emotecraft file, which isn't supported " +
                        "— export a GeckoLib .animation.json from Blockbench and drop that in instead",
                    id
                )
            }
            return null
        }

        // An exact icon.png wins; otherwise the first .png in path order is used, matched without
        // regard to case, and the result is null if there is none.
        val icon = folder.resolve("icon.png").takeIf { Files.isRegularFile(it) }
            ?: firstFile(folder) { it.endsWith(".png") }

        // The file may be absent, in which case each loader returns its default.
        val configFile = folder.resolve("config.json")
        return Emote(
            id = id,
            folder = folder,
            animationFile = animationFile,
            iconFile = icon,
            displayName = loadDisplayName(configFile),
            description = loadDescription(configFile),
            price = loadPrice(configFile)
        )
    }

    // The predicate is matched against the lower-cased file name.
    private fun firstFile(folder: Path, predicate: (String) -> Boolean): Path? {
        // Returns null here instead of letting Files.list throw on a non-directory.
        if (!Files.isDirectory(folder)) return null
        return Files.list(folder).use { stream ->
            stream.filter { Files.isRegularFile(it) && predicate(it.fileName.toString().lowercase()) }
                .sorted()
                .findFirst()
                .orElse(null)
        }
    }

    /**
     * Each loader parses config.json on its own, so a bad field falls back only for itself: a
     * malformed price gives 0 while displayName is still read.
     */
    private fun loadDisplayName(configFile: Path): String {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                // A non-string value makes asString throw, which is caught, so the result is "".
                if (root.has("displayName")) return root.get("displayName").asString
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read displayName from {}", configFile, e)
            }
        }
        return ""
    }

    private fun loadDescription(configFile: Path): List<String> {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                if (root.has("description") && root.get("description").isJsonArray) {
                    // A single element that is not a string makes the whole description empty, not
                    // just that element.
                    return root.getAsJsonArray("description").map { it.asString }
                }
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read description from {}", configFile, e)
            }
        }
        return emptyList()
    }

    private fun loadPrice(configFile: Path): Long {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                // Any exception from parsePrice is caught and the price becomes 0.
                if (root.has("price")) return CosmeticRegistry.parsePrice(root.get("price"))
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read price from {}", configFile, e)
            }
        }
        return 0L
    }

    /**
     * Linear scan over the current list; it returns null for an unknown id.
     */
    fun byId(id: String): Emote? = emotes.firstOrNull { it.id == id }

    fun contains(id: String): Boolean = ids.contains(id)

    fun ids(): Set<String> = ids

    fun all(): List<Emote> = emotes
}
