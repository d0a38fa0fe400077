// Stand-in for Impactor's CurrencyProvider. The registered currencies are what the server owner
// configures; here they come from the system property impactor.currencies (comma-separated keys,
// the first is the primary one).
package net.impactdev.impactor.api.economy.currency;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import net.kyori.adventure.key.Key;

public final class CurrencyProvider {
    private final Set<Currency> registered = new LinkedHashSet<>();

    public CurrencyProvider() {
        String keys = System.getProperty("impactor.currencies",
            "impactor:dollars,impactor:cobbledollars,impactor:victory_points,impactor:atlean_shards");
        for (String key : keys.split(",")) {
            if (!key.isBlank()) registered.add(new Currency(Key.key(key.trim())));
        }
    }

    public Currency primary() {
        return registered.iterator().next();
    }

    public Optional<Currency> currency(Key key) {
        return registered.stream().filter(c -> c.key().equals(key)).findFirst();
    }

    public Set<Currency> registered() {
        return registered;
    }
}
