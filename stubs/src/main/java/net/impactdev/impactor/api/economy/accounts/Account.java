// Stand-in for Impactor's Account: one balance of one currency, in memory.
package net.impactdev.impactor.api.economy.accounts;

import java.math.BigDecimal;
import java.util.UUID;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.transactions.EconomyTransaction;

public final class Account {
    private final Currency currency;
    private final UUID owner;
    /**
     * Starts at zero, while Impactor opens an account at its currency's configured default
     * balance.
     */
    private BigDecimal balance = BigDecimal.ZERO;

    public Account(Currency currency, UUID owner) {
        this.currency = currency;
        this.owner = owner;
    }

    public synchronized BigDecimal balance() {
        return balance;
    }

    public synchronized EconomyTransaction deposit(BigDecimal amount) {
        balance = balance.add(amount);
        return new EconomyTransaction(true);
    }

    public synchronized EconomyTransaction withdraw(BigDecimal amount) {
        if (balance.compareTo(amount) < 0) return new EconomyTransaction(false);
        balance = balance.subtract(amount);
        return new EconomyTransaction(true);
    }
}
