// Stand-in for Impactor's economy service: accounts per (currency, uuid) kept in memory.
package net.impactdev.impactor.api.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.currency.CurrencyProvider;

public interface EconomyService {
    static EconomyService instance() {
        return Memory.INSTANCE;
    }

    CurrencyProvider currencies();

    CompletableFuture<Account> account(Currency currency, UUID uuid);

    /** The in-memory service. */
    final class Memory implements EconomyService {
        static final Memory INSTANCE = new Memory();
        private final CurrencyProvider provider = new CurrencyProvider();
        private final Map<String, Account> accounts = new ConcurrentHashMap<>();

        @Override
        public CurrencyProvider currencies() {
            return provider;
        }

        @Override
        public CompletableFuture<Account> account(Currency currency, UUID uuid) {
            // Completes at once with an account kept only in memory, while Impactor's service
            // keeps accounts in its configured storage.
            return CompletableFuture.completedFuture(
                accounts.computeIfAbsent(currency.key().asString() + "/" + uuid, k -> new Account(currency, uuid)));
        }
    }
}
