// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block, Map<Property<?>, Object> values) {

	/** A property of a block, such as the way it faces. */
	public static final class Property<T> {
	}

	public Block getBlock() {
		return block;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(Property<T> property) {
		// Null for an unset property; Minecraft throws.
		return (T) values.get(property);
	}

	public <T> BlockState setValue(Property<T> property, T value) {
		Map<Property<?>, Object> changed = new HashMap<>(values);
		changed.put(property, value);
		return new BlockState(block, changed);
	}

	/** Only air gives way to a placed block here. */
	public boolean canBeReplaced() {
		return block == Blocks.AIR;
	}
}
