// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;

public final class Blocks {
	/**
	 * Air has a null item here; in Minecraft its item is the air item.
	 */
	public static final Block AIR = new Block(null, null);
	public static final Block STONE = new Block(item("stone"), null);
	public static final Block CHEST = new ChestBlock(item("chest"));
	public static final Block TRAPPED_CHEST = new ChestBlock(item("trapped_chest"));
	public static final Block BARREL = new Block(item("barrel"), BarrelBlockEntity::new);
	public static final Block OAK_WALL_SIGN = new WallSignBlock(item("oak_sign"));

	private static Item item(String id) {
		return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
	}
}
