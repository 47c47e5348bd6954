// Stand-in for Minecraft's BuiltInRegistries: a small item registry, one item capped at 16 a stack.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry ITEM = new Registry();

	static {
		for (String id : "air stone chest trapped_chest barrel oak_sign diamond emerald gold_ingot".split(" ")) {
			ITEM.register(id, 64);
		}
		ITEM.register("ender_pearl", 16);
	}

	public static final class Registry {
		private final Map<Identifier, Item> items = new LinkedHashMap<>();

		private void register(String path, int maxStackSize) {
			Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
			items.put(id, new Item(id, maxStackSize));
		}

		/** Null for an id that no item has. */
		public Item getValue(Identifier id) {
			// Unlike Minecraft's item registry, which gives air for an unknown id.
			return items.get(id);
		}

		public Identifier getKey(Item item) {
			return item.id();
		}

		public Codec<Item> byNameCodec() {
			return Codec.STRING.xmap(s -> getValue(Identifier.parse(s)), item -> getKey(item).toString());
		}
	}
}
