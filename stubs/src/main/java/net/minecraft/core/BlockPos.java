// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;

public record BlockPos(int x, int y, int z) {
	/**
	 * The list's length goes unchecked here, while Minecraft's codec rejects a list that is not
	 * three ints.
	 */
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf()
			.xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.x, p.y, p.z));

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos relative(Direction direction) {
		return new BlockPos(x + direction.x, y + direction.y, z + direction.z);
	}

	public BlockPos subtract(BlockPos other) {
		return new BlockPos(x - other.x, y - other.y, z - other.z);
	}

	public BlockPos immutable() {
		return this;
	}
}
