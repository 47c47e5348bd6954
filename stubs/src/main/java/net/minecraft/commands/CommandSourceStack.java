// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player) {

	public ServerPlayer getPlayerOrException() {
		return player;
	}

	public MinecraftServer getServer() {
		return player.level().getServer();
	}

	/**
	 * toOps is ignored here, unlike Minecraft, which then also tells operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean toOps) {
		player.sendSystemMessage(message.get());
	}

	public void sendFailure(Component message) {
		player.sendSystemMessage(message);
	}
}
