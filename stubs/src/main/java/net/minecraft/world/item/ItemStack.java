// Stand-in for Minecraft's ItemStack: a count of one item, with its components (only a custom name here).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
	public static final String CUSTOM_NAME = "custom_name";
	public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("air")), 0);
	public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
			BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(s -> s.item),
			Codec.INT.fieldOf("count").forGetter(s -> s.count),
			Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
	).apply(i, ItemStack::new));

	private final Item item;
	private int count;
	private final Map<String, String> components;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this(item, count, Map.of());
	}

	public ItemStack(Item item, int count, Map<String, String> components) {
		this.item = item;
		this.count = count;
		this.components = new HashMap<>(components);
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.item == b.item && a.components.equals(b.components);
	}

	public boolean isEmpty() {
		return count <= 0 || item == EMPTY.item;
	}

	public boolean is(Item item) {
		return this.item == item;
	}

	public int getCount() {
		return count;
	}

	public int getMaxStackSize() {
		// This reads only the item's default, while Minecraft's reads the stack's max stack size
		// component, which a stack may override.
		return item.getDefaultMaxStackSize();
	}

	public void grow(int n) {
		count += n;
	}

	public void shrink(int n) {
		count -= n;
	}

	/** Takes up to n items off into a stack of their own. */
	public ItemStack split(int n) {
		ItemStack part = copyWithCount(Math.min(n, count));
		shrink(part.count);
		return part;
	}

	public ItemStack copyWithCount(int n) {
		return new ItemStack(item, n, components);
	}

	/** The components this stack has beyond its item's defaults. */
	public Map<String, String> getComponentsPatch() {
		return Map.copyOf(components);
	}

	public Component getHoverName() {
		return Component.literal(components.getOrDefault(CUSTOM_NAME, item.name()));
	}

	@Override
	public String toString() {
		// Minecraft prints the count and the item id here; this prints the hover name, so a custom
		// name shows.
		return count + " " + getHoverName().getString();
	}
}
