package com.seldatec.artifact;

import com.seldatec.energy.EnergyType;
import com.seldatec.gear.GearDef;
import com.seldatec.stats.StatType;

import java.util.Map;

import net.minecraft.world.item.Rarity;

/**
 * The hand-named artifacts: rare mob drops with stated powers. Passive
 * bonuses are expressed as a GearDef (stats, element, and resist); active
 * powers run from the utility slots on cooldown + energy.
 */
public record ArtifactDef(
        String id,
        String name,
        Category category,
        Rarity rarity,
        Map<StatType, Integer> stats,
        EnergyType element,
        double elementDmg,
        EnergyType resistType,
        double resist,
        double energyCap,
        Activation activation,
        /** Drop source: "ancient", a boss mob id, or "race:<id>" for the
         *  common finds of that race. */
        String source,
        /** Lowest mob tier whose kills can roll this from the common pool. */
        int minTier,
        String blurb) {
    /**
     * The category decides the slot. ARTIFACT goes in slots 0-5 and UTILITY goes in slots 6-8.
     */
    public enum Category { ARTIFACT, UTILITY }

    /** Ticks and energy fraction; the effect itself lives in ArtifactEquip. */
    public enum Activation {
        /**
         * NONE means no active power. ArtifactEquip.use refuses to activate it, and the tooltip
         * skips the activation lines.
         */
        NONE(0, 0, ""),
        /**
         * The cooldown is in ticks: 20 x 60 = 1200 ticks, or 60 seconds. The cost is a fraction of
         * max energy, so 0.03 is 3%.
         */
        LANTERN_GLOW(20 * 60, 0.03, "Activate: every enemy within 24 blocks glows for 12 seconds"),
        WARD_ABSORB(20 * 90, 0.05, "Activate: four hearts of shielding for 20 seconds"),
        VIAL_HEAL(20 * 120, 0.06, "Activate: heal 8 hearts and regenerate for 6 seconds"),
        SWIFT_STEP(20 * 60, 0.03, "Activate: Speed II for 8 seconds");

        public final int cooldown;
        public final double cost;
        public final String text;

        Activation(int cooldown, double cost, String text) {
            this.cooldown = cooldown;
            this.cost = cost;
            this.text = text;
        }
    }

    /** Bonuses in the shared gear-piece vocabulary. */
    public GearDef gear() {
        // A new GearDef is built on every call, with an empty second field and no on-hit effect.
        return new GearDef(id, "", stats, element, elementDmg, resistType, resist,
                energyCap, GearDef.Hit.NONE, blurb);
    }
}
