// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	public static final int UPDATE_ALL = 3;

	private final Item item;
	private final Function<BlockState, BlockEntity> entity;

	public Block(Item item, Function<BlockState, BlockEntity> entity) {
		this.item = item;
		this.entity = entity;
	}

	public BlockState defaultBlockState() {
		return new BlockState(this, Map.of());
	}

	/** A new block entity for a state of this block, or null for a block without one. */
	public BlockEntity newBlockEntity(BlockState state) {
		return entity == null ? null : entity.apply(state);
	}

	public Item asItem() {
		return item;
	}

	/** Drops a stack on the ground. */
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		if (!stack.isEmpty()) {
			// Recorded in level.drops instead of spawning an item entity.
			level.drops.add(Map.entry(pos, stack));
		}
	}
}
