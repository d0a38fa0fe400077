package dex.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale

/**
 * Registry of "Pokemon Cosmetics" loaded purely from JSON — adding a new one is: drop a
 * .json + a texture folder under the cosmetics root; no code/config registration.
 *
 * Each cosmetic maps to a Cobblemon species + form; a Pokemon wears it by being given the
 * [aspectFor] aspect.
 *
 * JSON lives in `…/cosmetics/config/pokemon/<id>.json`, textures in `…/cosmetics/textures/pokemon/<id>/`:
 * ```
 * {
 *   "pokemon": "silvally",                       // required species id
 *   "form": "diamond",                            // optional form
 *   "displayName": "Diamond",
 *   "description": ["A shining Silvally."],
 *   "texture": "3.png",                           // frame NAME (not the full path)
 *   "price": "2.5k"
 * }
 * ```
 */
object PokemonCosmeticRegistry {
    /** Aspect prefix a Pokemon wears to render a given cosmetic. */
    const val ASPECT_PREFIX = "atlascore_cos_"

    /** The aspect string that makes a Pokemon wear [id]'s cosmetic. */
    fun aspectFor(id: String): String =
        ASPECT_PREFIX + sanitize(id)

    /** Lowercases [id] and replaces anything outside `[a-z0-9_]` with an underscore. */
    private fun sanitize(id: String): String =
        id.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_]"), "_")

    /**
     * @property id            registry id (the json file name, no extension)
     * @property species       required species id, trimmed and lowercased (e.g. "silvally")
     * @property form          the form label (e.g. "diamond"), empty if none
     * @property displayName   human label
     * @property description   flavour lines
     * @property textureFolder folder holding the cosmetic's texture(s)
     * @property textureFile   which frame to use, or null if not given
     * @property price         base purchase price
     */
    data class PokemonCosmetic(
        val id: String,
        val species: String,
        val form: String,
        val displayName: String,
        val description: List<String>,
        val textureFolder: Path,
        val textureFile: String?,
        val price: Long,
    )

    private val logger = LoggerFactory.getLogger("atlascore")

    /** Snapshot map so readers never see a half-reloaded registry. */
    @Volatile private var byId: Map<String, PokemonCosmetic> = emptyMap()

    fun load(cosmeticsRoot: Path) {
        // A missing directory is not an error: the registry is simply replaced with an empty map
        // below.
        val configDir = cosmeticsRoot.resolve("config").resolve("pokemon")
        val found = LinkedHashMap<String, PokemonCosmetic>()
        if (Files.isDirectory(configDir)) {
            // Files.list holds an open directory handle, so the stream must be closed; sorting
            // makes load order and log output deterministic.
            Files.list(configDir).use { stream ->
                stream
                    .filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") }
                    .sorted()
                    .forEach { file ->
                        try { parse(file, cosmeticsRoot).let { found[it.id] = it } }
                        catch (e: Exception) { logger.warn("[atlascore] failed to load pokemon cosmetic {}", file.fileName, e) }
                    }
            }
        }
        // One reference swap publishes the whole new map, so readers see either the old registry
        // or the new one, never a mix. A file that fails to parse is dropped and the rest still
        // load.
        byId = found
        logger.info("[atlascore] loaded {} pokemon cosmetic(s): {}", byId.size, byId.keys)
    }

    private fun parse(file: Path, cosmeticsRoot: Path): PokemonCosmetic {
        // The id comes only from the file name, so "diamond.json" yields "diamond" and the texture
        // folder "textures/pokemon/diamond".
        val id = file.fileName.toString().removeSuffix(".json")
        val root: JsonObject = JsonParser.parseString(Files.readString(file)).asJsonObject
        // Blank or whitespace-only species values trim to empty and are rejected by the require
        // below, which the load loop logs and skips.
        val species = root["pokemon"]?.asString?.trim()?.lowercase().orEmpty()
        require(species.isNotEmpty()) { "pokemon cosmetic '$id' is missing a 'pokemon' species id" }
        val form = root["form"]?.asString?.trim().orEmpty()
        val displayName = root["displayName"]?.asString ?: id
        // A non-array description is ignored rather than failing the whole cosmetic; array
        // elements that are not strings still throw.
        val description = if (root.has("description") && root["description"].isJsonArray)
            root.getAsJsonArray("description").map { it.asString } else emptyList()
        // A blank texture name becomes null, the same as leaving it out.
        val textureFile = root["texture"]?.asString?.takeIf { it.isNotBlank() }
        val folder = cosmeticsRoot.resolve("textures").resolve("pokemon").resolve(id)
        // An absent price means free (0).
        val price = root["price"]?.let { CosmeticRegistry.parsePrice(it) } ?: 0L
        return PokemonCosmetic(id, species, form, displayName, description, folder, textureFile, price)
    }

    /**
     * Lookups read the current snapshot; ids with different case are distinct keys here, unlike
     * aspectFor, which lowercases.
     */
    fun byId(id: String): PokemonCosmetic? = byId[id]
    fun contains(id: String): Boolean = byId.containsKey(id)
    fun ids(): Set<String> = byId.keys
    fun all(): Collection<PokemonCosmetic> = byId.values
}
