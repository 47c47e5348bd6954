/*
 * Keeps every shop in world saved data, indexed twice by dimension plus position: once by
 * container and once by sign, so either block can find its shop. The two maps must change
 * together, and add and remove update both and mark the data dirty so storage writes it. Per-owner
 * pending payouts live in the same save, are created on demand and are dropped when taken.
 */
package dev.jalririx;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** World-saved registry of every shop plus each owner's pending payouts. */
public class ShopData extends SavedData {

	/** Trade count and currency an owner has earned/spent, waiting to be collected. */
	public static final class Pending {
		public int trades;
		public final Map<String, Integer> earned;
		public final Map<String, Integer> spent;

		Pending(int trades, Map<String, Integer> earned, Map<String, Integer> spent) {
			this.trades = trades;
			// Copying makes the maps mutable even when the codec or pendingFor passes in immutable
			// maps such as Map.of().
			this.earned = new LinkedHashMap<>(earned);
			this.spent = new LinkedHashMap<>(spent);
		}

		static final Codec<Pending> CODEC = RecordCodecBuilder.create(i -> i.group(
				Codec.INT.fieldOf("trades").forGetter(p -> p.trades),
				Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("earned").forGetter(p -> p.earned),
				Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("spent").forGetter(p -> p.spent)
		).apply(i, Pending::new));
	}

	private static final Codec<ShopData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Shop.CODEC.listOf().fieldOf("shops").forGetter(d -> new ArrayList<>(d.byContainer.values())),
			Codec.unboundedMap(UUIDUtil.STRING_CODEC, Pending.CODEC).optionalFieldOf("pending", Map.of()).forGetter(d -> d.pending)
	).apply(i, ShopData::new));

	private static final SavedDataType<ShopData> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath(Jalririx.MOD_ID, "shops"), ShopData::new, CODEC, null);

	private record Key(ResourceKey<Level> dimension, BlockPos pos) {}

	/**
	 * Insertion order is kept here, so all() and ownedBy() list shops in the order they were saved
	 * and reloaded.
	 */
	private final Map<Key, Shop> byContainer = new LinkedHashMap<>();
	private final Map<Key, Shop> bySign = new HashMap<>();
	private final Map<UUID, Pending> pending = new HashMap<>();

	private ShopData() {}

	private ShopData(List<Shop> shops, Map<UUID, Pending> pending) {
		shops.forEach(this::index);
		this.pending.putAll(pending);
	}

	public static ShopData get(MinecraftServer server) {
		return server.getDataStorage().computeIfAbsent(TYPE);
	}

	private void index(Shop shop) {
		byContainer.put(new Key(shop.dimension(), shop.container()), shop);
		bySign.put(new Key(shop.dimension(), shop.sign()), shop);
	}

	public Shop atContainer(ResourceKey<Level> dimension, BlockPos pos) {
		return byContainer.get(new Key(dimension, pos));
	}

	public Shop atSign(ResourceKey<Level> dimension, BlockPos pos) {
		return bySign.get(new Key(dimension, pos));
	}

	public Collection<Shop> all() {
		return byContainer.values();
	}

	public List<Shop> ownedBy(UUID owner) {
		return byContainer.values().stream().filter(s -> s.owner().equals(owner)).toList();
	}

	public void add(Shop shop) {
		// A shop already at this container is removed first, so its sign entry doesn't linger if
		// the new shop uses a different sign.
		Shop old = atContainer(shop.dimension(), shop.container());
		if (old != null) {
			remove(old);
		}
		index(shop);
		setDirty();
	}

	public void remove(Shop shop) {
		byContainer.remove(new Key(shop.dimension(), shop.container()));
		bySign.remove(new Key(shop.dimension(), shop.sign()));
		setDirty();
	}

	public Pending pendingFor(UUID owner) {
		// Marked dirty on every call, even a plain read, because callers change the returned
		// mutable object directly and nothing else tracks that.
		setDirty();
		return pending.computeIfAbsent(owner, k -> new Pending(0, Map.of(), Map.of()));
	}

	/** Removes and returns the owner's pending payouts, or null if there are none. */
	public Pending takePending(UUID owner) {
		Pending p = pending.remove(owner);
		if (p != null) setDirty();
		return p;
	}
}
