package atlas.raids.ext;

/**
 * Duck-typed marker for a {@link com.cobblemon.mod.common.pokemon.Pokemon} that carries per-stat
 * multipliers to be applied when the stat is read.
 *
 * <p>Implemented by {@code PokemonMixin}.</p>
 */
public interface RaidStatHolder {

    /**
     * @param multipliers per-stat multipliers in the order
     *                    {HP, ATK, DEF, SPA, SPD, SPEED}; {@code null} disables scaling.
     */
    void atlasraids_setStatMultipliers(float[] multipliers);
}
