// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** A null fallback makes the field required. */
public record MapCodec<A>(String name, Codec<A> codec, A fallback) {

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter, null);
	}

	/**
	 * Throws on a missing field; DataFixerUpper returns an error DataResult.
	 */
	public A read(JsonObject json) {
		if (json.has(name)) {
			return codec.decode(json.get(name));
		}
		if (fallback == null) {
			throw new JsonParseException("Missing field " + name);
		}
		return fallback;
	}
}
