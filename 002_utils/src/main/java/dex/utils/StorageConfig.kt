package dex.utils

/**
 * Storage table name and MySQL connection settings.
 */
data class StorageConfig(
    val table: String = "ownership",
    val mysql: MySqlConfig = MySqlConfig(),
)
