// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import java.util.ArrayList;

public interface Component {

	static MutableComponent literal(String text) {
		return new MutableComponent(text, new ArrayList<>(), new ArrayList<>());
	}

	static MutableComponent empty() {
		return literal("");
	}

	/** The plain text, siblings included, without styles. */
	String getString();
}
