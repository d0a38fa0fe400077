package dex.utils

import java.sql.Connection
import java.util.UUID
import org.slf4j.LoggerFactory

object OwnershipStore {
    private val logger = LoggerFactory.getLogger("atlascore")

    // Table name — sanitized so a bad config value can't inject SQL.
    private var table = "ownership"

    /**
     * Set the table name and register the schema so the table is created on the database.
     */
    fun init(tableName: String) {
        table = sanitizeTable(tableName)
        Database.registerSchema { conn -> createTable(conn) }
    }

    private fun sanitizeTable(name: String): String {
        // Only letters, digits and underscore pass, so the name can go straight into SQL text,
        // where placeholders cannot stand for identifiers.
        val ok = name.matches(Regex("[A-Za-z0-9_]+"))
        if (!ok) logger.warn("[atlascore] invalid storage.table '{}', falling back to 'ownership'", name)
        return if (ok) name else "ownership"
    }

    // Quoted table identifier.
    private fun qt(): String = Database.quote(table)

    private fun createTable(conn: Connection) {
        val ddl = "CREATE TABLE IF NOT EXISTS ${qt()} (" +
            "uuid VARCHAR(36) NOT NULL, " +
            "cosmetic_id VARCHAR(191) NOT NULL, " +
            "count INT NOT NULL DEFAULT 1, " +
            "PRIMARY KEY (uuid, cosmetic_id)" +
            ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
        conn.createStatement().use { it.executeUpdate(ddl) }
    }

    /** Grant +amount copies (stacks on top), clamped to the configured per-cosmetic maximum (0 = no cap). */
    @Synchronized
    fun grant(uuid: UUID, cosmeticId: String, amount: Int = 1): Boolean {
        // Zero or negative amounts would lower counts through the additive upsert, so they are
        // rejected before touching storage.
        if (amount <= 0) return false
        val cap = DexConfig.maxOwnedPerCosmetic
        val done = Database.withConnection { conn ->
            if (cap > 0) {
                // Add (capped), and on conflict add (capped).
                conn.prepareStatement(
                    "INSERT INTO ${qt()} (uuid, cosmetic_id, count) VALUES (?, ?, LEAST(?, ?)) " +
                    "ON DUPLICATE KEY UPDATE count = LEAST(count + ?, ?)"
                ).use {
                    it.setString(1, uuid.toString()); it.setString(2, cosmeticId)
                    it.setInt(3, amount); it.setInt(4, cap)
                    it.setInt(5, amount); it.setInt(6, cap)
                    it.executeUpdate()
                }
            } else {
                // With no cap the count keeps stacking, bounded only by the INT column.
                conn.prepareStatement(
                    "INSERT INTO ${qt()} (uuid, cosmetic_id, count) VALUES (?, ?, ?) " +
                    "ON DUPLICATE KEY UPDATE count = count + ?"
                ).use {
                    it.setString(1, uuid.toString()); it.setString(2, cosmeticId)
                    it.setInt(3, amount); it.setInt(4, amount)
                    it.executeUpdate()
                }
            }
            true
        }
        // A null result means no connection was available, so the grant goes to LocalStore with
        // the same cap; this method returns true either way once amount is positive.
        if (done == null) LocalStore.grant(uuid, cosmeticId, amount, cap)  // fallback offline
        return true
    }

    /**
     * Decrement the owned count by [amount]; the row is removed when it reaches 0.
     * @return true if the item was owned (and a copy was consumed), false otherwise.
     */
    @Synchronized
    fun consume(uuid: UUID, cosmeticId: String, amount: Int = 1): Boolean {
        // Read-then-write runs inside one lock so two consumes on this instance cannot both read
        // the same count; the lock does not cover other processes sharing the table.
        val result = Database.withConnection { conn ->
            val current = currentCount(conn, uuid, cosmeticId)
            // A missing row reads as 0, so nothing is written and false is returned.
            if (current <= 0) return@withConnection false
            // Consuming more than is owned clears the row rather than going negative, e.g. current
            // 2, amount 5 gives 0 and the row is deleted.
            val newCount = (current - amount).coerceAtLeast(0)
            if (newCount == 0) {
                conn.prepareStatement("DELETE FROM ${qt()} WHERE uuid = ? AND cosmetic_id = ?").use {
                    it.setString(1, uuid.toString()); it.setString(2, cosmeticId); it.executeUpdate()
                }
            } else {
                conn.prepareStatement("UPDATE ${qt()} SET count = ? WHERE uuid = ? AND cosmetic_id = ?").use {
                    it.setInt(1, newCount); it.setString(2, uuid.toString()); it.setString(3, cosmeticId); it.executeUpdate()
                }
            }
            true
        }
        // Only a null result, meaning the database was unavailable, falls back; a false from the
        // database is returned as is.
        return result ?: LocalStore.consume(uuid, cosmeticId, amount)
    }

    /** Remove the cosmetic entirely from the player (all copies). */
    fun revoke(uuid: UUID, cosmeticId: String): Boolean {
        val result = Database.withConnection { conn ->
            conn.prepareStatement("DELETE FROM ${qt()} WHERE uuid = ? AND cosmetic_id = ?").use {
                it.setString(1, uuid.toString()); it.setString(2, cosmeticId)
                // True only if a row was actually deleted.
                it.executeUpdate() > 0
            }
        }
        return result ?: LocalStore.revoke(uuid, cosmeticId)
    }

    /** true if the player owns at least one copy. */
    fun owns(uuid: UUID, cosmeticId: String): Boolean = count(uuid, cosmeticId) > 0

    /** Number of copies owned (0 if none). */
    fun count(uuid: UUID, cosmeticId: String): Int {
        val result = Database.withConnection { conn -> currentCount(conn, uuid, cosmeticId) }
        return result ?: LocalStore.count(uuid, cosmeticId)
    }

    private fun currentCount(conn: Connection, uuid: UUID, cosmeticId: String): Int =
        conn.prepareStatement("SELECT count FROM ${qt()} WHERE uuid = ? AND cosmetic_id = ?").use { ps ->
            ps.setString(1, uuid.toString()); ps.setString(2, cosmeticId)
            // No row means not owned, reported as 0.
            ps.executeQuery().use { rs -> if (rs.next()) rs.getInt(1) else 0 }
        }

    /** cosmeticId -> count of copies for every id the player owns at least one copy of. */
    fun getOwnedCounts(uuid: UUID): Map<String, Int> {
        val result = Database.withConnection { conn ->
            val out = LinkedHashMap<String, Int>()
            // Rows at 0 or below are left out, so the map matches owns().
            conn.prepareStatement("SELECT cosmetic_id, count FROM ${qt()} WHERE uuid = ? AND count > 0").use { ps ->
                ps.setString(1, uuid.toString())
                ps.executeQuery().use { rs ->
                    while (rs.next()) out[rs.getString(1)] = rs.getInt(2)
                }
            }
            out
        }
        return result ?: LocalStore.ownedCounts(uuid)
    }
}
