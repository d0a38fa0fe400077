/*
 * Drives the mod end to end by starting a separate JVM on this test's own classpath that runs
 * standin.launch.Launcher inside a run folder. It feeds that process console script lines on stdin
 * and collects its merged output as lines. [run] writes the whole script and closes stdin before
 * reading, so it returns only after the launcher has finished. [start] instead returns a [Live]
 * handle, whose reader thread gathers output while the test sends more lines and polls with
 * [Live.await]. Both end in a [Run], whose checks match substrings within the captured lines.
 */
package atlas.raids

import atlas.raids.config.RaidConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Runs the stand-in launcher with this module's mod and a console script, in its own run folder. */
object Launch {
    /**
     * Shared with [Run.config]; serializeNulls keeps null-valued config fields in the written file
     * instead of dropping them.
     */
    private val GSON = GsonBuilder().setPrettyPrinting().serializeNulls().create()

    /** The default config with [changes] applied, as config/atlasraids/config.json in [dir]. */
    fun writeConfig(dir: Path, changes: Map<String, Any?>) {
        // Starts from a default RaidConfig as a JSON tree, so only the keys in changes differ;
        // JsonObject.add replaces an existing top-level key, so a change swaps a whole value such
        // as the tiers list rather than merging into it.
        val json = GSON.toJsonTree(RaidConfig()).asJsonObject
        changes.forEach { (k, v) -> json.add(k, GSON.toJsonTree(v)) }
        val file = dir.resolve("config/atlasraids/config.json")
        Files.createDirectories(file.parent)
        Files.writeString(file, GSON.toJson(json))
    }

    /**
     * Each call without dir gets a fresh temp folder, because the default is evaluated per call;
     * with config null no file is written and the launcher writes its own defaults.
     */
    fun run(script: String, config: Map<String, Any?>? = null, dir: Path = Files.createTempDirectory("run")): Run {
        config?.let { writeConfig(dir, it) }
        val process = launcher(dir)
        // Closing the writer after the script signals end of input, which is what lets readLines
        // below reach end of stream; trimIndent strips the raw-string indentation of the test
        // scripts.
        process.outputStream.bufferedWriter().use { it.write(script.trimIndent() + "\n") }
        val out = process.inputStream.bufferedReader().readLines()
        // readLines only returns once the output closes, so this wait normally ends at once; the
        // 120 s bound turns a hung process into a failure.
        check(process.waitFor(120, TimeUnit.SECONDS)) { "launcher did not stop" }
        return Run(dir, out)
    }

    private fun launcher(dir: Path): Process {
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        // Error output is merged into the same stream, so exceptions land in the captured lines
        // and in assertion messages.
        return ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.launch.Launcher")
            .directory(dir.toFile()).redirectErrorStream(true).start()
    }

    /** Starts the launcher without waiting: console lines go in with [Live.send] while it runs. */
    fun start(config: Map<String, Any?>? = null, dir: Path = Files.createTempDirectory("run")): Live {
        config?.let { writeConfig(dir, it) }
        return Live(dir, launcher(dir))
    }

    class Live(val dir: Path, private val process: Process) {
        /**
         * Filled by the background reader thread and read by [await] on the test thread, hence a
         * copy-on-write list.
         */
        private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()
        private val reader = thread { process.inputStream.bufferedReader().forEachLine { lines += it } }
        private val input = process.outputStream.bufferedWriter()

        /**
         * Flushes after each script, so the launcher sees the lines now rather than when the
         * buffer fills.
         */
        fun send(script: String) = input.run { write(script.trimIndent() + "\n"); flush() }

        /** Waits (up to [seconds]) until [n] lines hold [part]. */
        fun await(part: String, n: Int = 1, seconds: Int = 30) {
            val end = System.nanoTime() + seconds * 1_000_000_000L
            // Counts matching lines on each pass, so n = 2 waits for a second occurrence of a
            // message already seen once; it polls every 50 ms and fails with the output so far
            // once the deadline passes.
            while (lines.count { part in it } < n) {
                check(System.nanoTime() < end) { "no \"$part\" (x$n) in:\n" + lines.joinToString("\n") }
                Thread.sleep(50)
            }
        }

        /** Ends the console input and waits for the launcher to stop. */
        fun stop(): Run {
            input.close()
            check(process.waitFor(120, TimeUnit.SECONDS)) { "launcher did not stop" }
            // Joining the reader after the process ends makes sure the last lines are in the list
            // before it is copied.
            reader.join()
            return Run(dir, lines.toList())
        }
    }

    /**
     * A snapshot of one launcher's output plus its folder; has and count match substrings, not
     * whole lines.
     */
    class Run(val dir: Path, val lines: List<String>) {
        val text: String get() = lines.joinToString("\n")
        fun has(part: String) = lines.any { part in it }
        fun count(part: String) = lines.count { part in it }
        fun config(): JsonObject = GSON.fromJson(Files.readString(dir.resolve("config/atlasraids/config.json")), JsonObject::class.java)
        override fun toString() = text
    }
}
