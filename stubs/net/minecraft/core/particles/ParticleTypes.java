// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions ASH = new Simple("ash");
    public static final ParticleOptions BUBBLE = new Simple("bubble");
    public static final ParticleOptions CLOUD = new Simple("cloud");
    public static final ParticleOptions COMPOSTER = new Simple("composter");
    public static final ParticleOptions CRIMSON_SPORE = new Simple("crimson_spore");
    public static final ParticleOptions DRIPPING_WATER = new Simple("dripping_water");
    public static final ParticleOptions ELECTRIC_SPARK = new Simple("electric_spark");
    public static final ParticleOptions END_ROD = new Simple("end_rod");
    public static final ParticleOptions EXPLOSION_EMITTER = new Simple("explosion_emitter");
    public static final ParticleOptions FLAME = new Simple("flame");
    public static final ParticleOptions HAPPY_VILLAGER = new Simple("happy_villager");
    public static final ParticleOptions LARGE_SMOKE = new Simple("large_smoke");
    public static final ParticleOptions PORTAL = new Simple("portal");
    public static final ParticleOptions SCULK_SOUL = new Simple("sculk_soul");
    public static final ParticleOptions SMOKE = new Simple("smoke");
    public static final ParticleOptions SOUL = new Simple("soul");
    public static final ParticleOptions SOUL_FIRE_FLAME = new Simple("soul_fire_flame");
    public static final ParticleOptions SPLASH = new Simple("splash");
    public static final ParticleOptions SPORE_BLOSSOM_AIR = new Simple("spore_blossom_air");
    public static final ParticleOptions TOTEM_OF_UNDYING = new Simple("totem_of_undying");
    public static final ParticleOptions WAX_ON = new Simple("wax_on");

    private ParticleTypes() {
    }

    /**
     * Each constant is a bare record holding a name, and no registry holds it, unlike Minecraft,
     * where these are SimpleParticleType values registered in the particle type registry.
     */
    record Simple(String name) implements ParticleOptions {
    }
}
