package dex.utils.client.cosmetic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cache of entities that have an atlascore cosmetic, so the renderer can look
 * an entity's cosmetic up without a packet round-trip per frame.
 */
@Environment(EnvType.CLIENT)
public final class RemoteEntityCosmetics {
	private RemoteEntityCosmetics() {}

	/** entity network id → cosmetic id. */
	private static final Map<Integer, String> BY_ENTITY = new ConcurrentHashMap<>();

	/** Update one entity's cosmetic (empty id = none). */
	public static void set(int entityId, String cosmeticId) {
		// A null or empty id removes the entity instead of storing an empty value, so get returns
		// null for both.
		if (cosmeticId == null || cosmeticId.isEmpty()) {
			BY_ENTITY.remove(entityId);
		} else {
			BY_ENTITY.put(entityId, cosmeticId);
		}
	}

	/** The cosmetic on this entity, or {@code null}. */
	public static String get(int entityId) {
		return BY_ENTITY.get(entityId);
	}

	public static void clear() {
		BY_ENTITY.clear();
	}
}
