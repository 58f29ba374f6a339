// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.Set;

/**
 * Each constant here is a DamageType that carries its own tag paths; in Minecraft these constants
 * are ResourceKeys and tag membership comes from data packs, so only the tags listed here count.
 */
public final class DamageTypes {
    public static final DamageType FALL = new DamageType("fall", Set.of("is_fall", "bypasses_armor"));
    /**
     * Only bypasses_armor here; Minecraft also puts freeze in is_freezing, a tag that
     * DamageTypeTags here does not define.
     */
    public static final DamageType FREEZE = new DamageType("freeze", Set.of("bypasses_armor"));
    public static final DamageType GENERIC = new DamageType("generic", Set.of("bypasses_armor"));
    public static final DamageType GENERIC_KILL = new DamageType("genericKill",
            Set.of("bypasses_armor", "bypasses_invulnerability", "bypasses_shield"));
    public static final DamageType IN_FIRE = new DamageType("inFire", Set.of("is_fire"));
    public static final DamageType IN_WALL = new DamageType("inWall", Set.of("bypasses_armor"));
    public static final DamageType MAGIC = new DamageType("magic", Set.of("bypasses_armor"));
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType ON_FIRE = new DamageType("onFire", Set.of("is_fire", "bypasses_armor"));
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType THORNS = new DamageType("thorns", Set.of());
    public static final DamageType WITHER = new DamageType("wither", Set.of("bypasses_armor"));

    private DamageTypes() {}
}
