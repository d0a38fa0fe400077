// Stand-in for Impactor's Currency: a currency named by its key.
package net.impactdev.impactor.api.economy.currency;

import net.kyori.adventure.key.Key;

public final class Currency {
    private final Key key;

    public Currency(Key key) {
        this.key = key;
    }

    public Key key() {
        return key;
    }
}
