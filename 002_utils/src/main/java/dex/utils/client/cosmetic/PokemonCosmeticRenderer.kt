package dex.utils.client.cosmetic

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_4587
import org.joml.Quaternionf
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Renders a Cobblemon species form through Cobblemon's profile drawing utility: builds a
 * [RenderablePokemon] from the species id, the form name and an optional marker aspect, keeps a
 * cached [FloatingState] per state key, and lets `drawProfilePokemon` draw the 3D model.
 */
@Environment(EnvType.CLIENT)
object PokemonCosmeticRenderer {

    private val logger: Logger = LoggerFactory.getLogger("atlascore")

    private val states = HashMap<String, FloatingState>()
    private val speciesCache = HashMap<String, Species>()
    private val profileScaleCache = HashMap<String, Float>()

    // Default z translation applied to the model.
    private const val MODEL_Z = 150.0

    /**
     * Draws the species centered at ([cx], [cy]) in gui space, scaled by [scale] times the
     * model's profile scale and rotated by [yaw]/[pitch] in degrees. [modelZ] sets the z
     * translation. Returns false if the species is unknown or rendering fails.
     */
    @JvmStatic
    @JvmOverloads
    fun render(
        ctx: class_332,
        cx: Float,
        cy: Float,
        scale: Float,
        speciesId: String,
        form: String,
        markerAspect: String?,
        stateKey: String,
        yaw: Float,
        pitch: Float,
        modelZ: Double = MODEL_Z,
    ): Boolean {
        val species = species(speciesId) ?: return false
        val aspects = HashSet<String>()
        // Form names match case-insensitively; an unmatched form falls back to the standard form.
        val data = species.forms.firstOrNull { it.name.equals(form, ignoreCase = true) }
            ?: species.standardForm
        aspects.addAll(data.aspects)
        // The marker aspect, if any, is added on top of the form's aspects.
        markerAspect?.let { aspects.add(it) }
        val renderable = RenderablePokemon(species, aspects, class_1799.field_8037)
        // One FloatingState per stateKey, so callers sharing a key share animation age and pose.
        val state = states.getOrPut(stateKey) { FloatingState() }
        // Age counts 50 ms ticks and wraps every 72000 ticks (one hour), so it stays a small int;
        // e.g. 3,600,000 ms gives 72000 % 72000 = 0.
        state.updateAge((System.currentTimeMillis() / 50L % 72000L).toInt())
        // Normalize by the model's profile scale so species of different sizes fill the frame alike.
        val s = scale * profileScale(speciesId, state)
        val matrices: class_4587 = ctx.method_51448()
        matrices.method_22903()
        // Move to the target position and depth, then apply the scale.
        matrices.method_22904(cx.toDouble(), cy.toDouble(), modelZ)
        matrices.method_22905(s, s, s)
        try {
            // Pitch turns about X and yaw about Y, with no roll.
            val rotation = Quaternionf().rotationXYZ(
                Math.toRadians(pitch.toDouble()).toFloat(),
                Math.toRadians(yaw.toDouble()).toFloat(),
                0f,
            )
            // The profile transform is skipped here because position, depth and scale were already
            // applied to the stack above.
            drawProfilePokemon(renderable, matrices, rotation, PoseType.PROFILE, state, 0f, applyProfileTransform = false)
        } catch (t: Throwable) {
            logger.warn("[atlascore] pokemon model render failed for {}", speciesId, t)
            // The pushed matrix is popped on the failure path too, so a throwing draw never leaves
            // the stack one level deep.
            matrices.method_22909()
            return false
        }
        matrices.method_22909()
        return true
    }

    private fun species(id: String): Species? {
        speciesCache[id]?.let { return it }
        return try {
            // Only found species are cached; an unknown id is looked up again on each call and
            // returns false each time.
            PokemonSpecies.getByIdentifier(speciesIdentifier(id))?.also { speciesCache[id] = it }
        } catch (e: Exception) {
            logger.warn("[atlascore] unknown pokemon species '{}'", id, e)
            null
        }
    }

    // A bare name defaults to the cobblemon namespace; an explicit "mod:id" passes through.
    private fun speciesIdentifier(id: String): class_2960 {
        val t = id.trim().lowercase()
        return if (':' in t) class_2960.method_60654(t) else class_2960.method_60655("cobblemon", t)
    }

    // Profile scale of the species' model; 1 when it can't be read or isn't positive.
    // Only positive values are cached.
    private fun profileScale(id: String, state: FloatingState): Float {
        // A species whose scale read failed or was not positive is not cached, so the repository
        // is asked again on every frame until a positive scale is found.
        profileScaleCache[id]?.let { return it }
        return try {
            VaryingModelRepository.getPoser(speciesIdentifier(id), state).profileScale
                .takeIf { it > 0f }
                ?.also { profileScaleCache[id] = it }
                ?: 1f
        } catch (e: Throwable) {
            1f
        }
    }

    /** Clears cached states, species and profile scales. */
    fun reset() {
        // States are dropped too, so animation restarts for every key after a reset.
        states.clear()
        speciesCache.clear()
        profileScaleCache.clear()
    }
}
