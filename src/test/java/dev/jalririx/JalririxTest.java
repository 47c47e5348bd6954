/*
 * Exercises the shop mod end to end on a server built in a temporary world, driving it only as
 * players would: commands aimed at a block face, right-clicks, hits and breaks of the sign and
 * chest, server ticks, and a save followed by a restart. Each test starts from start(), which
 * loads mods, joins alice and bob and places one chest at CHEST. The helpers set a player's
 * lookingAt before each command or use, because that aim picks the block and face acted on.
 * Results are read back through the last chat line a player got, the sign's front text, item
 * counts and the number /shop list returns.
 */
package dev.jalririx;

import static net.minecraft.core.Direction.NORTH;
import static net.minecraft.core.Direction.SOUTH;
import static net.minecraft.core.Direction.UP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server with the mod loaded as the host loads it, a chest, alice its owner-to-be and bob a customer. */
class JalririxTest {
	/**
	 * CHEST and EAST_HALF are neighbours along x, so doubleChest() can join them; SIGN is one
	 * block south of CHEST, where a shop opened on the chest's south face puts its sign.
	 */
	static final BlockPos CHEST = new BlockPos(0, 64, 0), SIGN = new BlockPos(0, 64, 1), EAST_HALF = new BlockPos(1, 64, 0);

	/**
	 * JUnit hands each test a fresh directory, so saved shops never carry over between tests; the
	 * restart test builds a second server on the same path to read them back.
	 */
	@TempDir
	Path world;
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer alice, bob;

	@BeforeEach
	void start() throws Exception {
		Main.loadMods();
		server = new MinecraftServer(world);
		level = server.overworld();
		// The flag is false for ordinary players; a gm joined with true may reprice and open a
		// shop that isn't theirs.
		alice = server.join("alice", false);
		bob = server.join("bob", false);
		level.setBlockAndUpdate(CHEST, Blocks.CHEST.defaultBlockState());
	}

	static Item item(String id) {
		return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
	}

	/**
	 * Only the newest line is read, so each check must come straight after the action whose reply
	 * it tests.
	 */
	static String last(ServerPlayer p) {
		return p.messages.get(p.messages.size() - 1);
	}

	/** Runs a command while looking at a block face, and returns the last line the player got. */
	String command(ServerPlayer p, BlockPos at, Direction face, String line) {
		// Set before the command runs, since the reply depends on the aimed block and face, as
		// shopCreationFailures shows.
		p.lookingAt = new BlockHitResult(at, face);
		server.runCommand(p, line);
		return last(p);
	}

	/** alice, holding a diamond, opens a shop on the chest's south side. */
	String open(String line) {
		// A shop takes its item from the creator's main hand (see the "Hold the item" failure), so
		// alice gets a diamond first; each call adds one more.
		alice.getInventory().add(new ItemStack(item("diamond")));
		return command(alice, CHEST, SOUTH, line);
	}

	/**
	 * Puts stacks of at most 64 into empty slots in slot order, skipping filled ones, until n is
	 * used up: n = 130 gives 64, 64 and 2.
	 */
	void fill(BlockPos pos, String id, int n) {
		Container c = HopperBlockEntity.getContainerAt(level, pos);
		for (int i = 0; n > 0; i++) {
			if (c.getItem(i).isEmpty()) {
				c.setItem(i, new ItemStack(item(id), Math.min(n, 64)));
				// A full 64 is subtracted even for the last short stack, which drives n to zero or
				// below and ends the loop.
				n -= 64;
			}
		}
	}

	Container chest() {
		return HopperBlockEntity.getContainerAt(level, CHEST);
	}

	static int count(Container c, String id) {
		int n = 0;
		for (int i = 0; i < c.getContainerSize(); i++) {
			n += c.getItem(i).is(item(id)) ? c.getItem(i).getCount() : 0;
		}
		return n;
	}

	List<String> signLines(BlockPos pos) {
		return List.of(((SignBlockEntity) level.getBlockEntity(pos)).getText(SignTextSlot.FRONT).messages()).stream()
				.map(Component::getString).toList();
	}

	/** A sell shop of 2 diamonds for 5 emeralds, with 10 diamonds in stock. */
	void sellShop() {
		// Opened before filling, so the sign starts at "Out of stock"; the 10 diamonds then cover
		// five rounds of 2.
		open("/shop sell 2 5 emerald");
		fill(CHEST, "diamond", 10);
	}

	/**
	 * Always uses the sign's south face; sneak selects the crouch trade, which /shop info says
	 * repeats up to 16 times.
	 */
	String click(ServerPlayer p, boolean sneak) {
		p.lookingAt = new BlockHitResult(SIGN, SOUTH);
		p.sneaking = sneak;
		p.use();
		return last(p);
	}

	void doubleChest() {
		// The left half stays at CHEST and the right half goes one block east, so either half can
		// be aimed at.
		level.setBlockAndUpdate(CHEST, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
		level.setBlockAndUpdate(EAST_HALF, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
	}

	/**
	 * The tests expect forty ticks to be enough for sign text to be refreshed and vanished shops
	 * to be dropped.
	 */
	void tick40() {
		for (int i = 0; i < 40; i++) {
			server.tick();
		}
	}

	@Test
	void modLoadsAndRegistersShopCommand() {
		assertEquals(0, server.runCommand(alice, "/shop list"));
		assertEquals("You don't have any shops. Look at a chest and use /shop sell or /shop buy.", last(alice));
	}

	@Test
	void sellShopPutsUpItsSign() {
		assertEquals("Shop open! Players can right-click the sign to trade.", open("/shop sell 2 5 emerald"));
		assertEquals(SOUTH, level.getBlockState(SIGN).getValue(WallSignBlock.FACING));
		// The last line reads "Out of stock" while the chest is empty; once stocked it shows the
		// owner's name instead.
		assertEquals(List.of("[Sell]", "2 × Diamond", "5 Emerald", "Out of stock"), signLines(SIGN));
		assertTrue(((SignBlockEntity) level.getBlockEntity(SIGN)).isWaxed());
	}

	@Test
	void buyShopPutsUpItsSign() {
		// A buy shop pays from its chest, so 5 emeralds (one price) make the last line show the
		// owner rather than "Out of money".
		fill(CHEST, "emerald", 5);
		open("/shop buy 1 5 emerald");
		assertEquals(List.of("[Buy]", "1 × Diamond", "5 Emerald", "alice"), signLines(SIGN));
	}

	@Test
	void repricingFromTheOtherHalfKeepsOwnerAndMovesSign() {
		doubleChest();
		open("/shop sell 2 5 emerald");
		ServerPlayer gm = server.join("gm", true);
		gm.getInventory().add(new ItemStack(item("gold_ingot")));
		// gm holds a gold ingot, so the repriced shop buys gold, yet alice stays the owner.
		command(gm, EAST_HALF, NORTH, "/shop buy 1 3 emerald");
		// The new sign goes north of CHEST at 0 64 -1, not beside the aimed EAST_HALF; the chest
		// holds no emeralds, hence "Out of money".
		assertEquals(Blocks.AIR, level.getBlockState(SIGN).getBlock());
		assertEquals(List.of("[Buy]", "1 × Gold Ingot", "3 Emerald", "Out of money"), signLines(new BlockPos(0, 64, -1)));
		assertTrue(command(alice, EAST_HALF, UP, "/shop info").startsWith("alice's shop\n Buys 1 × Gold Ingot"));
	}

	@Test
	void infoFromSignOrChest() {
		sellShop();
		String info = command(bob, SIGN, SOUTH, "/shop info");
		assertEquals("alice's shop\n Sells 2 × Diamond for 5 Emerald\n In stock: 10\n Right-click the sign to trade,"
				+ " crouch + right-click to trade up to 16 times.", info);
		assertEquals(info, command(bob, CHEST, UP, "/shop info"));
		assertEquals("Look at a shop's chest or sign.", command(bob, new BlockPos(9, 9, 9), UP, "/shop info"));
	}

	@Test
	void onlyManagersRemoveShops() {
		sellShop();
		assertEquals("That isn't your shop.", command(bob, CHEST, UP, "/shop remove"));
		assertEquals("Shop closed. The chest is an ordinary chest again.", command(alice, CHEST, UP, "/shop remove"));
		assertEquals(Blocks.AIR, level.getBlockState(SIGN).getBlock());
		assertEquals("Look at a shop's chest or sign.", command(alice, CHEST, UP, "/shop info"));
	}

	@Test
	void listShowsStatusOfEachShop() {
		sellShop();
		level.setBlockAndUpdate(new BlockPos(40, 64, 0), Blocks.BARREL.defaultBlockState());
		alice.getInventory().add(new ItemStack(item("diamond")));
		command(alice, new BlockPos(40, 64, 0), SOUTH, "/shop buy 1 1 gold_ingot");
		// Marking the barrel's chunk unloaded makes its line read "not loaded", yet the shop still
		// counts toward the total of 2.
		level.unloadedChunks.add(Level.chunkOf(new BlockPos(40, 64, 0)));
		assertEquals(2, server.runCommand(alice, "/shop list"));
		assertEquals("Your shops (2):\n Sells 2 × Diamond for 5 Emerald at 0 64 0  ✔ open"
				+ "\n Buys 1 × Diamond for 1 Gold Ingot at 40 64 0  ✖ not loaded", last(alice));
	}

	@Test
	void customersTradeAndTheOwnerGetsInfo() {
		sellShop();
		bob.getInventory().add(new ItemStack(item("emerald"), 5));
		assertEquals("Bought 2 Diamond for 5 Emerald.", click(bob, false));
		// One round moved 2 diamonds to bob and his 5 emeralds into the chest, leaving 8 diamonds
		// in stock.
		assertEquals(List.of(2, 0, 8, 5), List.of(count(bob.getInventory(), "diamond"),
				count(bob.getInventory(), "emerald"), count(chest(), "diamond"), count(chest(), "emerald")));
		assertTrue(click(alice, false).startsWith("alice's shop"));
		// Reopening the same chest makes it a buy shop paid from the 5 emeralds just earned, so
		// bob ends with 0 diamonds and 5 emeralds.
		open("/shop buy 2 5 emerald");
		assertEquals("Sold 2 Diamond for 5 Emerald.", click(bob, false));
		assertEquals(List.of(0, 5), List.of(count(bob.getInventory(), "diamond"), count(bob.getInventory(), "emerald")));
	}

	@Test
	void bulkTradeStopsAtTheRoundThatFails() {
		sellShop();
		bob.getInventory().add(new ItemStack(item("emerald"), 12));
		// 12 emeralds pay two rounds of 5 and leave 2, so the third round fails and its reason is
		// appended; the stock alone would allow five rounds.
		assertEquals("Bought 4 Diamond for 10 Emerald. (You need 5 Emerald.)", click(bob, true));
	}

	@Test
	void ownerToldOfTradesNowOrWhenBack() {
		sellShop();
		BlockPos barrel = new BlockPos(5, 64, 0);
		level.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
		// The barrel's single gold ingot is what this buy shop pays for one diamond.
		fill(barrel, "gold_ingot", 1);
		command(alice, barrel, SOUTH, "/shop buy 1 1 gold_ingot");
		bob.getInventory().add(new ItemStack(item("emerald"), 15));
		click(bob, false);
		assertEquals("[Jalririx] bob bought 2 Diamond for 5 Emerald.", last(alice));
		// Only trades made while alice is away are summed: two sales at 5 emeralds each, plus bob
		// selling a diamond to the barrel shop for the gold ingot, make 3.
		server.leave(alice);
		click(bob, false);
		click(bob, false);
		bob.lookingAt = new BlockHitResult(new BlockPos(5, 64, 1), SOUTH);
		bob.use();
		assertEquals("[Jalririx] While you were away your shops made 3 trades.\n Earned: 10 Emerald"
				+ "\n Spent buying: 1 Gold Ingot", last(server.join("alice", false)));
		// The summary is delivered once; joining again brings no message.
		assertTrue(server.join("alice", false).messages.isEmpty());
	}

	@Test
	void containerKeptShutButForManagers() {
		sellShop();
		bob.lookingAt = alice.lookingAt = new BlockHitResult(CHEST, UP);
		// bob is refused with an overlay hint, while alice and a gm open the chest normally.
		assertEquals(InteractionResult.FAIL, bob.use());
		assertEquals("(overlay) This is alice's shop. Click its sign to trade.", last(bob));
		assertEquals(InteractionResult.SUCCESS, alice.use());
		ServerPlayer gm = server.join("gm", true);
		gm.lookingAt = alice.lookingAt;
		assertEquals(InteractionResult.SUCCESS, gm.use());
	}

	@Test
	void hittingAShopShowsItsInfo() {
		sellShop();
		bob.lookingAt = alice.lookingAt = new BlockHitResult(SIGN, SOUTH);
		// A customer's hit is cancelled and shows info; the owner's hit passes on to normal
		// handling.
		assertEquals(InteractionResult.FAIL, bob.attack());
		assertTrue(last(bob).startsWith("alice's shop"));
		assertEquals(InteractionResult.PASS, alice.attack());
	}

	@Test
	void othersCannotBreakShopBlocks() {
		doubleChest();
		sellShop();
		for (BlockPos pos : List.of(CHEST, EAST_HALF, SIGN)) {
			bob.lookingAt = new BlockHitResult(pos, UP);
			// The chest, its second half and the sign all refuse bob, and the sign is still
			// standing afterwards.
			assertFalse(bob.destroyBlock());
		}
		assertTrue(level.getBlockState(SIGN).getBlock() instanceof WallSignBlock);
	}

	@Test
	void breakingTheChestClosesTheShop() {
		sellShop();
		alice.lookingAt = new BlockHitResult(CHEST, UP);
		// The owner may break the chest; the shop closes, and its sign is removed and dropped as
		// an oak sign at SIGN.
		assertTrue(alice.destroyBlock());
		assertEquals("Shop closed.", last(alice));
		assertEquals(Blocks.AIR, level.getBlockState(SIGN).getBlock());
		assertTrue(level.drops.stream().anyMatch(d -> d.getKey().equals(SIGN) && d.getValue().is(item("oak_sign"))));
		assertEquals(0, server.runCommand(alice, "/shop list"));
	}

	@Test
	void automationSeesAnEmptyShop() throws Exception {
		doubleChest();
		sellShop();
		level.setBlockAndUpdate(new BlockPos(9, 64, 9), Blocks.CHEST.defaultBlockState());
		// Even EAST_HALF, which the command never aimed at, gives a storage with no contents,
		// while the plain chest at 9 64 9 gives null.
		assertFalse(ItemStorage.SIDED.find(level, EAST_HALF, UP).iterator().hasNext());
		assertNull(ItemStorage.SIDED.find(level, new BlockPos(9, 64, 9), UP));
		// A hopper below gets no container from a shop (no mixin runtime: the handler is called).
		Method hide = Class.forName("dev.jalririx.mixin.HopperBlockEntityMixin").getDeclaredMethod(
				"jalririx$hideShops", Container.class, Level.class, Hopper.class, BlockPos.class, BlockState.class);
		hide.setAccessible(true);
		// Hopper and state are passed as null; the handler answers null for a shop position and,
		// otherwise, the container it was given.
		assertNull(hide.invoke(null, chest(), level, null, EAST_HALF, null));
		assertNotNull(hide.invoke(null, chest(), level, null, new BlockPos(9, 64, 9), null));
	}

	@Test
	void signsKeptCurrentAndGoneShopsDropped() {
		open("/shop sell 2 5 emerald");
		// After the sign is broken and the chest is stocked for one round, ticking brings the sign
		// back with the owner's name.
		level.removeBlock(SIGN, false);
		fill(CHEST, "diamond", 2);
		tick40();
		assertEquals(List.of("[Sell]", "2 × Diamond", "5 Emerald", "alice"), signLines(SIGN));
		level.removeBlock(CHEST, false);
		// With the chest gone but its chunk unloaded the shop is kept; once the chunk counts as
		// loaded again, the shop is dropped.
		level.unloadedChunks.add(Level.chunkOf(CHEST));
		tick40();
		assertEquals(1, server.runCommand(alice, "/shop list"));
		level.unloadedChunks.clear();
		tick40();
		assertEquals(0, server.runCommand(alice, "/shop list"));
	}

	@Test
	void shopsAndPayoutsSurviveARestart() throws Exception {
		sellShop();
		// alice is away during the trade, so the payout has to be stored and then shown by the
		// server built after the save.
		server.leave(alice);
		bob.getInventory().add(new ItemStack(item("emerald"), 5));
		click(bob, false);
		server.save();
		MinecraftServer again = new MinecraftServer(world);
		ServerPlayer back = again.join("alice", false);
		assertEquals("[Jalririx] While you were away your shops made 1 trade.\n Earned: 5 Emerald", last(back));
		again.runCommand(back, "/shop list");
		// The shop record outlives the restart; the new server has no chest at 0 64 0, so the shop
		// is marked No chest.
		assertEquals("Your shops (1):\n Sells 2 × Diamond for 5 Emerald at 0 64 0  ✖ No chest", last(back));
	}

	@Test
	void shopCreationFailures() {
		// The checks run in order on bob: the empty hand first, then he gets diamonds for the
		// rest.
		assertEquals("Hold the item you want to sell in your main hand.", command(bob, CHEST, SOUTH, "/shop sell 1 1 emerald"));
		bob.getInventory().add(new ItemStack(item("diamond"), 2));
		// Stone north of CHEST serves both as a target that is not a container and as what blocks
		// a sign on the north face.
		level.setBlockAndUpdate(new BlockPos(0, 64, -1), Blocks.STONE.defaultBlockState());
		assertEquals("Look at a chest or barrel.", command(bob, new BlockPos(0, 64, -1), SOUTH, "/shop sell 1 1 emerald"));
		assertEquals("Look at the side of the chest, where the sign should go.", command(bob, CHEST, UP, "/shop buy 1 1 emerald"));
		assertEquals("There's no room for a sign on that side.", command(bob, CHEST, NORTH, "/shop sell 1 1 emerald"));
		assertEquals("Look at the chest or barrel you want to turn into a shop.",
				command(bob, new BlockPos(3, 3, 3), SOUTH, "/shop sell 1 1 emerald"));
		assertEquals("Integer must be between 1 and 3456, found 0", command(bob, CHEST, SOUTH, "/shop sell 0 1 emerald"));
		assertEquals("Unknown item 'nope'", command(bob, CHEST, SOUTH, "/shop sell 1 1 nope"));
		open("/shop sell 1 1 emerald");
		assertEquals("That's already alice's shop.", command(bob, CHEST, SOUTH, "/shop sell 1 1 emerald"));
	}

	@Test
	void tradeFailures() {
		open("/shop sell 2 5 emerald");
		assertEquals("This shop is out of stock.", click(bob, false));
		fill(CHEST, "diamond", 2);
		// Emeralds renamed through CUSTOM_NAME, even to their plain name, are not taken as
		// payment.
		bob.getInventory().add(new ItemStack(item("emerald"), 5, Map.of(ItemStack.CUSTOM_NAME, "Emerald")));
		assertEquals("You need 5 Emerald.", click(bob, false));
		bob.getInventory().add(new ItemStack(item("emerald"), 5));
		// The 2 diamonds fill one slot and 26 stone stacks fill the other 26 of the chest's 27,
		// leaving no slot for the payment.
		fill(CHEST, "stone", 26 * 64);
		assertEquals("This shop's chest is full.", click(bob, false));
		// Repriced as a buy shop: bob first lacks the diamonds to sell, then the chest lacks the
		// emeralds to pay.
		open("/shop buy 2 5 emerald");
		assertEquals("You need 2 Diamond.", click(bob, false));
		bob.getInventory().add(new ItemStack(item("diamond"), 2));
		assertEquals("This shop can't afford to buy right now.", click(bob, false));
		level.removeBlock(CHEST, false);
		assertEquals("This shop's chest is missing.", click(bob, false));
	}
}
