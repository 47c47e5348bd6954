package dev.jalririx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jalririx implements ModInitializer {
	public static final String MOD_ID = "jalririx";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/** Most trades a single crouch + right-click may perform. */
	public static final int MAX_BULK_TRADES = 16;

	/** Main inventory and hotbar; armour and offhand slots are not counted. */
	private static final int PLAYER_SLOTS = 36;

	@Override
	public void onInitialize() {
		// Right-clicking a shop's sign trades with it; players who may not manage a shop
		// cannot open its container.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			if (hand != InteractionHand.MAIN_HAND || !(player instanceof ServerPlayer sp)) {
				return InteractionResult.PASS;
			}
			BlockPos pos = hit.getBlockPos();
			ShopData data = ShopData.get(sp.level().getServer());

			Shop signShop = data.atSign(level.dimension(), pos);
			if (signShop != null) {
				if (sp.getUUID().equals(signShop.owner())) {
					// The owner gets the shop's details instead of trading with it.
					sp.sendSystemMessage(info((ServerLevel) level, signShop));
				} else {
					sp.sendSystemMessage(trade(sp, signShop, sp.isShiftKeyDown()).message());
				}
				// Consumes the click so the sign is not also opened for editing.
				return InteractionResult.SUCCESS_SERVER;
			}

			Shop shop = shopAt(level, pos);
			// Non-managers are kept out of the container; the owner and gamemasters open it
			// normally.
			if (shop != null && !mayManage(sp, shop)) {
				sp.sendOverlayMessage(Component.literal(
						"This is " + shop.ownerName() + "'s shop. Click its sign to trade.")
						.withStyle(ChatFormatting.RED));
				return InteractionResult.FAIL;
			}
			return InteractionResult.PASS;
		});

		// Players who may not manage a shop get its details when they hit one of its blocks.
		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
			if (!(player instanceof ServerPlayer sp)) {
				return InteractionResult.PASS;
			}
			Shop shop = ShopData.get(sp.level().getServer()).atSign(level.dimension(), pos);
			if (shop == null) {
				shop = shopAt(level, pos);
			}
			// Managers pass through so they can break or hit their own shop blocks normally.
			if (shop == null || mayManage(sp, shop)) {
				return InteractionResult.PASS;
			}
			sp.sendSystemMessage(info((ServerLevel) level, shop));
			// FAIL stops the hit, so a non-manager cannot start breaking shop blocks.
			return InteractionResult.FAIL;
		});

		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
			if (!(player instanceof ServerPlayer sp)) {
				return true;
			}
			Shop shop = ShopData.get(sp.level().getServer()).atSign(level.dimension(), pos);
			if (shop == null) {
				shop = shopAt(level, pos);
			}
			// Returning false cancels the break, so only managers can remove a shop's chest or
			// sign.
			return shop == null || mayManage(sp, shop);
		});

		// Breaking the chest (or the sign) takes the shop down with it.
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) -> {
			if (!(player instanceof ServerPlayer sp)) {
				return;
			}
			ShopData data = ShopData.get(sp.level().getServer());
			Shop shop = data.atSign(level.dimension(), pos);
			if (shop == null) {
				// Only the registered half is checked; breaking the other half of a double chest
				// leaves the shop open.
				shop = data.atContainer(level.dimension(), pos);
			}
			if (shop != null) {
				data.remove(shop);
				// The shop record is gone before this check, so updateSign cannot put the sign
				// back; destroyBlock drops it as an item.
				if (level.getBlockState(shop.sign()).getBlock() instanceof WallSignBlock) {
					level.destroyBlock(shop.sign(), true);
				}
				sp.sendSystemMessage(Component.literal("Shop closed.").withStyle(ChatFormatting.YELLOW));
			}
		});

		// Hoppers and other automation see an empty storage on shop blocks.
		// HopperBlockEntityMixin sends hoppers here.
		ItemStorage.SIDED.registerForBlocks(
				(level, pos, state, be, side) -> isShopBlock(level, pos) ? Storage.empty() : null,
				Blocks.CHEST, Blocks.TRAPPED_CHEST, Blocks.BARREL);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> tellPending(handler.player));

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Every 40 ticks, refresh the signs of loaded shops and drop shops whose container is gone.
			if (server.getTickCount() % 40 == 0) {
				refreshSigns(server);
			}
		});

		CommandRegistrationCallback.EVENT.register(
				(dispatcher, context, selection) -> JalririxCommands.register(dispatcher, context));
	}

	// --- Shops -------------------------------------------------------------------------------

	/** The shop a block belongs to, if any. A double chest answers for both of its halves. */
	public static Shop shopAt(Level level, BlockPos pos) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return null;
		}
		ShopData data = ShopData.get(serverLevel.getServer());
		Shop shop = data.atContainer(level.dimension(), pos);
		if (shop != null) {
			return shop;
		}
		BlockState state = level.getBlockState(pos);
		// A shop is registered on one half only, so for a double chest the connected half is
		// looked up as well.
		if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
			// getConnectedDirection points from this half to the other, so one step that way
			// reaches the half a shop may be registered on.
			return data.atContainer(level.dimension(), pos.relative(ChestBlock.getConnectedDirection(state)));
		}
		return null;
	}

	/** Whether a block is part of a shop: either half of its chest, or its sign. */
	public static boolean isShopBlock(Level level, BlockPos pos) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return false;
		}
		return shopAt(level, pos) != null
				|| ShopData.get(serverLevel.getServer()).atSign(level.dimension(), pos) != null;
	}

	/** Whether a player runs the shop: its owner, or a player with gamemaster permission. */
	public static boolean mayManage(ServerPlayer player, Shop shop) {
		// Gamemasters may manage any shop, including breaking it and opening its container.
		return player.getUUID().equals(shop.owner())
				|| player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	// --- Stock and money ----------------------------------------------------------------------

	public static boolean isShopContainer(BlockEntity be) {
		return be instanceof ChestBlockEntity || be instanceof BarrelBlockEntity;
	}

	/** Both halves of a double chest, as one. */
	static Container container(ServerLevel level, Shop shop) {
		// getContainerAt merges both halves of a double chest, so counts and transfers span the
		// whole chest; it may return null when no container stands there.
		return HopperBlockEntity.getContainerAt(level, shop.container());
	}

	private static int count(Container c, int slots, Predicate<ItemStack> match) {
		int n = 0;
		for (int i = 0; i < slots; i++) {
			if (match.test(c.getItem(i))) {
				n += c.getItem(i).getCount();
			}
		}
		return n;
	}

	/** Room left in the slots for `template`, honouring each stack's own size cap. */
	private static int spaceFor(Container c, int slots, ItemStack template) {
		int space = 0;
		for (int i = 0; i < slots; i++) {
			ItemStack s = c.getItem(i);
			if (s.isEmpty()) {
				space += template.getMaxStackSize();
			} else if (ItemStack.isSameItemSameComponents(s, template)) {
				// Math.max guards against stacks already above their own cap, which would
				// otherwise subtract space.
				space += Math.max(0, s.getMaxStackSize() - s.getCount());
			}
		}
		return space;
	}

	/** Takes `n` matching items out of the slots; call only once they are known to be there. */
	private static List<ItemStack> take(Container c, int slots, Predicate<ItemStack> match, int n) {
		List<ItemStack> taken = new ArrayList<>();
		// Stops as soon as n items are taken; if fewer were there it simply returns less, which
		// callers avoid by counting first.
		for (int i = 0; i < slots && n > 0; i++) {
			ItemStack s = c.getItem(i);
			if (match.test(s)) {
				int k = Math.min(n, s.getCount());
				taken.add(c.removeItem(i, k));
				n -= k;
			}
		}
		c.setChanged();
		return taken;
	}

	/** Files `stacks` into the slots and returns whatever did not fit. */
	private static List<ItemStack> put(Container c, int slots, List<ItemStack> stacks) {
		List<ItemStack> leftover = new ArrayList<>();
		for (ItemStack stack : stacks) {
			for (int i = 0; i < slots && !stack.isEmpty(); i++) {
				ItemStack s = c.getItem(i);
				if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)
						&& s.getCount() < s.getMaxStackSize()) {
					int k = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
					s.grow(k);
					stack.shrink(k);
				}
			}
			for (int i = 0; i < slots && !stack.isEmpty(); i++) {
				if (c.getItem(i).isEmpty()) {
					// Empty slots are filled only after topping up partial stacks, so matching
					// stacks merge before new slots are used. Each new slot gets at most one full
					// stack; 70 items with a cap of 64 take 64 into one slot, then 6 into the
					// next.
					c.setItem(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
				}
			}
			if (!stack.isEmpty()) {
				leftover.add(stack);
			}
		}
		c.setChanged();
		return leftover;
	}

	private static void give(ServerPlayer player, List<ItemStack> stacks) {
		for (ItemStack stack : stacks) {
			// add may take only part of a stack and still report success, so whatever is left in
			// the stack is dropped at the player's feet.
			if (!player.getInventory().add(stack) || !stack.isEmpty()) {
				Block.popResource(player.level(), player.blockPosition(), stack);
			}
		}
		player.containerMenu.broadcastChanges();
	}

	private static List<ItemStack> stacksOf(Item item, int n) {
		List<ItemStack> list = new ArrayList<>();
		while (n > 0) {
			// The default cap is used, not a per-stack one, so 100 items with a cap of 64 become
			// stacks of 64 and 36.
			int k = Math.min(n, item.getDefaultMaxStackSize());
			list.add(new ItemStack(item, k));
			n -= k;
		}
		return list;
	}

	/** How many trades went through, and the message for the customer. */
	public record TradeResult(int trades, Component message) {}

	/**
	 * Trades with a shop: once, or as often as stock, money and buying power allow when `bulk`
	 * is held, up to {@link #MAX_BULK_TRADES}.
	 */
	public static TradeResult trade(ServerPlayer player, Shop shop, boolean bulk) {
		ServerLevel level = player.level().getServer().getLevel(shop.dimension());
		Container chest = level == null ? null : container(level, shop);
		if (chest == null) {
			return new TradeResult(0, Component.literal("This shop's chest is missing.")
					.withStyle(ChatFormatting.RED));
		}

		int done = 0;
		String failure = null;
		// Each round re-checks stock, money and space, so a bulk trade stops at the first round
		// that cannot complete and keeps the rounds already done.
		for (int i = 0; i < (bulk ? MAX_BULK_TRADES : 1); i++) {
			failure = shop.type() == Shop.Type.SELL ? sellOnce(player, shop, chest) : buyOnce(player, shop, chest);
			if (failure != null) {
				break;
			}
			done++;
		}

		if (done > 0) {
			updateSign(level, shop);
			notifyOwner(player, shop, done);
			String what = shop.amount() * done + " " + name(shop.product());
			String money = shop.price() * done + " " + name(shop.currency());
			return new TradeResult(done, Component.literal(shop.type() == Shop.Type.SELL
					? "Bought " + what + " for " + money + "."
					: "Sold " + what + " for " + money + ".").withStyle(ChatFormatting.GREEN)
					.append(failure == null || !bulk
					? Component.empty() : Component.literal(" (" + failure + ")").withStyle(ChatFormatting.GRAY)));
		}
		updateSign(level, shop); // refresh the sign's status even when nothing was traded
		// With done at 0 the loop broke on its first round, so failure is never null here.
		return new TradeResult(0, Component.literal(failure).withStyle(ChatFormatting.RED));
	}

	/** The customer buys `shop.product()` for `shop.currency()`. Null on success, else why not. */
	private static String sellOnce(ServerPlayer player, Shop shop, Container chest) {
		Inventory inv = player.getInventory();
		int slots = chest.getContainerSize();
		if (count(chest, slots, shop::matchesProduct) < shop.amount()) {
			return "This shop is out of stock.";
		}
		// Only the 36 main and hotbar slots count, so currency in the offhand or armour slots is
		// ignored.
		if (count(inv, PLAYER_SLOTS, shop::matchesCurrency) < shop.price()) {
			return "You need " + shop.price() + " " + name(shop.currency()) + ".";
		}
		// The payment must fit into the chest.
		if (spaceFor(chest, slots, new ItemStack(shop.currency())) < shop.price()) {
			return "This shop's chest is full.";
		}
		List<ItemStack> goods = take(chest, slots, shop::matchesProduct, shop.amount());
		List<ItemStack> payment = take(inv, PLAYER_SLOTS, shop::matchesCurrency, shop.price());
		// Room for the payment was checked above.
		put(chest, slots, payment);
		give(player, goods);
		return null;
	}

	/** The customer sells `shop.product()` to the shop, earning `shop.currency()`. */
	private static String buyOnce(ServerPlayer player, Shop shop, Container chest) {
		Inventory inv = player.getInventory();
		int slots = chest.getContainerSize();
		if (count(inv, PLAYER_SLOTS, shop::matchesProduct) < shop.amount()) {
			return "You need " + shop.amount() + " " + name(shop.product()) + ".";
		}
		if (count(chest, slots, shop::matchesCurrency) < shop.price()) {
			return "This shop can't afford to buy right now.";
		}
		if (spaceFor(chest, slots, shop.product()) < shop.amount()) {
			return "This shop's chest is full.";
		}
		List<ItemStack> goods = take(inv, PLAYER_SLOTS, shop::matchesProduct, shop.amount());
		List<ItemStack> payment = take(chest, slots, shop::matchesCurrency, shop.price());
		// Unlike sellOnce, leftovers are still handled here because spaceFor counts free slots at
		// the template's stack size while put may split differently, and the goods must not be
		// lost.
		List<ItemStack> leftover = put(chest, slots, goods); // whatever does not fit goes back to the player
		give(player, payment);
		give(player, leftover);
		return null;
	}

	/** Tells the owner now, or records the trades for their next login when they are offline. */
	private static void notifyOwner(ServerPlayer customer, Shop shop, int trades) {
		MinecraftServer server = customer.level().getServer();
		ServerPlayer owner = server.getPlayerList().getPlayer(shop.owner());
		String what = shop.amount() * trades + " " + name(shop.product());
		String money = shop.price() * trades + " " + name(shop.currency());

		if (owner != null) {
			owner.sendSystemMessage(Component.literal("[Jalririx] ").withStyle(ChatFormatting.GOLD)
					.append(Component.literal(customer.getGameProfile().name()
							+ (shop.type() == Shop.Type.SELL ? " bought " : " sold you ")
							+ what + " for " + money + ".").withStyle(ChatFormatting.WHITE)));
			return;
		}

		ShopData data = ShopData.get(server);
		ShopData.Pending p = data.pendingFor(shop.owner());
		p.trades += trades;
		String currencyId = BuiltInRegistries.ITEM.getKey(shop.currency()).toString();
		Map<String, Integer> ledger = shop.type() == Shop.Type.SELL ? p.earned : p.spent;
		// Only the currency is recorded for offline owners; a SELL shop earns it, a BUY shop
		// spends it. Three trades at a price of 5 add 15.
		ledger.merge(currencyId, shop.price() * trades, Integer::sum);
	}

	/** Tells a player what their shops traded while they were offline. */
	static void tellPending(ServerPlayer player) {
		ShopData.Pending p = ShopData.get(player.level().getServer()).takePending(player.getUUID());
		// takePending removes the record, so the summary is shown once per login.
		if (p == null || p.trades == 0) {
			return;
		}
		MutableComponent msg = Component.literal("[Jalririx] While you were away your shops made "
				+ p.trades + " trade" + (p.trades == 1 ? "" : "s") + ".").withStyle(ChatFormatting.GOLD);
		if (!p.earned.isEmpty()) {
			msg.append(Component.literal("\n Earned: " + ledgerText(p.earned))
					.withStyle(ChatFormatting.GREEN));
		}
		if (!p.spent.isEmpty()) {
			msg.append(Component.literal("\n Spent buying: " + ledgerText(p.spent))
					.withStyle(ChatFormatting.YELLOW));
		}
		player.sendSystemMessage(msg);
	}

	private static String ledgerText(Map<String, Integer> ledger) {
		List<String> parts = new ArrayList<>();
		ledger.forEach((id, n) -> parts.add(n + " " + name(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)))));
		return String.join(", ", parts);
	}

	// --- Signs ---------------------------------------------------------------------------------

	static String name(ItemStack stack) {
		return stack.getHoverName().getString();
	}

	static String name(Item item) {
		return name(new ItemStack(item));
	}

	private static String fit(String s, int max) {
		// Cuts to max-1 characters plus an ellipsis so the result is exactly max long; a
		// 20-character name at max 16 keeps 15 characters.
		return s.length() <= max ? s : s.substring(0, max - 1) + "…";
	}

	/** Why the shop cannot trade right now, or null when it can. */
	static String status(ServerLevel level, Shop shop) {
		Container chest = container(level, shop);
		if (chest == null) {
			return "No chest";
		}
		int slots = chest.getContainerSize();
		if (shop.type() == Shop.Type.SELL) {
			if (count(chest, slots, shop::matchesProduct) < shop.amount()) {
				return "Out of stock";
			}
			if (spaceFor(chest, slots, new ItemStack(shop.currency())) < shop.price()) {
				return "Shop full"; // the money would have nowhere to go
			}
		} else {
			if (count(chest, slots, shop::matchesCurrency) < shop.price()) {
				return "Out of money"; // the till is empty
			}
			if (spaceFor(chest, slots, shop.product()) < shop.amount()) {
				return "Shop full"; // the goods would have nowhere to go
			}
		}
		return null;
	}

	static SignText signText(ServerLevel level, Shop shop) {
		String status = status(level, shop);
		Component[] lines = {
				Component.literal(shop.type() == Shop.Type.SELL ? "[Sell]" : "[Buy]").withStyle(
						shop.type() == Shop.Type.SELL ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_BLUE,
						ChatFormatting.BOLD),
				Component.literal(fit(shop.amount() + " × " + name(shop.product()), 16)),
				Component.literal(fit(shop.price() + " " + name(shop.currency()), 16))
						.withStyle(ChatFormatting.GOLD),
				status == null
						? Component.literal(fit(shop.ownerName(), 16)).withStyle(ChatFormatting.DARK_GRAY)
						: Component.literal(status).withStyle(ChatFormatting.DARK_RED)
		};
		return new SignText(lines, lines, DyeColor.BLACK, false);
	}

	/**
	 * Repaints a shop's sign from the shop's current state, and puts the sign back up if it is
	 * gone and its spot can be replaced.
	 */
	public static void updateSign(ServerLevel level, Shop shop) {
		if (level == null || !level.hasChunkAt(shop.sign())) {
			return;
		}
		BlockState state = level.getBlockState(shop.sign());
		if (!(state.getBlock() instanceof WallSignBlock)) {
			if (!state.canBeReplaced()) {
				return; // something permanent sits where the sign was
			}
			// The sign stands one block from the container, so the offset between them is the
			// direction the sign faces; a null here means the offset is not a single direction.
			Direction facing = Direction.getNearest(shop.sign().subtract(shop.container()), null);
			if (facing == null) {
				return;
			}
			// Putting the sign back wipes any text, which is then repainted below.
			level.setBlockAndUpdate(shop.sign(), Blocks.OAK_WALL_SIGN.defaultBlockState()
					.setValue(WallSignBlock.FACING, facing));
		}
		if (!(level.getBlockEntity(shop.sign()) instanceof SignBlockEntity sign)) {
			return;
		}
		SignText text = signText(level, shop);
		// Skipping an unchanged, already waxed sign avoids a block update every 40 ticks for every
		// loaded shop.
		if (text.equals(sign.getText(SignTextSlot.FRONT)) && sign.isWaxed()) {
			return;
		}
		sign.setText(text, SignTextSlot.FRONT);
		sign.setText(text, SignTextSlot.BACK);
		// Waxing stops players from editing the board text.
		sign.setWaxed(true);
		sign.setChanged();
		level.sendBlockUpdated(shop.sign(), sign.getBlockState(), sign.getBlockState(), Block.UPDATE_ALL);
	}

	private static void refreshSigns(MinecraftServer server) {
		ShopData data = ShopData.get(server);
		// Iterates a copy because data.remove below changes the shop list during the loop.
		for (Shop shop : new ArrayList<>(data.all())) {
			ServerLevel level = server.getLevel(shop.dimension());
			// Shops in unloaded chunks are neither repainted nor removed, so an unloaded container
			// never counts as gone.
			if (level == null || !level.hasChunkAt(shop.container())) {
				continue;
			}
			// A loaded position without a chest or barrel means the container was removed by
			// something other than a player breaking it, so the shop is dropped.
			if (!isShopContainer(level.getBlockEntity(shop.container()))) {
				data.remove(shop);
				continue;
			}
			updateSign(level, shop);
		}
	}

	// --- Creating and describing shops --------------------------------------------------------

	static Component info(ServerLevel level, Shop shop) {
		Container chest = container(level, shop);
		int stock = chest == null ? 0 : count(chest, chest.getContainerSize(), shop::matchesProduct);
		int money = chest == null ? 0 : count(chest, chest.getContainerSize(), shop::matchesCurrency);
		String status = status(level, shop);

		MutableComponent msg = Component.literal(shop.ownerName() + "'s shop").withStyle(ChatFormatting.GOLD)
				.append(Component.literal(shop.type() == Shop.Type.SELL
						? "\n Sells " + shop.amount() + " × " + name(shop.product())
								+ " for " + shop.price() + " " + name(shop.currency())
						: "\n Buys " + shop.amount() + " × " + name(shop.product())
								+ " for " + shop.price() + " " + name(shop.currency())).withStyle(ChatFormatting.WHITE))
				.append(Component.literal(shop.type() == Shop.Type.SELL
						? "\n In stock: " + stock
						: "\n Can pay: " + money + " " + name(shop.currency())).withStyle(ChatFormatting.GRAY));
		if (status != null) {
			msg.append(Component.literal("\n " + status).withStyle(ChatFormatting.RED));
		}
		msg.append(Component.literal("\n Right-click the sign to trade, crouch + right-click to trade up to "
				+ MAX_BULK_TRADES + " times.").withStyle(ChatFormatting.DARK_GRAY));
		return msg;
	}

	/**
	 * Opens a shop: the item in `player`'s main hand on a sign standing on `face` of the chest
	 * at `containerPos`. Returns null on success, otherwise a message for the player.
	 */
	public static String createShop(ServerPlayer player, BlockPos containerPos, Direction face,
			Shop.Type type, int amount, Item currency, int price) {
		ServerLevel level = player.level();
		ItemStack product = player.getMainHandItem();
		// Only one item of the held stack is copied as the product template, so the player keeps
		// what they hold.
		if (product.isEmpty()) {
			return "Hold the item you want to " + (type == Shop.Type.SELL ? "sell" : "buy") + " in your main hand.";
		}
		if (!isShopContainer(level.getBlockEntity(containerPos))) {
			return "Look at a chest or barrel.";
		}
		// A wall sign needs a horizontal face to hang on.
		if (!face.getAxis().isHorizontal()) {
			return "Look at the side of the chest, where the sign should go.";
		}

		Shop existing = shopAt(level, containerPos);
		if (existing != null && !mayManage(player, existing)) {
			return "That's already " + existing.ownerName() + "'s shop.";
		}
		if (existing != null && !existing.container().equals(containerPos)) {
			// Re-pricing from the other half of a double chest must keep the registered position,
			// or data.add would create a second shop on the same chest.
			containerPos = existing.container();
		}

		BlockPos signPos = containerPos.relative(face);
		ShopData data = ShopData.get(level.getServer());
		Shop signOwner = data.atSign(level.dimension(), signPos);
		// A sign already registered to this same container may be reused in place; any other
		// occupant of the spot must be replaceable, so a sign belonging to another shop is
		// refused.
		boolean ourSign = signOwner != null && signOwner.container().equals(containerPos);
		if (!ourSign && !level.getBlockState(signPos).canBeReplaced()) {
			return "There's no room for a sign on that side.";
		}
		// The sign is moving: remove the old one.
		if (existing != null && !existing.sign().equals(signPos)
				&& level.getBlockState(existing.sign()).getBlock() instanceof WallSignBlock) {
			// Removed without drops, since the shop supplies its sign.
			level.removeBlock(existing.sign(), false);
		}

		// Re-pricing an existing shop keeps its original owner.
		UUID owner = existing != null ? existing.owner() : player.getUUID();
		String ownerName = existing != null ? existing.ownerName() : player.getGameProfile().name();
		Shop shop = new Shop(level.dimension(), containerPos.immutable(), signPos.immutable(), owner, ownerName,
				type, product.copyWithCount(1), amount, currency, price);

		// An existing wall sign at the spot is reused as is, keeping its facing.
		if (!ourSign && !(level.getBlockState(signPos).getBlock() instanceof WallSignBlock)) {
			level.setBlockAndUpdate(signPos,
					Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, face));
		}
		// The shop is registered before painting, since updateSign reads only the shop passed in.
		data.add(shop);
		updateSign(level, shop);
		return null;
	}
}
