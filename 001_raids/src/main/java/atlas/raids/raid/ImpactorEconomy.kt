package atlas.raids.raid

import atlas.raids.AtlasRaids
import java.math.BigDecimal
import java.util.Optional
import java.util.UUID
import java.util.concurrent.CompletableFuture

/**
 * Optional Impactor-currency payout for raid rewards, via plain reflection — no Impactor jar
 * on the compile classpath, so this does nothing when Impactor isn't installed.
 *
 * Grants an Impactor currency by its registry key ("namespace:value").
 */
object ImpactorEconomy {

    /**
     * Deposit [amount] of the Impactor currency identified by [currencyKey] to [uuid]'s account.
     *
     * @return true if the payout was *accepted* without error (key resolved to a registered
     *         currency and the deposit call was issued); false if the amount isn't positive, the
     *         key is blank or invalid, the currency isn't registered, Impactor isn't installed, or
     *         reflection failed. Note the balance is updated asynchronously after a true return —
     *         this is a fire-and-forget convenience, not a transaction guarantee.
     */
    fun deposit(uuid: UUID, currencyKey: String, amount: Double): Boolean {
        // Zero, negative and blank-key payouts are rejected before any reflection runs.
        if (amount <= 0.0 || currencyKey.isBlank()) return false
        return try {
            val keyClass = Class.forName("net.kyori.adventure.key.Key")
            val key = buildKey(keyClass, currencyKey) ?: return false

            val eco = Class.forName("net.impactdev.impactor.api.economy.EconomyService")
            // A null service instance counts as failure, not an error.
            val service = eco.getMethod("instance").invoke(null) ?: return false

            val currencies = eco.getMethod("currencies").invoke(service)
            val provider = Class.forName("net.impactdev.impactor.api.economy.currency.CurrencyProvider")
            val currencyOpt = provider.getMethod("currency", keyClass).invoke(currencies, key) as Optional<*>
            // An unknown key gives an empty Optional, so it logs and returns false rather than
            // throwing.
            val currency = currencyOpt.orElse(null) ?: run {
                AtlasRaids.LOGGER.warn("Raid currency: Impactor currency '{}' is not registered", currencyKey)
                return false
            }

            val currencyClass = Class.forName("net.impactdev.impactor.api.economy.currency.Currency")
            val accountFuture = eco.getMethod("account", currencyClass, UUID::class.java)
                .invoke(service, currency, uuid) as CompletableFuture<*>
            val accountClass = Class.forName("net.impactdev.impactor.api.economy.accounts.Account")
            // The deposit method is looked up now, so a missing method fails synchronously and
            // returns false.
            val depositMethod = accountClass.getMethod("deposit", BigDecimal::class.java)
            // The deposit runs when the account lookup finishes, which may be after this method
            // returns. A failed account future is never reported.
            accountFuture.thenAccept { account ->
                try {
                    depositMethod.invoke(account, BigDecimal.valueOf(amount))
                } catch (e: Exception) {
                    AtlasRaids.LOGGER.warn("Raid currency: deposit to {} failed", currencyKey, e)
                }
            }
            // True means only that the deposit was scheduled.
            true
        } catch (e: ClassNotFoundException) {
            // Checked before the general catch, so a missing Impactor returns false quietly.
            false // Impactor not installed.
        } catch (e: Exception) {
            AtlasRaids.LOGGER.warn("Raid currency: error paying out '{}'", currencyKey, e)
            false
        }
    }

    /** Accepts "namespace:value" or a bare value (defaulting to the "impactor" namespace). */
    private fun buildKey(keyClass: Class<*>, raw: String): Any? {
        val trimmed = raw.trim()
        // Splits at the first colon. Example: "impactor:dollars" gives namespace "impactor", value
        // "dollars"; "a:b:c" gives "a" and "b:c".
        val namespace = if (trimmed.contains(":")) trimmed.substringBefore(":") else "impactor"
        val value = if (trimmed.contains(":")) trimmed.substringAfter(":") else trimmed
        return try {
            keyClass.getMethod("key", String::class.java, String::class.java)
                .invoke(null, namespace, value)
        } catch (e: Exception) {
            AtlasRaids.LOGGER.warn("Raid currency: '{}' is not a valid currency key", raw)
            null
        }
    }
}
