// Stand-in for Minecraft's BarrelBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {

	public BarrelBlockEntity(BlockState state) {
		super(state);
	}
}
