/*
 * Holds coordinates plus yaw and pitch for spawn points; y defaults to 64.
 */
package atlas.raids.config

data class RaidLocation(
    val x: Double = 0.0, val y: Double = 64.0, val z: Double = 0.0,
    val yaw: Float = 0f, val pitch: Float = 0f,
)
