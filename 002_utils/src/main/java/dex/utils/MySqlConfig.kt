package dex.utils

/**
 * Connection settings for the MySQL backend.
 */
data class MySqlConfig(
    val host: String = "localhost",
    val port: Int = 3306,
    val database: String = "atlascore",
    val username: String = "root",
    val password: String = "",
    val useSsl: Boolean = false,
)
