package dex.utils

import com.zaxxer.hikari.HikariConfig
import com.zaxxer.hikari.HikariDataSource
import java.sql.Connection
import java.util.concurrent.CopyOnWriteArrayList
import org.slf4j.LoggerFactory

/**
 * MySQL connector backed by a HikariCP connection pool. Every caller checks a connection out of
 * the pool, uses it and returns it.
 *
 * Modules register the tables they need via [registerSchema]; a table is created as soon as it is
 * registered if the pool is already up, and [init] creates every registered table. Until [init]
 * succeeds, queries return null and callers fall back to local JSON storage.
 */
object Database {
    private val logger = LoggerFactory.getLogger("atlascore")

    /** Something that can create its own table(s) on a live connection. */
    fun interface Schema {
        fun create(conn: Connection)
    }

    @Volatile
    private var dataSource: HikariDataSource? = null
    /**
     * Copy-on-write so init can iterate the list while registerSchema appends under the same lock,
     * and a module registering later is still seen by the next init.
     */
    private val schemas = CopyOnWriteArrayList<Schema>()

    /** Quote a table name as a MySQL identifier, escaping embedded backticks. */
    fun quote(identifier: String): String = "`${identifier.replace("`", "``")}`"

    /** Register a table; it is created immediately if the database is already up. */
    @Synchronized
    fun registerSchema(schema: Schema) {
        // Added before the pool check, so a schema registered while the database is down is still
        // created by a later init.
        schemas.add(schema)
        val ds = dataSource ?: return
        try {
            ds.connection.use { conn -> schema.create(conn) }
        } catch (e: Exception) {
            logger.warn("[atlascore] failed to create a table on registration", e)
        }
    }

    @Synchronized
    fun init(storage: StorageConfig) {
        // Closing first makes init safe to call again on reload; the old pool is gone before the
        // new one is tried.
        close()
        val ds: HikariDataSource
        try {
            // Fail fast if the JDBC driver itself isn't present (bad runtime classpath).
            Class.forName("com.mysql.cj.jdbc.Driver")
            val m = storage.mysql
            val params = "useSSL=${m.useSsl}" +
                "&characterEncoding=utf8&serverTimezone=UTC&allowPublicKeyRetrieval=true" +
                "&connectTimeout=5000&socketTimeout=10000"
            val config = HikariConfig().apply {
                jdbcUrl = "jdbc:mysql://${m.host}:${m.port}/${m.database}?$params"
                username = m.username
                password = m.password
                driverClassName = "com.mysql.cj.jdbc.Driver"
                poolName = "atlascore-pool"
                maximumPoolSize = 8
                minimumIdle = 1
                connectionTimeout = 10_000
                validationTimeout = 5_000
                maxLifetime = 1_800_000
                // don't fail pool construction when the DB is unreachable at startup
                initializationFailTimeout = -1
            }
            ds = HikariDataSource(config)
        } catch (e: Exception) {
            logger.error("[atlascore] failed to open the MySQL pool; falling back to local JSON storage (not shared across servers)", e)
            return
        }
        // Table creation doubles as the connectivity probe, because initializationFailTimeout = -1
        // lets the pool construct without reaching the server.
        try {
            ds.connection.use { conn -> schemas.forEach { it.create(conn) } }
            // Assigned only after every schema is created, so callers never get a pool whose
            // tables are missing.
            dataSource = ds
            logger.info("[atlascore] database ready (HikariCP pool)")
        } catch (e: Exception) {
            // Close errors are swallowed so the original failure is the one logged.
            try { ds.close() } catch (_: Exception) {}
            logger.error("[atlascore] MySQL pool opened but is unusable; falling back to local JSON storage (not shared across servers)", e)
        }
    }

    /**
     * Run [block] on a pooled connection. Returns null if the storage backend is unavailable or
     * the operation fails.
     */
    fun <T> withConnection(block: (Connection) -> T): T? {
        val ds = dataSource ?: return null
        return try {
            // Any exception thrown by block is logged and turned into null, so null means both "no
            // database" and "operation failed".
            ds.connection.use(block)
        } catch (e: Exception) {
            logger.warn("[atlascore] database operation failed", e)
            null
        }
    }

    @Synchronized
    fun close() {
        try {
            dataSource?.close()
        } catch (_: Exception) {
        }
        // Cleared even if close throws, so later queries fall back instead of reusing a
        // half-closed pool.
        dataSource = null
    }
}
