// Stand-in for Minecraft's SignText.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean glowing) {
	/** Alike when the lines are alike, so an unchanged sign is not painted again. */
	@Override
	public boolean equals(Object o) {
		return o instanceof SignText t && Arrays.equals(messages, t.messages)
				&& Arrays.equals(filteredMessages, t.filteredMessages) && color == t.color && glowing == t.glowing;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(messages);
	}
}
