// Stand-in for Minecraft's WallSignBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WallSignBlock extends Block {
	/**
	 * Facing unset by default; Minecraft's is north.
	 */
	public static final BlockState.Property<Direction> FACING = new BlockState.Property<>();

	public WallSignBlock(Item item) {
		super(item, SignBlockEntity::new);
	}
}
