// Stand-in for Minecraft's Hopper: the type a hopper block or minecart pulls items as.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public interface Hopper extends Container {
}
