/*
 * Reads balances from, and withdraws from, player accounts in one Impactor currency chosen by
 * currencyKey. The resolved Currency is kept in cached: refresh clears it and searches again, and
 * currency() reuses it or searches on demand. Only a matching currency is cached. The
 * primary-currency fallback is not cached, so a currency registered later is still picked up.
 * Every service call is wrapped so that any Throwable becomes a neutral result: false for
 * available and tryWithdraw, and 0 for balance.
 */
package dex.utils

import java.math.BigDecimal
import java.util.UUID

import net.impactdev.impactor.api.economy.EconomyService
import net.impactdev.impactor.api.economy.currency.Currency
import net.impactdev.impactor.api.economy.currency.CurrencyProvider
import net.kyori.adventure.key.Key

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object EconomyBridge {

    private val logger: Logger = LoggerFactory.getLogger("atlascore")

    @Volatile var currencyKey: String = "impactor:atlean_shards"
    @Volatile var currencyName: String = "Atlean Shards"

    /**
     * Holds only a currency matched by findCurrency, never the primary fallback; it is reset to
     * null at the start of refresh.
     */
    @Volatile private var cached: Currency? = null

    fun available(): Boolean = try {
        EconomyService.instance() != null
    } catch (_: Throwable) {
        false
    }

    fun refresh() {
        cached = null
        try {
            val service = EconomyService.instance()
            val found = findCurrency(service)
            if (found != null) {
                cached = found
                logger.info("[atlascore] shop currency resolved to '{}' (looking for '{}')",
                    found.key().asString(), currencyKey)
            } else {
                logger.info(
                    "[atlascore] currency '{}' not registered yet; using the primary currency until it appears",
                    currencyKey
                )
            }
        } catch (t: Throwable) {
            logger.info("[atlascore] Impactor economy not available at startup ({})",
                t.javaClass.simpleName)
        }
    }

    fun balance(uuid: UUID): Long = try {
        val service = EconomyService.instance()
        // join blocks the calling thread until the account future completes.
        val account = service.account(currency(service), uuid).join()
        // toLong drops any fractional part of the BigDecimal balance.
        account.balance().toLong()
    } catch (t: Throwable) {
        logger.debug("[atlascore] balance lookup failed for {}", uuid, t)
        0L
    }

    fun tryWithdraw(uuid: UUID, amount: Long): Boolean {
        // A zero or negative amount counts as success and never reaches the economy service.
        if (amount <= 0L) return true
        return try {
            val service = EconomyService.instance()
            val account = service.account(currency(service), uuid).join()
            // An account short of funds returns false here, before any withdraw is attempted.
            if (account.balance() < BigDecimal.valueOf(amount)) return false
            account.withdraw(BigDecimal.valueOf(amount)).successful()
        } catch (t: Throwable) {
            logger.warn("[atlascore] withdraw of {} from {} failed", amount, uuid, t)
            false
        }
    }

    /**
     * Resolution order is cached, then a fresh search (stored on success), then the service's
     * primary currency.
     */
    private fun currency(service: EconomyService): Currency =
        cached ?: findCurrency(service)?.also { cached = it } ?: service.currencies().primary()

    private fun findCurrency(service: EconomyService): Currency? {
        val provider: CurrencyProvider = service.currencies()
        // substringAfter returns the whole key when there is no colon, so "impactor:atlean_shards"
        // gives "atlean_shards" and "shards" stays "shards".
        val targetPath = currencyKey.substringAfter(':', currencyKey).lowercase()
        val resolved: Currency? = try {
            provider.currency(Key.key(currencyKey)).orElse(null)
        } catch (_: Throwable) {
            null
        }
        if (resolved != null) return resolved
        return try {
            // The fallback compares case-insensitively, and a path-only match accepts the same
            // value under any namespace.
            provider.registered().firstOrNull { currency ->
                val key = currency.key()
                key.value().lowercase() == targetPath || key.asString().lowercase() == currencyKey.lowercase()
            }
        } catch (_: Throwable) {
            null
        }
    }
}
