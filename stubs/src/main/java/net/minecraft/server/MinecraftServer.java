// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class MinecraftServer {
	private final Path worldFolder;
	private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
	private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final DataStorage dataStorage = new DataStorage();
	private int tickCount;

	/** Builds the commands, so mods must be loaded first. */
	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(),
				Commands.CommandSelection.DEDICATED);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		// Only the overworld exists here; Minecraft's server also holds the Nether and the End,
		// which give null in this method.
		return dimension.equals(Level.OVERWORLD) ? overworld : null;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return new PlayerList();
	}

	public final class PlayerList {
		/** The online player with that id, or null. */
		public ServerPlayer getPlayer(UUID id) {
			return players.get(id);
		}
	}

	public int getTickCount() {
		return tickCount;
	}

	public DataStorage getDataStorage() {
		return dataStorage;
	}

	/** Saved data, read from the world folder the first time it is asked for. */
	public final class DataStorage {
		private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

		@SuppressWarnings("unchecked")
		public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
			T data = (T) loaded.get(type);
			if (data == null) {
				Path file = fileOf(type);
				try {
					data = Files.exists(file) ? type.codec().decode(JsonParser.parseString(Files.readString(file)))
							: type.constructor().get();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				loaded.put(type, data);
			}
			return data;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private void save() throws IOException {
			for (Map.Entry<SavedDataType<?>, SavedData> e : loaded.entrySet()) {
				if (e.getValue().isDirty()) {
					Path file = fileOf(e.getKey());
					Files.createDirectories(file.getParent());
					Files.writeString(file, ((SavedDataType) e.getKey()).codec().encode(e.getValue()).toString());
					e.getValue().setDirty(false);
				}
			}
		}

		private Path fileOf(SavedDataType<?> type) {
			// Saved data is kept as JSON text here, while Minecraft writes it as NBT .dat files.
			return worldFolder.resolve("data").resolve(type.id().namespace()).resolve(type.id().path() + ".json");
		}
	}

	// --- What the host does --------------------------------------------------------------------

	public void tick() {
		tickCount++;
		// Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK, and Minecraft
		// ticks its levels between the two.
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** An offline-mode player: the id follows from the name. */
	public ServerPlayer join(String name, boolean gamemaster) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ServerPlayer player = new ServerPlayer(overworld, new GameProfile(id, name));
		if (gamemaster) {
			player.permissions.add(Permissions.COMMANDS_GAMEMASTER);
		}
		players.put(id, player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerPlayConnectionEvents.Handler(player), null, this);
		return player;
	}

	public void leave(ServerPlayer player) {
		// No disconnect event fires here, unlike Fabric, whose
		// ServerPlayConnectionEvents.DISCONNECT listeners run when a player leaves.
		players.remove(player.getUUID());
	}

	/** Runs a command line as the player; a line no command takes is told to the player. */
	public int runCommand(ServerPlayer player, String line) {
		try {
			// Only syntax errors are caught here; Minecraft's command runner also reports any
			// other exception to the player instead of letting it escape.
			return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player));
		} catch (CommandSyntaxException e) {
			player.sendSystemMessage(Component.literal(e.getMessage()));
			return 0;
		}
	}

	public void save() throws IOException {
		// Only saved data is written here; Minecraft also saves players, chunks and level data.
		dataStorage.save();
	}
}
