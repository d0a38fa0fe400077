/*
 * Holds which plushie a plushie block shows and the UUID of who placed it, saves both to NBT under
 * "plushie" and "owner", and sends them to clients. PlushieBlock calls setData on the server after
 * placement. setData marks the entity changed and, on a server, sends a block update so clients
 * receive the update packet built from method_16887's NBT.
 */
package dex.utils.plushie;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/** Stores which plushie is displayed and who placed it. */
public class PlushieBlockEntity extends class_2586 {

	/**
	 * Never null, because setData turns a null id into "". PlushieBounds.shapeFor treats "" as no
	 * plushie and returns its default shape.
	 */
	private String plushieId = "";
	@Nullable private UUID owner = null;

	public PlushieBlockEntity(class_2338 pos, class_2680 state) {
		super(PlushieRegistry.BLOCK_ENTITY, pos, state);
	}

	public String getPlushieId() { return plushieId; }

	@Nullable public UUID getOwner() { return owner; }

	public void setData(String plushieId, @Nullable UUID owner) {
		this.plushieId = plushieId == null ? "" : plushieId;
		this.owner = owner;
		this.method_5431();

		// The update is skipped while no world is attached (field_11863 is null) and on the client
		// side.
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
		}
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		nbt.method_10582("plushie", this.plushieId);
		// The owner is written only when it is set, and method_11014 reads it back only if the key
		// exists, otherwise null.
		if (this.owner != null) nbt.method_25927("owner", this.owner);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		this.plushieId = nbt.method_10558("plushie");
		this.owner = nbt.method_25928("owner") ? nbt.method_25926("owner") : null;
	}

	// Initial sync for chunk load / BE packet.
	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		return this.method_38244(registries);
	}

	@Override
	@Nullable
	public class_2596<class_2602> method_38235() {
		return class_2622.method_38585(this);
	}
}
