// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class ServerPlayer extends Player {
	private final ServerLevel level;
	private final GameProfile profile;
	private final Inventory inventory = new Inventory();
	public final Menu containerMenu = new Menu();
	public final Set<Permissions> permissions = EnumSet.noneOf(Permissions.class);
	public boolean sneaking;
	/** The block face the player looks at, or null. */
	public BlockHitResult lookingAt;
	/** Every chat and overlay line the player got, as plain text. */
	public final List<String> messages = new ArrayList<>();

	public ServerPlayer(ServerLevel level, GameProfile profile) {
		this.level = level;
		this.profile = profile;
	}

	/** The open menu; with no client to sync, it sends nothing. */
	public static final class Menu {
		public void broadcastChanges() {
		}
	}

	public record PermissionSet(Set<Permissions> granted) {
		public boolean hasPermission(Permissions permission) {
			return granted.contains(permission);
		}
	}

	public ServerLevel level() {
		return level;
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public UUID getUUID() {
		return profile.id();
	}

	public PermissionSet permissions() {
		return new PermissionSet(permissions);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getMainHandItem() {
		return inventory.getItem(inventory.selected);
	}

	public boolean isShiftKeyDown() {
		return sneaking;
	}

	/** Players don't move here; they all stand at the spawn. */
	public BlockPos blockPosition() {
		return new BlockPos(0, 64, 0);
	}

	public double blockInteractionRange() {
		return 4.5;
	}

	/** What the player looks at; reach and fluids play no part here. */
	public HitResult pick(double range, float partialTicks, boolean fluids) {
		return lookingAt == null || level.getBlockState(lookingAt.getBlockPos()).getBlock() == Blocks.AIR
				? new HitResult(HitResult.Type.MISS) : lookingAt;
	}

	public void sendSystemMessage(Component message) {
		receive(message.getString());
	}

	public void sendOverlayMessage(Component message) {
		receive("(overlay) " + message.getString());
	}

	private void receive(String text) {
		messages.add(text);
		System.out.println("[" + profile.name() + "] " + text);
	}

	// --- What the host does for the player ------------------------------------------------------

	/** Right-clicks the block looked at: the callbacks decide first, else a container opens. */
	public InteractionResult use() {
		if (!(pick(0, 0, false) instanceof BlockHitResult hit)) {
			return InteractionResult.PASS;
		}
		InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level, InteractionHand.MAIN_HAND, hit);
		// A container block gives SUCCESS without opening any menu in this stub.
		return result == InteractionResult.PASS && level.getBlockEntity(hit.getBlockPos()) instanceof Container
				? InteractionResult.SUCCESS : result;
	}

	/** Hits the block looked at; FAIL stops the hit. */
	public InteractionResult attack() {
		if (!(pick(0, 0, false) instanceof BlockHitResult hit)) {
			return InteractionResult.PASS;
		}
		return AttackBlockCallback.EVENT.invoker().interact(this, level, InteractionHand.MAIN_HAND, hit.getBlockPos(),
				hit.getDirection());
	}

	/** Breaks the block looked at, unless a callback cancels it; true when it broke. */
	public boolean destroyBlock() {
		if (!(pick(0, 0, false) instanceof BlockHitResult hit)) {
			return false;
		}
		BlockPos pos = hit.getBlockPos();
		BlockState state = level.getBlockState(pos);
		BlockEntity be = level.getBlockEntity(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, this, pos, state, be)) {
			// Fabric also fires PlayerBlockBreakEvents.CANCELED here; this stub does not.
			return false;
		}
		level.destroyBlock(pos, true);
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, this, pos, state, be);
		return true;
	}
}
