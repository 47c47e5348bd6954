// Stand-in for Minecraft's player Inventory: 41 slots, 0-35 main and hotbar, the main hand being the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final ItemStack[] items = new ItemStack[41];
	/** The selected hotbar slot, 0-8. */
	public int selected;

	public Inventory() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	/**
	 * Tops up like stacks in the main slots, then fills empty ones, taking from `stack`; true when
	 * any of it went in.
	 */
	public boolean add(ItemStack stack) {
		int before = stack.getCount();
		// Minecraft tops up the selected and offhand slots before the others.
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			if (!items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack)) {
				int k = Math.max(0, Math.min(stack.getCount(), items[i].getMaxStackSize() - items[i].getCount()));
				items[i].grow(k);
				stack.shrink(k);
			}
		}
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			if (items[i].isEmpty()) {
				items[i] = stack.split(stack.getMaxStackSize());
			}
		}
		return stack.getCount() < before;
	}
}
