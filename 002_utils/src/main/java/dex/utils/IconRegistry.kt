/*
 * Builds an in-memory table of icons, one per sub-folder of a root directory, and serves lookups
 * and base64 texture data from it. load scans the folders and uses parse to read each folder's
 * JSON into an Icon. It then replaces the shared map in one write, so byId and all see either the
 * old set or the new set. Until load runs, the map is empty.
 */
package dex.utils

import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import org.slf4j.LoggerFactory

/**
 * Loads icon definitions from one sub-folder per icon under a root directory.
 * Each folder contains a PNG texture and a JSON file with name + lore.
 */
object IconRegistry {
    private val logger = LoggerFactory.getLogger("atlascore")

    data class Icon(
        val id: String,          // folder name (e.g. "sword")
        val name: String,        // display name from JSON
        val lore: List<String>,  // lore lines from JSON
        val textureFile: String, // filename of the PNG inside the folder
        val folder: Path
    )

    /**
     * Volatile so that a map published by load is visible to other threads calling byId or all,
     * and no shown code changes a map after it is assigned.
     */
    @Volatile
    private var icons: Map<String, Icon> = emptyMap()

    fun load(iconsRoot: Path) {
        val found = mutableMapOf<String, Icon>()
        if (Files.isDirectory(iconsRoot)) {
            // Folders are sorted so that parse and log order are stable, and a folder that throws
            // is logged and skipped instead of stopping the load.
            Files.list(iconsRoot).use { stream ->
                stream.filter { Files.isDirectory(it) }.sorted().forEach { folder ->
                    try {
                        parse(folder)?.let { found[it.id] = it }
                    } catch (e: Exception) {
                        logger.warn("[atlascore] failed to load icon {}", folder.fileName, e)
                    }
                }
            }
        }
        icons = found
        logger.info("[atlascore] loaded {} shop icon(s): {}", icons.size, icons.keys)
    }

    private fun parse(folder: Path): Icon? {
        val id = folder.fileName.toString()
        // A folder without any .json file yields null and is left out without a warning.
        val json = findFile(folder, ".json") ?: return null
        val root = JsonParser.parseString(Files.readString(json)).asJsonObject

        val name = if (root.has("name")) root.get("name").asString else id
        val lore = if (root.has("lore") && root.get("lore").isJsonArray)
            root.getAsJsonArray("lore").map { it.asString }
        else emptyList()
        val texture = if (root.has("texture")) root.get("texture").asString else ""

        return Icon(id, name, lore, texture, folder)
    }

    /** Read the PNG as base64. */
    fun textureBase64(icon: Icon): String {
        // An empty texture field falls back to the first .png found, and a missing or non-regular
        // file gives an empty string.
        val tex = if (icon.textureFile.isNotEmpty()) {
            icon.folder.resolve(icon.textureFile)
        } else {
            findFile(icon.folder, ".png")
        }
        if (tex == null || !Files.isRegularFile(tex)) return ""
        val bytes = Files.readAllBytes(tex)
        return Base64.getEncoder().encodeToString(bytes)
    }

    fun byId(id: String): Icon? = icons[id]

    fun all(): Collection<Icon> = icons.values

    private fun findFile(folder: Path, ext: String): Path? {
        if (!Files.isDirectory(folder)) return null
        return Files.list(folder).use { stream ->
            stream.filter { it.fileName.toString().lowercase().endsWith(ext) }
                .findFirst().orElse(null)
        }
    }
}
