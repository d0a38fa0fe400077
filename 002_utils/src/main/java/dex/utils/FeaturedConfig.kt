/*
 * Reads featured.json into an on/off flag and an optional local hide time in the form yyyy-MM-dd
 * HH:mm. activeAt then answers whether the feature is showing at a given moment. Values are parsed
 * into locals and assigned at the end, so a parse error keeps whatever was read before it. For
 * example, enabled true with a malformed hideAt yields enabled with no hide time.
 */
package dex.utils

import com.google.gson.JsonParser
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object FeaturedConfig {
    private val logger = LoggerFactory.getLogger("atlascore")
    private val FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    @Volatile
    var enabled: Boolean = false
        private set

    @Volatile
    var hideAt: LocalDateTime? = null
        private set

    fun load(featuredFile: Path) {
        var en = false
        var hide: LocalDateTime? = null
        if (Files.isRegularFile(featuredFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(featuredFile)).asJsonObject
                if (root.has("enabled")) en = root.get("enabled").asBoolean
                if (root.has("hideAt")) {
                    val s = root.get("hideAt").asString.trim()
                    if (s.isNotEmpty()) hide = LocalDateTime.parse(s, FORMAT)
                }
            } catch (e: Exception) {
                logger.warn("[atlascore] failed to read featured.json (expected 'yyyy-MM-dd HH:mm')", e)
            }
        }
        enabled = en
        hideAt = hide
        logger.info("[atlascore] featured: enabled={}, hideAt={}", enabled, hideAt)
    }

    /**
     * The feature stays active until hideAt, and isBefore is strict: with hideAt 18:00 it is true
     * at 17:59 and false from 18:00 on.
     */
    fun activeAt(now: LocalDateTime): Boolean =
        enabled && hideAt.let { it == null || now.isBefore(it) }

    /**
     * Interprets hideAt in the JVM's default zone and returns 0 when no hide time is set.
     */
    fun hideAtMillis(): Long =
        hideAt?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli() ?: 0L
}
