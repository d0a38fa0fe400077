package dex.utils

import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import org.slf4j.LoggerFactory

/**
 * Indexer for the SkiesGUIs integration. SkiesGUIs defines menu titles in JSON files, so we read
 * the titles of the configured menus and collect them as inventory-hidden titles.
 *
 * Titles are compared after stripping MiniMessage/legacy tags so that `<#1b4528>Shop` and `Shop` match.
 */
object SkiesGuiTitles {

    private val logger = LoggerFactory.getLogger("atlascore")

    private val tagRegex = Regex("<[^>]*>")
    // matches section-sign and ampersand legacy color/format codes
    private val legacyRegex = Regex("[§&][0-9A-FK-ORa-fk-or]")

    /** The current hide-titles set; replaced atomically on each [load]. */
    @Volatile var titles: Set<String> = emptySet()
        private set

    /** Strips MiniMessage tags and legacy color codes, then trims. */
    fun normalize(raw: String): String = raw
        .replace(tagRegex, "")
        .replace(legacyRegex, "")
        .trim()

    /**
     * Scans [folders] (relative to [skiesGuisGuisDir]) recursively for
     * `.json` gui files and collects their normalized titles into [titles].
     */
    fun load(skiesGuisGuisDir: Path, folders: List<String>) {
        val out = LinkedHashSet<String>()
        for (folder in folders) {
            // A blank folder name would resolve to the guis directory itself and scan every gui,
            // so it is skipped.
            if (folder.isBlank()) continue
            val dir = skiesGuisGuisDir.resolve(folder)
            if (!Files.isDirectory(dir)) {
                logger.warn("[atlascore] SkiesGUIs hide-inventory folder not found: {}", dir)
                continue
            }
            try {
                // The walk is recursive. An error partway through drops only the rest of that
                // folder, and titles already collected are kept.
                Files.walk(dir).use { stream ->
                    stream.filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") }
                        .forEach { file -> readTitle(file)?.let { out.add(it) } }
                }
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to scan SkiesGUIs folder {}", dir, e)
            }
        }
        // Replaced in one volatile write. An empty folder list clears every hidden title.
        titles = out
        logger.info("[atlascore] SkiesGUIs inventory-hidden titles ({}): {}", titles.size, titles)
    }

    private fun readTitle(file: Path): String? = try {
        val root = JsonParser.parseString(Files.readString(file)).asJsonObject
        if (root.has("title") && root.get("title").isJsonPrimitive) {
            // A title that is empty once tags are stripped is dropped, so an empty string never
            // hides every unnamed inventory.
            normalize(root.get("title").asString).ifEmpty { null }
        } else null
    } catch (e: Exception) {
        // A bad file is logged and yields no title, so the scan goes on with the next file.
        logger.warn("[atlascore] failed to read SkiesGUIs gui {}", file, e)
        null
    }
}
