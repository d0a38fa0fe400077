/*
 * Keeps per-player cosmetic state in in-memory maps keyed by the UUID's string form and mirrors it
 * to one pretty-printed JSON file. init must run first: it records the path, clears every map and
 * reloads them from the file, skipping entries of the wrong JSON type. Each change to the maps is
 * followed by save, which rebuilds and rewrites the whole document. Every public method is
 * @Synchronized on this object, so they all share one lock, and the map, list and set readers hand
 * back copies rather than the live collections.
 */
package dex.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlin.math.min
import org.slf4j.LoggerFactory

/**
 * One local JSON file backing cosmetic ownership, equipped state, loadouts, armor masks and free grants.
 *
 * Shape:
 * ```
 * { "ownership": {uuid: {cosmeticId: count}}, "equipped": {uuid: {slot: cosmeticId}},
 *   "loadout": {uuid: [cosmeticId, ...]}, "armor": {uuid: mask},
 *   "freeGranted": {uuid: [cosmeticId, ...]} }
 * ```
 */
object LocalStore {
    private val logger = LoggerFactory.getLogger("atlascore")
    private val gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Null until init runs; save returns early while it is null, so changes made before init stay
     * in memory only.
     */
    @Volatile private var file: Path? = null
    private val ownership = HashMap<String, HashMap<String, Int>>()
    private val equipped = HashMap<String, HashMap<String, String>>()
    private val loadout = HashMap<String, ArrayList<String>>()
    private val armor = HashMap<String, Int>()
    private val freeGranted = HashMap<String, HashSet<String>>()

    @Synchronized
    fun init(path: Path) {
        file = path
        // Clearing before the file check means a missing file leaves empty state rather than
        // entries left over from an earlier init.
        ownership.clear(); equipped.clear(); loadout.clear(); armor.clear(); freeGranted.clear()
        if (!Files.isRegularFile(path)) {
            return
        }

        // Sections are read in order, so if one throws (for example, a root that is not an object
        // or a count that is not numeric), sections filled before it keep their entries and the
        // failure is only logged.
        try {
            val root = JsonParser.parseString(Files.readString(path)).asJsonObject
            obj(root, "ownership")?.let { o ->
                for ((uuid, v) in o.entrySet()) {
                    if (!v.isJsonObject) continue
                    val m = HashMap<String, Int>()
                    for ((id, c) in v.asJsonObject.entrySet()) if (c.isJsonPrimitive) m[id] = c.asInt
                    ownership[uuid] = m
                }
            }

            obj(root, "equipped")?.let { o ->
                for ((uuid, v) in o.entrySet()) {
                    if (!v.isJsonObject) continue
                    val m = HashMap<String, String>()
                    for ((slot, id) in v.asJsonObject.entrySet()) if (id.isJsonPrimitive) m[slot] = id.asString
                    equipped[uuid] = m
                }
            }

            obj(root, "loadout")?.let { o ->
                for ((uuid, v) in o.entrySet()) {
                    if (!v.isJsonArray) continue
                    val l = ArrayList<String>()
                    for (id in v.asJsonArray) if (id.isJsonPrimitive) l.add(id.asString)
                    loadout[uuid] = l
                }
            }

            obj(root, "armor")?.let { o ->
                for ((uuid, v) in o.entrySet()) if (v.isJsonPrimitive) armor[uuid] = v.asInt
            }

            obj(root, "freeGranted")?.let { o ->
                for ((uuid, v) in o.entrySet()) {
                    if (!v.isJsonArray) continue
                    val s = HashSet<String>()
                    for (id in v.asJsonArray) if (id.isJsonPrimitive) s.add(id.asString)
                    freeGranted[uuid] = s
                }
            }

            logger.info("[atlascore] loaded local JSON storage from {}", path.toAbsolutePath())
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to read local storage {}", path, e)
        }
    }

    /**
     * Returns the section only when the key exists and holds an object; otherwise that section is
     * skipped.
     */
    private fun obj(root: JsonObject, key: String): JsonObject? = if (root.has(key) && root.get(key).isJsonObject) root.getAsJsonObject(key) else null

    /**
     * Only called from the synchronized methods, so it reads the maps under the same lock that
     * guards their changes.
     */
    private fun save() {
        val path = file ?: return
        try {
            val root = JsonObject()
            root.add("ownership", JsonObject().also { o ->
                for ((uuid, m) in ownership) { val part = JsonObject(); for ((id, c) in m) part.addProperty(id, c); o.add(uuid, part) }
            })
            root.add("equipped", JsonObject().also { o ->
                for ((uuid, m) in equipped) { val part = JsonObject(); for ((s, id) in m) part.addProperty(s, id); o.add(uuid, part) }
            })
            root.add("loadout", JsonObject().also { o ->
                for ((uuid, l) in loadout) { val arr = JsonArray(); for (id in l) arr.add(id); o.add(uuid, arr) }
            })
            // Zero masks, which can still come from a loaded file, and empty free-grant sets are
            // left out of the output.
            root.add("armor", JsonObject().also { o -> for ((uuid, mask) in armor) if (mask != 0) o.addProperty(uuid, mask) })
            root.add("freeGranted", JsonObject().also { o ->
                for ((uuid, s) in freeGranted) if (s.isNotEmpty()) { val arr = JsonArray(); for (id in s) arr.add(id); o.add(uuid, arr) }
            })
            Files.createDirectories(path.parent)
            Files.writeString(path, gson.toJson(root) + "\n")
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to write local storage {}", path, e)
        }
    }

    @Synchronized
    fun grant(uuid: UUID, cosmeticId: String, amount: Int, cap: Int) {
        // Non-positive amounts change nothing and cause no write.
        if (amount <= 0) return
        val m = ownership.getOrPut(uuid.toString()) { HashMap() }
        val next = (m.getOrDefault(cosmeticId, 0) + amount)
        // A cap of zero or below means no limit; with 3 owned, amount 4 and cap 5, the sum 7 is
        // clamped to 5.
        m[cosmeticId] = if (cap > 0) min(next, cap) else next
        save()
    }

    @Synchronized
    fun consume(uuid: UUID, cosmeticId: String, amount: Int): Boolean {
        // Returns false without writing when nothing is owned; a request larger than the count
        // still succeeds, so 2 owned minus 5 removes the entry and returns true.
        val m = ownership[uuid.toString()] ?: return false
        val current = m.getOrDefault(cosmeticId, 0)
        if (current <= 0) return false
        val remaining = (current - amount).coerceAtLeast(0)
        if (remaining == 0) m.remove(cosmeticId) else m[cosmeticId] = remaining
        save()
        return true
    }

    @Synchronized
    fun revoke(uuid: UUID, cosmeticId: String): Boolean {
        // Drops the whole count whatever its value, and writes only if the key existed.
        val removed = ownership[uuid.toString()]?.remove(cosmeticId) != null
        if (removed) save()
        return removed
    }

    @Synchronized
    fun count(uuid: UUID, cosmeticId: String): Int = ownership[uuid.toString()]?.getOrDefault(cosmeticId, 0) ?: 0

    /**
     * Filters out zero or negative counts, which can only come from the loaded file.
     */
    @Synchronized
    fun ownedCounts(uuid: UUID): Map<String, Int> = ownership[uuid.toString()]?.filterValues { it > 0 } ?: emptyMap()

    /** Free cosmetic IDs that have already been granted to this player. */
    @Synchronized
    fun freeGrantsFor(uuid: UUID): Set<String> = freeGranted[uuid.toString()]?.toSet() ?: emptySet()

    @Synchronized
    fun markFreeGranted(uuid: UUID, cosmeticId: String) {
        // Set.add returns false for a duplicate, so marking the same cosmetic again skips the
        // write.
        if (freeGranted.getOrPut(uuid.toString()) { HashSet() }.add(cosmeticId)) save()
    }

    @Synchronized
    fun setEquipped(uuid: UUID, slot: String, cosmeticId: String) {
        equipped.getOrPut(uuid.toString()) { HashMap() }[slot] = cosmeticId
        save()
    }

    @Synchronized
    fun clearEquipped(uuid: UUID, slot: String) {
        // Writes only when the slot was actually present.
        if (equipped[uuid.toString()]?.remove(slot) != null) save()
    }

    @Synchronized
    fun getEquipped(uuid: UUID): Map<String, String> = equipped[uuid.toString()]?.toMap() ?: emptyMap()

    @Synchronized
    fun setLoadout(uuid: UUID, ids: List<String>) {
        // Copies the caller's list so later changes to it do not alter stored state; duplicates
        // and order are kept.
        loadout[uuid.toString()] = ArrayList(ids)
        save()
    }

    @Synchronized
    fun getLoadout(uuid: UUID): List<String> = loadout[uuid.toString()]?.toList() ?: emptyList()

    @Synchronized
    fun getArmorMask(uuid: UUID): Int = armor[uuid.toString()] ?: 0

    @Synchronized
    fun setArmorMask(uuid: UUID, mask: Int) {
        // A zero mask removes the entry, and getArmorMask reads a missing entry as 0; the file is
        // rewritten even when nothing changed.
        if (mask == 0) armor.remove(uuid.toString()) else armor[uuid.toString()] = mask
        save()
    }
}
