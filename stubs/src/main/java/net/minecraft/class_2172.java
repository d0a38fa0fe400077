// Stand-in for Minecraft's CommandSource: the suggestion helper the project uses.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** suggestMatching: the candidates that start with what is typed, or do so after a '_' */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            String c = candidate.toLowerCase(Locale.ROOT);
            int at = 0;
            while (at >= 0 && !c.startsWith(typed, at)) {
                at = c.indexOf('_', at);
                if (at >= 0) at++;
            }
            if (at >= 0) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
