/*
 * Keeps a player's path in step with the game. It resolves the stored path id against the player's
 * current race and turns the path's stats and passives into permanent attribute modifiers. It also
 * runs a once-per-second tick for winged flight and the passive effects. Setting or clearing a
 * path first reverts any transformation and resets the wing slot, then calls
 * RaceManager.applyRaceEffects. Flight is shared between apply and tickFlight through the one
 * FLIGHT modifier: apply removes it only for wingless players, while tickFlight grants or removes
 * it each second based on energy.
 */
package com.seldatec.path;

import com.seldatec.ability.TransformManager;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;
import com.seldatec.race.Wings;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForgeMod;

/** Path queries + attribute modifiers + per-second passive ticks. */
public final class PathManager {

    public static int FLIGHT_TIER = 3;
    /** Fraction of max energy drained per second while flying. Tunable. */
    public static double FLIGHT_DRAIN = 0.004;

    /**
     * Each modifier id is fixed, so every call to set replaces or removes the same modifier
     * instead of stacking a new one.
     */
    private static final Identifier SPEED = id("path_speed");
    private static final Identifier HEALTH = id("path_health");
    private static final Identifier ARMOR = id("path_armor");
    private static final Identifier KNOCKBACK = id("path_knockback");
    private static final Identifier JUMP = id("path_jump");
    private static final Identifier GRAVITY = id("path_gravity");
    private static final Identifier WATER = id("path_water");
    private static final Identifier FLIGHT = id("path_flight");
    private static final Identifier TAILWIND = id("tailwind_speed");

    private PathManager() {}

    /**
     * All modifier ids share the "seldatec" namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /** The player's path, or null (humans have none; a path of another race is ignored). */
    public static Path of(Player player) {
        // A stored path whose race differs from the player's current race counts as no path. A
        // race change therefore disables the old path without erasing its stored id.
        Path p = Path.byId(PathAttachments.getId(player));
        if (p != null && p.getRace() != ModAttachments.get(player)) {
            return null;
        }
        return p;
    }

    /**
     * A player with no path, or whose path belongs to another race, has no passives.
     */
    public static boolean has(Player player, Passive passive) {
        Path p = of(player);
        return p != null && p.has(passive);
    }

    /** Sets the path, rolling the wing style for Flying. */
    public static boolean setPath(ServerPlayer player, Path path) {
        Race race = ModAttachments.get(player);
        // A mismatched race only shows a message and returns false; no state is changed.
        if (path.getRace() != race) {
            player.sendOverlayMessage(Component.literal(
                    path.getDisplayName() + " is a path for " + path.getRace().getDisplayName()
                            + "s, not " + race.getDisplayName() + "s."));
            return false;
        }
        TransformManager.revert(player, false);
        PathAttachments.setId(player, path.getId());
        // Setting the wing slot to NONE before ensure forces a fresh roll, so each new choice of
        // Flying rerolls the style. For any other path, ensure leaves it at NONE.
        player.setData(PathAttachments.WING, WingStyle.NONE);
        WingStyle.ensure(player);
        RaceManager.applyRaceEffects(player);
        player.sendOverlayMessage(Component.literal("Your path: " + path.getDisplayName()));
        return true;
    }

    public static void clear(ServerPlayer player) {
        TransformManager.revert(player, false);
        PathAttachments.setId(player, "");
        // The wing style is dropped along with the path, and race effects are reapplied
        // afterwards.
        player.setData(PathAttachments.WING, WingStyle.NONE);
        RaceManager.applyRaceEffects(player);
    }

    /** Applies (or removes) the path's attribute modifiers. */
    public static void apply(ServerPlayer player) {
        // With a null path every amount below becomes 0, which set turns into removal, so this
        // strips all path modifiers. For example, a path speed of 0.1 with ADD_MULTIPLIED_BASE
        // adds 10% of base movement speed.
        Path path = of(player);

        set(player, Attributes.MOVEMENT_SPEED, SPEED,
                path == null ? 0 : path.getSpeed(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.MAX_HEALTH, HEALTH,
                path == null ? 0 : path.getHealth(), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.ARMOR, ARMOR,
                path == null ? 0 : path.getArmor(), AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK,
                path == null ? 0 : path.getKnockbackResistance(), AttributeModifier.Operation.ADD_VALUE);

        // Glider adds 25% of base jump strength and lowers gravity by 30% of base; for example, a
        // base gravity of 0.08 becomes 0.056.
        boolean glider = path != null && path.has(Passive.GLIDER);
        set(player, Attributes.JUMP_STRENGTH, JUMP,
                glider ? 0.25 : 0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.GRAVITY, GRAVITY,
                glider ? -0.30 : 0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.WATER_MOVEMENT_EFFICIENCY, WATER,
                path != null && path.has(Passive.AQUATIC) ? 0.6 : 0, AttributeModifier.Operation.ADD_VALUE);

        // Without wings there is no flight; winged flight is handled in tickFlight.
        if (!Wings.winged(player)) {
            set(player, NeoForgeMod.CREATIVE_FLIGHT, FLIGHT, 0, AttributeModifier.Operation.ADD_VALUE);
        }

        // Losing a max-health modifier must not leave the player above max.
        if (player.getHealth() > player.getMaxHealth()) {
            // Clamping after the modifiers change keeps current health within the new, possibly
            // lower, maximum.
            player.setHealth(player.getMaxHealth());
        }
    }

    /**
     * Skips attributes the player lacks. An exact zero removes the modifier by id, and any other
     * value replaces the modifier with that id.
     */
    private static void set(ServerPlayer player, Holder<Attribute> attribute,
                            Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        if (amount == 0) {
            instance.removeModifier(id);
        } else {
            instance.addOrReplacePermanentModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /** Runs the per-second flight and passive effects. */
    public static void tickSecond(ServerPlayer player) {
        // Ensuring the wing slot and running the flight tick before the path check means flight is
        // still handled when the path is null or the level check fails.
        WingStyle.ensure(player); // a Flying character always gets a wing slot
        tickFlight(player);

        Path path = of(player);
        if (path == null || !(player.level() instanceof ServerLevel level) || !player.isAlive()) {
            return;
        }
        double max = EnergyManager.maxEnergy(player);

        // Keep the air bar full while underwater.
        if (path.has(Passive.WATER_BREATHING) && player.isUnderWater()) {
            player.setAirSupply(player.getMaxAirSupply());
        }
        // Slow regen in rain/water
        if (path.has(Passive.RAIN_HEAL) && player.isInWaterOrRain() && player.getHealth() < player.getMaxHealth()) {
            // One health point is half a heart, so this heals half a heart per second.
            player.heal(1);
        }
        // Slow regen in the sun
        if (path.has(Passive.SUN_HEAL) && player.getHealth() < player.getMaxHealth()
                && level.canSeeSky(player.blockPosition()) && level.getRawBrightness(player.blockPosition(), 0) >= 13) {
            // Needs open sky above the player and a raw light level of at least 13.
            player.heal(1);
        }
        if (path.has(Passive.FIRE_IMMUNE) && player.isOnFire()) {
            player.clearFire();
        }
        // Water drains energy and damages
        if (path.has(Passive.WATER_WEAK) && player.isInWaterOrRain()) {
            // Drains 3% of max energy per second, floored at 0; with max 100 that is 3 energy,
            // plus 1 damage each second.
            EnergyAttachments.setEnergy(player, Math.max(0, EnergyAttachments.getEnergy(player) - 0.03 * max));
            player.hurtServer(level, level.damageSources().generic(), 1.0f);
        }
        // Hurt players nearby regen
        if (path.has(Passive.ALLY_HEAL)) {
            // The box reaches 8 blocks out on each side and is not filtered by identity, so a hurt
            // player with this passive heals as well.
            for (Player ally : level.getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(8.0),
                    p -> p.isAlive() && p.getHealth() < p.getMaxHealth())) {
                ally.heal(0.5f);
            }
        }
    }

    /**
     * Wings run on energy: flight is granted while energy stays above twice the drain,
     * each second airborne costs the drain, and losing flight mid-air gives slow falling.
     * Creative and spectator never drain.
     */
    private static void tickFlight(ServerPlayer player) {
        if (!player.isAlive()) {
            return;
        }
        // Reset a raised flying speed that no tailwind modifier accounts for.
        AttributeInstance move = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // The 0.0501 threshold sits just above the default 0.05 so float noise does not trigger a
        // reset. onUpdateAbilities sends the corrected speed to the client.
        if (player.getAbilities().getFlyingSpeed() > 0.0501f
                && move != null && move.getModifier(TAILWIND) == null) {
            player.getAbilities().setFlyingSpeed(0.05f);
            player.onUpdateAbilities();
        }
        double max = EnergyManager.maxEnergy(player);
        boolean winged = Wings.winged(player);
        // Flight requires energy above twice one second's drain. With max 100 and a drain of
        // 0.004, one second costs 0.4, so energy must exceed 0.8.
        boolean able = winged && EnergyAttachments.getEnergy(player) > FLIGHT_DRAIN * max * 2.0;
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // Read before set so a mid-air loss of flight this second can be detected.
        boolean had = flight != null && flight.getModifier(FLIGHT) != null;
        set(player, NeoForgeMod.CREATIVE_FLIGHT, FLIGHT, able ? 1 : 0, AttributeModifier.Operation.ADD_VALUE);
        // Creative and spectator players still get the flight modifier from set above; they only
        // skip drain and slow falling.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        if (able && !player.onGround()) {
            // Drain applies only while airborne. Because able required more than twice the drain,
            // one drain cannot go below zero; for example, 0.81 becomes 0.41.
            EnergyAttachments.setEnergy(player, EnergyAttachments.getEnergy(player) - FLIGHT_DRAIN * max);
        }
        // Lost flight mid-air: ease down with 6s of slow falling.
        if (had && !able && !player.onGround()) {
            // 120 ticks give 6 seconds of slow falling. The message tells running out of energy
            // apart from losing wings.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 120, 0, false, false, true));
            player.sendOverlayMessage(Component.literal(winged ? "Your wings falter: no energy left to hold the air." : "Your wings fold away."));
        }
    }

    public static String describe(Player player) {
        Race race = ModAttachments.get(player);
        Path path = of(player);
        // Humans get a fixed message before any path text is built.
        if (race == Race.HUMAN) {
            return "Humans have no paths. Become another race first.";
        }
        StringBuilder out = new StringBuilder();
        // With no path, every path of the race is listed with its id for the set command.
        if (path == null) {
            out.append("You have no path yet. ").append(race.getDisplayName()).append(" paths (/path set <id>):");
            for (Path option : Path.forRace(race)) {
                out.append("\n ").append(option.getId()).append(" - ").append(option.getDisplayName())
                        .append(": ").append(option.getDescription());
            }
        } else {
            out.append("Path: ").append(path.getDisplayName()).append("  -  ").append(path.getDescription());
            for (Passive passive : path.getPassives()) {
                out.append("\n ").append(passive.getDisplayName()).append(": ").append(passive.getDescription());
            }
            out.append("\nOther ").append(race.getDisplayName()).append(" paths:");
            for (Path option : Path.forRace(race)) {
                // Options are compared by identity, so only the current path is left out of the
                // list.
                if (option != path) {
                    out.append("\n ").append(option.getId()).append(" - ").append(option.getDisplayName());
                }
            }
        }
        return out.toString();
    }

}
