// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Codec.STRING
			.xmap(s -> new ResourceKey<Level>(Identifier.parse(s)), key -> key.location().toString());
	public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("overworld"));

	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	private final Map<BlockPos, BlockEntity> entities = new HashMap<>();
	/** Unloaded chunks, by their x and z. */
	public final Set<List<Integer>> unloadedChunks = new HashSet<>();
	public final List<Map.Entry<BlockPos, ItemStack>> drops = new ArrayList<>();

	public Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public static List<Integer> chunkOf(BlockPos pos) {
		return List.of(pos.getX() >> 4, pos.getZ() >> 4);
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public boolean hasChunkAt(BlockPos pos) {
		return !unloadedChunks.contains(chunkOf(pos));
	}

	public BlockState getBlockState(BlockPos pos) {
		return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return entities.get(pos);
	}

	/** A block entity stays while its block does; another block brings its own, or none. */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		if (getBlockState(pos).getBlock() != state.getBlock()) {
			BlockEntity entity = state.getBlock().newBlockEntity(state);
			if (entity == null) {
				entities.remove(pos);
			} else {
				entities.put(pos, entity);
			}
		}
		states.put(pos, state);
		// Always true here; Minecraft gives false outside the build height or for an unchanged
		// state.
		return true;
	}

	public boolean removeBlock(BlockPos pos, boolean moving) {
		// Always air, ignoring moving; Minecraft leaves the place's fluid, such as water.
		return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
	}

	/** Replaces the block with air, dropping its item when asked to. */
	public boolean destroyBlock(BlockPos pos, boolean drop) {
		Block block = getBlockState(pos).getBlock();
		if (block == Blocks.AIR) {
			return false;
		}
		if (drop) {
			// One item of the block itself; Minecraft drops from the block's loot table.
			Block.popResource(this, pos, new ItemStack(block.asItem()));
		}
		return removeBlock(pos, false);
	}

	/** Tells clients of a changed block; there are none here. */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}
}
