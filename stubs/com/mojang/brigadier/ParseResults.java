// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.brigadier;

/** A line and the source it is to be run by (parsed when executed or completed). */
public record ParseResults<S>(String input, S source) {
}
