/*
 * After an explosion computes the blocks it will destroy, drops every position that
 * Jalririx.isShopBlock reports for the explosion's level, so shop blocks survive.
 */
package dev.jalririx.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.jalririx.Jalririx;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/** Keeps explosions from destroying shop blocks. */
@Mixin(ServerExplosion.class)
abstract class ServerExplosionMixin {
	@Shadow
	@Final
	private ServerLevel level;

	@ModifyReturnValue(method = "calculateExplodedPositions", at = @At("RETURN"))
	private List<BlockPos> jalririx$spareShops(List<BlockPos> positions) {
		// The returned list is edited in place with removeIf and then handed back.
		positions.removeIf(pos -> Jalririx.isShopBlock(level, pos));
		return positions;
	}
}
