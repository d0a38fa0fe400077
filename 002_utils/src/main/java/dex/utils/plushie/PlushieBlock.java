package dex.utils.plushie;

import com.mojang.serialization.MapCodec;

import dex.utils.item.ItemCosmeticComponent;

import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_7718;

/**
 * The single placeable plushie block. Rotation is 16 values (22.5 degrees) and
 * the hitbox is per-plushie (see {@link PlushieBounds}).
 */
public class PlushieBlock extends class_2237 {

	/**
	 * Codec rebuilds the block from settings alone; rotation and plushie id live in block state
	 * and block entity.
	 */
	public static final MapCodec<PlushieBlock> CODEC = method_54094(PlushieBlock::new);

	public static final class_2758 ROTATION = class_2741.field_12532; // 0..15, 22.5 degrees per step

	// Fallback shape when no plushie block entity is present; otherwise the
	// shape comes from the block entity's plushie id.
	private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 14, 14);

	public PlushieBlock(class_4970.class_2251 settings) {
		super(settings);
		// Default rotation 0, so a state built without placement context has a defined rotation.
		this.method_9590(this.method_9595().method_11664().method_11657(ROTATION, 0));
	}

	@Override
	protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(ROTATION);
	}

	@Override
	public class_2680 method_9605(class_1750 ctx) {
		// Adding 180 degrees to the placer's yaw makes the plushie face back toward the placer
		// instead of away.
		return this.method_9564().method_11657(
				ROTATION,
				class_7718.method_45479(ctx.method_8044() + 180.0F));
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		// The block entity can be absent while the chunk is still loading; then the fixed fallback
		// shape is used.
		if (world.method_8321(pos) instanceof PlushieBlockEntity be) {
			// Shapes vary per plushie id and per rotation step; PlushieBounds caches each pair.
			return PlushieBounds.shapeFor(be.getPlushieId(), state.method_11654(ROTATION));
		}

		return SHAPE;
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new PlushieBlockEntity(pos, state);
	}

	// Preserve the plushie id on the pick-block stack.
	@Override
	public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) {
		class_1799 stack = super.method_9574(world, pos, state);

		// An empty or null id is not written, so the pick-block stack stays a plain plushie item.
		if (world.method_8321(pos) instanceof PlushieBlockEntity be) {
			String id = be.getPlushieId();
			if (id != null && !id.isEmpty()) stack.method_57379(ItemCosmeticComponent.TYPE, id);
		}

		return stack;
	}

	// Stamp the plushie id and owner onto the block entity from the item
	// that was placed. Server-side only; sync happens via the BE packet.
	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		super.method_9567(world, pos, state, placer, stack);

		// Only the server stamps data; the client gets it through the block entity update packet.
		if (world.field_9236) return;

		if (world.method_8321(pos) instanceof PlushieBlockEntity be) {
			String id = stack.method_57824(ItemCosmeticComponent.TYPE);
			// Non-player placers get a null owner.
			java.util.UUID owner = placer instanceof class_1657 player ? player.method_5667() : null;
			be.setData(id, owner);
		}
	}
}
