package dex.utils.plushie;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_3532;

/**
 * Registry of per-plushie model bounds and the cached block shapes built from them.
 */
public final class PlushieBounds {

	private PlushieBounds() {}

	/**
	 * Concurrent maps, since shapes may be requested while bounds are being registered.
	 */
	private static final Map<String, float[]> BOUNDS = new ConcurrentHashMap<>();
	private static final Map<String, class_265> SHAPE_CACHE = new ConcurrentHashMap<>();
	private static final class_265 DEFAULT = class_259.method_1077();

	public static float[] boundsOf(String id) {
		// Returns the live array held by the map.
		return id == null ? null : BOUNDS.get(id);
	}

	public static synchronized void register(String id, float[] overall) {
		if (id == null) return;
		// A null array keeps the existing bounds but still clears cached shapes.
		if (overall != null) BOUNDS.put(id, overall);

		// Invalidate cached shapes for this id.
		SHAPE_CACHE.keySet().removeIf(key -> key.startsWith(id + "|"));
	}

	/** Collision/selection shape for a plushie rotation, cached per (id, rotation). */
	public static synchronized class_265 shapeFor(String id, int rotation) {
		if (id == null || id.isEmpty()) return DEFAULT;

		String key = id + "|" + rotation;
		class_265 cached = SHAPE_CACHE.get(key);
		if (cached != null) return cached;

		float[] bounds = BOUNDS.get(id);
		class_265 shape = DEFAULT;

		if (bounds != null) {
			// Rotate the model bounds by the block's rotation (16 steps of 22.5 degrees).
			double radians = Math.toRadians(180.0 - rotation * 22.5);
			class_265 box = rotatedBox(bounds, (float)Math.cos(radians), (float)Math.sin(radians));
			// A degenerate or empty rotated box falls back to the full-block DEFAULT.
			if (box != null && !box.method_1110()) shape = box;
		}

		// The fallback is cached too, so later registering bounds for this id relies on register
		// clearing the cache.
		SHAPE_CACHE.put(key, shape);
		return shape;
	}

	// XZ rotation by (cos, sin) of a model-pixel box into a block-local VoxelShape
	// (offset by 8 to the block centre, clamped). Returns null if the bounds are degenerate.
	private static class_265 rotatedBox(float[] bounds, float cos, float sin) {
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
		float minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

		// Bounds are {minX, minY, minZ, maxX, maxY, maxZ}; all four XZ corners are rotated and the
		// enclosing box taken.
		for (float x : new float[] { bounds[0], bounds[3] }) {
			for (float z : new float[] { bounds[2], bounds[5] }) {
				float rx = x * cos + z * sin;
				float rz = -x * sin + z * cos;
				minX = Math.min(minX, rx);
				maxX = Math.max(maxX, rx);
				minZ = Math.min(minZ, rz);
				maxZ = Math.max(maxZ, rz);
			}
		}

		// Model pixel -> block-local; collision shapes must stay inside the block.
		float x1 = class_3532.method_15363(8.0F + minX, 0.0F, 16.0F);
		float x2 = class_3532.method_15363(8.0F + maxX, 0.0F, 16.0F);
		float z1 = class_3532.method_15363(8.0F + minZ, 0.0F, 16.0F);
		float z2 = class_3532.method_15363(8.0F + maxZ, 0.0F, 16.0F);
		float y1 = class_3532.method_15363(bounds[1], 0.0F, 16.0F);
		float y2 = class_3532.method_15363(bounds[4], 0.0F, 16.0F);

		// Boxes thinner than 0.01 pixel on any axis count as degenerate.
		if (x2 - x1 < 0.01F || y2 - y1 < 0.01F || z2 - z1 < 0.01F) return null;

		return class_259.method_1081(
				x1 / 16.0, y1 / 16.0, z1 / 16.0,
				x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}
}
