// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

	final int x, y, z;

	Direction(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public enum Axis {
		X, Y, Z;

		public boolean isHorizontal() {
			return this != Y;
		}
	}

	public Axis getAxis() {
		return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
	}

	/** Seen from above, a quarter turn clockwise; up and down stay. */
	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> this;
		};
	}

	public Direction getCounterClockWise() {
		return getClockWise().getClockWise().getClockWise();
	}

	/** The direction an offset leans to most, or the fallback when no one axis leads. */
	public static Direction getNearest(BlockPos offset, Direction fallback) {
		Direction nearest = fallback;
		int most = 0;
		for (Direction d : values()) {
			int along = d.x * offset.getX() + d.y * offset.getY() + d.z * offset.getZ();
			if (along > most) {
				nearest = d;
				most = along;
			} else if (along == most && most > 0) {
				nearest = fallback;
			}
		}
		return nearest;
	}
}
