package dex.utils

import com.google.gson.JsonParser
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.random.Random

/**
 * The BLACK MARKET: a pool of rotation items.
 * Each period (default 24h) every player is shown only a small per-player subset of the pool (seeded
 * by their UUID + the current rotation period, so it's stable for them until the next rotation).
 *
 * - Pool : one JSON per rotation item in the pool directory (id = "rotation/<file>"); `rotation.json` is skipped.
 * - Settings: `rotation.json` -> {enabled, intervalHours, rotateAt}:
 *   `rotateAt` ("yyyy-MM-dd HH:mm") anchors the rotation (day included), and `intervalHours`
 *   gives the repeat cadence after that (default 24h; 0 = one-shot, no repeat); `rotateTime` is a legacy
 *   time-of-day variant anchored to today.
 */
object RotationRegistry {
    private val logger = LoggerFactory.getLogger("atlascore")

    /** Id prefix of rotation listings. */
    const val ID_PREFIX = "rotation/"

    /** How many items each player is shown of the pool. */
    private const val SELECTION_SIZE = 4

    /** "HH:mm" time-of-day anchor (legacy). */
    private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")

    /** "yyyy-MM-dd HH:mm" full date-time anchor. */
    private val DATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    /** Default interval between rotations. */
    private const val DAY_SECONDS = 86400L

    @Volatile private var pool: List<ShopRegistry.Listing> = emptyList()
    @Volatile var enabled: Boolean = true
        private set
    /** Rotation anchor (rotateAt; or today at rotateTime as a legacy fallback). */
    @Volatile private var anchor: LocalDateTime = LocalDate.now().atStartOfDay()
    /** Seconds between rotations; 0 = one-shot (no repeat). */
    @Volatile private var intervalSeconds: Long = DAY_SECONDS
    /** Period index we last rotated into, to detect changes. */
    private var currentKey: String = ""

    /** Reload the pool + settings from disk. */
    fun load(poolDir: Path, settingsFile: Path) {
        // Defaults apply when rotation.json is absent or unreadable: anchor at today's midnight,
        // 24h interval, enabled.
        var anchorDt = LocalDate.now().atStartOfDay()
        var intervalSec = DAY_SECONDS
        var en = true
        if (Files.isRegularFile(settingsFile)) {
            try {
                val root = JsonParser.parseString(Files.readString(settingsFile)).asJsonObject
                if (root.has("enabled")) en = root["enabled"].asBoolean
                // Fractional hours are allowed: 1.5 becomes 5400 seconds after truncation toward
                // zero.
                val hours = if (root.has("intervalHours")) root["intervalHours"].asDouble else null
                val rotateAt = if (root.has("rotateAt")) parseDateTime(root["rotateAt"].asString) else null
                // rotateAt takes priority over the legacy rotateTime; an unparseable rotateAt logs
                // a warning and falls through to rotateTime.
                if (rotateAt != null) {
                    anchorDt = rotateAt
                    intervalSec = hours?.times(3600.0)?.toLong() ?: DAY_SECONDS
                } else if (root.has("rotateTime")) {
                    val t = parseTime(root["rotateTime"].asString)
                    // An invalid rotateTime keeps the midnight anchor but still honours
                    // intervalHours.
                    if (t != null) anchorDt = LocalDate.now().atTime(t)
                    intervalSec = hours?.times(3600.0)?.toLong() ?: DAY_SECONDS
                } else {
                    if (hours != null) intervalSec = (hours * 3600.0).toLong()
                }
            } catch (e: Exception) {
                // A parse error keeps whatever values were read before it, so an exception partway
                // through may leave enabled set but the interval at default.
                logger.warn("[atlascore] failed to read rotation.json", e)
            }
        }
        val listings = mutableListOf<ShopRegistry.Listing>()
        if (Files.isDirectory(poolDir)) {
            // rotation.json shares the pool directory, so it is excluded by name. Sorting fixes
            // pool order, which the seeded shuffle depends on.
            Files.list(poolDir).use { stream ->
                stream.filter { Files.isRegularFile(it) && it.fileName.toString().endsWith(".json") && it.fileName.toString() != "rotation.json" }
                    .sorted()
                    .forEach { file ->
                        val fileName = file.fileName.toString()
                        try {
                            val obj = JsonParser.parseString(Files.readString(file)).asJsonObject
                            // Pool ids carry the prefix, e.g. "crate.json" becomes
                            // "rotation/crate".
                            listings.add(ShopRegistry.parseListing("${ID_PREFIX}${fileName.removeSuffix(".json")}", obj))
                        } catch (e: Exception) {
                            logger.warn("[atlascore] failed to load rotation file {}", fileName, e)
                        }
                    }
            }
        }
        // Each field is swapped separately, so a reader racing with load can briefly see the new
        // pool with the old schedule.
        pool = listings
        anchor = anchorDt
        intervalSeconds = intervalSec
        enabled = en
        // Clearing the key makes the next ensureCurrent report a change, even if the period index
        // is unchanged.
        currentKey = ""
        logger.info("[atlascore] black market: enabled={}, pool {} item(s), anchor {}, interval {}s",
            enabled, pool.size, anchor, intervalSeconds)
    }

    private fun parseTime(s: String): LocalTime? = try {
        LocalTime.parse(s.trim(), TIME_FORMAT)
    } catch (e: Exception) { logger.warn("[atlascore] invalid rotateTime '{}', using a default", s); null }

    private fun parseDateTime(s: String): LocalDateTime? = try {
        LocalDateTime.parse(s.trim(), DATETIME_FORMAT)
    } catch (e: Exception) { logger.warn("[atlascore] invalid rotateAt '{}' (expected 'yyyy-MM-dd HH:mm')", s); null }

    /** Epoch seconds of a local date-time (default zone). */
    private fun epochSeconds(dt: LocalDateTime): Long =
        dt.atZone(ZoneId.systemDefault()).toEpochSecond()

    /**
     * Whole repeat-periods elapsed since the rotation [anchor]. For a one-shot schedule this is
     * 0 before the anchor and 1 from it on.
     */
    private fun periodIndex(now: LocalDateTime): Long {
        // With no repeat interval the schedule has only two states: before the anchor and from it
        // on.
        if (intervalSeconds <= 0L) return if (now.isBefore(anchor)) 0L else 1L // one-shot
        // floorDiv keeps times before the anchor negative instead of rounding toward zero. With a
        // 24h interval, 1 hour before the anchor gives -1, not 0.
        return Math.floorDiv(epochSeconds(now) - epochSeconds(anchor), intervalSeconds)
    }

    /** Epoch-millisecond timestamp of the current period's end (= next rotation); 0 if disabled or none left. */
    fun nextRotationMillis(now: LocalDateTime): Long {
        if (!enabled) return 0L
        // A one-shot schedule that has already fired has no next rotation, so it returns 0.
        if (intervalSeconds <= 0L) return if (now.isBefore(anchor)) epochSeconds(anchor) * 1000L else 0L // one-shot
        // Example: with the anchor at epoch 0, an 86400s interval and now at 100000s, the index is
        // 1 and the next rotation is 172800s, or 172800000 ms.
        val nextSec = epochSeconds(anchor) + (periodIndex(now) + 1) * intervalSeconds
        return nextSec * 1000L
    }

    /** Stable period identity for [now], used to detect rotations and seed the per-player shuffle. */
    private fun keyFor(now: LocalDateTime): String = periodIndex(now).toString()

    /**
     * Detect a rotation period change. Returns true when the period advanced.
     * Purely for change detection — selection is stable per (uuid, period), not derived from this.
     */
    @Synchronized
    fun ensureCurrent(now: LocalDateTime): Boolean {
        val key = keyFor(now)
        // Only the first caller to see a new period gets true; @Synchronized keeps concurrent
        // callers from both reporting it.
        if (key == currentKey) return false
        currentKey = key
        logger.info("[atlascore] black market rotation period -> {}", key)
        return true
    }

    /**
     * The subset of rotation items this player is shown, stable for them for the current period
     * (shuffle seeded by their UUID + period index). Empty when disabled.
     */
    fun selectionFor(uuid: UUID, now: LocalDateTime): List<ShopRegistry.Listing> {
        if (!enabled) return emptyList()
        val source = pool
        // A pool at or below the selection size is shown whole, in file order, with no shuffle.
        if (source.size <= SELECTION_SIZE) return source
        // Mixing the UUID halves with the period makes the shuffle differ per player and per
        // period, but it repeats for the same pair. Changing the pool contents or order reshuffles
        // everyone mid-period.
        val seed = uuid.mostSignificantBits xor uuid.leastSignificantBits xor keyFor(now).hashCode().toLong()
        return source.shuffled(Random(seed)).take(SELECTION_SIZE)
    }

    /** Resolve a rotation listing (and optional chosen variant) to a buyable entry, or null if disabled or unknown. */
    fun resolveEntry(listingId: String, cosmeticId: String?): ShopRegistry.Line? {
        if (!enabled) return null
        // Any pool id can be resolved, not just those in this player's current selection.
        val listing = pool.firstOrNull { it.id == listingId } ?: return null
        return ShopRegistry.resolveListing(listing, cosmeticId)
    }
}
