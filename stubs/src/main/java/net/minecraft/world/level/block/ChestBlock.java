// Stand-in for Minecraft's ChestBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestBlock extends Block {
	public static final BlockState.Property<ChestType> TYPE = new BlockState.Property<>();
	public static final BlockState.Property<Direction> FACING = new BlockState.Property<>();

	public ChestBlock(Item item) {
		super(item, ChestBlockEntity::new);
	}

	@Override
	public BlockState defaultBlockState() {
		return super.defaultBlockState().setValue(TYPE, ChestType.SINGLE).setValue(FACING, Direction.NORTH);
	}

	/** From this half of a double chest to the other: seen from its front, a left half has the other on its right. */
	public static Direction getConnectedDirection(BlockState state) {
		Direction facing = state.getValue(FACING);
		return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
	}
}
