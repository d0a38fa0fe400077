/*
 * Keeps a per-player bitmask of hidden armor flags in a concurrent in-memory cache, backed by a
 * database table and falling back to the local store. Call init first so the table schema is
 * registered with Database. Then load or the first mask call fills the cache, toggle flips bits
 * and writes them through, and unload drops the entry.
 */
package dex.utils

import java.sql.Connection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object ArmorVisibilityStore {

    private const val TABLE = "armor_visibility"

    /**
     * Holds one mask per UUID from load until unload, and a missing entry makes mask reload it.
     */
    private val cache = ConcurrentHashMap<UUID, Int>()

    fun init() {
        Database.registerSchema { conn -> createTable(conn) }
    }

    private fun qt() = Database.quote(TABLE)

    private fun createTable(conn: Connection) {
        val ddl = "CREATE TABLE IF NOT EXISTS ${qt()} (uuid VARCHAR(36) NOT NULL, hidden_mask INT NOT NULL, PRIMARY KEY (uuid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
        conn.createStatement().use { it.executeUpdate(ddl) }
    }

    fun load(uuid: UUID) {
        val loaded = Database.withConnection { conn ->
            conn.prepareStatement("SELECT hidden_mask FROM ${qt()} WHERE uuid = ?").use { ps ->
                ps.setString(1, uuid.toString())
                // A UUID with no row loads as 0, which overwrites any earlier cached value.
                ps.executeQuery().use { rs -> if (rs.next()) rs.getInt(1) else 0 }
            }
        }
        // Without a database connection the locally stored mask is used.
        cache[uuid] = loaded ?: LocalStore.getArmorMask(uuid)
    }

    fun unload(uuid: UUID) {
        cache.remove(uuid)
    }

    /**
     * On a cache miss this runs a database query on the calling thread.
     */
    fun mask(uuid: UUID): Int {
        cache[uuid]?.let { return it }
        load(uuid)
        return cache[uuid] ?: 0
    }

    @Synchronized
    fun toggle(uuid: UUID, bit: Int): Int {
        // XOR flips exactly the bits set in bit, so toggling twice restores the mask, e.g. 0b0101
        // xor 0b0100 = 0b0001.
        val next = mask(uuid) xor bit
        // The cache is updated before the write, so a failed write still leaves the new mask in
        // memory.
        cache[uuid] = next
        val persisted = Database.withConnection { conn ->
            conn.prepareStatement(
                "INSERT INTO ${qt()} (uuid, hidden_mask) VALUES (?, ?) ON DUPLICATE KEY UPDATE hidden_mask = ?"
            ).use { ps ->
                ps.setString(1, uuid.toString())
                ps.setInt(2, next)
                // The same value is bound twice, once for a new row and once for updating an
                // existing one.
                ps.setInt(3, next)
                ps.executeUpdate()
            }
            true
        }
        // Falls back to local storage when the database could not be reached.
        if (persisted == null) {
            LocalStore.setArmorMask(uuid, next)
        }
        return next
    }
}
