// Stand-in for Minecraft's ItemArgument.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemArgument {

	public record ItemInput(Holder item) {
	}

	public record Holder(Item value) {
	}

	public static ArgumentType<ItemInput> item(CommandBuildContext context) {
		// Parses one bare word and ignores the context, whereas Minecraft's item argument also
		// parses bracketed components.
		return word -> {
			Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(word));
			if (item == null) {
				throw new CommandSyntaxException("Unknown item '" + word + "'");
			}
			return new ItemInput(new Holder(item));
		};
	}

	public static ItemInput getItem(CommandContext<?> context, String name) {
		return context.getArgument(name, ItemInput.class);
	}
}
