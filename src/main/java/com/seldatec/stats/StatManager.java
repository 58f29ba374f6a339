/*
 * Turns a player's allocated stat points, breakthrough tier and max energy into attribute
 * modifiers and health regeneration. Each bonus method sums up to three parts. The first is a
 * share of a passive pool taken from the square root of max energy. The second is a per-tier flat
 * amount from the race Profile. The third is points times a per-point constant times the profile
 * multiplier, where profileFor folds the player's path into the race profile. allocate and
 * tickSecond refresh earned points and then call apply, which writes every bonus into a fixed-id
 * modifier; describe renders the same values as text. Every bonus is 0 for the human race.
 */
package com.seldatec.stats;

import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.gear.GearBonus;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Converts allocated stat points into attribute modifiers, scaled per race
 * and path. Scaling values are plain static mutable fields.
 */
public final class StatManager {

    /**
     * Tuning values are public and mutable and read on every call. A change reaches attributes at
     * the next apply or tickSecond, not immediately.
     */
    public static double POINT_INTERVAL = 150.0;
    public static double POWER_PER_POINT = 0.3;
    public static double POWER_MULT_PER_POINT = 0.006;
    public static double VITALITY_PER_POINT = 0.5;
    public static double ARMOR_PER_POINT = 0.15;
    public static double TOUGHNESS_PER_POINT = 0.06;
    public static double RECOVERY_PER_POINT = 0.03;
    public static double FOCUS_PER_POINT = 0.0005;
    public static double AGILITY_SPEED_PER_POINT = 0.005;
    public static double AGILITY_ATTACK_SPEED_PER_POINT = 0.02;
    public static double AGILITY_JUMP_PER_POINT = 0.004;
    public static double AGILITY_FALL_PER_POINT = 0.1;
    public static double SPIRIT_POWER_PER_POINT = 1.0;

    private StatManager() {}

    /**
     * Every stat scales with the effective multiplier: the race profile times
     * the player's chosen path (see {@link #profileFor}).
     */
    public record Profile(
            double powerMult, double vitalityMult, double resilienceMult, double recoveryMult,
            double focusMult, double agilityMult, double spiritMult,
            double baseRegen,
            // Built-in per-breakthrough-tier bonuses (flat), scaled by TIER_BONUS_MULT.
            double perTierDamage, double perTierHealth, double perTierArmor,
            double perTierToughness, double perTierRegen, double perTierFocus,
            double perTierAgility, double perTierSpirit) {

        /**
         * The switch is exhaustive over StatType with no default, so adding a stat will not
         * compile until it gets a case here.
         */
        public double multiplier(StatType stat) {
            return switch (stat) {
                case POWER -> powerMult;
                case VITALITY -> vitalityMult;
                case RESILIENCE -> resilienceMult;
                case RECOVERY -> recoveryMult;
                case FOCUS -> focusMult;
                case AGILITY -> agilityMult;
                case SPIRIT_POWER -> spiritMult;
            };
        }
    }

    /**
     * Every multiplier is 1.0 and every tier bonus is 0, so this profile leaves point values
     * unscaled and adds nothing per tier.
     */
    private static final Profile NONE = new Profile(
            // no built-in per-tier bonus for humans
            1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Built-in per-tier bonuses by race (effect = (tier-1) * per-tier * TIER_BONUS_MULT).
    private static final Profile DEMON = new Profile(
            1.5, 0.9, 0.7, 1.4, 1.4, 1.1, 1.0, 0.15,
            0.50, 1.0, 0.0, 0.0, 0.04, 0.0005, 0.004, 0.5);
    /**
     * For example, ten Vitality points give 10 × 0.5 × 1.5 = 7.5 health for this race before path
     * scaling.
     */
    private static final Profile SPIRIT_BEAST = new Profile(
            0.8, 1.5, 1.3, 1.5, 0.9, 1.3, 0.7, 0.20,
            0.15, 3.0, 0.5, 0.2, 0.05, 0.0003, 0.006, 0.3);
    private static final Profile AWARE_HUMAN = new Profile(
            1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.05,
            0.25, 1.5, 0.25, 0.1, 0.02, 0.0003, 0.004, 0.5);
    private static final Profile COSMIC_OFFICIAL = new Profile(
            0.8, 1.1, 1.6, 0.9, 1.0, 0.7, 1.6, 0.05,
            0.10, 2.0, 0.8, 0.4, 0.02, 0.0003, 0.002, 1.0);

    /**
     * Fixed modifier ids let apply replace the previous value in place instead of stacking a new
     * modifier each time. DAMAGE_ID and DAMAGE_MULT_ID share one attribute but stay separate
     * through their distinct ids.
     */
    private static final Identifier DAMAGE_ID = id("stat_damage");
    private static final Identifier HEALTH_ID = id("stat_health");
    private static final Identifier ARMOR_ID = id("stat_armor");
    private static final Identifier TOUGHNESS_ID = id("stat_toughness");
    private static final Identifier MOVE_ID = id("stat_move_speed");
    private static final Identifier ATTACK_SPEED_ID = id("stat_attack_speed");
    private static final Identifier DAMAGE_MULT_ID = id("stat_damage_mult");
    private static final Identifier JUMP_ID = id("stat_jump");
    private static final Identifier SAFE_FALL_ID = id("stat_safe_fall");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /**
     * The switch over Race has no default, so every race must map to a profile; HUMAN shares the
     * neutral profile.
     */
    public static Profile profileOf(Race race) {
        return switch (race) {
            case DEMON -> DEMON;
            case SPIRIT_BEAST -> SPIRIT_BEAST;
            case AWARE_HUMAN -> AWARE_HUMAN;
            case COSMIC_OFFICIAL -> COSMIC_OFFICIAL;
            case HUMAN -> NONE;
        };
    }

    /** Points earned from growth (1 per POINT_INTERVAL base max energy). */
    public static int earned(Player player) { return StatAttachments.getEarned(player); }

    /** Points actually allocated. */
    public static int spent(Player player) { return StatAttachments.getSpent(player); }

    /** Free points ready to spend: earned + bonus - spent. */
    public static int available(Player player) {
        // Clamped at 0, so a negative balance reports 0 free points; for example, 6 earned + 2
        // bonus − 10 spent = −2 shows as 0.
        return Math.max(0, earned(player) + StatAttachments.getBonus(player) - spent(player));
    }

    /** Extra free points granted directly. */
    public static int bonus(Player player) { return StatAttachments.getBonus(player); }

    /** Grant free stat points on top of earned. */
    public static void addBonus(Player player, int points) {
        // Bonus is stored apart from earned, so refreshEarned never overwrites granted bonus
        // points.
        StatAttachments.setBonus(player, StatAttachments.getBonus(player) + points);
    }

    /** Allocated points in one stat plus gear bonuses. */
    public static int points(Player player, StatType stat) {
        // Gear bonuses are added here but never recorded in the allocated map. They raise every
        // bonus without changing spent or available.
        return StatAttachments.getAllocated(player).getOrDefault(stat.getId(), 0)
                + GearBonus.stat(player, stat);
    }

    /**
     * Recompute earned points from current base max energy. This only ever
     * raises the earned count.
     */
    public static void refreshEarned(Player player) {
        // Floor division by POINT_INTERVAL: 1000 base max energy / 150 = 6.67, giving 6 points.
        int fromGrowth = (int) Math.floor(EnergyManager.baseMaxEnergy(player) / POINT_INTERVAL);
        // Only increases are written, so a drop in base max energy never takes points back.
        if (fromGrowth > earned(player)) {
            StatAttachments.setEarned(player, fromGrowth);
        }
    }

    /** Spend free points. Returns an error message, or null on success. Never refunds. */
    public static String allocate(ServerPlayer player, StatType stat, int amount) {
        // Refused before refreshing, so nothing is written for players whose energy type is NONE.
        if (EnergyManager.typeOf(player) == EnergyType.NONE) {
            return "Humans can't use stat points. Change race first.";
        }
        refreshEarned(player);
        // Compared after refreshing, so growth since the last tick can be spent immediately.
        if (available(player) < amount) {
            return "Not enough free points (you have " + available(player) + ").";
        }
        // Copy then merge, so the stored map is replaced through setAllocated rather than mutated
        // in place. merge adds to an existing count or inserts the amount.
        Map<String, Integer> map = new HashMap<>(StatAttachments.getAllocated(player));
        map.merge(stat.getId(), amount, Integer::sum);
        StatAttachments.setAllocated(player, map);
        // Spent is recomputed from the whole map rather than incremented, keeping it equal to the
        // sum of allocated points.
        StatAttachments.setSpent(player, total(map));
        // Modifiers are pushed at once, so the spent points show on attributes without waiting for
        // the next tick.
        apply(player);
        return null;
    }

    private static int total(Map<String, Integer> map) {
        int sum = 0;
        for (int v : map.values()) sum += v;
        return sum;
    }

    /** Scales the per-breakthrough-tier stat bonus (1.0 = full). */
    public static double TIER_BONUS_MULT = 1.0;

    /**
     * Tier 1 gives 0 steps. Tier 3 with TIER_BONUS_MULT 1.0 gives 2.0, so a DEMON gains 2 × 0.50 =
     * 1.0 flat damage from tiers.
     */
    private static double tierSteps(Player player) {
        return (ModAttachments.getTier(player) - 1) * TIER_BONUS_MULT;
    }

    /** The race profile with the chosen path's per-stat multipliers applied. */
    public static Profile profileFor(Player player) {
        // statMult indices 0 to 6 follow the order power, vitality, resilience, recovery, focus,
        // agility, spirit. baseRegen and the per-tier values are copied unscaled.
        Profile base = profileOf(ModAttachments.get(player));
        Path path = PathManager.of(player);
        // Without a path the race profile is returned unchanged.
        if (path == null) return base;
        return new Profile(
                base.powerMult() * path.statMult(0),
                base.vitalityMult() * path.statMult(1),
                base.resilienceMult() * path.statMult(2),
                base.recoveryMult() * path.statMult(3),
                base.focusMult() * path.statMult(4),
                base.agilityMult() * path.statMult(5),
                base.spiritMult() * path.statMult(6),
                base.baseRegen(), base.perTierDamage(), base.perTierHealth(), base.perTierArmor(),
                base.perTierToughness(), base.perTierRegen(), base.perTierFocus(), base.perTierAgility(),
                base.perTierSpirit());
    }

    /**
     * This race check gates every bonus method, whereas allocate checks the energy type instead.
     */
    private static boolean active(Player player) {
        return ModAttachments.get(player) != Race.HUMAN;
    }

    /** Scale of the passive bonus derived from sqrt(max energy). */
    public static double ENERGY_STAT_SCALE = 1.0;

    /**
     * Passive pool from sqrt(max energy) for non-human races; parts of it are
     * added to damage, health and armor. 0 when the scale is turned off.
     */
    public static double energyPassive(Player player) {
        if (!active(player) || ENERGY_STAT_SCALE <= 0) return 0;
        // Negative max energy is clamped to 0 before the square root; 400 max energy gives 20 at
        // scale 1.0.
        return ENERGY_STAT_SCALE * Math.sqrt(Math.max(0, EnergyManager.maxEnergy(player)));
    }

    /// Fractions of the energy passive pool added to damage, health and armor.
    private static final double PASSIVE_DAMAGE = 0.05;
    private static final double PASSIVE_HEALTH = 0.150;
    private static final double PASSIVE_ARMOR = 0.02;

    /**
     * Example: a DEMON with no path or gear, 400 max energy, tier 3 and 10 Power points gets 20 ×
     * 0.05 + 0.50 × 2 + 10 × 0.3 × 1.5 = 1.0 + 1.0 + 4.5 = 6.5.
     */
    public static double bonusDamage(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return energyPassive(player) * PASSIVE_DAMAGE + p.perTierDamage() * tierSteps(player) + points(player, StatType.POWER) * POWER_PER_POINT * p.powerMult();
    }

    public static double bonusHealth(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return energyPassive(player) * PASSIVE_HEALTH + p.perTierHealth() * tierSteps(player) + points(player, StatType.VITALITY) * VITALITY_PER_POINT * p.vitalityMult();
    }

    public static double bonusArmor(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return energyPassive(player) * PASSIVE_ARMOR + p.perTierArmor() * tierSteps(player) + points(player, StatType.RESILIENCE) * ARMOR_PER_POINT * p.resilienceMult();
    }

    /**
     * Toughness has no energy-passive part. Resilience points feed both this and bonusArmor.
     */
    public static double bonusToughness(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return p.perTierToughness() * tierSteps(player) + points(player, StatType.RESILIENCE) * TOUGHNESS_PER_POINT * p.resilienceMult();
    }

    /** Bonus health per second from profile base + tier bonus + Recovery points. */
    public static double healthRegen(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        // baseRegen is added even with no points or tiers, so a non-human race with a positive
        // base heals every second.
        return p.baseRegen() + p.perTierRegen() * tierSteps(player) + points(player, StatType.RECOVERY) * RECOVERY_PER_POINT * p.recoveryMult();
    }

    /** Bonus energy regeneration fraction from tier bonus + Focus points. */
    public static double energyRegenBonus(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return p.perTierFocus() * tierSteps(player) + points(player, StatType.FOCUS) * FOCUS_PER_POINT * p.focusMult();
    }

    public static double bonusMoveSpeed(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return p.perTierAgility() * tierSteps(player) + points(player, StatType.AGILITY) * AGILITY_SPEED_PER_POINT * p.agilityMult();
    }

    /** Bonus attack speed in "attacks per second" units. */
    public static double bonusAttackSpeed(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        // The agility tier bonus is reused at five times its size: a DEMON at tier 3 gets 0.004 ×
        // 5 × 2 = 0.04 before points.
        return p.perTierAgility() * 5.0 * tierSteps(player) + points(player, StatType.AGILITY) * AGILITY_ATTACK_SPEED_PER_POINT * p.agilityMult();
    }

    /** Damage multiplier bonus derived from Power points (applied to total damage). */
    public static double bonusDamageMult(Player player) {
        // Only Power points count here; the tier and energy parts go only to the flat bonusDamage.
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return points(player, StatType.POWER) * POWER_MULT_PER_POINT * p.powerMult();
    }

    /** Bonus jump strength as a fraction of the base jump attribute. */
    public static double bonusJump(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        // The tier part uses 0.8 of the profile's agility tier bonus.
        return p.perTierAgility() * 0.8 * tierSteps(player) + points(player, StatType.AGILITY) * AGILITY_JUMP_PER_POINT * p.agilityMult();
    }

    /** Bonus fall distance ignored before fall damage starts. */
    public static double bonusSafeFall(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        // The tier part is a flat 0.4 per step for every race, not taken from the profile.
        return 0.4 * tierSteps(player) + points(player, StatType.AGILITY) * AGILITY_FALL_PER_POINT * p.agilityMult();
    }

    /** Spirit power from tier bonus + Spirit Power points. */
    public static double spiritPower(Player player) {
        if (!active(player)) return 0;
        Profile p = profileFor(player);
        return p.perTierSpirit() * tierSteps(player) + points(player, StatType.SPIRIT_POWER) * SPIRIT_POWER_PER_POINT * p.spiritMult();
    }

    /** Strength of a stat measured in its per-point value. */
    public static double rating(Player player, StatType stat) {
        // Divides the whole bonus, passive and tier parts included, by the per-point value to give
        // a point equivalent; for example, 6.5 damage / 0.3 ≈ 21.7. RESILIENCE is measured by
        // armor only and AGILITY by move speed only.
        return switch (stat) {
            case POWER -> bonusDamage(player) / POWER_PER_POINT;
            case VITALITY -> bonusHealth(player) / VITALITY_PER_POINT;
            case RESILIENCE -> bonusArmor(player) / ARMOR_PER_POINT;
            case RECOVERY -> healthRegen(player) / RECOVERY_PER_POINT;
            case FOCUS -> energyRegenBonus(player) / FOCUS_PER_POINT;
            case AGILITY -> bonusMoveSpeed(player) / AGILITY_SPEED_PER_POINT;
            case SPIRIT_POWER -> spiritPower(player) / SPIRIT_POWER_PER_POINT;
        };
    }

    /** Push current bonuses into the player's attribute instances. */
    public static void apply(ServerPlayer player) {
        // Each bonus call recomputes profileFor from the player's data. Flat bonuses use ADD_VALUE
        // through the three-argument overload.
        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, bonusDamage(player));
        setModifier(player.getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, bonusHealth(player));
        setModifier(player.getAttribute(Attributes.ARMOR), ARMOR_ID, bonusArmor(player));
        setModifier(player.getAttribute(Attributes.ARMOR_TOUGHNESS), TOUGHNESS_ID, bonusToughness(player));
        // Move speed and jump are fractions of the base value, so 0.05 means 5% more.
        setModifier(player.getAttribute(Attributes.MOVEMENT_SPEED), MOVE_ID, bonusMoveSpeed(player),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Agility adds flat attack speed, shortening the cooldown.
        setModifier(player.getAttribute(Attributes.ATTACK_SPEED), ATTACK_SPEED_ID, bonusAttackSpeed(player),
                AttributeModifier.Operation.ADD_VALUE);
        // Raw Power boosts outgoing damage directly (on top of flat bonusDamage).
        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_MULT_ID, bonusDamageMult(player),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        setModifier(player.getAttribute(Attributes.JUMP_STRENGTH), JUMP_ID, bonusJump(player),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setModifier(player.getAttribute(Attributes.SAFE_FALL_DISTANCE), SAFE_FALL_ID, bonusSafeFall(player),
                AttributeModifier.Operation.ADD_VALUE);
    }

    private static void setModifier(AttributeInstance attribute, Identifier id, double amount) {
        setModifier(attribute, id, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Null attributes are skipped. A zero amount removes the modifier instead of keeping a
     * zero-valued one, so a human player ends up with none of these ids.
     */
    private static void setModifier(AttributeInstance attribute, Identifier id, double amount,
                                    AttributeModifier.Operation op) {
        if (attribute == null) return;
        if (amount == 0) {
            attribute.removeModifier(id);
        } else {
            attribute.addOrReplacePermanentModifier(new AttributeModifier(id, amount, op));
        }
    }

    /** Called once per second: refresh earned points, apply modifiers, regen. */
    public static void tickSecond(ServerPlayer player) {
        // Order matters here: refresh first, then apply, so that max health includes the latest
        // Vitality before the heal check.
        refreshEarned(player);
        apply(player);
        double regen = healthRegen(player);
        // Heals only when regen is positive, the player is alive and health is below max; the
        // double is narrowed to float.
        if (regen > 0 && player.isAlive() && player.getHealth() < player.getMaxHealth()) {
            player.heal((float) regen);
        }
    }

    /**
     * String.format uses the default locale, so the decimal separator may print as a comma.
     */
    private static String one(double v) { return String.format("%.1f", v); }

    /**
     * Text report: free and earned points, each stat's points and multiplier,
     * and the resulting totals.
     */
    public static String describe(Player player) {
        Race race = ModAttachments.get(player);
        // Humans get a fixed message and none of the stat lines.
        if (race == Race.HUMAN) {
            return "Humans don't have stats. Change race to unlock them.";
        }
        Profile p = profileFor(player);
        StringBuilder sb = new StringBuilder();
        // Math.round turns the interval into a whole number for display, so 150.0 prints as 150.
        sb.append(RaceManager.describe(player)).append(" stats  -  free points: ").append(available(player))
                .append("  (").append(earned(player)).append(" earned, 1 per ").append(Math.round(POINT_INTERVAL)).append(" max energy)");
        for (StatType stat : StatType.values()) {
            sb.append("\n ").append(stat.getDisplayName()).append(": ").append(points(player, stat))
                    .append("   x").append(one(p.multiplier(stat))).append("  (").append(stat.getEffect()).append(")");
        }
        sb.append("\n Spent points are permanent (only a Lethe Draught takes them back).");
        sb.append("\n Totals: +").append(one(bonusDamage(player))).append(" damage, +").append(one(bonusHealth(player)))
                .append(" health, +").append(one(bonusArmor(player))).append(" armor, +").append(one(bonusToughness(player))).append(" toughness");
        // These passive shares are already inside the totals line; this line only breaks them out.
        sb.append("\n Energy pool passively adds ~").append(one(energyPassive(player) * PASSIVE_DAMAGE))
                .append(" damage, ").append(one(energyPassive(player) * PASSIVE_HEALTH)).append(" health, ")
                .append(one(energyPassive(player) * PASSIVE_ARMOR)).append(" armor (included above).");
        // The energy regen fraction is multiplied by 100 so it prints as a percent.
        sb.append("\n         ").append(one(healthRegen(player))).append(" health/s, +").append(one(energyRegenBonus(player) * 100)).append("% energy/s");
        sb.append("\n         +").append(one(bonusMoveSpeed(player) * 100)).append("% move speed, +").append(String.format("%.2f", bonusAttackSpeed(player))).append(" attack speed, ").append(one(spiritPower(player))).append(" spirit power");
        return sb.toString();
    }
}
