// Stand-in for Minecraft's ServerExplosion: only what Jalririx's mixin names; no blast is modelled.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerExplosion {
	private ServerLevel level;

	/** The blocks the blast would destroy. */
	public List<BlockPos> calculateExplodedPositions() {
		// Always empty here.
		return new ArrayList<>();
	}
}
