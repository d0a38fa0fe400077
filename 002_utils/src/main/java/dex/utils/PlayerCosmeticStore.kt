package dex.utils

import java.sql.Connection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory cache of each player's equipped cosmetics, one cosmetic id per
 * slot (see [SLOTS]).
 *
 * The backing store is the `equipped_cosmetics` table accessed via
 * [Database]. [init] registers the table schema with [Database].
 *
 * [get] serves from the in-memory map and loads the player first if they
 * are not cached yet.
 *
 * [set]/[clear] update the in-memory cache immediately, then write through
 * to the database, falling back to [LocalStore] if the database is
 * unavailable.
 */
object PlayerCosmeticStore {
    /** Equip slot names. One item per slot. */
    val SLOTS = setOf("head", "back")

    private const val TABLE = "equipped_cosmetics"
    /**
     * Keyed by player, then slot to cosmetic id; inner maps are concurrent so get() can copy them
     * while set()/clear() mutate.
     */
    private val cache = ConcurrentHashMap<UUID, MutableMap<String, String>>()

    /** Registers the equipped-cosmetics table schema with [Database]. */
    fun init() {
        Database.registerSchema { conn -> createTable(conn) }
    }

    private fun qt(): String = Database.quote(TABLE)

    /**
     * Primary key (uuid, slot) enforces one cosmetic per slot per player, which the upsert in
     * set() relies on.
     */
    private fun createTable(conn: Connection) {
        conn.createStatement().use { st ->
            st.executeUpdate(
                "CREATE TABLE IF NOT EXISTS ${qt()} " +
                    "(uuid VARCHAR(36) NOT NULL, slot VARCHAR(32) NOT NULL, cosmetic_id VARCHAR(191) NOT NULL, " +
                    "PRIMARY KEY (uuid, slot)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
            )
        }
    }

    /**
     * Loads a player's equipped cosmetics into the cache. Falls back to
     * [LocalStore] if the database cannot be reached.
     */
    fun load(uuid: UUID) {
        val map: MutableMap<String, String> = Database.withConnection { conn ->
            val m = ConcurrentHashMap<String, String>()
            conn.prepareStatement("SELECT slot, cosmetic_id FROM ${qt()} WHERE uuid = ?").use { ps ->
                ps.setString(1, uuid.toString())
                ps.executeQuery().use { rs ->
                    while (rs.next()) m[rs.getString(1)] = rs.getString(2)
                }
            }
            m
        } ?: LocalStore.getEquipped(uuid).let { local ->
            // Database.withConnection yields null when the database is
            // unavailable - fall back to the local store.
            ConcurrentHashMap<String, String>().apply {
                for ((slot, id) in local) {
                    this[slot] = id
                }
            }
        }
        // Replaces any cached map wholesale, so calling load for a cached player discards unsaved
        // in-memory changes.
        cache[uuid] = map
    }

    /** Drops a player's equipped cosmetics from the cache. */
    fun unload(uuid: UUID) {
        cache.remove(uuid)
    }

    /** Equips [cosmeticId] in [slot], writing through to the database or the local fallback. */
    @Synchronized
    fun set(uuid: UUID, slot: String, cosmeticId: String) {
        // Cache is updated before the write, so readers see the new value even if the database
        // write later falls back locally.
        cache.computeIfAbsent(uuid) { ConcurrentHashMap() }[slot] = cosmeticId
        val ok = Database.withConnection { conn ->
            conn.prepareStatement(
                "INSERT INTO ${qt()} (uuid, slot, cosmetic_id) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE cosmetic_id = ?"
            ).use { ps ->
                ps.setString(1, uuid.toString())
                ps.setString(2, slot)
                ps.setString(3, cosmeticId)
                // Bound twice because the ON DUPLICATE KEY UPDATE clause needs its own parameter
                // for the same value.
                ps.setString(4, cosmeticId)
                ps.executeUpdate()
            }
            true
        }
        // A null result means the database was unavailable; only then is the change kept in
        // LocalStore.
        if (ok == null) LocalStore.setEquipped(uuid, slot, cosmeticId)
    }

    /** Unequips whatever is in [slot], writing through to the database or the local fallback. */
    @Synchronized
    fun clear(uuid: UUID, slot: String) {
        // A player not in the cache is left uncached; the delete still reaches the database or
        // local store.
        cache[uuid]?.remove(slot)
        val ok = Database.withConnection { conn ->
            conn.prepareStatement("DELETE FROM ${qt()} WHERE uuid = ? AND slot = ?").use { ps ->
                ps.setString(1, uuid.toString())
                ps.setString(2, slot)
                ps.executeUpdate()
            }
            true
        }
        if (ok == null) LocalStore.clearEquipped(uuid, slot)
    }

    /**
     * Returns a copy of a player's equipped cosmetics (slot -> cosmeticId),
     * loading them first if they are not cached.
     */
    fun get(uuid: UUID): Map<String, String> {
        // Returns a copy so callers cannot mutate the cached map.
        cache[uuid]?.let { return it.toMap() }
        // If load leaves nothing cached, an empty map is returned rather than null.
        load(uuid); return cache[uuid]?.toMap() ?: emptyMap()
    }
}
