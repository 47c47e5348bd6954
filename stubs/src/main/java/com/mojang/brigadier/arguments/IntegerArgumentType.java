// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int min, int max) implements ArgumentType<Integer> {

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(String word) throws CommandSyntaxException {
		int n;
		try {
			n = Integer.parseInt(word);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Invalid integer '" + word + "'");
		}
		// Brigadier reports each bound separately ("must not be less than"); this stub merges both
		// into one message.
		if (n < min || n > max) {
			throw new CommandSyntaxException("Integer must be between " + min + " and " + max + ", found " + n);
		}
		return n;
	}
}
