package com.seldatec.ability;

import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.mob.TierMobs;
import com.seldatec.stats.StatManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The universal bind: immobilise a target for a duration scaled by your level / mastery /
 *  spirit, weighted against their energy and shortened by repeats. Visually shackled, fully
 *  cleared when it ends. */
@EventBusSubscriber(modid = "seldatec")
public final class Binds {

    // ===== FORMULA ==============================================================
    // bindTime(s) = BASE_SECONDS + PER_LEVEL*(level-1) + PER_MASTERY*mastery
    //               then × spiritFactor (clamped ≤ SPIRIT_CAP)
    //               then × resistFactor (clamped to [MIN_RESIST, MAX_RESIST])
    public static double BASE_SECONDS = 2.0;       // ★ a low-level single bind, in seconds
    /**
     * For example, level 5 with mastery 10 gives 2 + 3 + 1 = 6 s before the spirit and resist
     * factors.
     */
    public static double PER_LEVEL    = 0.75;      // ★ extra seconds per ability level
    public static double PER_MASTERY  = 0.10;      // ★ extra seconds per mastery point
    /**
     * Spirit power 100 gives a factor of 1.5, and 200 reaches the cap of 2.0.
     */
    public static double SPIRIT_SCALE = 0.005;     // ★ spiritFactor = 1 + scale*SpiritPower (cap below)
    public static double SPIRIT_CAP   = 2.0;       // ★ a spirit bind never more than doubles
    /**
     * An energy ratio of 0.5 gives 0.5^0.35 ≈ 0.78. The 1.30 ceiling needs the caster to have
     * about 2.1 times the target's energy.
     */
    public static double RESIST_EXPONENT = 0.35;   // ★ resistFactor = (casterEnergy/targetEnergy)^exp
    public static double MIN_RESIST   = 0.25;      // ★ even a stronger foe can't shrug a bind off fully
    public static double MAX_RESIST   = 1.30;      // ★ vs a weaker foe binds carry LONGER
    public static double MOB_ENERGY_SHARE = 0.35;  // ★ a mob's Energy = this * its tier cap
    /**
     * 160 ticks is 8 seconds at 20 ticks per second. It is measured from when the previous bind
     * was released.
     */
    public static int DR_WINDOW = 160;             // ★ ticks: a re-bind inside this is diminished

    /** Attribute modifier ids applied while a target is bound. */
    private static final Identifier SPEED  = id("bind_speed");
    private static final Identifier JUMP   = id("bind_jump");
    private static final Identifier KNOCK  = id("bind_knockback");
    private static final Identifier FLY    = id("bind_fly");

    private Binds() {
    }

    private static Identifier id(String p) {
        return Identifier.fromNamespaceAndPath("seldatec", p);
    }

    /** A live bind: the target, where it was pinned, and the tick it ends. ⛓️ */
    private static final class Hold {
        final LivingEntity e;
        final Vec3 at;
        long until;

        Hold(LivingEntity e, Vec3 at, long until) {
            this.e = e;
            this.at = at;
            this.until = until;
        }
    }

    /**
     * Keyed by target UUID. The server tick removes entries through the iterator while hold() may
     * add new ones.
     */
    private static final java.util.Map<java.util.UUID, Hold> HOLDS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Diminishing returns: consecutive binds on one target shorten by half, and
     *  on the THIRD within the window it shrugs the chain off entirely — no more
     *  bind-lock. Resets (fully, after a clean gap) once the chain breaks. */
    private static final java.util.Map<java.util.UUID, long[]> RECENT =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Reset every live bind and the repeat history. */
    public static void clearAll() {
        // Modifiers are stripped before the maps are emptied, so no entity is left with its
        // movement locked.
        for (Hold h : HOLDS.values()) release(h.e);
        HOLDS.clear();
        RECENT.clear();
    }

    /** True while a bind's hold is live on this entity. */
    public static boolean isHeld(LivingEntity e) {
        return HOLDS.containsKey(e.getUUID());
    }

    /** The energy weight a bind is measured against. */
    public static double energyOf(LivingEntity e) {
        // Players are floored at 30 energy so a tiny pool can't make them trivially bindable.
        if (e instanceof Player pl) return Math.max(30.0, EnergyManager.maxEnergy(pl));
        int tier = TierMobs.tierOf(e);
        if (tier <= 0) return 60.0;                       // minion baseline
        double v = EnergyManager.tierCap(tier) * MOB_ENERGY_SHARE;
        if (e instanceof HakushoMob m && m.getKind().isBoss())
            v *= (m.getKind().role == MobKind.Role.ELITE ? 2.0 : 3.0);   // bosses are much harder to bind
        return v;
    }

    private static long now(ServerPlayer caster) {
        // This is the same server tick counter that onServerTick compares against each hold's end
        // tick.
        return caster.level().getServer().getTickCount();
    }

    /**
     * Bind {@code target} for a duration scaled by caster level/mastery/spirit and target energy,
     * shortened by {@code share} (0..1) and by repeats. @return ticks actually bound.
     */
    public static int hold(ServerPlayer caster, LivingEntity target, double share, Look tint) {
        // Self-binds, dead targets, a caster outside a server level and a non-positive share all
        // bind nothing and return 0.
        if (target == caster || !target.isAlive() || !(caster.level() instanceof ServerLevel sl) || share <= 0) return 0;
        // Creative and spectator players can't be bound.
        if (target instanceof Player tp && (tp.isCreative() || tp.isSpectator())) return 0;
        long now = now(caster);

        // --- duration: base × level × mastery × spirit ---
        double secs = BASE_SECONDS + PER_LEVEL * (CastScale.level() - 1) + PER_MASTERY * CastScale.mastery();
        double spFactor = Math.min(SPIRIT_CAP, 1.0 + SPIRIT_SCALE * Math.max(0, StatManager.spiritPower(caster)));
        secs *= spFactor;

        // --- energy weighting: stronger target resists more, weaker eats the full bind ---
        double eRatio = energyOf(caster) / Math.max(1.0, energyOf(target));
        double resist = Math.max(MIN_RESIST, Math.min(MAX_RESIST, Math.pow(eRatio, RESIST_EXPONENT)));
        secs *= resist;

        // --- share scales the bind down ---
        secs *= share;

        // --- diminishing returns: a halved repeat, then outright immunity ---
        long[] rc = RECENT.get(target.getUUID());
        // Only a fresh bind counts toward diminishing returns. Refreshing a live hold is neither
        // halved nor counted. The chain count rises on each release, so the second bind is halved
        // and the third is refused.
        if (rc != null && now - rc[0] < DR_WINDOW && !isHeld(target)) {
            if (rc[1] >= 2) {       // third bind in a row → shrug
                caster.sendOverlayMessage(Component.literal(
                        target.getName().getString() + " shrugs off the binding."));
                // A refusal leaves RECENT untouched, so immunity lapses once the window passes
                // after the last release.
                return 0;
            }
            secs *= 0.5D;
        }

        // Binds never last less than 6 ticks. At 2 s with every factor at 1, this gives 40 ticks.
        int ticks = Math.max(6, (int) Math.round(secs * 20));

        Hold live = HOLDS.get(target.getUUID());
        if (live != null) {
            // A refresh can only extend the hold, and it keeps the original pin point.
            live.until = Math.max(live.until, now + ticks);   // refresh the existing shackle
        } else {
            HOLDS.put(target.getUUID(), new Hold(target, target.position(), now + ticks));
            // First shackle: strip movement and jumping (the tick loop holds them there).
            set(target, Attributes.MOVEMENT_SPEED, SPEED, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            set(target, Attributes.JUMP_STRENGTH, JUMP, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            // Full lock: can't propel by flying either.
            set(target, Attributes.FLYING_SPEED, FLY, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            // Knockback can't shove a bound target out of place.
            set(target, Attributes.KNOCKBACK_RESISTANCE, KNOCK, 1.0, AttributeModifier.Operation.ADD_VALUE);
        }
        // Mobs drop their current path so they don't resume walking once released.
        if (target instanceof Mob m) m.getNavigation().stop();
        // Interrupt any wind-up in progress.
        if (target instanceof HakushoMob hm) hm.breakWindup();

        if (tint != null) {
            Vec3 g = Spells.ground(sl, target.position());
            Spells.fx(sl, Shape.SIGIL, tint, g)
                    .p(Math.max(1.2F, target.getBbWidth() * 1.5F), 0.03F, 0.0F, 0.0F).life(ticks).spawn();
        }
        return ticks;
    }

    private static void set(LivingEntity e, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a,
                            Identifier id, double amt, AttributeModifier.Operation op) {
        AttributeInstance ai = e.getAttribute(a);
        if (ai != null) {
            // The old modifier is removed first because adding one whose id is already present
            // throws. This also clears any leftover modifier from an earlier bind.
            ai.removeModifier(id);
            ai.addTransientModifier(new AttributeModifier(id, amt, op));
        }
    }

    private static void release(LivingEntity e) {
        // All four ids are removed from every attribute. Removing an id that isn't present does
        // nothing.
        for (var att : java.util.List.of(Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH,
                Attributes.FLYING_SPEED, Attributes.KNOCKBACK_RESISTANCE)) {
            AttributeInstance ai = e.getAttribute(att);
            if (ai != null) {
                ai.removeModifier(SPEED);
                ai.removeModifier(JUMP);
                ai.removeModifier(FLY);
                ai.removeModifier(KNOCK);
            }
        }
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post e) {
        if (HOLDS.isEmpty()) return;
        long now = e.getServer().getTickCount();
        var it = HOLDS.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            Hold h = en.getValue();
            LivingEntity t = h.e;
            // A bind ends when the entity is removed, dies, or reaches its end tick, and every
            // case is released the same way.
            if (t.isRemoved() || !t.isAlive() || now >= h.until) {
                release(t);
                it.remove();
                // the chain survives a short gap; a long quiet gap forgives
                long[] rc = RECENT.get(en.getKey());
                // The chain grows only if the previous release was inside the window. Otherwise it
                // starts over at 1.
                long chain = (rc != null && now - rc[0] < DR_WINDOW) ? rc[1] + 1 : 1;
                RECENT.put(en.getKey(), new long[]{now, chain});
            } else {
                // ⛓️ FULL LOCK: the attributes only throttle walking, so hold
                // velocity outright. Only gravity's own fall survives (never an
                // upward pull, never sideways). Non-player targets are also
                // stopped and snapped back to where the bind was set.
                Vec3 v = t.getDeltaMovement();
                // Sideways motion and any upward motion are zeroed every tick. Only downward
                // falling is kept, and entities without gravity are frozen fully.
                t.setDeltaMovement(0, t.isNoGravity() ? 0.0 : Math.min(0.0, v.y), 0);
                if (!(t instanceof Player)) {
                    if (t instanceof Mob m) m.getNavigation().stop();
                    double dx = t.getX() - h.at.x, dz = t.getZ() - h.at.z;
                    // 0.09 is 0.3 squared, so drift beyond 0.3 blocks horizontally snaps back.
                    // Height is left alone so the target can still fall.
                    if (dx * dx + dz * dz > 0.09D)      // > ~0.3 blocks: drag them back
                        t.teleportTo(h.at.x, t.getY(), h.at.z);
                }
            }
        }
        // Pruning runs only past 512 entries. Entries older than the window no longer affect
        // hold(), so dropping them changes nothing.
        if (RECENT.size() > 512) RECENT.entrySet().removeIf(en -> now - en.getValue()[0] > DR_WINDOW);
    }
}
