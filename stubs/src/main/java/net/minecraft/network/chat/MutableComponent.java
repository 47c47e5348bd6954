// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;

public record MutableComponent(String text, List<ChatFormatting> styles, List<Component> siblings) implements Component {

	public MutableComponent withStyle(ChatFormatting... formats) {
		Collections.addAll(styles, formats);
		return this;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder s = new StringBuilder(text);
		siblings.forEach(c -> s.append(c.getString()));
		return s.toString();
	}
}
