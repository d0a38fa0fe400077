package dex.utils

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.util.TreeSet
import org.slf4j.LoggerFactory

/**
 * Registry of the cosmetics installed on disk, discovered under a models root.
 *
 * Every folder under the models root that directly holds a `.json` file is a candidate; it becomes
 * a cosmetic when [detectFormat] recognizes a model in it. The cosmetic's id is the folder name and
 * its category is the folder's parent path relative to the models root
 * (`helmet/knight_helm/knight_helm.json` → id `knight_helm`, category `helmet`).
 *
 * Textures are looked up in the sibling `textures` folder and per-cosmetic settings in the sibling
 * `config` folder (`config/<category>/<id>.json`).
 */
object CosmeticRegistry {
    private val logger = LoggerFactory.getLogger("atlascore")
    const val FREE_PRICE: Long = -1L
    fun isFree(price: Long): Boolean = price == FREE_PRICE

    enum class Format {
        BEDROCK, // a .geo.json lives in the cosmetic folder
        JAVA,    // a <id>.json (vanilla-style with "elements") lives in the cosmetic folder
    }

    data class Cosmetic(
        val id: String,                    // the model folder's name
        val category: String,              // the relative folder it lives under, e.g. "helmet/skull"
        val modelFolder: Path,             // folder holding the .json models (and any .geo.json)
        val textureFolder: Path,           // sibling textures/<category>/<id> folder
        val applicableItems: List<String>, // vanilla item predicates (ids/tags) it can go on
        val format: Format,                // BEDROCK or JAVA (see [Format])
        val displayName: String,           // friendly name shown in menus ("" when not configured)
        val price: Long,                   // >0 price, -1 free, 0 locked (default)
    )

    /**
     * Each field is replaced whole by load rather than mutated, so readers on other threads see
     * either the old or the new list, never a half-built one.
     */
    @Volatile private var cosmetics: List<Cosmetic> = emptyList()
    @Volatile private var ids: Set<String> = emptySet()
    @Volatile private var texturesRoot: Path? = null

    fun load(modelsRoot: Path) {
        val found = mutableListOf<Cosmetic>()
        val texRoot = modelsRoot.resolveSibling("textures")
        // Set before the directory check, so resolveTexturePath works against the sibling textures
        // folder even when the models root is missing and no cosmetics load.
        texturesRoot = texRoot
        if (Files.isDirectory(modelsRoot)) {
            val configRoot = modelsRoot.resolveSibling("config")
            // Distinct folders holding .json files, ordered by their path string.
            val folders = TreeSet(compareBy<Path> { it.toString() })
            // The walk stream holds open directory handles, so it is closed with use before the
            // folders are inspected.
            Files.walk(modelsRoot).use { s ->
                s.filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") }
                    .forEach { folders.add(it.parent) }
            }
            for (folder in folders) {
                val id = folder.fileName.toString()
                val format = detectFormat(folder, id)
                if (format == null) continue
                // Backslashes become slashes so Windows paths match the "item/weapons" style keys
                // in DEFAULT_APPLICABLE; a folder directly under the models root gets the empty
                // category.
                val category = modelsRoot.relativize(folder.parent).toString().replace('\\', '/')
                val textureFolder = texRoot.resolve(category).resolve(id)
                val configFile = configRoot.resolve(category).resolve("$id.json")
                val applicable = loadApplicableItems(configFile, category)
                val displayName = loadDisplayName(configFile)
                val price = loadPrice(configFile)
                found.add(Cosmetic(id, category, folder, textureFolder, applicable, format, displayName, price))
            }
        }

        // The list is sorted by id so lookups and menus see a stable order; ids can repeat across
        // categories, and then byId returns the first in that order.
        cosmetics = found.sortedBy { it.id }
        // The id set drops duplicates, so it can be smaller than the cosmetic list when two
        // categories hold folders with the same name.
        ids = cosmetics.map { it.id }.toSortedSet()
        logger.info("[atlascore] loaded {} cosmetic(s): {}", ids.size, ids)
    }

    /** Inspects a model folder: BEDROCK if it holds a `.geo.json`, JAVA if it holds `<id>.json`
     *  with an "elements" array. Returns null when the folder holds no recognized model. */
    private fun detectFormat(folder: Path, id: String): Format? {
        // A .geo.json wins over a Java model, so a folder holding both is treated as BEDROCK.
        if (hasFileWithSuffix(folder, ".geo.json")) return Format.BEDROCK
        val javaModel = folder.resolve("$id.json")
        if (Files.isRegularFile(javaModel)) {
            try {
                val root = JsonParser.parseString(Files.readString(javaModel)).asJsonObject
                // A <id>.json without an "elements" array (or one that isn't a JSON object) leaves
                // the folder unrecognized and it is skipped.
                if (root.has("elements") && root.get("elements").isJsonArray) return Format.JAVA
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read model {}", javaModel, e)
            }
        }
        return null
    }

    private fun hasFileWithSuffix(folder: Path, suffix: String): Boolean {
        if (!Files.isDirectory(folder)) return false
        return Files.list(folder).use { s ->
            s.anyMatch { Files.isRegularFile(it) && it.fileName.toString().endsWith(suffix) }
        }
    }

    /**
     * Resolves a Java model element texture reference — `"minecraft:item/name"` or `"item/name"` —
     * to `<texturesRoot>/<path>.png`, where the textures root is the sibling `textures` folder of the
     * models root. Null when nothing is loaded yet or the reference has an empty path.
     */
    fun resolveTexturePath(ref: String): Path? {
        val root = texturesRoot ?: return null
        // Without a colon the whole reference is kept: "item/name" and "minecraft:item/name" both
        // resolve to <root>/item/name.png.
        val path = ref.substringAfter(':').trim()
        if (path.isEmpty()) return null
        return root.resolve("$path.png")
    }

    /** Reads `<id>.json` "applicableItems": vanilla item predicates (item ids like
     * `"minecraft:diamond_sword"` or tags like `"#minecraft:swords"`). Falls back to the category
     * default when the file is missing, unreadable or has no non-blank entry. */
    private fun loadApplicableItems(configFile: Path, category: String): List<String> {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                if (root.has("applicableItems") && root.get("applicableItems").isJsonArray) {
                    // A non-string entry makes asString throw, and the catch then falls back to
                    // the category default for the whole list.
                    val list = root.getAsJsonArray("applicableItems").map { it.asString }.filter { it.isNotBlank() }
                    if (list.isNotEmpty()) return list
                }
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read applicableItems from {}", configFile, e)
            }
        }
        // Categories without a default entry, such as "helmet", get an empty list when the config
        // gives none.
        return DEFAULT_APPLICABLE[category] ?: emptyList()
    }

    private fun loadDisplayName(configFile: Path): String {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                // A JSON null or non-primitive displayName throws here and is logged, leaving the
                // name empty.
                if (root.has("displayName")) return root.get("displayName").asString
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read displayName from {}", configFile, e)
            }
        }
        return ""
    }

    private fun loadPrice(configFile: Path): Long {
        if (Files.isRegularFile(configFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(configFile)).asJsonObject
                if (root.has("price")) return parsePrice(root.get("price"))
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read price from {}", configFile, e)
            }
        }
        // A missing or unreadable config means locked, not free.
        return 0L
    }

    fun parsePrice(el: JsonElement): Long {
        if (!el.isJsonPrimitive) return 0L
        val prim = el.asJsonPrimitive
        // Numbers go through asLong, so a fractional price like 9.5 is truncated to 9.
        if (prim.isNumber) return prim.asLong
        val s = prim.asString.trim()
        return when {
            s.equals("free", ignoreCase = true) -> FREE_PRICE
            s.equals("locked", ignoreCase = true) -> 0L
            else -> s.toLongOrNull() ?: 0L
        }
    }

    /** Fallback applicability by category when a cosmetic has no `applicableItems` in its JSON. */
    private val DEFAULT_APPLICABLE: Map<String, List<String>> = mapOf(
        "item/weapons" to listOf("#minecraft:swords", "#minecraft:axes"),
        "item/tools" to listOf("#minecraft:pickaxes", "#minecraft:axes", "#minecraft:shovels", "#minecraft:hoes"),
        "item/shield" to listOf("minecraft:shield"),
    )

    /**
     * Linear scan over the sorted list.
     */
    fun byId(id: String): Cosmetic? = cosmetics.firstOrNull { it.id == id }
    fun contains(id: String): Boolean = id in ids
    fun ids(): Set<String> = ids
    fun all(): List<Cosmetic> = cosmetics
}
