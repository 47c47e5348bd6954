package dev.jalririx.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.jalririx.Jalririx;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Keeps hoppers from draining shop blocks. */
@Mixin(HopperBlockEntity.class)
abstract class HopperBlockEntityMixin {
	/**
	 * Hoppers take the container above them directly, not through ItemStorage.SIDED. A shop block
	 * answers no container here, so the hopper falls back to that lookup and sees an empty storage.
	 */
	@ModifyReturnValue(method = "getSourceContainer", at = @At("RETURN"))
	private static Container jalririx$hideShops(Container container, Level level, Hopper hopper, BlockPos pos,
			BlockState state) {
		// A shop position yields null; any other position passes the vanilla result on unchanged,
		// null included. The test calls this with the east half of a double-chest shop and expects
		// null.
		return Jalririx.isShopBlock(level, pos) ? null : container;
	}
}
