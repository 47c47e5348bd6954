/*
 * Holds one shop as an immutable record: a dimension, container and sign positions, owner, trade
 * type, product with amount, and currency item with price. Its codec saves and reads back each of
 * these fields by name. The two match methods decide which held stacks count as the product and
 * which count as payment.
 */
package dev.jalririx;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Record of a shop: where it is, what it trades, at what price. */
public record Shop(
		ResourceKey<Level> dimension,
		BlockPos container,
		BlockPos sign,
		UUID owner,
		String ownerName,
		Type type,
		ItemStack product,
		int amount,
		Item currency,
		int price) {

	public enum Type {
		SELL, BUY;

		/**
		 * Type names are written lowercase and uppercased on read, so "sell" and "SELL" both
		 * decode, while any other string makes valueOf throw.
		 */
		static final Codec<Type> CODEC = Codec.STRING.xmap(s -> Type.valueOf(s.toUpperCase()), t -> t.name().toLowerCase());
	}

	public static final Codec<Shop> CODEC = RecordCodecBuilder.create(i -> i.group(
			Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Shop::dimension),
			BlockPos.CODEC.fieldOf("container").forGetter(Shop::container),
			BlockPos.CODEC.fieldOf("sign").forGetter(Shop::sign),
			UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Shop::owner),
			Codec.STRING.fieldOf("owner_name").forGetter(Shop::ownerName),
			Type.CODEC.fieldOf("type").forGetter(Shop::type),
			ItemStack.CODEC.fieldOf("product").forGetter(Shop::product),
			Codec.INT.fieldOf("amount").forGetter(Shop::amount),
			BuiltInRegistries.ITEM.byNameCodec().fieldOf("currency").forGetter(Shop::currency),
			Codec.INT.fieldOf("price").forGetter(Shop::price)
	).apply(i, Shop::new));

	public boolean matchesProduct(ItemStack stack) {
		// The product must match both item and components, so a renamed or enchanted copy of the
		// same item is rejected.
		return !stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, product);
	}

	public boolean matchesCurrency(ItemStack stack) {
		// Currency is matched by item alone and must carry no component changes at all, unlike the
		// product, which may have components of its own.
		return !stack.isEmpty() && stack.is(currency) && stack.getComponentsPatch().isEmpty();
	}
}
