/*
 * Records which cosmetics each player has already been granted for free, one row per player and
 * cosmetic pair. init must run first so that table creation is registered with Database. Reads and
 * writes fall back to LocalStore whenever Database.withConnection returns null.
 */
package dex.utils

import java.sql.Connection
import java.util.HashSet
import java.util.UUID

object FreeGrantStore {
    private const val TABLE = "free_grants"

    fun init() {
        Database.registerSchema { conn -> createTable(conn) }
    }

    private val qt: String get() = Database.quote(TABLE)

    private fun createTable(conn: Connection) {
        // The composite primary key allows at most one row per player and cosmetic.
        val ddl = "CREATE TABLE IF NOT EXISTS $qt " +
            "(uuid VARCHAR(36) NOT NULL, cosmetic_id VARCHAR(191) NOT NULL, " +
            "PRIMARY KEY (uuid, cosmetic_id)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
        conn.createStatement().use { it.executeUpdate(ddl) }
    }

    fun grantedSet(uuid: UUID): Set<String> =
        Database.withConnection { conn ->
            val out = HashSet<String>()
            conn.prepareStatement("SELECT cosmetic_id FROM $qt WHERE uuid = ?").use { ps ->
                ps.setString(1, uuid.toString())
                ps.executeQuery().use { rs ->
                    while (rs.next()) out.add(rs.getString(1))
                }
            }
            out
        } ?: LocalStore.freeGrantsFor(uuid)

    fun markGranted(uuid: UUID, cosmeticId: String) {
        val done = Database.withConnection { conn ->
            conn.prepareStatement("INSERT IGNORE INTO $qt (uuid, cosmetic_id) VALUES (?, ?)").use { ps ->
                ps.setString(1, uuid.toString())
                ps.setString(2, cosmeticId)
                ps.executeUpdate()
            }
            // Returns a non-null value so that success can be told apart from the null that
            // triggers the local fallback.
            true
        }
        if (done == null) LocalStore.markFreeGranted(uuid, cosmeticId)
    }
}
