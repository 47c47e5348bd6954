// Stand-in for Minecraft's SignBlockEntity.
package net.minecraft.world.level.block.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
	private final Map<SignTextSlot, SignText> texts = new EnumMap<>(SignTextSlot.class);
	private boolean waxed;

	public SignBlockEntity(BlockState state) {
		super(state);
	}

	/** Null until text is set. */
	public SignText getText(SignTextSlot slot) {
		// Minecraft starts each side with blank text, never null.
		return texts.get(slot);
	}

	public void setText(SignText text, SignTextSlot slot) {
		texts.put(slot, text);
	}

	public boolean isWaxed() {
		return waxed;
	}

	public void setWaxed(boolean waxed) {
		this.waxed = waxed;
	}
}
