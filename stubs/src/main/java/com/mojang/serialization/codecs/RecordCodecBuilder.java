// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** A field with its getter, or, once applied, the whole record's codec. */
@SuppressWarnings("unchecked")
public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter, Codec<O> codec) {

	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		return builder.apply(new Instance<>()).codec();
	}

	private void write(JsonObject json, O value) {
		json.add(field.name(), field.codec().encode(getter.apply(value)));
	}

	/**
	 * Offers groups of only two, three or ten fields; DataFixerUpper's Instance covers every size
	 * from one to sixteen.
	 */
	public static final class Instance<O> {
		public <A, B> Group<O, BiFunction<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
			return new Group<>(List.of(a, b), (make, v) -> make.apply((A) v[0], (B) v[1]));
		}

		public <A, B, C> Group<O, Function3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
				RecordCodecBuilder<O, C> c) {
			return new Group<>(List.of(a, b, c), (make, v) -> make.apply((A) v[0], (B) v[1], (C) v[2]));
		}

		public <A, B, C, D, E, F, G, H, I, J> Group<O, Function10<A, B, C, D, E, F, G, H, I, J, O>> group(
				RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
				RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
				RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
				RecordCodecBuilder<O, J> j) {
			return new Group<>(List.of(a, b, c, d, e, f, g, h, i, j), (make, v) -> make.apply((A) v[0], (B) v[1],
					(C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9]));
		}
	}

	/** The fields of a record, and how its constructor `M` takes their values. */
	public record Group<O, M>(List<RecordCodecBuilder<O, ?>> fields, BiFunction<M, Object[], O> call) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, M make) {
			return new RecordCodecBuilder<>(null, null, new Codec<>(value -> {
				JsonObject json = new JsonObject();
				fields.forEach(f -> f.write(json, value));
				return json;
			}, json -> call.apply(make, fields.stream().map(f -> f.field().read(json.getAsJsonObject())).toArray())));
		}
	}

	public interface Function3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	public interface Function10<A, B, C, D, E, F, G, H, I, J, R> {
		R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j);
	}
}
