/*
 * Wraps Cobblemon party access and the cosmetic marker kept on each Pokemon. A cosmetic is
 * recorded twice: its id in persistent data under PERSIST_KEY, and a forced aspect from
 * PokemonCosmeticRegistry with the atlascore_cos_ prefix. apply writes both markers,
 * appliedCosmetic reads them back, and matches compares a cosmetic's species and form with a
 * Pokemon's.
 */
package dex.utils

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2960
import net.minecraft.class_3222
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CobblemonBridge {

    private val logger: Logger = LoggerFactory.getLogger("atlascore")

    private const val PERSIST_KEY = "atlascore:cosmetic"

    fun party(player: class_3222): List<Pokemon?> {
        val store = Cobblemon.storage.getParty(player)
        // Empty slots stay in the list as null, so list indices equal party slot numbers.
        return (0 until store.size()).map { store.get(it) }
    }

    fun pokemonAt(player: class_3222, slot: Int): Pokemon? {
        val store = Cobblemon.storage.getParty(player)
        // Out-of-range slots, negatives included, give null instead of throwing.
        return if (slot in 0 until store.size()) store.get(slot) else null
    }

    fun speciesId(pokemon: Pokemon): class_2960 = pokemon.species.resourceIdentifier

    fun formName(pokemon: Pokemon): String = pokemon.form.name

    /**
     * Returns the stored id when it is non-empty, an empty string when only a prefixed aspect is
     * present, and null when neither marker exists.
     */
    fun appliedCosmetic(pokemon: Pokemon): String? {
        val data = pokemon.persistentData
        if (data.method_10545(PERSIST_KEY)) {
            val id = data.method_10558(PERSIST_KEY)
            if (id.isNotEmpty()) return id
        }
        if (pokemon.forcedAspects.any { it.startsWith("atlascore_cos_") }) return ""
        return null
    }

    fun matches(cosmetic: PokemonCosmeticRegistry.PokemonCosmetic, pokemon: Pokemon): Boolean {
        if (parseSpecies(cosmetic.species) != speciesId(pokemon)) return false
        // An empty form on the cosmetic means the species' standard form, and the comparison
        // ignores case.
        val wantForm = cosmetic.form.ifEmpty { pokemon.species.standardForm.name }
        return formName(pokemon).equals(wantForm, ignoreCase = true)
    }

    fun apply(pokemon: Pokemon, cosmeticId: String) {
        pokemon.persistentData.method_10582(PERSIST_KEY, cosmeticId)
        // Removes every aspect with the prefix before adding the new one, so a Pokemon carries one
        // cosmetic aspect at a time.
        val forced = pokemon.forcedAspects.filterNot { it.startsWith("atlascore_cos_") }.toMutableSet()
        forced.add(PokemonCosmeticRegistry.aspectFor(cosmeticId))
        pokemon.forcedAspects = forced
        logger.info("[atlascore] applied pokemon cosmetic {} to {}", cosmeticId, pokemon.uuid)
    }

    // Species without a namespace default to "cobblemon".
    private fun parseSpecies(s: String): class_2960 {
        // For example, " Pikachu " becomes cobblemon:pikachu, while "mymod:foo" is parsed as
        // given.
        val t = s.trim().lowercase()
        return if (t.contains(':')) class_2960.method_60654(t) else class_2960.method_60655("cobblemon", t)
    }
}
