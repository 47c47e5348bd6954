// Stand-in for Minecraft's SignText.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean glowing) {
}
