/*
 * Builds run folders and runs the launcher as a child JVM with the test class path, then returns
 * its merged output wrapped in Run. The whole script is written to stdin and stdin is closed
 * before any output is read. sql and mariaDbUp use the fixed local database that MARIADB
 * describes, and uuid gives the offline id a player name gets.
 */
package dex.utils

import com.google.gson.Gson
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Runs the stand-in launcher with this module's mod and a console script, in its own run folder. */
object Launch {
    /** The MariaDB database and user that .ci/run creates (README, "Storage"). */
    val MARIADB = mapOf(
        "host" to "127.0.0.1", "port" to 3306, "database" to "atlascore_test",
        "username" to "atlascore", "password" to "atlascore"
    )

    /**
     * Any failure to connect, not only a refused one, counts as down.
     */
    fun mariaDbUp(): Boolean = runCatching { Socket("127.0.0.1", 3306).close() }.isSuccess

    /**
     * Opens a new connection for each call; parameters are bound from index 1.
     */
    fun sql(query: String, vararg params: Any): List<List<String>> =
        DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/atlascore_test", "atlascore", "atlascore").use { c ->
            c.prepareStatement(query).use { ps ->
                params.forEachIndexed { i, p -> ps.setObject(i + 1, p) }
                // execute is false for INSERT and other updates, which return no rows.
                if (!ps.execute()) return emptyList()
                ps.resultSet.use { rs ->
                    generateSequence { if (rs.next()) (1..rs.metaData.columnCount).map { rs.getString(it) } else null }.toList()
                }
            }
        }

    /** The uuid the launcher gives a player of that name. */
    fun uuid(name: String): UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())

    /** Writes [files] (path under config/atlascore -> text, objects as JSON) into [dir]. */
    fun files(dir: Path, files: Map<String, Any>): Path {
        for ((path, text) in files) {
            val file = dir.resolve("config/atlascore").resolve(path)
            Files.createDirectories(file.parent)
            // Strings are written as they are; anything else is serialized to JSON.
            Files.writeString(file, text as? String ?: Gson().toJson(text))
        }
        return dir
    }

    fun run(script: String, dir: Path = Files.createTempDirectory("run"), dev: Boolean = true, vararg props: String): Run {
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        // The props are passed as JVM options ahead of -cp.
        val process = ProcessBuilder(java, "-Dfabric.development=$dev", *props, "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher")
            .directory(dir.toFile()).redirectErrorStream(true).start()
        // trimIndent strips the common indentation of triple-quoted scripts; closing stdin marks
        // the end of the script.
        process.outputStream.bufferedWriter().use { it.write(script.trimIndent() + "\n") }
        // Blocks until the process closes its output, so the 120-second wait after it only covers
        // the exit.
        val out = process.inputStream.bufferedReader().readLines()
        check(process.waitFor(120, TimeUnit.SECONDS)) { "launcher did not stop" }
        return Run(dir, out)
    }

    class Run(val dir: Path, val lines: List<String>) {
        val text: String get() = lines.joinToString("\n")
        /**
         * Matches a substring of any line, not a whole line.
         */
        fun has(part: String) = lines.any { part in it }
        fun count(part: String) = lines.count { part in it }
        fun file(path: String): String = Files.readString(dir.resolve("config/atlascore").resolve(path))
        override fun toString() = text
    }
}
