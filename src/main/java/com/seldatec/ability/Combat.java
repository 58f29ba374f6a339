package com.seldatec.ability;

import com.seldatec.claim.Kekkai;
import com.seldatec.entity.ArenaStages;
import com.seldatec.entity.HakushoMob;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.ModAttachments;
import com.seldatec.stats.StatManager;
import com.seldatec.town.TownNpc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Shared combat helpers for ability effects: damage with the spirit/tier scaling, AoE target queries,
 * knockback, block destruction, beam traces and the temporary-modifier snare.
 *
 * <p>Town NPCs and the caster's own partnered {@link HakushoMob} are never harmed. Race mobs
 * ({@link TierMobs}) that are not targeting the caster are spared unless the caster recently aimed at
 * them or {@link HakushoMob#ignores} allows it; all other mobs are valid targets.</p>
 */
public final class Combat {

    private Combat() {
    }

    // =========================================================================
    // Tunable knobs
    // =========================================================================

    /**
     * TOGGLE for whether abilities may break BLOCKS. Set {@code false} to disable block destruction
     * entirely. Every block-break in this class goes through {@link #destroyAt}/{@link #destroySphere},
     * which return immediately when this is false. Defaults to {@code true}.
     */
    public static boolean BLOCK_DESTRUCTION = true;

    /**
     * POWER-RATING MULTIPLIER on a player's damage, raised by the Spirit Power stat and the tier:
     * {@code power = 1 + SPIRIT_POWER_SCALE × spirit + TIER_SCALE × (tier − 1)}.
     */
    public static double SPIRIT_POWER_SCALE = 0.02;
    public static double TIER_SCALE = 0.12;

    /** {@link StatManager#spiritPower} and tier combined into a damage multiplier. */
    static double power(ServerPlayer p) {
        // For example, spirit 10 at tier 3 gives 1 + 0.2 + 0.24 = 1.44. Tier 1 adds nothing.
        return 1 + SPIRIT_POWER_SCALE * StatManager.spiritPower(p) + TIER_SCALE * (ModAttachments.getTier(p) - 1);
    }

    /** GLOBAL damage multiplier applied to every activated-ability hit. Lower it to nerf ALL abilities at once. */
    public static double ABILITY_DAMAGE = 0.6;

    /** Attacker-stat-scaled base damage for an ability hit. */
    static float dmg(ServerPlayer p, double base) {
        // base × power × CastScale (level × mastery) × ABILITY_DAMAGE (global nerf)
        return (float) (base * power(p) * CastScale.dmg() * ABILITY_DAMAGE);
    }

    /** Hurt {@code target} as a player attack by {@code p}, unless it is a bystander. */
    static void hurt(ServerLevel level, ServerPlayer p, LivingEntity target, float amount) {
        // Checked before the flag is set, so spared entities take no damage and fire no tagged
        // event.
        if (bystander(p, target)) {
            return;
        }
        // Tag the hit so listeners can tell ability damage apart from other damage.
        abilityHit = true;
        // The finally clears the flag even if hurtServer throws. Otherwise every later hit would
        // read as ability damage. Listeners only see it during this synchronous call.
        try {
            target.hurtServer(level, level.damageSources().playerAttack(p), amount);
        } finally {
            abilityHit = false;
        }
    }

    /** True only while a player ABILITY hit is being applied by {@link #hurt}. */
    private static boolean abilityHit;

    public static boolean abilityHit() {
        return abilityHit;
    }

    // =========================================================================
    // Aggro / ignore rules
    // =========================================================================

    /**
     * Should {@code caster}'s abilities spare {@code e}? NPCs and own Vessels always ({@link #never});
     * race mobs not targeting the caster are spared unless recently aimed at, per
     * {@code HakushoMob.ignores}; every other mob may be hit.
     */
    public static boolean bystander(LivingEntity caster, LivingEntity e) {
        if (never(caster, e)) {
            return true; // town folk + your own Vessels: never
        }
        // Race-mob gating applies only to a player caster hitting a Mob. For any other pair, only
        // never() can spare the target.
        if (caster instanceof Player p && e instanceof Mob m) {
            // Race mobs not targeting the player are gated by HakushoMob's ignore rule, unless the
            // player is deliberately aiming at one, which counts as provoking it.
            if (TierMobs.raceOf(m) != null && m.getTarget() != p) {
                // One aim per player, keyed by UUID. A newer markAim overwrites it.
                Aim a = AIMS.get(p.getUUID());
                // Compares the entity's numeric id, not its UUID. The expiry check is inclusive of
                // the last tick.
                if (a != null && a.id() == e.getId() && p.level().getGameTime() <= a.until()) {
                    return false; // aiming at it → provoked, attackable
                }
                return HakushoMob.ignores(m, p);
            }
            return false;
        }
        return false;
    }

    /** Never attackable, regardless of targeting: town folk and your own partnered Vessel. */
    private static boolean never(LivingEntity caster, LivingEntity e) {
        if (e instanceof TownNpc) {
            return true;
        }
        // Checks for null first, so an unpartnered mob is never treated as anyone's Vessel.
        return caster instanceof Player p && e instanceof HakushoMob y
                && y.getPartnerOf() != null && y.getPartnerOf().equals(p.getUUID());
    }

    // --- Offensive-aim targeting -------------------------------------------------------------------
    /** A remembered entity the player aimed at, valid until the given game time. */
    private record Aim(int id, long until) {
    }

    /**
     * Expired entries are not purged here. They stay until forgetAim/clearAims and simply fail the
     * time check in bystander.
     */
    private static final Map<UUID, Aim> AIMS = new ConcurrentHashMap<>();
    /**
     * 100 ticks is 5 seconds at 20 ticks per second.
     */
    private static final int AIM_TICKS = 100; // ~5s window for an aim to stay a valid target

    /** Remember which entity the player is looking at as their deliberate aim. */
    static void markAim(ServerPlayer p) {
        // If nothing is in view, the previous aim is kept rather than cleared.
        LivingEntity t = lookTarget(p, 48.0);
        if (t != null) {
            AIMS.put(p.getUUID(), new Aim(t.getId(), p.level().getGameTime() + AIM_TICKS));
        }
    }

    /** Drop a player's aim memory. */
    public static void forgetAim(UUID id) {
        AIMS.remove(id);
    }

    /** Clear all aim memory. */
    public static void clearAims() {
        AIMS.clear();
    }

    /**
     * The living entity the player is LOOKING AT within {@code range}, found by ray vs entity bounding
     * boxes but CLAMPED to the block surface they're aiming at (so you can't lock a mob through a
     * wall).
     */
    static LivingEntity lookTarget(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(range));
        BlockHitResult wall = p.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // Entities beyond the first solid block are rejected by starting bestD at the wall
        // distance.
        double limit = wall.getType() == HitResult.Type.MISS ? range : wall.getLocation().distanceTo(eye);
        LivingEntity best = null;
        double bestD = limit;
        // The extra 1.5 of padding covers hitboxes that are inflated by 0.6 and lie just off the
        // ray.
        AABB sweep = p.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.5);
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, sweep,
                x -> x != p && x.isAlive() && !x.isSpectator() && !never(p, x))) {
            // The 0.6 inflation makes small or edge-on mobs easier to lock. clip gives the entry
            // point, so the nearest box wins.
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.6).clip(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().distanceTo(eye);
                if (d < bestD) {
                    bestD = d;
                    best = e;
                }
            }
        }
        return best;
    }

    /** All eligible living entities (not the caster) within {@code radius} of {@code centre}. */
    static List<LivingEntity> around(ServerLevel level, Vec3 centre, double radius, LivingEntity exclude) {
        // The box is only a coarse query. The distance check below trims it to a sphere measured
        // from the entity's position.
        AABB box = AABB.ofSize(centre, radius * 2, radius * 2, radius * 2);
        return level.getEntitiesOfClass(LivingEntity.class, box, e -> e != exclude && e.isAlive()
                && e.position().distanceToSqr(centre) <= radius * radius && !bystander(exclude, e));
    }

    /** Push {@code target} horizontally along {@code dir} with {@code strength}, plus vertical {@code lift}. */
    static void knock(LivingEntity target, Vec3 dir, double strength, double lift) {
        Vec3 flat = new Vec3(dir.x, 0, dir.z);
        // A near-vertical dir (horizontal length under 0.01) is left unnormalised, so only the
        // lift really applies.
        if (flat.lengthSqr() > 1e-4) {
            flat = flat.normalize().scale(strength);
        }
        target.push(flat.x, lift, flat.z);
    }

    // =========================================================================
    // Block destruction
    // =========================================================================

    /**
     * Destroy a single block at {@code pos} if it's a non-air, non-fluid block no harder to break
     * than {@code maxHardness}, with no item drops. Honours the {@link #BLOCK_DESTRUCTION} toggle.
     * Returns true if a block was removed.
     */
    static boolean destroyAt(ServerLevel level, BlockPos pos, float maxHardness) {
        if (!BLOCK_DESTRUCTION) {
            return false; // the tunable kill-switch — abilities never alter the world
        }
        // Never break blocks protected by a Kekkai or belonging to an arena stage.
        if (Kekkai.protectedAt(level, pos) || ArenaStages.isStage(level, pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Skips waterlogged blocks too, since any non-empty fluid state counts.
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            return false;
        }
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0 || hardness > maxHardness) {
            return false; // unbreakable (-1) or too tough for this move
        }
        // false suppresses item drops.
        level.destroyBlock(pos, false);
        return true;
    }

    /**
     * Destroy every breakable block within {@code radius} of {@code centre} (a sphere), capped at
     * {@code maxBlocks} so a big blast can't stall the server. {@code maxHardness} limits it to soft
     * matter. Honours the {@link #BLOCK_DESTRUCTION} toggle. Returns the number removed.
     */
    static int destroySphere(ServerLevel level, Vec3 centre, int radius, float maxHardness, int maxBlocks) {
        if (!BLOCK_DESTRUCTION) {
            return 0;
        }
        // LEVEL SCALING: a high-level cast carves a bigger crater (cap grows with size³) and breaks
        // tougher matter, up to hardness 6.
        double size = CastScale.size();
        // Math.max stops the radius shrinking below its base. For example, radius 3 at size 1.5
        // becomes round(4.5) = 5.
        radius = Math.max(radius, (int) Math.round(radius * size));
        // The block cap scales with volume and has no floor. For example, 50 at size 1.5 gives
        // 169.
        maxBlocks = (int) Math.round(maxBlocks * size * size * size);
        // +0.5 hardness per level above 1, capped at 6. For example, base 1.5 at level 5 gives
        // 3.5.
        maxHardness = Math.min(6.0f, maxHardness + 0.5f * (CastScale.level() - 1));
        BlockPos c = BlockPos.containing(centre);
        int broken = 0;
        // The cap is tested in every loop so a full blast stops at once. Because cells are visited
        // from the negative corner, a capped crater is filled from the −x side first.
        for (int dx = -radius; dx <= radius && broken < maxBlocks; dx++) {
            for (int dy = -radius; dy <= radius && broken < maxBlocks; dy++) {
                for (int dz = -radius; dz <= radius && broken < maxBlocks; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    // Only actually removed blocks count toward the cap. Air, protected and
                    // too-hard blocks do not.
                    if (destroyAt(level, c.offset(dx, dy, dz), maxHardness)) {
                        broken++;
                    }
                }
            }
        }
        return broken;
    }

    // =========================================================================
    // Beam / ray traces
    // =========================================================================

    /**
     * Trace a beam path from {@code from} along {@code dir}; see {@link #trace}. The particle arguments
     * are currently unused.
     */
    static BeamResult beam(ServerLevel level, ServerPlayer caster,
                           Vec3 from, Vec3 dir, double range, double width, boolean pierce,
                           ParticleOptions core, ParticleOptions edge, int impactEdge) {
        // The particle arguments and impactEdge are not passed on.
        return trace(level, caster, from, dir, range, width, pierce);
    }

    record BeamResult(Vec3 end, boolean hitBlock, List<LivingEntity> hits) {
    }

    /**
     * Raycast a beam from {@code from} along {@code dir} for up to {@code range} blocks, stopping at the
     * first block, and collect every eligible creature within {@code width} of the line. Without
     * {@code pierce} the trace stops at the first point where a creature was found. Range and width
     * grow with the cast's size. {@link BeamResult#end} is where the ray ends (stop point, impact point,
     * or max range on a miss).
     */
    static BeamResult trace(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir,
                            double range, double width, boolean pierce) {
        // LEVEL SCALING: a high-level beam reaches further and is wider.
        range *= CastScale.size();
        // Width gets 60% of the size gain. For example, size 1.5 makes width ×1.3.
        width *= 1 + (CastScale.size() - 1) * 0.6;
        List<LivingEntity> hits = new ArrayList<>();
        // Only creatures before the first solid block are collected.
        BlockHitResult blockHit = level.clip(new ClipContext(from, from.add(dir.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        boolean hitBlock = blockHit.getType() != HitResult.Type.MISS;
        double reach = hitBlock ? blockHit.getLocation().distanceTo(from) : range;
        // Sampled every 0.5 blocks with a cube of half-width width. The last sample can fall up to
        // 0.5 short of reach.
        double step = 0.5;
        for (double d = 0; d <= reach; d += step) {
            Vec3 p = from.add(dir.scale(d));
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, AABB.ofSize(p, width * 2, width * 2, width * 2),
                    x -> x != caster && x.isAlive() && !hits.contains(x) && !bystander(caster, x))) {
                hits.add(e);
            }
            // An early stop reports hitBlock false and ends at the sample point, even if a wall
            // lay further on.
            if (hits.size() >= 1 && !pierce) {
                return new BeamResult(p, false, hits); // stopped at the first creature
            }
        }
        Vec3 end = from.add(dir.scale(reach));
        return new BeamResult(end, hitBlock, hits);
    }

    /** True if nothing is in the way between two points (for line-of-sight gating). */
    static boolean clearLine(ServerLevel level, Vec3 from, Vec3 to) {
        // An empty collision context tests block shapes without reference to any entity.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty())).getType() == HitResult.Type.MISS;
    }

    // =========================================================================
    // Temporary attribute modifier ("snare" / buff that auto-removes)
    // =========================================================================

    /**
     * Apply a transient modifier to {@code entity}'s {@code attribute} and remove it after {@code ticks}.
     * Same-id modifiers overwrite, so re-casting the same snare just refreshes it.
     */
    static void tempModifier(LivingEntity entity, Holder<Attribute> attribute,
                             Identifier id, double amount,
                             AttributeModifier.Operation op, int ticks) {
        AttributeInstance inst = entity.getAttribute(attribute);
        if (inst == null) {
            return;
        }
        // Removing first lets a re-cast replace the existing modifier with the same id instead of
        // colliding with it.
        inst.removeModifier(id);
        AttributeModifier mod = new AttributeModifier(id, amount, op);
        inst.addTransientModifier(mod);
        // Removal re-reads the attribute and only drops this exact modifier, so it is harmless if
        // the modifier is already gone or was replaced by a later re-cast.
        ServerTasks.schedule(ticks, () -> {
            AttributeInstance i2 = entity.getAttribute(attribute);
            if (i2 != null && i2.getModifier(id) == mod) {
                i2.removeModifier(id);
            }
        });
    }

    private static final Identifier SNARE_ID =
            Identifier.fromNamespaceAndPath("seldatec", "snared");

    /** Slow a target's movement by {@code amount} (fraction of base speed) for {@code ticks}. */
    static void slow(LivingEntity entity, double amount, int ticks) {
        // A negative ADD_MULTIPLIED_BASE subtracts a share of base speed. For example, 0.3 removes
        // 30%. All slows share SNARE_ID, so a new slow replaces any current one, even a stronger
        // one.
        tempModifier(entity, Attributes.MOVEMENT_SPEED, SNARE_ID, -amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
    }

    /**
     * GLOBAL particle density. Particles sent through {@link #sp} are thinned to this fraction of the
     * requested count. Tuning knob to lighten the scene in big fights.
     */
    public static double DENSITY = 0.35;

    /**
     * Density-aware {@code sendParticles}: scales a positive count by {@link #DENSITY} (stochastically
     * rounded so low counts still spawn some); explosion emitters and non-positive counts pass through
     * unchanged.
     */
    static void sp(ServerLevel level, ParticleOptions type, double x, double y, double z,
                   int count, double dx, double dy, double dz, double speed) {
        int actual = count;
        // Explosion emitters and non-positive counts keep their exact count.
        if (count > 0 && type != ParticleTypes.EXPLOSION_EMITTER) {
            double scaled = count * DENSITY;
            // Stochastic rounding: count 5 gives 1.75, which is 1 particle plus a 75% chance of a
            // second. Count 1 spawns one particle 35% of the time, otherwise nothing.
            actual = (int) scaled + (ThreadLocalRandom.current().nextDouble() < (scaled - (int) scaled) ? 1 : 0);
            if (actual <= 0) {
                return;
            }
        }
        level.sendParticles(type, x, y, z, actual, dx, dy, dz, speed);
    }

    /** Particle burst at a point. Count scales with size² and spread with size, so a high-level cast
     *  fills its bigger area at the same density. */
    static void burst(ServerLevel level, Vec3 at, ParticleOptions type, int count, double spread, double speed) {
        double s = CastScale.size();
        // For example, count 20 at size 1.5 gives 45 before DENSITY, with spread ×1.5.
        int n = (int) Math.round(count * s * s);
        double sp2 = spread * s;
        sp(level, type, at.x, at.y, at.z, n, sp2, sp2, sp2, speed);
    }

    /** Particle ring around a centre (e.g. AoE edge), one particle per point. */
    static void ring(ServerLevel level, Vec3 centre, ParticleOptions type, double radius, int points) {
        // Sends directly, bypassing DENSITY. Zero points draws nothing.
        for (int i = 0; i < points; i += 1) {
            double a = i * Math.PI * 2 / points;
            level.sendParticles(type, centre.x + Math.cos(a) * radius, centre.y,
                    centre.z + Math.sin(a) * radius, 1, 0, 0.05, 0, 0);
        }
    }
}
