// Stand-in for Minecraft's HopperBlockEntity: only its look-up of the container at a place.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class HopperBlockEntity {

	/** The container at a place, both halves of a double chest as one; null where there is none. */
	public static Container getContainerAt(Level level, BlockPos pos) {
		if (!(level.getBlockEntity(pos) instanceof Container first)) {
			return null;
		}
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE
				|| !(level.getBlockEntity(pos.relative(ChestBlock.getConnectedDirection(state))) instanceof Container second)) {
			return first;
		}
		// The half at pos always comes first, whichever half it is; Minecraft keeps one order.
		return new Container() {
			@Override
			public int getContainerSize() {
				return first.getContainerSize() + second.getContainerSize();
			}

			@Override
			public ItemStack getItem(int slot) {
				return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
			}

			@Override
			public void setItem(int slot, ItemStack stack) {
				if (slot < first.getContainerSize()) {
					first.setItem(slot, stack);
				} else {
					second.setItem(slot - first.getContainerSize(), stack);
				}
			}
		};
	}
}
