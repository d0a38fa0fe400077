/*
 * Keeps each player's emote loadout as MAX_SLOTS strings, with an empty string for an empty slot.
 * The loadout lives in an in-memory cache backed by a SQL table keyed by (uuid, slot). Whenever
 * Database.withConnection yields null, reads and writes use LocalStore instead. init must run
 * first so the table schema is registered. load fills the cache, set normalizes input and updates
 * the cache before persisting, and get returns copies and loads on a miss.
 */
package dex.utils

import java.sql.Connection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object EmoteLoadoutStore {

    const val MAX_SLOTS = 7

    private const val TABLE = "emote_loadout"
    private val cache = ConcurrentHashMap<UUID, MutableList<String>>()

    fun init() {
        Database.registerSchema(::createTable)
    }

    private fun qt(): String = Database.quote(TABLE)

    private fun createTable(conn: Connection) {
        conn.createStatement().use { st ->
            st.executeUpdate(
                "CREATE TABLE IF NOT EXISTS ${qt()} " +
                    "(uuid VARCHAR(36) NOT NULL, slot INT NOT NULL, " +
                    "emote_id VARCHAR(191) NOT NULL, PRIMARY KEY (uuid, slot)) " +
                    "ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
            )
        }
    }

    private fun emptyLoadout(): MutableList<String> =
        MutableList(MAX_SLOTS) { "" }

    fun load(uuid: UUID) {
        val loaded = Database.withConnection { conn ->
            val list = emptyLoadout()
            conn.prepareStatement("SELECT slot, emote_id FROM ${qt()} WHERE uuid = ?").use { ps ->
                ps.setString(1, uuid.toString())
                ps.executeQuery().use { rs ->
                    while (rs.next()) {
                        val slot = rs.getInt(1)
                        // Rows with a slot outside 0..6, such as 7 or -1, are ignored.
                        if (slot in 0 until MAX_SLOTS) list[slot] = rs.getString(2)
                    }
                }
            }
            list
        } ?: emptyLoadout().apply {
            val stored = LocalStore.getLoadout(uuid)
            // A shorter stored list is padded, so two entries leave slots 2 to 6 as "". Blank
            // entries also become "".
            for (i in 0 until MAX_SLOTS) this[i] = stored.getOrNull(i)?.takeIf { it.isNotBlank() } ?: ""
        }
        cache[uuid] = loaded
    }

    fun unload(uuid: UUID) {
        cache.remove(uuid)
    }

    /**
     * Serializing set keeps the delete and insert of two concurrent calls from interleaving.
     */
    @Synchronized
    fun set(uuid: UUID, ids: List<String>) {
        val clean = emptyLoadout().apply {
            // For example, ["wave", " "] plus nine more ids gives "wave" in slot 0 and "" in slot
            // 1, and ids past index 6 are dropped.
            for (i in 0 until MAX_SLOTS) this[i] = ids.getOrNull(i)?.takeIf { it.isNotBlank() } ?: ""
        }
        // The cache is updated before the database, so get returns the new loadout even if
        // persisting fails.
        cache[uuid] = clean

        val ok = Database.withConnection { conn ->
            conn.prepareStatement("DELETE FROM ${qt()} WHERE uuid = ?").use { ps ->
                ps.setString(1, uuid.toString())
                ps.executeUpdate()
            }
            conn.prepareStatement(
                "INSERT INTO ${qt()} (uuid, slot, emote_id) VALUES (?, ?, ?)"
            ).use { ps ->
                for (i in 0 until MAX_SLOTS) {
                    val id = clean[i]
                    // Empty slots get no row, and load turns the missing rows back into "".
                    if (id.isNotEmpty()) {
                        ps.setString(1, uuid.toString())
                        ps.setInt(2, i)
                        ps.setString(3, id)
                        ps.addBatch()
                    }
                }
                ps.executeBatch()
            }
            true
        }
        if (ok == null) LocalStore.setLoadout(uuid, clean)
    }

    fun get(uuid: UUID): List<String> {
        // A copy is returned so callers cannot change the cached list.
        cache[uuid]?.let { return it.toList() }
        load(uuid)
        return cache[uuid]?.toList() ?: emptyLoadout()
    }
}
