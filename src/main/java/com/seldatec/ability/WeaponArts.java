package com.seldatec.ability;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.gear.ArtBowItem;
import com.seldatec.gear.ArtWeapon;
import com.seldatec.gear.WardShieldItem;
import com.seldatec.gear.WeaponClass;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.SwingAnimation;

/**
 * The weapon arts: slot-bound casts of the held line weapon, shaped by the
 * weapon's class. They cast through WeaponKit.cast, cost spirit energy, build
 * per-art mastery, and go on cooldown. Damage follows the wielder's own
 * attack strength, scaled by tier, cast scale, and general tuning.
 */
public final class WeaponArts {

    /** General weapon-art strength multiplier. */
    public static double ART_DAMAGE = 0.6;

    /** Damage gain per tier step above tier 1 (+6% each). */
    public static double TIER_SCALE = 0.06;

    private WeaponArts() {}

    /** Held weapon, or null when the main hand is not a line weapon. */
    public static ArtWeapon held(Player p) {
        return p.getMainHandItem().getItem() instanceof ArtWeapon w ? w : null;
    }

    /** Off-hand shield grade, or 0 when none is held. */
    public static int shieldGrade(Player p) {
        return p.getOffhandItem().getItem() instanceof WardShieldItem s ? s.grade() : 0;
    }

    /** Ability level that drives a held weapon's arts, capped by the grade's
     *  level cap and never below 1. */
    public static int levelOf(Player p, ArtWeapon w) {
        int byTier = AbilityLevels.level(ModAttachments.get(p), EnergyManager.effectiveTier(p));
        // The grade cap is applied first and the floor of 1 last. With a cap of 5, a tier level of
        // 8 gives 5, and a tier level of 0 gives 1.
        return Math.max(1, Math.min(WeaponClass.levelCap(w.grade()), byTier));
    }

    public static int usesOf(Player p, WeaponArt a) {
        return AbilityAttachments.getMastery(p).getOrDefault(a.key(), 0);
    }

    public static int rankOf(Player p, WeaponArt a) {
        return AbilityLevels.masteryRank(a.cooldownTicks, usesOf(p, a));
    }

    /** Damage for an art: the wielder's attack strength (weapon included) times
     *  the art multiplier, then tier, cast scale, and general tuning. */
    static float dmg(ServerPlayer p, double mult) {
        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Bows add their art base minus one on top of the attack attribute. Every other weapon
        // uses the attribute value alone.
        if (p.getMainHandItem().getItem() instanceof ArtBowItem bow) base += bow.artBase() - 1;
        // Tier 1 gives 1.0 and each tier above adds TIER_SCALE. Tier 5 gives 1.0 + 0.06 x 4 =
        // 1.24.
        double tier = 1.0 + TIER_SCALE * (ModAttachments.getTier(p) - 1);
        // CastScale.dmg() is only meaningful between CastScale.begin and CastScale.end, so this
        // must run inside a cast.
        return (float) (base * mult * tier * CastScale.dmg() * ART_DAMAGE);
    }

    private static void say(ServerPlayer p, String text) {
        p.sendOverlayMessage(Component.literal(text));
    }

    /** Art slot n on the held weapon. */
    public static void use(ServerPlayer p, int slot) {
        if (!(p.level() instanceof ServerLevel level) || !p.isAlive()) return;
        if (ModAttachments.get(p) == Race.HUMAN) {
            say(p, "Weapon arts are driven by spirit energy. Awaken first.");
            return;
        }
        ArtWeapon w = held(p);
        if (w == null) {
            say(p, "Hold a weapon of the line for its arts (K menu, Items tab: Weapon Line).");
            return;
        }
        WeaponArt art = WeaponArt.of(w.weaponClass(), slot);
        if (art == null) return;
        // Art slot n needs a weapon grade of at least n. The message names the grade that slot
        // asks for.
        if (slot > w.grade()) {
            say(p, art.display + " needs a " + WeaponClass.gradeName(slot).toLowerCase(Locale.ROOT) + " "
                    + w.weaponClass().display.toLowerCase(Locale.ROOT) + ".");
            return;
        }
        long now = level.getGameTime();
        long ready = AbilityAttachments.getCooldowns(p).getOrDefault(art.key(), 0L);
        if (now < ready) {
            // Ticks are turned into whole seconds, rounding up. 30 ticks left shows 2s and 1 tick
            // shows 1s, so a player never sees 0s.
            say(p, art.display + " is recharging: " + ((ready - now + 19) / 20) + "s.");
            return;
        }
        // The art cost is a fraction of max energy. A cost of 0.05 with 200 max energy needs 10.
        double cost = art.cost * EnergyManager.maxEnergy(p);
        if (EnergyManager.typeOf(p) == EnergyType.NONE || EnergyAttachments.getEnergy(p) < cost) {
            say(p, "Not enough energy for " + art.display + " (needs " + Math.round(cost) + ").");
            return;
        }

        int lvl = levelOf(p, w);
        // The rank is read before this cast adds mastery. Both the rank-up check and the cooldown
        // below use this pre-cast rank.
        int rank = rankOf(p, art);
        Combat.markAim(p);
        // begin must pair with end. The finally block closes the scale even if the cast throws, so
        // it cannot leak into later casts.
        CastScale.begin(null, p, lvl, rank, 1);
        boolean done;
        try {
            done = WeaponKit.cast(art, p, level);
        } finally {
            CastScale.end();
        }
        // A cast that did not go off costs nothing and starts no cooldown.
        if (!done) return;
        p.swing(InteractionHand.MAIN_HAND, new SwingAnimation(SwingAnimationType.WHACK, 8), true);
        // Mastery only grows when realFight holds. Casts outside it still cost energy and start
        // the cooldown.
        if (AbilityManager.realFight(p, level)) {
            int before = rank;
            // A new map is built and stored back, so the stored map is never edited in place.
            var mastery = new HashMap<>(AbilityAttachments.getMastery(p));
            mastery.merge(art.key(), 1, Integer::sum);
            AbilityAttachments.setMastery(p, mastery);
            int after = rankOf(p, art);
            if (after > before) {
                say(p, art.display + " mastery rank " + after + "!  +"
                        + Math.round(after * AbilityLevels.MASTERY_STEP * 100) + "% power");
            }
        }
        QuestManager.bump(p, "casts", 1);
        // The energy is read again here rather than reused from the earlier check, so changes made
        // during the cast are kept.
        EnergyAttachments.setEnergy(p, EnergyAttachments.getEnergy(p) - cost);
        Map<String, Long> cds = new HashMap<>(AbilityAttachments.getCooldowns(p));
        // The cooldown is keyed by the art, so each art recharges on its own.
        cds.put(art.key(), now + AbilityLevels.cooldownTicks(art.cooldownTicks, rank));
        AbilityAttachments.setCooldowns(p, cds);
    }
}
