// Stand-in for Fabric Transfer API's ItemStorage.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStorage {
	public static final Lookup SIDED = new Lookup();

	public interface Provider {
		Storage<?> find(Level level, BlockPos pos, BlockState state, BlockEntity be, Direction side);
	}

	public static final class Lookup {
		private final Map<Block, Provider> providers = new HashMap<>();

		public void registerForBlocks(Provider provider, Block... blocks) {
			for (Block block : blocks) {
				providers.put(block, provider);
			}
		}

		/** The storage the block's provider gives, or null where the caller falls back to the block's own container. */
		public Storage<?> find(Level level, BlockPos pos, Direction side) {
			BlockState state = level.getBlockState(pos);
			Provider provider = providers.get(state.getBlock());
			// With no provider registered for the block this gives null, unlike Fabric, whose
			// SIDED lookup falls back to a storage over a vanilla container block entity.
			return provider == null ? null : provider.find(level, pos, state, level.getBlockEntity(pos), side);
		}
	}
}
