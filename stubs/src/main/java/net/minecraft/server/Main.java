// Stand-in for the dedicated server's start, with Fabric Loader's part: loads the mods, then runs host actions typed at the console.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
	private static boolean loaded;

	/** As Fabric Loader does, once: creates each main entrypoint that fabric.mod.json names and starts it. */
	public static synchronized void loadMods() throws ReflectiveOperationException {
		if (!loaded) {
			loaded = true;
			JsonElement mod = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")));
			// Only plain string entries are read here; Fabric Loader also accepts objects naming
			// an adapter and a value, which throw on getAsString, and it runs the entrypoints of
			// every mod, not just this one file's.
			for (JsonElement main : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
		}
	}

	/** Takes the world folder, runs one host action a line (see the README) and saves at the end. */
	public static void main(String[] args) throws Exception {
		loadMods();
		// The world folder is the first plain argument here, unlike Minecraft's server, which
		// reads named options such as --nogui and --world.
		MinecraftServer server = new MinecraftServer(Path.of(args[0]));
		Map<String, ServerPlayer> players = new HashMap<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split(" +");
			try {
				if (w[0].equals("join")) {
					players.put(w[1], server.join(w[1], w.length > 2));
				} else if (w.length > 1 && w[1].equals("leave")) {
					server.leave(players.remove(w[0]));
				} else if (players.containsKey(w[0])) {
					act(server, players.get(w[0]), w);
				} else {
					host(server, server.overworld(), w);
				}
			} catch (Exception e) {
				System.out.println("? " + e);
			}
		}
		server.save();
	}

	private static void host(MinecraftServer server, Level level, String[] w) throws Exception {
		switch (w[0]) {
			case "tick" -> {
				for (int i = Integer.parseInt(w[1]); i > 0; i--) {
					server.tick();
				}
			}
			case "save" -> server.save();
			case "place" -> {
				if (w[1].equals("double_chest")) {
					// it faces north: its left half here, its right half to the east
					level.setBlockAndUpdate(pos(w, 2), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
					level.setBlockAndUpdate(pos(w, 2).relative(Direction.EAST),
							Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
				} else {
					level.setBlockAndUpdate(pos(w, 2), ((Block) Blocks.class.getField(w[1].toUpperCase()).get(null)).defaultBlockState());
				}
			}
			case "fill" -> {
				Container c = HopperBlockEntity.getContainerAt(level, pos(w, 1));
				Item item = item(w[4]);
				for (int i = 0, n = Integer.parseInt(w[5]); n > 0; i++) {
					if (c.getItem(i).isEmpty()) {
						c.setItem(i, new ItemStack(item, Math.min(n, item.getDefaultMaxStackSize())));
						n -= c.getItem(i).getCount();
					}
				}
			}
			case "show" -> {
				Container c = HopperBlockEntity.getContainerAt(level, pos(w, 1));
				if (level.getBlockEntity(pos(w, 1)) instanceof SignBlockEntity sign) {
					Arrays.stream(sign.getText(SignTextSlot.FRONT).messages()).forEach(m -> System.out.println("| " + m.getString()));
				}
				for (int i = 0; c != null && i < c.getContainerSize(); i++) {
					System.out.print(c.getItem(i).isEmpty() ? "" : c.getItem(i) + "; ");
				}
				System.out.println("on the ground: " + level.drops);
			}
			default -> System.out.println("? " + String.join(" ", w));
		}
	}

	private static void act(MinecraftServer server, ServerPlayer p, String[] w) {
		String rest = String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length));
		switch (w[1].startsWith("/") ? "/" : w[1]) {
			case "/" -> server.runCommand(p, String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
			case "give" -> p.getInventory().add(new ItemStack(item(w[2]), Integer.parseInt(w[3]),
					w.length > 4 ? Map.of(ItemStack.CUSTOM_NAME, rest.split(" ", 3)[2]) : Map.of()));
			case "hold" -> p.getInventory().selected = Integer.parseInt(w[2]);
			case "look" -> p.lookingAt = w.length > 2 ? new BlockHitResult(pos(w, 2), Direction.valueOf(w[5].toUpperCase())) : null;
			case "use" -> {
				p.sneaking = rest.equals("sneak");
				System.out.println(w[0] + " use: " + p.use());
			}
			case "hit" -> System.out.println(w[0] + " hit: " + p.attack());
			case "break" -> System.out.println(w[0] + (p.destroyBlock() ? " broke it" : " break: cancelled"));
			default -> System.out.println("? " + String.join(" ", w));
		}
	}

	private static BlockPos pos(String[] w, int at) {
		return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	private static Item item(String id) {
		return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
	}
}
