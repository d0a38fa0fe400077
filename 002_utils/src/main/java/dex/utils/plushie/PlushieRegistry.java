package dex.utils.plushie;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * The single block/block entity/item that holds any plushie model. The specific
 * plushie is chosen per block entity (and per item via the cosmetic component), so
 * every plushie is placeable without needing a registered block.
 */
public final class PlushieRegistry {

	private PlushieRegistry() {}

	public static final class_2960 ID = class_2960.method_60655("atlascore", "plushie");

	/**
	 * Null until register() runs; PlushieBlockEntity's constructor reads BLOCK_ENTITY, so
	 * register() must run first.
	 */
	public static class_2248 BLOCK;
	public static class_1747 ITEM;
	public static class_2591<PlushieBlockEntity> BLOCK_ENTITY;

	/** Registers the plushie block, item and block entity type. */
	public static void register() {
		// The block must be registered before the item and the block entity type, since both take
		// BLOCK.
		BLOCK = class_2378.method_10230(class_7923.field_41175, ID,
				new PlushieBlock(
						class_4970.class_2251.method_9637()
								.method_22488()
								.method_9634()
								.method_9629(0.4F, 3600000.0F)
								.method_9626(class_2498.field_11543)
								.method_50012(class_3619.field_15972)));

		// Shares the block's ID; the specific plushie is carried by the stack's cosmetic
		// component.
		ITEM = class_2378.method_10230(class_7923.field_41178, ID,
				new class_1747(BLOCK, new class_1792.class_1793()));

		BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, ID,
				class_2591.class_2592.method_20528(PlushieBlockEntity::new, BLOCK).method_11034(null));
	}
}
