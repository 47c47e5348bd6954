// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
	BOLD, DARK_BLUE, DARK_GRAY, DARK_GREEN, DARK_RED, GOLD, GRAY, GREEN, RED, WHITE, YELLOW
}
