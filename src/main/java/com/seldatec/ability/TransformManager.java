package com.seldatec.ability;

import com.seldatec.ModSounds;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.path.Path;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Transformations: forms gated by race, path and tier, paid for with an
 * upfront energy cost and then drained every second.
 *
 * Effects are vanilla attribute modifiers: scale/damage/speed/max-health/armor.
 * If energy runs dry, the player dies, or the race/tier/path requirement no
 * longer holds, the transform reverts fully (all modifiers removed, health
 * clamped to the new max).
 */
public final class TransformManager {

    /**
     * Forms. A form requires the player's race and path to match it and the
     * tier to reach its minimum.
     *
     * drain — fraction of MAX ENERGY burned per second (multiplied by DRAIN_MULT).
     * scale/damage/speed — multiplicative attribute bonuses (0.30 = +30%).
     * health/armor — flat attribute bonuses while held (max health +X, armor +X).
     */
    public enum Form {
        // --- Aware Human line
        SPIRIT_RELEASE("spirit_release", "Spirit Release", Race.AWARE_HUMAN, 3, .012, .00, .25, .08,    4, 1),
        REIKI_ASCENSION("reiki_ascension", "Reiki Ascension", Race.AWARE_HUMAN, 6, .020, .05, .60, .15, 10, 3),
        // --- Demon line
        FERAL_DEMON("feral_demon", "Feral Demon", Race.DEMON, 3, .015, .15, .35, .12,   4, 0),
        DREAD_DEMON_LORD("dread_demon_lord", "Dread Demon Lord", Race.DEMON, 6, .025, .45, .90, .20, 12, 4),
        // --- Spirit Beast line
        WILD_BEAST("wild_beast", "Wild Beast Form", Race.SPIRIT_BEAST, 3, .012, .50, .20, .25, 10, 2),
        DIVINE_BEAST("divine_beast", "Divine Beast Form", Race.SPIRIT_BEAST, 6, .020, 1.00, .50, .35, 24, 5),
        // --- Cosmic Official line
        JUDGEMENT_ASPECT("judgement_aspect", "Judgement Aspect", Race.COSMIC_OFFICIAL, 3, .010, .10, .20, .05,  8, 5),
        SOVEREIGNS_RADIANCE("sovereigns_radiance", "Sovereign's Radiance", Race.COSMIC_OFFICIAL, 6, .018, .25, .45, .10, 20, 10),

        // === PATH FORMS ===========
        // Divine
        GALE_ASPECT("gale_aspect", "Halo Aspect", Path.DIVINE, 3, .010, .00, .15, .30, 4, 0),
        WINDLORD_ASCENSION("windlord_ascension", "Seraph Ascension", Path.DIVINE, 6, .018, .05, .35, .55, 8, 2),
        // Awakened
        HARMONY_ASPECT("harmony_aspect", "Harmony Aspect", Path.AWAKENED, 3, .012, .05, .25, .10, 8, 3),
        PERFECT_BALANCE("perfect_balance", "Full Awakening", Path.AWAKENED, 6, .020, .10, .55, .20, 16, 6),
        // Half-Demon
        MOUNTAIN_ASPECT("mountain_aspect", "Demon Blood Aspect", Path.HALF_DEMON, 3, .014, .20, .35, -.05, 14, 6),
        TITANS_AWAKENING("titans_awakening", "Half-Demon Unbound", Path.HALF_DEMON, 6, .024, .60, .80, -.05, 30, 12),
        // Water
        TIDEBOUND_FORM("tidebound_form", "Tidebound Form", Path.WATER, 3, .013, .10, .30, .15, 8, 2),
        ABYSSAL_LEVIATHAN("abyssal_leviathan", "Abyssal Leviathan", Path.WATER, 6, .022, .50, .75, .22, 18, 5),
        // Plant
        THORNBOUND_FORM("thornbound_form", "Thornbound Form", Path.PLANT, 3, .012, .15, .25, .05, 12, 4),
        WORLD_TREE_AVATAR("world_tree_avatar", "World-Tree Avatar", Path.PLANT, 6, .020, .90, .55, .10, 28, 8),
        // Fire
        BLAZING_FORM("blazing_form", "Blazing Form", Path.FIRE, 3, .015, .10, .50, .14, 4, 0),
        HELLFIRE_SOVEREIGN("hellfire_sovereign", "Hellfire Sovereign", Path.FIRE, 6, .026, .40, 1.10, .22, 10, 2),
        // Flying
        STORMWING_FORM("stormwing_form", "Stormwing Form", Path.FLYING, 3, .013, .10, .30, .28, 6, 0),
        SKYREND_TYRANT("skyrend_tyrant", "Skyrend Tyrant", Path.FLYING, 6, .022, .45, .75, .40, 12, 2),
        // Good
        GUARDIAN_FORM("guardian_form", "Guardian Form", Path.GOOD, 3, .012, .40, .20, .15, 16, 4),
        DAWN_GUARDIAN("dawn_guardian", "Dawn Guardian", Path.GOOD, 6, .020, .90, .40, .28, 32, 8),
        // Neutral
        FERAL_FORM("feral_form", "Feral Form", Path.NEUTRAL, 3, .012, .30, .40, .30, 10, 1),
        PRIMAL_ALPHA("primal_alpha", "Primal Alpha", Path.NEUTRAL, 6, .022, .80, .85, .40, 22, 3),
        // Evil
        BLIGHTED_FORM("blighted_form", "Blighted Form", Path.EVIL, 3, .014, .35, .50, .18, 8, 2),
        CALAMITY_BEAST("calamity_beast", "Calamity Beast", Path.EVIL, 6, .025, .90, 1.00, .28, 16, 4),
        // Righteous
        ARBITERS_ASPECT("arbiters_aspect", "Arbiter's Aspect", Path.RIGHTEOUS, 3, .010, .10, .25, .05, 10, 7),
        CELESTIAL_ARBITER("celestial_arbiter", "Celestial Arbiter", Path.RIGHTEOUS, 6, .018, .25, .50, .10, 22, 12),
        // Corrupt
        FALLEN_ASPECT("fallen_aspect", "Fallen Aspect", Path.CORRUPT, 3, .012, .10, .40, .08, 6, 3),
        ABYSS_MAGISTRATE("abyss_magistrate", "Abyss Magistrate", Path.CORRUPT, 6, .022, .30, .90, .15, 14, 7);

        public final String id, displayName;
        public final Race race;
        /** Non-null for PATH forms — the held path must match as well as the race. */
        public final Path path;
        public final int minTier;
        public final double drain, scale, damage, speed, health, armor;

        Form(String id, String name, Path reqPath, int minTier, double drain, double scale, double damage, double speed, double health, double armor) {
            this(id, name, reqPath.getRace(), reqPath, minTier, drain, scale, damage, speed, health, armor);
        }

        Form(String id, String name, Race race, int minTier, double drain, double scale, double damage, double speed, double health, double armor) {
            this(id, name, race, null, minTier, drain, scale, damage, speed, health, armor);
        }

        Form(String id, String name, Race race, Path path, int minTier, double drain, double scale, double damage, double speed, double health, double armor) {
            this.id = id;
            this.displayName = name;
            this.race = race;
            this.path = path;
            this.minTier = minTier;
            this.drain = drain;
            this.scale = scale;
            this.damage = damage;
            this.speed = speed;
            this.health = health;
            this.armor = armor;
        }
    }

    // Namespaced ids for the form's attribute modifiers.
    private static Identifier id(String p) {
        return Identifier.fromNamespaceAndPath("seldatec", p);
    }

    /**
     * Modifier ids are fixed per stat, so a form's bonuses always replace, never stack on, a
     * previous form's bonuses.
     */
    private static final Identifier SCALE_ID = id("form_scale");
    private static final Identifier DAMAGE_ID = id("form_damage");
    private static final Identifier SPEED_ID = id("form_speed");
    private static final Identifier HEALTH_ID = id("form_health");
    private static final Identifier ARMOR_ID = id("form_armor");

    private TransformManager() {
    }

    /** Looks up a form by its id, or null if none matches. */
    public static Form byId(String id) {
        // Scans in declaration order; an id not in the enum returns null, which callers treat as
        // "no form".
        for (Form form : Form.values()) {
            if (form.id.equals(id)) {
                return form;
            }
        }

        return null;
    }

    /** Currently active form, or null. Held in the AbilityAttachments blob. */
    public static Form current(Player player) {
        return byId(AbilityAttachments.getForm(player));
    }

    /**
     * Forms the player qualifies for right now: race and path both match
     * and the tier reaches the form's minimum.
     */
    public static List<Form> unlocked(Player player) {
        List<Form> out = new ArrayList<>();
        // A path form qualifies only when race, path and tier all match. A race form has a null
        // path, so it needs f.path == p to hold for a null path too.
        Race r = ModAttachments.get(player);
        int t = ModAttachments.getTier(player);
        Path p = com.seldatec.path.PathManager.of(player);
        for (Form f : Form.values()) {
            boolean raceMatches = f.race == r;
            boolean pathMatches = f.path == p;
            if (raceMatches && pathMatches && t >= f.minTier) {
                out.add(f);
            }
        }
        return out;
    }

    private static void say(ServerPlayer p, String s) {
        // Action-bar style via overlay message — keeps chat clean.
        p.sendOverlayMessage(Component.literal(s));
    }

    /**
     * One-button toggle. Activate: default to the HIGHEST qualified form, or a
     * specific one if an id is given — and it costs ENERGY UPFRONT (the per-second
     * drain is a separate, recurring cost). Deactivate: revert.
     */
    public static void toggle(ServerPlayer player, String requestedId) {
        // With a form active, the button only reverts. The upfront cost is not refunded.
        Form active = current(player);
        if (active != null) {
            revert(player, true);
            return;
        }

        List<Form> available = unlocked(player);
        if (available.isEmpty()) {
            // Tier 3 is the lowest minTier of any form, so that is the tier named here.
            say(player, ModAttachments.get(player) == Race.HUMAN
                    ? "Humans can't transform."
                    : "Your first transformation unlocks at " + ModAttachments.get(player).getTierName(3) + ".");
            return;
        }

        // unlocked() keeps enum order, and each line lists its tier-3 form before its tier-6 form.
        // The last entry is therefore the highest-tier form the player holds.
        Form chosen = available.get(available.size() - 1); // default: highest qualified
        if (requestedId != null) {
            Form requested = byId(requestedId);
            // A requested form that is unknown or not unlocked aborts the toggle. It does not fall
            // back to the default.
            if (requested != null && available.contains(requested)) {
                chosen = requested;
            } else {
                say(player, "You can't take that form.");
                return;
            }
        }

        // Upfront cost: a fixed share of the energy pool.
        double cost = START_FRACTION * EnergyManager.maxEnergy(player);

        if (EnergyAttachments.getEnergy(player) < cost) {
            say(player, "Not enough energy to transform (needs " + Math.round(cost) + ").");
            return;
        }

        // Energy is only deducted once the checks pass, so a refused transform costs nothing.
        EnergyAttachments.setEnergy(player, EnergyAttachments.getEnergy(player) - cost);
        apply(player, chosen);
    }

    /**
     * Multiplied stats use ADD_MULTIPLIED_BASE: damage .60 gives base * 1.60, and speed -.05 makes
     * the player 5% slower. Health and armor are added flat.
     */
    private static void apply(ServerPlayer player, Form form) {
        set(player, Attributes.SCALE, SCALE_ID, form.scale, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.ATTACK_DAMAGE, DAMAGE_ID, form.damage, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.MOVEMENT_SPEED, SPEED_ID, form.speed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.MAX_HEALTH, HEALTH_ID, form.health, AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.ARMOR, ARMOR_ID, form.armor, AttributeModifier.Operation.ADD_VALUE);
        // Grant the newly available health immediately instead of leaving it
        // stranded above the old cap until the next hit/regen.
        if (form.health > 0) {
            // This runs after the MAX_HEALTH modifier is in place, so the heal can fill the raised
            // cap. Healing first would be clamped to the old max.
            player.heal((float) form.health);
        }

        // The form is stored only after the modifiers are set. current() and tickSecond() treat
        // this stored id as the source of truth.
        AbilityAttachments.setForm(player, form.id);
        say(player, "TRANSFORMATION: " + form.displayName + "!");

        // Aura sound and transform burst.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.AURA.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.2f,0.7f);
        if (player.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            AbilityAura.transformBurst(sl, player, form);
        }
    }

    /**
     * Removes all form modifiers, clears the stored form, plays the revert puff
     * and clamps health to the new max.
     */
    public static void revert(ServerPlayer player, boolean announce) {
        // With no stored form this returns early, so revert is a no-op when nothing is active.
        Form form = current(player);
        if (form == null) {
            return;
        }

        // Every form id is removed from every attribute. Removing an id the attribute doesn't
        // carry does nothing, so this clears whatever any form left behind.
        for (Holder<Attribute> attr : List.of(Attributes.SCALE, Attributes.ATTACK_DAMAGE, Attributes.MOVEMENT_SPEED, Attributes.MAX_HEALTH, Attributes.ARMOR)) {
            AttributeInstance inst = player.getAttribute(attr);
            if (inst != null) {
                inst.removeModifier(SCALE_ID);
                inst.removeModifier(DAMAGE_ID);
                inst.removeModifier(SPEED_ID);
                inst.removeModifier(HEALTH_ID);
                inst.removeModifier(ARMOR_ID);
            }
        }

        AbilityAttachments.setForm(player, "");

        // The puff is skipped for a dead player. The stats are still reverted.
        if (player.level() instanceof net.minecraft.server.level.ServerLevel sl && player.isAlive()) {
            AbilityAura.revertPuff(sl, player, form);
        }

        // Don't leave current HP above freshly shrunken max.
        if (player.getHealth() > player.getMaxHealth()) {
            // The max may have just dropped by the form's health bonus, so current HP is clamped
            // down to it.
            player.setHealth(player.getMaxHealth());
        }

        if (announce) {
            say(player, "You return to your normal form.");
        }
    }

    /** Fraction of max energy paid up front to transform. */
    public static double START_FRACTION = .20;
    /** Multiplier on each form's per-second drain fraction. */
    public static double DRAIN_MULT = 1.5;

    /**
     * A missing attribute is skipped. The old modifier is removed before adding, so re-applying
     * replaces the modifier rather than duplicating it.
     */
    private static void set(ServerPlayer player, net.minecraft.core.Holder<Attribute> attr, Identifier modifierId, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) {
            return;
        }
        inst.removeModifier(modifierId);
        // A zero bonus leaves no modifier at all, as with SPIRIT_RELEASE's scale or BLAZING_FORM's
        // armor.
        if (value != 0) {
            inst.addTransientModifier(new AttributeModifier(modifierId, value, op));
        }
    }

    /** Once per second: drains, or reverts if starved/ineligible. */
    public static void tickSecond(ServerPlayer player) {
        Form form = current(player);
        if (form == null) {
            return;
        }

        // Example: SPIRIT_RELEASE drains .012 * 1.5 = .018 of max energy per second, which is 18
        // per second at 1000 max energy.
        double drain = form.drain * DRAIN_MULT * EnergyManager.maxEnergy(player);
        boolean eligible = ModAttachments.get(player) == form.race && com.seldatec.path.PathManager.of(player) == form.path && ModAttachments.getTier(player) >= form.minTier;

        // Eligibility is re-checked each second, so losing race, path or tier mid-form reverts it.
        // If the remaining energy can't cover a full drain, the form reverts without taking the
        // remainder.
        if (!eligible || !player.isAlive() || EnergyAttachments.getEnergy(player) < drain) {
            // This passes false so the player sees only the "gives out" message, not the
            // normal-form message as well.
            revert(player, false);
            say(player,"Your form gives out.");
            return;
        }

        EnergyAttachments.setEnergy(player,EnergyAttachments.getEnergy(player) - drain);
    }
}
