// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.Set;

/** A kind of damage; tags holds the paths of the damage type tags it belongs to. */
public record DamageType(String msgId, Set<String> tags) {
}
