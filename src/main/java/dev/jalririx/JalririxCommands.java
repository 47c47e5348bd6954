/*
 * Builds the /shop command tree: sell and buy share one argument chain and differ only in the
 * Shop.Type they pass on, while info, remove and list act on existing shops. info and remove find
 * their shop with the same block raycast, trying the sign position first and then the container.
 * Every handler returns 0 through fail when it rejects the request, and otherwise returns 1 or a
 * shop count as the command result.
 */
package dev.jalririx;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Registers the /shop command tree. */
final class JalririxCommands {

	private JalririxCommands() {
	}

	static void register(CommandDispatcher<CommandSourceStack> d, CommandBuildContext context) {
		d.register(Commands.literal("shop")
				.then(create("sell", Shop.Type.SELL, context))
				.then(create("buy", Shop.Type.BUY, context))
				.then(Commands.literal("info").executes(ctx -> {
					ServerPlayer p = ctx.getSource().getPlayerOrException();
					Shop shop = lookedAt(p);
					if (shop == null) return fail(ctx, "Look at a shop's chest or sign.");
					Component msg = Jalririx.info(p.level(), shop);
					ctx.getSource().sendSuccess(() -> msg, false);
					return 1;
				}))
				.then(Commands.literal("remove").executes(ctx -> {
					ServerPlayer p = ctx.getSource().getPlayerOrException();
					Shop shop = lookedAt(p);
					if (shop == null) return fail(ctx, "Look at a shop's chest or sign.");
					if (!Jalririx.mayManage(p, shop)) return fail(ctx, "That isn't your shop.");
					// The record is dropped from ShopData before the sign is touched, so the chest
					// stays standing and stops being a shop even when no sign remains.
					ShopData.get(ctx.getSource().getServer()).remove(shop);
					// The sign is only broken if a wall sign still stands at the stored spot; the
					// true flag makes the broken sign drop as an item.
					if (p.level().getBlockState(shop.sign()).getBlock() instanceof WallSignBlock)
						p.level().destroyBlock(shop.sign(), true);
					ctx.getSource().sendSuccess(
							() -> Component.literal("Shop closed. The chest is an ordinary chest again.")
									.withStyle(ChatFormatting.YELLOW), false);
					return 1;
				}))
				.then(Commands.literal("list").executes(ctx -> {
					ServerPlayer p = ctx.getSource().getPlayerOrException();
					List<Shop> shops = ShopData.get(ctx.getSource().getServer()).ownedBy(p.getUUID());
					if (shops.isEmpty()) {
						ctx.getSource().sendSuccess(() -> Component.literal(
								"You don't have any shops. Look at a chest and use /shop sell or /shop buy."), false);
						// Returning 0 marks the command as having produced no result even though
						// the message is shown as success.
						return 0;
					}
					MutableComponent msg = Component.literal("Your shops (" + shops.size() + "):")
							.withStyle(ChatFormatting.GOLD);
					for (Shop s : shops) {
						ServerLevel level = ctx.getSource().getServer().getLevel(s.dimension());
						// A null status means the shop is open. A missing level or an unloaded
						// container chunk gives "not loaded" without calling Jalririx.status, so
						// listing never reads blocks in chunks that are not loaded.
						String status = level != null && level.hasChunkAt(s.container()) ? Jalririx.status(level, s) : "not loaded";
						msg.append(Component.literal("\n " + (s.type() == Shop.Type.SELL ? "Sells " : "Buys ")
										+ s.amount() + " × " + Jalririx.name(s.product()) + " for " + s.price() + " "
										+ Jalririx.name(s.currency()) + " at " + s.container().getX() + " "
										+ s.container().getY() + " " + s.container().getZ())
								.withStyle(ChatFormatting.WHITE))
								.append(Component.literal(status == null ? "  ✔ open" : "  ✖ " + status)
										.withStyle(status == null ? ChatFormatting.GREEN : ChatFormatting.RED));
					}
					ctx.getSource().sendSuccess(() -> msg, false);
					// The result is the number of listed shops, e.g. a player owning three shops
					// gets 3.
					return shops.size();
				})));
	}

	/**
	 * Builds the amount → price → currency chain for one shop type; only the full three-argument
	 * form executes. amount and price are each bounded to 1..3456.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> create(String name, Shop.Type type,
			CommandBuildContext context) {
		return Commands.literal(name)
				.then(Commands.argument("amount", IntegerArgumentType.integer(1, 3456))
						.then(Commands.argument("price", IntegerArgumentType.integer(1, 3456))
								.then(Commands.argument("currency", ItemArgument.item(context)).executes(ctx -> {
									ServerPlayer p = ctx.getSource().getPlayerOrException();
									// Partial tick 0 and false for fluids make the ray stop at the
									// first solid block within the player's reach.
									HitResult hit = p.pick(p.blockInteractionRange(), 0, false);
									// The type check is needed as well as the instanceof check,
									// because a ray that hits nothing can still come back as a
									// BlockHitResult of type MISS.
									if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
										// The values are passed to createShop as amount, currency,
										// price, not in the typed order; a null return means
										// success and anything else is the error text shown to the
										// player.
										String error = Jalririx.createShop(p, bhr.getBlockPos(), bhr.getDirection(), type,
												IntegerArgumentType.getInteger(ctx, "amount"),
												ItemArgument.getItem(ctx, "currency").item().value(),
												IntegerArgumentType.getInteger(ctx, "price"));
										if (error != null) return fail(ctx, error);
										ctx.getSource().sendSuccess(
												() -> Component.literal("Shop open! Players can right-click the sign to trade.")
														.withStyle(ChatFormatting.GREEN), false);
										return 1;
									}
									return fail(ctx, "Look at the chest or barrel you want to turn into a shop.");
								}))));
	}

	// the signed shop the player is looking at, if any — works from the sign or the container
	private static Shop lookedAt(ServerPlayer p) {
		HitResult hit = p.pick(p.blockInteractionRange(), 0, false);
		if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
			var shop = ShopData.get(p.level().getServer()).atSign(p.level().dimension(), bhr.getBlockPos());
			// A sign match wins; otherwise the hit block is treated as a possible shop container.
			return shop != null ? shop : Jalririx.shopAt(p.level(), bhr.getBlockPos());
		}
		return null;
	}

	/**
	 * Sends the message as a failure and returns 0, which the handlers use as their
	 * rejected-command result.
	 */
	private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
		ctx.getSource().sendFailure(Component.literal(message));
		return 0;
	}
}
