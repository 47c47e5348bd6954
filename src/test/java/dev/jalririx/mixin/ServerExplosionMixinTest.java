/*
 * Checks that the explosion handler removes shop blocks from the positions a blast would destroy.
 * It opens a sell shop on a chest and builds a bare subclass instance. It then sets the instance's
 * private level field by reflection and calls the handler directly with the chest, the sign south
 * of it and an unrelated block. Only the unrelated position is expected back.
 */
package dev.jalririx.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No mixin runtime is rebuilt, so the handler is called as the injected code would call it. */
class ServerExplosionMixinTest {
	/**
	 * An empty subclass supplies an object to call the handler on, with level set by reflection.
	 */
	static class Blast extends ServerExplosionMixin {
	}

	@Test
	void explosionsSpareShopBlocks(@TempDir Path world) throws Exception {
		Main.loadMods();
		MinecraftServer server = new MinecraftServer(world);
		ServerPlayer alice = server.join("alice", false);
		BlockPos chest = new BlockPos(0, 64, 0), other = new BlockPos(5, 64, 5);
		server.overworld().setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
		alice.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("diamond"))));
		alice.lookingAt = new BlockHitResult(chest, Direction.SOUTH);
		server.runCommand(alice, "/shop sell 1 1 emerald");
		Blast blast = new Blast();
		Field level = ServerExplosionMixin.class.getDeclaredField("level");
		level.setAccessible(true);
		level.set(blast, server.overworld());
		Method handler = ServerExplosionMixin.class.getDeclaredMethod("jalririx$spareShops", List.class);
		handler.setAccessible(true);
		// The second entry is the sign, placed one block south because the shop was opened on the
		// chest's south face.
		List<BlockPos> hit = new ArrayList<>(List.of(chest, chest.relative(Direction.SOUTH), other));
		assertEquals(List.of(other), handler.invoke(blast, hit));
	}
}
