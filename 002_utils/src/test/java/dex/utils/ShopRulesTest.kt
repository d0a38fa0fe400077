/*
 * Checks price parsing and per-player shop rotation by calling the registries directly, without
 * the launcher. The rotation test loads ten listings and asks for picks at set times within and
 * across 24-hour periods.
 */
package dex.utils

import com.google.gson.JsonPrimitive
import java.nio.file.Files
import java.time.LocalDateTime
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class ShopRulesTest {
    @Test
    fun pricesReadFreeLockedAndNumbers() {
        // Case and surrounding spaces are ignored for "free".
        assertEquals(CosmeticRegistry.FREE_PRICE, CosmeticRegistry.parsePrice(JsonPrimitive(" Free ")))
        assertEquals(0L, CosmeticRegistry.parsePrice(JsonPrimitive("locked")))
        assertEquals(250L, CosmeticRegistry.parsePrice(JsonPrimitive(250)))
        assertEquals(300L, CosmeticRegistry.parsePrice(JsonPrimitive("300")))
        // A price that cannot be read gives 0, the same as "locked".
        assertEquals(0L, CosmeticRegistry.parsePrice(JsonPrimitive("cheap")))
    }

    @Test
    fun rotationShowsEachPlayerFourListingsStableForThePeriod() {
        val dir = Files.createTempDirectory("rotation")
        (1..10).forEach { Files.writeString(dir.resolve("item$it.json"), """{"cosmetic":"c$it","price":$it}""") }
        Files.writeString(dir.resolve("rotation.json"), """{"enabled":true,"intervalHours":24,"rotateAt":"2026-01-01 00:00"}""")
        RotationRegistry.load(dir, dir.resolve("rotation.json"))

        val player = UUID.randomUUID()
        val day = LocalDateTime.of(2026, 3, 1, 10, 0)
        val pick = RotationRegistry.selectionFor(player, day).map { it.id }
        // Four different listings out of the ten.
        assertEquals(4, pick.toSet().size)
        // From 10:00 to 23:00 on one day stays within one 24-hour period counted from midnight, so
        // the pick is the same.
        assertEquals(pick, RotationRegistry.selectionFor(player, day.plusHours(13)).map { it.id })
        val days = (1L..5L).map { RotationRegistry.selectionFor(player, day.plusDays(it)).map { l -> l.id } }
        // At least one of the next five days gives a different pick.
        assertNotEquals(setOf(pick), days.toSet() + setOf(pick))
        // ensureCurrent returns true when the period has changed since its last call and false
        // within the same period.
        assertEquals(true, RotationRegistry.ensureCurrent(day))
        assertEquals(false, RotationRegistry.ensureCurrent(day.plusHours(13)))
        assertEquals(true, RotationRegistry.ensureCurrent(day.plusDays(1)))
    }
}
