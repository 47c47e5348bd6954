// Stand-in for Fabric API's ServerPlayConnectionEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, server) ->
			listeners.forEach(l -> l.onPlayReady(handler, sender, server)));

	public interface Join {
		/** No packets are sent here, so the sender is null. */
		void onPlayReady(Handler handler, Object sender, MinecraftServer server);
	}

	/** The joined player's connection. */
	public static final class Handler {
		public final ServerPlayer player;

		public Handler(ServerPlayer player) {
			this.player = player;
		}
	}
}
