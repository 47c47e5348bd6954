// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Works on Gson trees only and throws on bad input, whereas DataFixerUpper codecs take any
 * DynamicOps and report errors as a DataResult.
 */
public record Codec<A>(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
	public static final Codec<String> STRING = new Codec<>(JsonPrimitive::new, JsonElement::getAsString);
	public static final Codec<Integer> INT = new Codec<>(JsonPrimitive::new, JsonElement::getAsInt);

	public JsonElement encode(A value) {
		return encoder.apply(value);
	}

	public A decode(JsonElement json) {
		return decoder.apply(json);
	}

	public <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
		return new Codec<>(b -> encode(from.apply(b)), json -> to.apply(decode(json)));
	}

	public Codec<List<A>> listOf() {
		return new Codec<>(list -> {
			JsonArray array = new JsonArray();
			list.forEach(a -> array.add(encode(a)));
			return array;
		}, json -> {
			List<A> list = new ArrayList<>();
			json.getAsJsonArray().forEach(e -> list.add(decode(e)));
			return List.copyOf(list);
		});
	}

	/** A map as a JSON object, so its keys must encode to strings. */
	public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
		return new Codec<>(map -> {
			JsonObject object = new JsonObject();
			map.forEach((k, v) -> object.add(keys.encode(k).getAsString(), values.encode(v)));
			return object;
		}, json -> {
			Map<K, V> map = new LinkedHashMap<>();
			json.getAsJsonObject().entrySet()
					.forEach(e -> map.put(keys.decode(new JsonPrimitive(e.getKey())), values.decode(e.getValue())));
			return Map.copyOf(map);
		});
	}

	public MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, this, null);
	}

	public MapCodec<A> optionalFieldOf(String name, A fallback) {
		return new MapCodec<>(name, this, fallback);
	}
}
