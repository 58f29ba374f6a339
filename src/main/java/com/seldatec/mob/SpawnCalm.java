package com.seldatec.mob;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player pause of ambient and site spawns, tracked in server ticks.
 */
public final class SpawnCalm {

	private static final Map<UUID, Long> UNTIL = new ConcurrentHashMap<>();

	private SpawnCalm() {
	}

	/** Suppress spawns near this player for the given duration (ticks). */
	public static void calm(ServerPlayer player, int ticks) {
		long until = (long) player.level().getServer().getTickCount() + ticks;
		// max keeps the later end: a 200-tick calm at tick 1000 ends at 1200, and a 50-tick calm
		// at tick 1100 does not shorten it.
		UNTIL.merge(player.getUUID(), until, Math::max);
	}

	public static boolean isCalm(ServerPlayer player) {
		Long until = UNTIL.get(player.getUUID());
		if (until == null) return false;
		// Expired entries are removed lazily, when checked.
		if (player.level().getServer().getTickCount() >= until) {
			UNTIL.remove(player.getUUID());
			return false;
		}
		return true;
	}

	public static void onLogout(UUID id) {
		UNTIL.remove(id);
	}

	public static void clearAll() {
		UNTIL.clear();
	}
}
