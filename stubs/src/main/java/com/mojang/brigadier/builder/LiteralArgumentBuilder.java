// Stand-in for Brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

	/**
	 * Public here; Brigadier offers the static literal factory.
	 */
	public LiteralArgumentBuilder(String literal) {
		super(literal);
	}

	@Override
	public Object parse(String word) throws CommandSyntaxException {
		if (!word.equals(getName())) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + word);
		}
		return word;
	}
}
