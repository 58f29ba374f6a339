/*
 * Catalogues every castable ability as an enum constant that records its owning race, an optional
 * path, a slot from 1 to 5, a display name, a minimum tier, a cost, a cooldown in ticks, a
 * category and a tooltip-style description. Path-bound constants take their race from the path
 * itself, so a path entry always belongs to whatever race that path reports. find resolves one
 * slot by preferring an entry for the player's exact path and otherwise falling back to the
 * race-wide entry. forPlayer builds a loadout by calling find for each slot, while forRace lists
 * only the race-wide entries.
 */
package com.seldatec.ability;

import com.seldatec.path.Path;
import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Constant arguments run in this order: race or path, slot, display name, minimum tier, cost,
 * cooldown ticks, category, description. For example, SPIRIT_BURST sits in slot 3, needs tier 4,
 * costs 0.18, cools down for 500 ticks and is an AREA ability. Lookups scan values() in
 * declaration order, so if two constants ever shared the same race, path and slot, the later one
 * could never be returned.
 */
public enum AbilityType {

    // ---- Slots 1–3 ----
    REIKI_LANCE(Race.AWARE_HUMAN, 1, "Reiki Lance", 1, 0.06, 100, Cat.BEAM, "A piercing lance of reiki. Punches a crater where it lands."),
    /**
     * Within each race or path, slot numbers are unique. The race-wide entries here fill slots 1–3
     * for four races, so any path of those races that declares no slots 1–3 of its own inherits
     * these through the fallback in find.
     */
    SPIRIT_EDGE(Race.AWARE_HUMAN, 2, "Spirit Edge", 2, 0.08, 140, Cat.BOLT, "A wide crescent of reiki that flies forward, cutting through everything and hurling enemies back."),
    SPIRIT_BURST(Race.AWARE_HUMAN, 3, "Spirit Burst", 4, 0.18, 500, Cat.AREA, "Release your reiki in a rolling shockwave that blows a crater around you."),
    SUNLANCE(Path.DIVINE, 1, "Sunlance", 1, 0.06, 100, Cat.BEAM, "A lance of holy light. It pierces everything in its path and burns monsters far worse."),
    HALO_EDGE(Path.DIVINE, 2, "Halo Edge", 2, 0.08, 140, Cat.BOLT, "Throw a spinning ring of light. It cuts through everything on the way out and again on the way back."),
    DAWNBURST(Path.DIVINE, 3, "Dawnburst", 4, 0.18, 500, Cat.AREA, "A pillar of morning light falls on you and bursts outward: enemies are blasted, allies nearby are healed."),
    DREAD_LANCE(Path.HALF_DEMON, 1, "Dread Lance", 1, 0.06, 100, Cat.BEAM, "A beam of crimson demon reiki. Part of the damage it deals flows back into you as health."),
    RENDING_CLAW(Path.HALF_DEMON, 2, "Rending Claw", 2, 0.08, 140, Cat.STRIKE, "Three demonic claw rakes in front of you. Everything caught bleeds for a few seconds."),
    BLOODBURST(Path.HALF_DEMON, 3, "Bloodburst", 4, 0.18, 500, Cat.AREA, "Crimson spikes erupt in a ring around you, and the blood they draw heals you."),
    CURSED_FLAME_SURGE(Race.DEMON, 1, "Cursed Flame Surge", 1, 0.08, 120, Cat.BEAM, "A beam of cursed flame that ignites enemies. Sneak while casting to OVERBURN: far more damage, but the flame bites you back."),
    MAKAI_QUAKE(Race.DEMON, 2, "Makai Quake", 2, 0.12, 280, Cat.AREA, "Slam the ground: it splits open in a ring that races outward and flings everything in its path."),
    BLOOD_FRENZY(Race.DEMON, 3, "Blood Frenzy", 3, 0.15, 800, Cat.BUFF, "12 seconds of heightened damage and speed in a shroud of flame. Your own body pays 1 health per second."),
    RIPTIDE_SURGE(Path.WATER, 1, "Riptide Surge", 1, 0.08, 110, Cat.BEAM, "A crushing jet of pressurised water. It blasts enemies back along its length and leaves them drenched and slowed."),
    UNDERTOW(Path.WATER, 2, "Undertow", 2, 0.12, 300, Cat.ZONE, "A whirlpool opens around you and drags every enemy into its churning centre, then bursts outward."),
    TIDAL_VEIL(Path.WATER, 3, "Tidal Veil", 3, 0.15, 800, Cat.BUFF, "Wrap yourself in living water for 10 seconds: damage is softened, you mend steadily and fire cannot hold on to you."),
    THORNSPEAR(Path.PLANT, 1, "Thornspear", 1, 0.07, 100, Cat.BOLT, "Hurl a spear of living thornwood. It runs through up to three enemies and roots each of them where they stand."),
    BRAMBLE_RING(Path.PLANT, 2, "Bramble Ring", 2, 0.12, 300, Cat.AREA, "A ring of thorned vines bursts from the ground around you, cutting and holding everything it catches."),
    BARKSKIN(Path.PLANT, 3, "Barkskin", 3, 0.14, 800, Cat.BUFF, "Bark and vine grow over your body for 12 seconds: heavy armor, slow healing, and attackers nearby are cut."),
    GALE_LANCE(Path.FLYING, 1, "Gale Lance", 1, 0.07, 90, Cat.BEAM, "A drilling spear of wind that hurls enemies up and away, and its tailwind carries you forward."),
    DOWNDRAFT(Path.FLYING, 2, "Downdraft", 2, 0.12, 280, Cat.AREA, "Call a crushing column of wind down around you: enemies are slammed to the ground and blown outward."),
    TAILWIND(Path.FLYING, 3, "Tailwind", 3, 0.14, 700, Cat.BUFF, "A gale carries you for 12 seconds: far faster on foot and on the wing, higher jumps, quicker strikes, and anything you run or fly into at speed is battered aside and hurt."),
    BRIAR_WHIP(Race.SPIRIT_BEAST, 1, "Briar Whip", 1, 0.05, 80, Cat.BIND, "A whip of living thorn that lashes out, drags a target to you and cuts through foliage."),
    BLOOMSNARE(Race.SPIRIT_BEAST, 2, "Bloomsnare", 3, 0.12, 300, Cat.AREA, "Roots and blossoms burst up around you, rooting and wearing down everything nearby."),
    VERDANT_BARRAGE(Race.SPIRIT_BEAST, 3, "Verdant Barrage", 5, 0.20, 600, Cat.BOLT, "A fan of thorn darts that tear up the ground where they land."),
    DAWNVINE_LASH(Path.GOOD, 1, "Dawnvine Lash", 1, 0.05, 80, Cat.BIND, "A flowering vine whip that drags a target to you; the blossoms it opens mend you a little."),
    SANCTUM_BLOOM(Path.GOOD, 2, "Sanctum Bloom", 3, 0.12, 300, Cat.AREA, "Roots hold every enemy around you while a great blossom opens and heals you and your allies."),
    PETAL_STORM(Path.GOOD, 3, "Petal Storm", 5, 0.20, 600, Cat.BOLT, "A fan of razor petals that slice through enemies; allies near where they fall are healed."),
    ROTLASH(Path.EVIL, 1, "Rotlash", 1, 0.05, 80, Cat.BIND, "A rotting tendril whip that drags a target to you and leaves it withering."),
    BLIGHTSNARE(Path.EVIL, 2, "Blightsnare", 3, 0.12, 300, Cat.AREA, "Black roots burst up around you and hold enemies in a cloud of rot that poisons them."),
    SPORE_BARRAGE(Path.EVIL, 3, "Spore Barrage", 5, 0.20, 600, Cat.BOLT, "A spray of swollen spore pods that burst into choking clouds where they land."),
    WRIT_OF_BINDING(Race.COSMIC_OFFICIAL, 1, "Writ of Binding", 1, 0.06, 120, Cat.BIND, "Chains of golden script bind the target you are looking at."),
    JUDGEMENT_BEAM(Race.COSMIC_OFFICIAL, 2, "Judgement Beam", 3, 0.15, 400, Cat.RAIN, "Mark a spot; a heartbeat later a pillar of light comes down and breaks the ground."),
    AEGIS_DECREE(Race.COSMIC_OFFICIAL, 3, "Aegis Decree", 4, 0.14, 600, Cat.BUFF, "A golden ward: heavy armor for 8 seconds and a pulse that shoves enemies back."),
    SHACKLE_WRIT(Path.CORRUPT, 1, "Shackle Writ", 1, 0.06, 120, Cat.BIND, "Chains of void bind the target you are looking at and leave it weakened."),
    CONDEMNATION(Path.CORRUPT, 2, "Condemnation", 3, 0.15, 400, Cat.RAIN, "Mark a spot; a column of void crashes down a heartbeat later and drinks the life of everyone under it."),
    BLACK_DECREE(Path.CORRUPT, 3, "Black Decree", 4, 0.14, 600, Cat.BUFF, "A ward of void for 8 seconds: heavy armor, and every enemy near you is slowed and drained."),

    // ---- Slots 4–5 ----
    GALE_STEP(Path.DIVINE, 4, "Halo Step", 2, 0.05, 100, Cat.DASH, "Vanish in a flash of holy light and reappear up to 10 blocks ahead, burning through anything in between."),
    /**
     * Constant names and display names do not always match in this block: GALE_STEP shows as "Halo
     * Step", LOTUS_FLURRY as "Seraph Feathers", MOUNTAIN_FIST as "Demon Fist" and DIVE_STRIKE as
     * "Cyclone Dive". Anything matching on getDisplayName() must use the displayed text, not the
     * constant name.
     */
    LOTUS_FLURRY(Path.DIVINE, 5, "Seraph Feathers", 4, 0.12, 300, Cat.BOLT, "Nine feathers of divine light fan out, curve toward enemies and strike everything ahead of you."),
    /**
     * AWAKENED, FIRE, NEUTRAL and RIGHTEOUS declare only slots 4 and 5, so for those paths slots
     * 1–3 come from their race's shared entries, if that race has any.
     */
    BALANCED_PALM(Path.AWAKENED, 4, "Awakened Palm", 2, 0.08, 160, Cat.STRIKE, "A centred palm strike: a wall of reiki bursts in front of you and shoves enemies back."),
    EQUILIBRIUM_FIELD(Path.AWAKENED, 5, "Equilibrium Field", 4, 0.14, 600, Cat.BUFF, "10 seconds of harmony: you and nearby allies hit harder, move faster, take less and heal."),
    MOUNTAIN_FIST(Path.HALF_DEMON, 4, "Demon Fist", 2, 0.10, 220, Cat.STRIKE, "Bring a demon-blooded fist down like a landslide. The ground splits and everything near it is launched."),
    TITAN_STANCE(Path.HALF_DEMON, 5, "Dread Stance", 4, 0.15, 700, Cat.BUFF, "12 seconds of dread stance in a dark crimson aura: huge armor, no knockback, a little extra damage."),
    TIDAL_LASH(Path.WATER, 4, "Tidal Lash", 2, 0.07, 120, Cat.BIND, "A whip of water lashes out, cuts everything along it and drags the first enemy it catches back to you."),
    TSUNAMI(Path.WATER, 5, "Tsunami", 4, 0.18, 600, Cat.ZONE, "Raise a towering wave that rolls forward, carrying enemies with it before it crashes down."),
    THORNROOT_SNARE(Path.PLANT, 4, "Thornroot Snare", 2, 0.09, 240, Cat.ZONE, "Thornroots erupt where you aim, rooting enemies and cutting them for several seconds."),
    VERDANT_REBIRTH(Path.PLANT, 5, "Verdant Rebirth", 4, 0.20, 900, Cat.HEAL, "A great flower opens beneath you and pours healing into you over several seconds."),
    HELLFIRE_SPIRAL(Path.FIRE, 4, "Hellfire Spiral", 2, 0.09, 140, Cat.BEAM, "A corkscrew of hellfire that ignites everything it touches and scorches the ground."),
    CINDER_RAIN(Path.FIRE, 5, "Cinder Rain", 4, 0.20, 700, Cat.RAIN, "Call burning meteors down from the sky onto the spot you look at."),
    RAZOR_GALE(Path.FLYING, 4, "Razor Gale", 2, 0.07, 100, Cat.BOLT, "Three blades of wind fan out, cutting everything in their path and hurling enemies away."),
    DIVE_STRIKE(Path.FLYING, 5, "Cyclone Dive", 4, 0.13, 400, Cat.DASH, "Rocket forward wrapped in wind; where you land a cyclone rises and throws everything around into the air."),
    DAWNPETAL_BLOOM(Path.GOOD, 4, "Dawnpetal Bloom", 2, 0.10, 300, Cat.HEAL, "A blossom of warm light opens around you and heals everyone near it."),
    GUARDIAN_THICKET(Path.GOOD, 5, "Guardian Thicket", 4, 0.16, 700, Cat.BUFF, "A living thicket rises around you: armor, knockback resistance and healing for you and allies."),
    FERAL_POUNCE(Path.NEUTRAL, 4, "Feral Pounce", 2, 0.08, 180, Cat.DASH, "Leap up to 10 blocks and land claws-first."),
    PRIMAL_ROAR(Path.NEUTRAL, 5, "Primal Roar", 4, 0.15, 500, Cat.AREA, "A roar that blasts and slows everything in front of you."),
    BLIGHT_BITE(Path.EVIL, 4, "Blight Bite", 2, 0.08, 140, Cat.STRIKE, "Spectral jaws snap shut on a target at range and feed you half of the damage as health."),
    PLAGUE_BLOOM(Path.EVIL, 5, "Plague Bloom", 4, 0.16, 500, Cat.ZONE, "Rotting blossoms burst open where you aim, crippling and poisoning enemies."),
    RADIANT_VERDICT(Path.RIGHTEOUS, 4, "Radiant Verdict", 2, 0.10, 180, Cat.BOLT, "Hurl a great spear of light. It cuts through everything and does far more to hostile monsters."),
    SANCTUARY(Path.RIGHTEOUS, 5, "Sanctuary", 4, 0.18, 800, Cat.BUFF, "Consecrate the ground: you and allies gain armor and heal, and the unholy are driven back."),
    VOID_CHAIN(Path.CORRUPT, 4, "Void Chain", 2, 0.09, 160, Cat.BIND, "Chains of void snatch enemies toward you and slow them."),
    SOUL_REAP(Path.CORRUPT, 5, "Soul Reap", 4, 0.15, 600, Cat.STRIKE, "A great scythe of void sweeps around you: damage to every soul nearby, health and energy for you.");

    /**
     * Groups abilities by delivery style. The echoes flag is fixed per category, so every ability
     * in a category shares the same value.
     */
    public enum Cat {
        BEAM(true), BOLT(true), STRIKE(true), AREA(true), ZONE(true), RAIN(true), BIND(true),
        /**
         * BUFF, DASH and HEAL are the only categories whose echoes flag is false; the other seven
         * are true.
         */
        BUFF(false), DASH(false), HEAL(false);

        public final boolean echoes;
        Cat(boolean echoes) { this.echoes = echoes; }
    }

    /**
     * Never set directly by path-bound constants: the path constructor copies it from
     * path.getRace(), which keeps race and path consistent.
     */
    private final Race race;
    private final Path path;            // null for abilities shared by the whole race
    private final int slot;
    private final String displayName;
    /**
     * Read by callers as the lowest tier at which the ability applies. The values in this table
     * range from 1 to 5.
     */
    private final int minTier;
    private final double cost;
    private final int cooldownTicks;
    private final Cat cat;
    private final String description;

    /**
     * Used by constants declared with a Path. The path must not be null, because path.getRace() is
     * called on it before anything else. A literal null would not compile anyway, since it fits
     * both this constructor and the Race one.
     */
    AbilityType(Path path, int slot, String displayName, int minTier,
                double cost, int cooldownTicks, Cat cat, String description) {
        this(path.getRace(), path, slot, displayName, minTier, cost, cooldownTicks, cat, description);
    }

    /**
     * Used by race-wide constants. Storing a null path is what makes forRace list the entry and
     * lets find use it as the fallback.
     */
    AbilityType(Race race, int slot, String displayName, int minTier,
                double cost, int cooldownTicks, Cat cat, String description) {
        this(race, null, slot, displayName, minTier, cost, cooldownTicks, cat, description);
    }

    AbilityType(Race race, Path path, int slot, String displayName, int minTier,
                double cost, int cooldownTicks, Cat cat, String description) {
        this.race = race;
        this.path = path;
        this.slot = slot;
        this.displayName = displayName;
        this.minTier = minTier;
        this.cost = cost;
        this.cooldownTicks = cooldownTicks;
        this.cat = cat;
        this.description = description;
    }

    public Race getRace() { return race; }
    public Path getPath() { return path; }
    public int getSlot() { return slot; }
    public String getDisplayName() { return displayName; }
    public int getMinTier() { return minTier; }
    public double getCost() { return cost; }
    public int getCooldownTicks() { return cooldownTicks; }
    public Cat getCat() { return cat; }
    public String getDescription() { return description; }

    /** The abilities of a race that belong to no path. */
    public static List<AbilityType> forRace(Race race) {
        List<AbilityType> out = new ArrayList<>();
        for (AbilityType a : values()) {
            // Entries with a path are excluded even when their race matches, so path abilities
            // never appear here.
            if (a.race == race && a.path == null) out.add(a);
        }
        return out;
    }

    /** The abilities a player has in slots 1–5 for their race and path, sorted by slot. */
    public static List<AbilityType> forPlayer(Race race, Path path) {
        List<AbilityType> out = new ArrayList<>();
        // Slots outside 1–5 are never requested, so a constant with any other slot number would
        // never reach a player through this method.
        for (int slot = 1; slot <= 5; slot++) {
            // Each slot goes through find, so path-specific entries replace race-wide ones slot by
            // slot.
            AbilityType a = find(race, path, slot);
            if (a != null) out.add(a);
        }
        // The list is sorted by getSlot before it is returned.
        out.sort(Comparator.comparingInt(AbilityType::getSlot));
        return out;
    }

    /** This player's ability in a slot: the path-specific one first, else the race's shared one. */
    public static AbilityType find(Race race, Path path, int slot) {
        // A null path skips the path pass entirely and yields only race-wide abilities. For
        // example, find(Race.AWARE_HUMAN, null, 2) returns SPIRIT_EDGE.
        if (path != null) {
            for (AbilityType a : values()) {
                // Both race and path must match. Because a path constant's race comes from
                // path.getRace(), passing a path that belongs to a different race finds nothing
                // here and drops to the race-wide pass. With a matching race, Path.DIVINE at slot
                // 3 returns DAWNBURST.
                if (a.race == race && a.slot == slot && a.path == path) return a;
            }
        }
        // Runs when the path has no entry for this slot, or when no path was given. It only
        // considers constants whose path is null.
        for (AbilityType a : values()) {
            if (a.race == race && a.slot == slot && a.path == null) return a;
        }
        // Reached for slots with no entry at all, such as 0, 6, or slots 1–3 for a race without
        // shared abilities. forPlayer relies on this null to skip the slot.
        return null;
    }
}
