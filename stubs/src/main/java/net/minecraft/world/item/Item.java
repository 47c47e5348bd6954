// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

public record Item(Identifier id, int maxStackSize) {

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	/** The id read as words: ender_pearl is "Ender Pearl". */
	public String name() {
		// Minecraft takes names from translations.
		return Arrays.stream(id.path().split("_"))
				.map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
				.collect(Collectors.joining(" "));
	}
}
