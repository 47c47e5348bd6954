// Stand-in for Fabric API's PlayerBlockBreakEvents.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric's CANCELED event, fired when a Before listener refuses, is absent.
 */
public final class PlayerBlockBreakEvents {
	public static final Event<Before> BEFORE = new Event<>(listeners -> (level, player, pos, state, be) ->
			listeners.stream().allMatch(l -> l.beforeBlockBreak(level, player, pos, state, be)));
	public static final Event<After> AFTER = new Event<>(listeners -> (level, player, pos, state, be) ->
			listeners.forEach(l -> l.afterBlockBreak(level, player, pos, state, be)));

	public interface Before {
		boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity be);
	}

	public interface After {
		void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity be);
	}
}
