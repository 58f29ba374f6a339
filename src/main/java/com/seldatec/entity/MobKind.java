/*
 * Catalogs every non-player combatant kind as enum constants. Each constant carries an id, display
 * name, race key, energy type, role, visual theme and model scale, plus health, damage, armor,
 * speed, rank and boss-bar color for elites and bosses. Callers resolve a kind with byId,
 * byOrdinal or ofRace and then query it. look, wingTier, flies and model feed rendering, while
 * attacks joins a per-kind base move table with one piercing signature that pierce derives from
 * the kind's role and scale. Summoning moves rely on minion and minionTier to pick what is
 * spawned. All fields are final and set once by the constructor, so every query depends only on
 * the constant it is called on.
 */
package com.seldatec.entity;

import com.seldatec.energy.EnergyType;
import com.seldatec.fx.Look;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.BossEvent;

/** Every non-player combatant kind. */
public enum MobKind {
    // ─── Ordinary minions ────────────────────────────────────────────────────
    DEMON_FIRE   ("demon_fire",   "Fire Demon",   "demon",           EnergyType.DEMON, Role.MOB, Fx.FIRE,  1.0),
    /**
     * Minion rows use the seven-argument constructor, so hp, dmg, armor and rank stay 0, speed
     * becomes 0.30 and the bar color WHITE. Their role is MOB, which is the only role ofRace
     * returns.
     */
    DEMON_WATER  ("demon_water",  "Water Demon",  "demon",           EnergyType.DEMON, Role.MOB, Fx.WATER, 1.0),
    /**
     * Its theme is TOXIC, but look() renders it as PLANT instead.
     */
    DEMON_PLANT  ("demon_plant",  "Plant Demon",  "demon",           EnergyType.DEMON, Role.MOB, Fx.TOXIC, 1.0),
    DEMON_WING   ("demon_wing",   "Wing Demon",   "demon",           EnergyType.DEMON, Role.MOB, Fx.WIND,  1.0),
    /**
     * Wears four wing planes according to wingTier().
     */
    HUMAN_DIVINE     ("human_divine",     "Divine Human",  "aware_human",    EnergyType.DIVINE, Role.MOB, Fx.HOLY,      1.0),
    /**
     * look() swaps its SOULFIRE theme for SPIRIT when rendering.
     */
    HUMAN_AWAKENED   ("human_awakened",   "Awakened Human","aware_human",    EnergyType.SPIRIT, Role.MOB, Fx.SOULFIRE,  1.0),
    /**
     * Rendered with the DREAD look; BOSS_JESTER and BOSS_SPLITMIND both name it as their summoned
     * minion.
     */
    HUMAN_HALFDEMON  ("human_halfdemon",  "Half-Demon",    "aware_human",    EnergyType.DEMON,  Role.MOB, Fx.BLOOD,     1.0),
    BEAST_WOLF   ("beast_wolf",   "Spirit Wolf",  "spirit_beast",   EnergyType.DIVINE, Role.MOB, Fx.HOLY,  1.0),
    /**
     * The 1.1 scale only sizes the model: pierce() sees a MOB, so its signature attack keeps power
     * 1.0 like every other minion.
     */
    BEAST_STAG   ("beast_stag",   "Spirit Stag",  "spirit_beast",   EnergyType.SPIRIT, Role.MOB, Fx.TOXIC, 1.1),
    /**
     * Rendered with the BLIGHT look instead of its BONE theme; BOSS_CHIMERA summons it.
     */
    BEAST_PANTHER("beast_panther","Blight Panther","spirit_beast",  EnergyType.DEMON,  Role.MOB, Fx.BONE,  1.0),
    /**
     * Six wing planes; BOSS_MARSHAL summons it.
     */
    ONI          ("oni",          "Oni",          "cosmic_official", EnergyType.DIVINE, Role.MOB, Fx.STONE, 1.0),
    /**
     * Rendered with the JUDGEMENT look, wears six wing planes, and is the minion of both
     * BOSS_JUDGE and BOSS_EXECUTOR.
     */
    MAGISTRATE   ("magistrate",   "Magistrate",   "cosmic_official", EnergyType.DIVINE, Role.MOB, Fx.HOLY,  1.0),

    // ─── Elites & bosses ─────────────────────────────────────────────────────
    ANCIENT_DEMON    ("ancient_demon",    "Ancient Demon - Swift Form",    "demon",           EnergyType.DEMON,  Role.ELITE, Fx.FIRE,  0.85, 45_000, 50, 24, 0.50, 7, BossEvent.BossBarColor.RED),
    /**
     * Elite and boss rows use the full constructor, whose trailing values are hp, dmg, armor,
     * speed, rank and bar color. Here that means 13,000 hp, 20 damage, 18 armor, speed 0.26 and
     * rank 6. Role ELITE still counts as a boss for isBoss() and therefore for pierce().
     */
    GUARDIAN_GOLEM   ("guardian_golem",   "Palace Guardian",  "cosmic_official", EnergyType.DIVINE, Role.ELITE, Fx.HOLY,  1.25, 13_000, 20, 18, 0.26, 6, BossEvent.BossBarColor.YELLOW),
    /**
     * Although its role is ELITE, BOSS_EMPRESS returns it from minion().
     */
    BONE_TYRANT      ("bone_tyrant",      "Bone Tyrant",      "demon",           EnergyType.DEMON,  Role.ELITE, Fx.BONE,  1.30, 13_000, 21, 16, 0.27, 6, BossEvent.BossBarColor.PURPLE),
    /**
     * Scale 1.00 keeps its pierce power at 1.0. Its ORBS signature still fires three orbs instead
     * of one because it counts as a boss.
     */
    BOSS_JESTER      ("boss_jester",      "Spinjack, the Reel Jester",  "demon",           EnergyType.SPIRIT, Role.BOSS,  Fx.SHOW,  1.00,  3_440, 11, 10, 0.33, 4, BossEvent.BossBarColor.PINK),
    BOSS_AXELORD     ("boss_axelord",     "Vorgrim, Axe of the Pit", "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.FIRE,  1.45,  5_460, 16, 12, 0.27, 5, BossEvent.BossBarColor.RED),
    /**
     * One of four kinds with a single wing plane.
     */
    BOSS_CROW        ("boss_crow",        "Vesper, the Ashen Crow",  "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.BLOOD, 1.10,  5_130, 14, 12, 0.34, 5, BossEvent.BossBarColor.PURPLE),
    /**
     * Its STORM theme is rendered directly, since look() has no case for it.
     */
    BOSS_STORMDANCER ("boss_stormdancer", "Hanae, the Storm Dancer","demon",           EnergyType.DIVINE, Role.BOSS,  Fx.STORM, 1.10,  5_780, 15, 12, 0.36, 5, BossEvent.BossBarColor.GREEN),
    BOSS_ELDER       ("boss_elder",       "Grimaw, the Shifting Flesh",    "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.TOXIC, 1.25, 11_560, 20, 16, 0.28, 6, BossEvent.BossBarColor.GREEN),
    BOSS_TITAN       ("boss_titan",       "Gorzath, the Hundredfold",     "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.BLOOD, 1.75, 16_180, 23, 20, 0.30, 6, BossEvent.BossBarColor.RED),
    BOSS_SHELL       ("boss_shell",       "Xuanwu, the Black Tortoise",      "demon",           EnergyType.SPIRIT, Role.BOSS,  Fx.STONE, 1.70, 11_990, 21, 22, 0.24, 6, BossEvent.BossBarColor.GREEN),
    BOSS_TIGER       ("boss_tiger",       "Baihu, the White Tiger",    "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.FIRE,  1.40, 11_120, 22, 16, 0.38, 6, BossEvent.BossBarColor.YELLOW),
    BOSS_SERPENT     ("boss_serpent",     "Qinglong, the Azure Dragon", "demon",           EnergyType.DIVINE, Role.BOSS,  Fx.ICE,   1.45, 11_560, 21, 16, 0.34, 6, BossEvent.BossBarColor.BLUE),
    /**
     * A BEAM signature ignores scale, so even at scale 2.00 its Sunspear gets the boss values of
     * range 30 and radius 2.
     */
    BOSS_PHOENIX        ("boss_phoenix",        "Zhuque, the Vermilion Bird",   "demon",        EnergyType.DIVINE, Role.BOSS,  Fx.FIRE,  2.00, 23_140, 35, 20, 0.36, 7, BossEvent.BossBarColor.RED),
    BOSS_WARLORD        ("boss_warlord",        "Oroshi, the Gatebreaker",   "demon",        EnergyType.DEMON,  Role.BOSS,  Fx.BLOOD, 1.70, 20_740, 38, 20, 0.30, 7, BossEvent.BossBarColor.RED),
    BOSS_EMPRESS        ("boss_empress",        "Kurohane, the Bone Empress",   "demon",        EnergyType.SPIRIT, Role.BOSS,  Fx.BONE,  1.55, 22_360, 36, 20, 0.34, 7, BossEvent.BossBarColor.PURPLE),
    /**
     * The largest non-ancient boss by hp, at 40,100. Its minion is DEMON_WING at tier 6.
     */
    BOSS_DEMONKING      ("boss_demonking",      "Mugen, Sovereign of the Void",   "demon",           EnergyType.DEMON,  Role.BOSS,  Fx.VOID,  2.10, 40_100, 45, 24, 0.34, 7, BossEvent.BossBarColor.PURPLE),
    /**
     * The only kind for which flies() is true. Like the other two Ancient Demon forms, it is an
     * ELITE rendered with the CURSED look and reports "ancient_demon" as its advancement id.
     */
    ANCIENT_DEMON_WING ("ancient_demon_wing", "Ancient Demon - Wing Form", "demon", EnergyType.DEMON,  Role.ELITE, Fx.WIND,  3.0, 45_000, 46, 24, 0.30, 7, BossEvent.BossBarColor.PURPLE),
    /**
     * Scale 7.5 feeds straight into pierce power. Its SLAM signature reaches 4 + 2 × 7.5 = 19 and
     * hits a radius of 3 + 2 × 7.5 = 18. Speed 0.13 is the lowest in the table.
     */
    ANCIENT_DEMON_TITAN("ancient_demon_titan","Ancient Demon - Titan Form","demon", EnergyType.DEMON,  Role.ELITE, Fx.BLOOD, 7.5, 54_000, 66, 30, 0.13, 7, BossEvent.BossBarColor.RED),

    // ── Human (aware_human) ──
    BOSS_MEDIUM      ("boss_medium",      "Orin, the Hollow Medium",    "aware_human",    EnergyType.SPIRIT, Role.BOSS, Fx.SOULFIRE, 1.00, 2_070,  5,  8, 0.32, 3, BossEvent.BossBarColor.BLUE),
    /**
     * A DASH signature for a boss: range 24 and radius 6 + 2 × 1.05 = 8.1.
     */
    BOSS_DUELIST     ("boss_duelist",     "Kagero, the Nameless Blade", "aware_human",    EnergyType.DIVINE, Role.BOSS, Fx.WIND,     1.05, 3_600, 12, 10, 0.38, 4, BossEvent.BossBarColor.WHITE),
    BOSS_SPLITMIND   ("boss_splitmind",   "Ishin, the Split Mind",      "aware_human",    EnergyType.SPIRIT, Role.BOSS, Fx.VOID,     1.10, 6_390, 16, 12, 0.34, 5, BossEvent.BossBarColor.PURPLE),
    /**
     * Its SLAM signature at scale 1.50 reaches 4 + 3 = 7 and has radius 3 + 3 = 6.
     */
    BOSS_BARGAIN     ("boss_bargain",     "Dagon, the Bargained Body",  "aware_human",    EnergyType.DEMON,   Role.BOSS, Fx.BLOOD,    1.50, 8_020, 18, 12, 0.30, 5, BossEvent.BossBarColor.RED),

    // ── Cosmic Official ──
    BOSS_WARDEN      ("boss_warden",      "Hokuto, the Gate Warden",    "cosmic_official", EnergyType.DIVINE, Role.BOSS, Fx.STONE,    1.30, 4_180, 13, 12, 0.28, 4, BossEvent.BossBarColor.YELLOW),
    /**
     * Shares the JUDGEMENT look with MAGISTRATE, which is also the minion it summons.
     */
    BOSS_JUDGE       ("boss_judge",       "Enmei, the Ledger Judge",    "cosmic_official", EnergyType.DIVINE, Role.BOSS, Fx.HOLY,     1.15, 6_390, 16, 12, 0.32, 5, BossEvent.BossBarColor.WHITE),
    BOSS_MARSHAL     ("boss_marshal",     "Garuga, the Iron Oni Marshal","cosmic_official", EnergyType.SPIRIT, Role.BOSS, Fx.STONE,   1.65, 14_000, 23, 16, 0.27, 6, BossEvent.BossBarColor.BLUE),
    /**
     * Has a single wing plane and calls minions at tier 6.
     */
    BOSS_EXECUTOR    ("boss_executor",    "Raiha, the Dawn Executor",  "cosmic_official", EnergyType.DIVINE,  Role.BOSS, Fx.HOLY,    1.60, 25_380, 38, 20, 0.36, 7, BossEvent.BossBarColor.YELLOW),

    // ── Spirit Beast ──
    BOSS_MOONWOLF    ("boss_moonwolf",    "Shirogane, the Moon Wolf",   "spirit_beast",   EnergyType.DIVINE, Role.BOSS, Fx.HOLY,     1.50, 4_040, 13, 10, 0.42, 4, BossEvent.BossBarColor.WHITE),
    /**
     * Rendered with the PLANT look, like the other two stag and plant kinds.
     */
    BOSS_ELDERSTAG   ("boss_elderstag",   "Kodama, the Antlered Warden","spirit_beast",   EnergyType.SPIRIT, Role.BOSS, Fx.TOXIC,    1.70, 6_680, 17, 12, 0.34, 5, BossEvent.BossBarColor.GREEN),
    BOSS_NINETAIL    ("boss_ninetail",    "Byakuya, the Nine-Tailed Fox","spirit_beast",  EnergyType.SPIRIT, Role.BOSS, Fx.SOULFIRE, 1.50, 13_220, 24, 16, 0.42, 6, BossEvent.BossBarColor.PINK),
    /**
     * Its 2.00 scale is ignored by its BEAM signature, Thunder Horn.
     */
    BOSS_KIRIN       ("boss_kirin",       "Tenko, the Heaven-Running Kirin","spirit_beast",EnergyType.DIVINE, Role.BOSS, Fx.STORM,    2.00, 23_900, 39, 20, 0.40, 7, BossEvent.BossBarColor.YELLOW),
    BOSS_NIGHTMAW    ("boss_nightmaw",    "Nightmaw, the Blight Panther","spirit_beast",  EnergyType.DEMON,   Role.BOSS, Fx.BLOOD,    1.40, 6_390, 18, 12, 0.46, 5, BossEvent.BossBarColor.PURPLE),
    BOSS_CERBERUS    ("boss_cerberus",    "Gorgoth, the Three-Throated Hound","spirit_beast",EnergyType.DEMON, Role.BOSS, Fx.FIRE,    1.80, 14_370, 24, 16, 0.36, 6, BossEvent.BossBarColor.RED),
    BOSS_CHIMERA     ("boss_chimera",     "Mantikhor, the Patchwork Terror","spirit_beast", EnergyType.DEMON, Role.BOSS, Fx.TOXIC,    1.70, 13_610, 25, 16, 0.38, 6, BossEvent.BossBarColor.GREEN),
    /**
     * Its SLAM signature at scale 2.20 reaches 4 + 4.4 = 8.4 with radius 3 + 4.4 = 7.4.
     */
    BOSS_BEHEMOTH   ("boss_behemoth",     "Behemoth, Elder of the Wild Hunt","spirit_beast",EnergyType.DEMON, Role.BOSS, Fx.BONE,   2.20, 26_800, 43, 20, 0.30, 7, BossEvent.BossBarColor.RED);

    /**
     * Only MOB separates minions from the rest. ELITE and BOSS behave the same in isBoss() and
     * pierce(), and differ only where a method names specific constants.
     */
    public enum Role { MOB, ELITE, BOSS }

    /**
     * Lookup key for byId(). It is also returned unchanged as the model name and, except for the
     * Ancient Demon forms, as the advancement id.
     */
    public final String id;
    /**
     * Human-readable name, including titles such as "the Storm Dancer".
     */
    public final String display;
    /**
     * Group key compared with String.equals in ofRace(). The table uses "demon", "aware_human",
     * "spirit_beast" and "cosmic_official".
     */
    public final String race;
    public final EnergyType energy;
    public final Role role;
    /**
     * Default look. Callers that render should use look(), which overrides this for some kinds.
     */
    public final Look theme;
    /** Scale multiplier for the model. */
    public final double scale;
    /** Boss/elite stats (0 for ordinary minions). */
    public final double hp, dmg, armor;
    /**
     * Minions get 0.30 from the short constructor; elites and bosses range from 0.13 to 0.50.
     */
    public final double speed;
    /** Rank (0 for ordinary minions). */
    public final int rank;
    /**
     * Color for the boss bar; minions default to WHITE even though they carry no boss stats.
     */
    public final BossEvent.BossBarColor barColor;

    /**
     * Delegates to the full constructor with zeroed combat stats, speed 0.30, rank 0 and a WHITE
     * bar, so every minion shares one set of defaults.
     */
    MobKind(String id, String display, String race, EnergyType energy, Role role, Look theme, double scale) {
        this(id, display, race, energy, role, theme, scale, 0, 0, 0, 0.30, 0, BossEvent.BossBarColor.WHITE);
    }

    /**
     * Stores each argument as given, with no validation or derivation; every other method reads
     * these fields or switches on the constant itself.
     */
    MobKind(String id, String display, String race, EnergyType energy, Role role, Look theme,
            double scale, double hp, double dmg, double armor, double speed, int rank, BossEvent.BossBarColor barColor) {
        this.id = id; this.display = display; this.race = race; this.energy = energy;
        this.role = role; this.theme = theme; this.scale = scale;
        this.hp = hp; this.dmg = dmg; this.armor = armor; this.speed = speed;
        this.rank = rank; this.barColor = barColor;
    }

    /**
     * Also true for ELITE kinds, so the three Ancient Demon forms and the two elite guardians
     * receive boss-sized signature attacks.
     */
    public boolean isBoss() { return role != Role.MOB; }

    /** Look to actually render (some kinds override their theme). */
    public Look look() {
        // Only the listed constants differ from their stored theme; every other kind renders its
        // theme unchanged.
        return switch (this) {
            case DEMON_PLANT, BEAST_STAG, BOSS_ELDERSTAG -> Look.PLANT;
            case HUMAN_AWAKENED -> Look.SPIRIT;
            case HUMAN_HALFDEMON -> Look.DREAD;
            case BEAST_PANTHER -> Look.BLIGHT;
            case MAGISTRATE, BOSS_JUDGE -> Look.JUDGEMENT;
            // This lists the same three constants that isAncientDemon() tests, so a new Ancient
            // Demon form must be added in both places.
            case ANCIENT_DEMON, ANCIENT_DEMON_WING, ANCIENT_DEMON_TITAN -> Look.CURSED;
            default -> theme;
        };
    }

    /**
     * Identity comparison is enough because enum constants are singletons.
     */
    public boolean isAncientDemon() {
        return this == ANCIENT_DEMON || this == ANCIENT_DEMON_WING || this == ANCIENT_DEMON_TITAN;
    }

    /** Only the Ancient Demon's Wing Form flies. */
    public boolean flies() { return this == ANCIENT_DEMON_WING; }

    /** How many wing planes this kind wears (0 = wingless). */
    public int wingTier() {
        // Counts of wing planes: 6 for ONI and MAGISTRATE, 4 for HUMAN_DIVINE, 3 for DEMON_WING, 1
        // for four bosses, and 0 for all others. ANCIENT_DEMON_WING falls to the default 0 even
        // though it is the only kind that flies.
        return switch (this) {
            case DEMON_WING               -> 3;
            case HUMAN_DIVINE             -> 4;
            case ONI, MAGISTRATE          -> 6;
            case BOSS_CROW, BOSS_PHOENIX, BOSS_EXECUTOR, BOSS_CHIMERA -> 1;
            default -> 0;
        };
    }

    /** Advancement id for this mob; all Ancient Demon forms share one. */
    public String advancementId() {
        // Collapses the three Ancient Demon forms into one id, so defeating any of them maps to
        // the same advancement. Every other kind uses its own id.
        return isAncientDemon() ? "ancient_demon" : id;
    }

    /** Model name for this kind. */
    public String model() { return id; }

    /**
     * Linear search over values() that returns the first kind whose id matches exactly. An unknown
     * id returns null, and so does a null argument, because String.equals(null) is false. Callers
     * must handle null.
     */
    public static MobKind byId(String id) {
        for (MobKind k : values()) if (k.id.equals(id)) return k;
        return null;
    }

    /**
     * Clamps the index instead of throwing: -3 yields the first constant and 999 the last. The
     * result therefore depends on declaration order, so reordering or inserting constants changes
     * what a stored ordinal resolves to.
     */
    public static MobKind byOrdinal(int i) { return values()[Math.max(0, Math.min(i, values().length - 1))]; }

    /**
     * Returns a fresh, modifiable list in declaration order with only MOB kinds of that race. For
     * example, "demon" yields DEMON_FIRE, DEMON_WATER, DEMON_PLANT and DEMON_WING, with no bosses.
     * An unknown or null race gives an empty list.
     */
    public static List<MobKind> ofRace(String race) {
        List<MobKind> out = new ArrayList<>();
        for (MobKind k : values()) if (k.role == Role.MOB && k.race.equals(race)) out.add(k);
        return out;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  ATTACKS — each mob/boss carries its own signature moves.
    //  Fields: shape, name, powerScale, range, wind, cd, radius, count, phase
    // ═══════════════════════════════════════════════════════════════════════

    private static Atk attack(Atk.Shape shape, String name, double power, double range,
                              int windup, int cd, double radius, int count, int phase) {
        // Thin wrapper that keeps the long attack tables readable. Arguments are passed through to
        // Atk.of in the same order.
        return Atk.of(shape, name, power, range, windup, cd, radius, count, phase);
    }

    /** Full move list = base attacks + piercing signature. */
    public List<Atk> attacks() {
        // baseAttacks() returns immutable List.of lists, so they are copied into an ArrayList
        // before the signature move is appended. The result is a new mutable list on each call,
        // with the piercing attack always last.
        List<Atk> all = new ArrayList<>(baseAttacks());
        all.add(pierceAttack());
        return all;
    }

    /** Signature piercing attack. */
    public Atk pierceAttack() {
        // This switch expression has no default, so Java requires a case for every constant;
        // adding a kind without a case here fails to compile. Only shape and name are chosen per
        // kind, and pierce() derives all numbers.
        return switch (this) {
            // minions
            case DEMON_FIRE  -> pierce(Atk.Shape.BEAM,  "Hellfire Lance");
            case DEMON_WATER -> pierce(Atk.Shape.BEAM,  "Needle Tide");
            case DEMON_PLANT -> pierce(Atk.Shape.DASH,  "Thornspike Lunge");
            case DEMON_WING  -> pierce(Atk.Shape.DASH,  "Talon Dive");
            case HUMAN_DIVINE    -> pierce(Atk.Shape.BEAM,  "Piercing Light");
            case HUMAN_AWAKENED  -> pierce(Atk.Shape.BEAM,  "Spirit Lance");
            case HUMAN_HALFDEMON -> pierce(Atk.Shape.SLAM,  "Armor-Breaker Fist");
            case BEAST_WOLF  -> pierce(Atk.Shape.LEAP,  "Rending Fang");
            case BEAST_STAG  -> pierce(Atk.Shape.DASH,  "Impaling Antlers");
            case BEAST_PANTHER -> pierce(Atk.Shape.BLINK, "Gutting Claw");
            case ONI         -> pierce(Atk.Shape.SLAM,  "Iron Club Crush");
            case MAGISTRATE  -> pierce(Atk.Shape.BEAM,  "Verdict Spike");
            // elites
            case ANCIENT_DEMON    -> pierce(Atk.Shape.BLINK, "Hollow Thrust");
            case GUARDIAN_GOLEM   -> pierce(Atk.Shape.BEAM,  "Sun Lance");
            case BONE_TYRANT      -> pierce(Atk.Shape.DASH,  "Marrow Lance");
            // bosses
            case BOSS_JESTER      -> pierce(Atk.Shape.ORBS,  "Razor Yo-Yo");
            case BOSS_AXELORD     -> pierce(Atk.Shape.SLAM,  "Armor Splitter");
            case BOSS_CROW        -> pierce(Atk.Shape.BEAM,  "Black Feather Needle");
            case BOSS_STORMDANCER -> pierce(Atk.Shape.BEAM,  "Wind Needle");
            case BOSS_ELDER       -> pierce(Atk.Shape.DASH,  "Bone Spur");
            case BOSS_TITAN       -> pierce(Atk.Shape.DASH,  "Hundredfold Piercer");
            case BOSS_SHELL       -> pierce(Atk.Shape.SLAM,  "Shell Breaker");
            case BOSS_TIGER       -> pierce(Atk.Shape.BLINK, "White Fang");
            case BOSS_SERPENT     -> pierce(Atk.Shape.BEAM,  "Ice Lance");
            case BOSS_PHOENIX        -> pierce(Atk.Shape.BEAM,  "Sunspear");
            case BOSS_WARLORD        -> pierce(Atk.Shape.DASH,  "Gate Ram");
            case BOSS_EMPRESS        -> pierce(Atk.Shape.ORBS,  "Marrow Javelin");
            case BOSS_DEMONKING      -> pierce(Atk.Shape.BEAM,  "Void Spear");
            case ANCIENT_DEMON_WING  -> pierce(Atk.Shape.BEAM,  "Piercing Ruin");
            case ANCIENT_DEMON_TITAN -> pierce(Atk.Shape.SLAM,  "Bone-Splitter");
            // ── Human ──
            case BOSS_MEDIUM        -> pierce(Atk.Shape.ORBS,  "Soul Needle");
            case BOSS_DUELIST       -> pierce(Atk.Shape.DASH,  "Flashing Thrust");
            case BOSS_SPLITMIND     -> pierce(Atk.Shape.BLINK, "Backstab Persona");
            case BOSS_BARGAIN       -> pierce(Atk.Shape.SLAM,  "Bargained Blow");
            // ── Cosmic Official ──
            case BOSS_WARDEN        -> pierce(Atk.Shape.SLAM,  "Gate Hammer");
            case BOSS_JUDGE         -> pierce(Atk.Shape.BEAM,  "Final Verdict");
            case BOSS_MARSHAL       -> pierce(Atk.Shape.DASH,  "Iron Lance Charge");
            case BOSS_EXECUTOR      -> pierce(Atk.Shape.BEAM,  "Dawn Lance");
            // ── Spirit Beast ──
            case BOSS_MOONWOLF      -> pierce(Atk.Shape.LEAP,  "Lunar Fang");
            case BOSS_ELDERSTAG     -> pierce(Atk.Shape.DASH,  "Ancient Antler");
            case BOSS_NINETAIL      -> pierce(Atk.Shape.ORBS,  "Foxfire Needles");
            case BOSS_KIRIN         -> pierce(Atk.Shape.BEAM,  "Thunder Horn");
            case BOSS_NIGHTMAW      -> pierce(Atk.Shape.BLINK, "Shadow Rend");
            case BOSS_CERBERUS      -> pierce(Atk.Shape.LEAP,  "Triple Bite");
            case BOSS_CHIMERA       -> pierce(Atk.Shape.DASH,  "Scorpion Sting");
            case BOSS_BEHEMOTH      -> pierce(Atk.Shape.SLAM,  "Tusk Breaker");
        };
    }

    /** Bosses get longer reach, shorter cooldown and size-scaled areas. */
    private Atk pierce(Atk.Shape shape, String name) {
        // Numbers come only from shape and role, plus scale for bosses. Minions always use power
        // 1.0 and cooldown 230, while elites and bosses use max(1.0, scale) and cooldown 150.
        boolean boss = isBoss();
        // Scale below 1 is clamped up: ANCIENT_DEMON at 0.85 still gets power 1.0, so a small
        // model never shrinks its area.
        double power = boss ? Math.max(1.0, scale) : 1.0;
        int cd = boss ? 150 : 230;
        Atk a = switch (shape) {
            // BEAM does not use power: range is 30 for bosses and 20 for minions, and radius is 2
            // or 1.2.
            case BEAM  -> attack(Atk.Shape.BEAM, name, 1.25, boss ? 30 : 20, 22, cd, boss ? 2 : 1.2, 0, 0);
            // Only the radius grows with power. A minion gets 6 + 2 = 8; BOSS_TITAN at scale 1.75
            // gets 6 + 3.5 = 9.5, with range 24.
            case DASH  -> attack(Atk.Shape.DASH, name, 1.35, boss ? 24 : 16, 16, cd, 6 + 2 * power, 0, 0);
            // SLAM scales both reach and area. ONI, a minion, gets range 6 and radius 5;
            // BOSS_AXELORD at 1.45 gets range 6.9 and radius 5.9.
            case SLAM  -> attack(Atk.Shape.SLAM, name, 1.45, 4 + 2 * power, 18, cd, 3 + 2 * power, 0, 0);
            // BLINK keeps a fixed radius of 3; only the range differs, 26 for bosses and 18 for
            // minions.
            case BLINK -> attack(Atk.Shape.BLINK, name, 1.35, boss ? 26 : 18, 12, cd, 3, 0, 0);
            // Radius grows one-for-one with power: BEAST_WOLF gets 4, and BOSS_CERBERUS at 1.8
            // gets 4.8.
            case LEAP  -> attack(Atk.Shape.LEAP, name, 1.35, boss ? 22 : 15, 14, cd, 3 + power, 0, 0);
            // Catches ORBS and any other shape, and always builds an ORBS attack with radius 0.
            // Bosses fire 3 orbs and minions 1.
            default    -> attack(Atk.Shape.ORBS, name, 1.15, boss ? 28 : 22, 16, cd, 0, boss ? 3 : 1, 0);
        };
        // The result is converted with piercing(), which sets this move apart from the base table
        // entries.
        return a.piercing();
    }

    /**
     * Each phase argument in this table is 0, 1 or 2, and the signature moves built by pierce()
     * always use 0. Like pierceAttack(), this switch has no default, so every constant needs an
     * entry.
     */
    private List<Atk> baseAttacks() {
        // Minions get a single base move; elites and bosses get three to nine, and with the
        // signature from attacks() a minion ends up with two.
        return switch (this) {
            // ── minions ──
            case DEMON_FIRE  -> List.of(attack(Atk.Shape.ORBS,  "Cursed Fireball", 1.0, 18, 14, 160, 0, 1, 0));
            case DEMON_WATER -> List.of(attack(Atk.Shape.BEAM,  "Water Jet",      0.9, 14, 12, 150, 1.0, 0, 0));
            // ROOT moves for minions use the longest minion cooldown, 220, and the lowest power,
            // 0.6 here.
            case DEMON_PLANT -> List.of(attack(Atk.Shape.ROOT,  "Vine Snare",     0.6, 10, 16, 220, 5, 0, 0));
            case DEMON_WING  -> List.of(attack(Atk.Shape.DASH,  "Swoop",          1.1, 14, 12, 160, 8, 0, 0));
            case HUMAN_DIVINE    -> List.of(attack(Atk.Shape.BEAM,  "Light Lance",    1.0, 16, 12, 170, 1.0, 0, 0));
            case HUMAN_AWAKENED  -> List.of(attack(Atk.Shape.ORBS,  "Spirit Bullet",  1.0, 18, 14, 150, 0, 1, 0));
            case HUMAN_HALFDEMON -> List.of(attack(Atk.Shape.SLAM,  "Demon Fist",     1.2, 5, 14, 170, 3, 0, 0));
            case BEAST_WOLF  -> List.of(attack(Atk.Shape.LEAP,  "Howling Pounce", 1.1, 14, 10, 150, 3, 0, 0));
            case BEAST_STAG  -> List.of(attack(Atk.Shape.DASH,  "Antler Charge",  1.2, 14, 12, 170, 8, 0, 0));
            case BEAST_PANTHER -> List.of(attack(Atk.Shape.BLINK, "Shadow Pounce",1.1, 16, 10, 170, 2, 0, 0));
            case ONI         -> List.of(attack(Atk.Shape.SLAM,  "Club Smash",     1.3, 6, 16, 170, 4, 0, 0));
            case MAGISTRATE  -> List.of(attack(Atk.Shape.ROOT,  "Writ of Binding",0.7, 14, 16, 220, 6, 0, 0));
            // ── Ancient Demon ──
            case ANCIENT_DEMON -> List.of(
                    attack(Atk.Shape.DASH, "Ancient Rush",    1.3, 26, 8, 50, 8, 0, 0),
                    attack(Atk.Shape.BLINK,"Ghost Step",      1.2, 28, 8, 50, 3, 0, 0),
                    attack(Atk.Shape.SLAM, "Hollow Strike",   1.4,  8, 10, 40, 6, 0, 0),
                    attack(Atk.Shape.SPIN, "Bladestorm",      1.0,  9, 10, 80, 7, 0, 1),
                    attack(Atk.Shape.NOVA, "Old Blood",       1.5, 12, 30, 140, 12, 0, 2));
            // ── Guardian Golem ──
            case GUARDIAN_GOLEM -> List.of(
                    attack(Atk.Shape.SLAM, "Marble Slam",     1.2,  8, 18, 70, 6, 0, 0),
                    attack(Atk.Shape.BEAM, "Sun Ray",         1.0, 24, 22, 110, 1.5, 0, 0),
                    attack(Atk.Shape.NOVA, "Palace Shockwave",1.3, 10, 30, 160, 10, 0, 1));
            // ── Bone Tyrant ──
            case BONE_TYRANT -> List.of(
                    attack(Atk.Shape.SLAM, "Bonecrusher",     1.2,  8, 18, 70, 6, 0, 0),
                    attack(Atk.Shape.ORBS, "Rib Volley",      0.9, 22, 18, 100, 0, 5, 0),
                    attack(Atk.Shape.NOVA, "Death Rattle",    1.3, 10, 30, 160, 10, 0, 1));
            // ── Bosses ──
            case BOSS_JESTER -> List.of(
                    attack(Atk.Shape.ORBS,  "Yo-Yo Barrage",   1.0, 24, 18, 60, 0, 5, 0),
                    attack(Atk.Shape.BLINK, "Trick Step",       1.2, 26, 14, 80, 3, 0, 0),
                    attack(Atk.Shape.RAIN,  "Confetti Bombs",   1.1, 24, 10, 110, 3, 5, 1),
                    attack(Atk.Shape.SPIN,  "Whirligig",        0.8,  8, 16, 120, 6, 0, 1),
                    attack(Atk.Shape.SUMMON,"Mirror Fools",     0.0, 30, 30, 300, 0, 2, 2));
            // A SUMMON entry carries power 0.0 and radius 0, and its count is the number of
            // minions; minion() and minionTier() decide which kind and tier are spawned.
            case BOSS_AXELORD -> List.of(
                    attack(Atk.Shape.SLAM,  "Pit Cleaver",     1.3,  9, 18, 60, 7, 0, 0),
                    attack(Atk.Shape.LEAP,  "Pitfall Leap",    1.3, 22, 16, 90, 6, 0, 0),
                    attack(Atk.Shape.DASH,  "Charging Cleave", 1.4, 20, 16, 100, 9, 0, 1),
                    attack(Atk.Shape.NOVA,  "Rage Quake",      1.5, 12, 30, 140, 11, 0, 1),
                    attack(Atk.Shape.SUMMON,"War Cry",         0.0, 30, 30, 300, 0, 2, 2));
            case BOSS_CROW -> List.of(
                    attack(Atk.Shape.RAIN,  "Explosive Cards", 1.0, 26, 10, 100, 2.5, 7, 0),
                    attack(Atk.Shape.BLINK, "Shadow Dive",     1.2, 26, 12, 80, 3, 0, 0),
                    attack(Atk.Shape.ORBS,  "Feather Storm",   0.8, 26, 16, 80, 0, 8, 0),
                    attack(Atk.Shape.BEAM,  "Black Dawn",      1.4, 30, 26, 110, 2, 0, 1),
                    attack(Atk.Shape.NOVA,  "Cataclysm Cards", 1.5, 14, 32, 150, 13, 0, 2));
            case BOSS_STORMDANCER -> List.of(
                    attack(Atk.Shape.BEAM,  "Gale Lance",      1.1, 30, 16, 70, 1.5, 0, 0),
                    attack(Atk.Shape.ORBS,  "Cyclone Rings",   0.9, 26, 16, 90, 0, 6, 0),
                    attack(Atk.Shape.DASH,  "Wind Rush",       1.2, 22, 12, 80, 10, 0, 0),
                    attack(Atk.Shape.SPIN,  "Razor Wind",      0.9,  9, 14, 120, 8, 0, 1),
                    attack(Atk.Shape.NOVA,  "Tempest",         1.5, 14, 30, 150, 12, 0, 2));
            // HEAL, like SUMMON, has power 0.0; its 400 cooldown is the longest in the table,
            // shared only with Forest Mending.
            case BOSS_ELDER -> List.of(
                    attack(Atk.Shape.SLAM,  "Fist Smash",      1.3,  8, 16, 60, 6, 0, 0),
                    attack(Atk.Shape.PULL,  "Maw Pull",        0.8, 16, 22, 120, 14, 0, 0),
                    attack(Atk.Shape.ROOT,  "Tentacle Snare",  0.9, 16, 16, 140, 10, 0, 0),
                    attack(Atk.Shape.SUMMON,"Spawn",           0.0, 30, 30, 260, 0, 3, 1),
                    attack(Atk.Shape.HEAL,  "Regenerate",      0.0, 40, 40, 400, 0, 0, 1),
                    attack(Atk.Shape.NOVA,  "Flesh Burst",     1.6, 12, 30, 150, 12, 0, 2));
            case BOSS_TITAN -> List.of(
                    attack(Atk.Shape.DASH,  "Hundredfold Rush",1.4, 26, 14, 80, 10, 0, 0),
                    attack(Atk.Shape.SLAM,  "Muscle Quake",    1.4, 10, 18, 70, 9, 0, 0),
                    attack(Atk.Shape.BEAM,  "Black Burst",     1.5, 32, 24, 100, 2.5, 0, 0),
                    attack(Atk.Shape.NOVA,  "Full Power",      1.7, 14, 34, 140, 15, 0, 1),
                    attack(Atk.Shape.RAIN,  "Aftershock",      1.2, 28, 10, 110, 3.5, 7, 2),
                    attack(Atk.Shape.PULL,  "Gravity Fist",    1.0, 18, 22, 120, 16, 0, 2));
            case BOSS_SHELL -> List.of(
                    attack(Atk.Shape.SLAM,  "Shell Slam",      1.3, 10, 20, 70, 8, 0, 0),
                    attack(Atk.Shape.ROOT,  "Stone Bind",      0.9, 18, 16, 130, 12, 0, 0),
                    attack(Atk.Shape.RAIN,  "Boulder Fall",    1.2, 28, 10, 110, 3.5, 7, 0),
                    attack(Atk.Shape.PULL,  "Earthen Grip",    0.9, 18, 22, 130, 16, 0, 1),
                    attack(Atk.Shape.NOVA,  "Earthen Wrath",   1.7, 14, 34, 150, 15, 0, 2));
            case BOSS_TIGER -> List.of(
                    attack(Atk.Shape.DASH,  "Ember Pounce",    1.3, 24, 12, 60, 10, 0, 0),
                    attack(Atk.Shape.LEAP,  "Meteor Leap",     1.3, 24, 14, 90, 7, 0, 0),
                    attack(Atk.Shape.BEAM,  "Blaze Roar",      1.4, 30, 20, 100, 2.5, 0, 0),
                    attack(Atk.Shape.SPIN,  "Claw Storm",      1.0,  9, 14, 110, 8, 0, 1),
                    attack(Atk.Shape.RAIN,  "Claw Meteors",    1.2, 28, 10, 110, 3, 7, 1),
                    attack(Atk.Shape.NOVA,  "Wildfire",        1.7, 14, 32, 150, 14, 0, 2));
            case BOSS_SERPENT -> List.of(
                    attack(Atk.Shape.BEAM,  "Frost Breath",    1.3, 32, 20, 80, 2.5, 0, 0),
                    attack(Atk.Shape.ROOT,  "Glacier Coil",    0.9, 18, 16, 130, 13, 0, 0),
                    attack(Atk.Shape.ORBS,  "Ice Shards",      0.9, 28, 16, 90, 0, 7, 0),
                    attack(Atk.Shape.RAIN,  "Hailstorm",       1.1, 28, 10, 110, 3, 8, 1),
                    attack(Atk.Shape.NOVA,  "Absolute Zero",   1.7, 14, 34, 150, 16, 0, 2));
            // RAIN entries use both radius and count, for example Sun Spears with radius 3.5 and 9
            // drops.
            case BOSS_PHOENIX -> List.of(
                    attack(Atk.Shape.ORBS,  "Fire Feathers",  1.0, 30, 16, 70, 0, 9, 0),
                    attack(Atk.Shape.BEAM,  "Solar Beam",     1.6, 36, 26, 100, 3, 0, 0),
                    attack(Atk.Shape.RAIN,  "Sun Spears",     1.3, 32, 10, 100, 3.5, 9, 0),
                    attack(Atk.Shape.DASH,  "Sky Dive",       1.5, 28, 14, 90, 11, 0, 1),
                    attack(Atk.Shape.SPIN,  "Flame Whirl",    1.1, 10, 14, 110, 9, 0, 1),
                    attack(Atk.Shape.SUMMON,"Ember Brood",    0.0, 34, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Rebirth Flame",  1.9, 16, 38, 160, 18, 0, 2));
            case BOSS_WARLORD -> List.of(
                    attack(Atk.Shape.SLAM,  "Gate Breaker",   1.4, 10, 18, 60, 9, 0, 0),
                    attack(Atk.Shape.DASH,  "Siege Charge",   1.5, 26, 14, 80, 10, 0, 0),
                    attack(Atk.Shape.LEAP,  "Fortress Fall",  1.4, 24, 14, 90, 8, 0, 0),
                    attack(Atk.Shape.RAIN,  "Chain Meteors",  1.2, 30, 10, 100, 3.5, 8, 1),
                    attack(Atk.Shape.SUMMON,"Chainbound",     0.0, 34, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Last Gate",      1.8, 14, 34, 140, 16, 0, 2));
            case BOSS_EMPRESS -> List.of(
                    attack(Atk.Shape.ORBS,  "Bone Spears",    1.0, 30, 16, 70, 0, 9, 0),
                    attack(Atk.Shape.SPIN,  "Bladedance",     1.1, 10, 14, 100, 9, 0, 0),
                    attack(Atk.Shape.BLINK, "Grave Step",     1.3, 30, 12, 80, 4, 0, 0),
                    attack(Atk.Shape.RAIN,  "Grave Eruption", 1.2, 30, 10, 100, 3.5, 9, 1),
                    attack(Atk.Shape.ROOT,  "Soul Bind",      0.9, 20, 16, 120, 14, 0, 1),
                    attack(Atk.Shape.SUMMON,"Risen Court",    0.0, 34, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Requiem",        1.8, 16, 36, 150, 17, 0, 2));
            // The longest list, with nine base moves; it opens with the longest reach among its
            // own moves (Void Lance, range 40) and ends with the Collapse NOVA at radius 22.
            case BOSS_DEMONKING -> List.of(
                    attack(Atk.Shape.BEAM,  "Void Lance",     1.6, 40, 22, 70, 3, 0, 0),
                    attack(Atk.Shape.ORBS,  "Starfall",       1.0, 34, 16, 70, 0, 12, 0),
                    attack(Atk.Shape.BLINK, "Void Step",      1.4, 34, 12, 70, 5, 0, 0),
                    attack(Atk.Shape.RAIN,  "Meteor Rain",    1.3, 34, 10, 90, 4, 10, 0),
                    attack(Atk.Shape.SPIN,  "Event Horizon",  1.2, 12, 14, 100, 10, 0, 1),
                    attack(Atk.Shape.PULL,  "Singularity",    1.2, 20, 24, 110, 18, 0, 1),
                    attack(Atk.Shape.ROOT,  "Gravity Chains", 1.0, 22, 16, 110, 16, 0, 1),
                    attack(Atk.Shape.SUMMON,"Shadow Court",   0.0, 36, 30, 240, 0, 3, 2),
                    attack(Atk.Shape.NOVA,  "Collapse",       2.0, 18, 40, 130, 22, 0, 2));
            case ANCIENT_DEMON_WING -> List.of(
                    attack(Atk.Shape.ORBS,  "Hellfire Volley",1.0, 36, 14, 60, 0, 8, 0),
                    attack(Atk.Shape.BEAM,  "Ruin Beam",     1.5, 40, 22, 90, 3, 0, 0),
                    attack(Atk.Shape.RAIN,  "Falling Stars",  1.2, 38, 10, 90, 4, 10, 0),
                    attack(Atk.Shape.SUMMON,"Ash Wraiths",    0.0, 40, 30, 260, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Sky Collapse",   1.8, 20, 36, 140, 18, 0, 2));
            // Has two SLAM entries in its base list, and its pierceAttack() adds a third. Its
            // phase-2 NOVA has radius 30, the largest in the table.
            case ANCIENT_DEMON_TITAN -> List.of(
                    attack(Atk.Shape.SLAM,  "Titan Stomp",    1.5, 22, 30, 70, 14, 0, 0),
                    attack(Atk.Shape.SLAM,  "Mountain Fist",  1.8, 18, 36, 90, 10, 0, 0),
                    attack(Atk.Shape.PULL,  "Maw of the Ancient", 0.8, 30, 34, 130, 22, 0, 1),
                    attack(Atk.Shape.RAIN,  "Shattered Peaks",1.4, 40, 24, 110, 5, 10, 1),
                    attack(Atk.Shape.NOVA,  "Ancient Wrath",  2.2, 28, 50, 150, 30, 0, 2));
            // ── Humans ──
            case BOSS_MEDIUM -> List.of(
                    attack(Atk.Shape.ORBS,  "Spirit Wisps",     0.9, 22, 16, 80, 0, 5, 0),
                    attack(Atk.Shape.BLINK, "Veil Step",        1.1, 22, 12, 80, 3, 0, 0),
                    attack(Atk.Shape.ROOT,  "Binding Seance",   0.7, 16, 16, 140, 8, 0, 1),
                    attack(Atk.Shape.SUMMON, "Call the Dead",   0.0, 26, 30, 300, 0, 2, 1));
            case BOSS_DUELIST -> List.of(
                    attack(Atk.Shape.DASH,  "Iaido Rush",       1.3, 24, 10, 60, 9, 0, 0),
                    attack(Atk.Shape.SPIN,  "Cutting Wind",     1.0,  8, 12, 90, 6, 0, 0),
                    attack(Atk.Shape.BLINK, "Afterimage",       1.2, 24, 10, 70, 3, 0, 1),
                    attack(Atk.Shape.BEAM,  "Crescent Slash",   1.3, 26, 18, 100, 1.5, 0, 1),
                    attack(Atk.Shape.NOVA,  "Thousand Cuts",    1.4, 10, 28, 150, 10, 0, 2));
            case BOSS_SPLITMIND -> List.of(
                    attack(Atk.Shape.ORBS,  "Shadow Bullets",   1.0, 26, 14, 70, 0, 6, 0),
                    attack(Atk.Shape.BLINK, "Persona Swap",     1.2, 26, 10, 70, 4, 0, 0),
                    attack(Atk.Shape.PULL,  "Unseen Hand",      0.9, 18, 22, 120, 14, 0, 1),
                    attack(Atk.Shape.SUMMON, "Seven Selves",    0.0, 30, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.BEAM,  "Soul Cannon",      1.6, 34, 24, 110, 2.5, 0, 1),
                    attack(Atk.Shape.NOVA,  "Breaking Point",   1.6, 14, 32, 150, 13, 0, 2));
            case BOSS_BARGAIN -> List.of(
                    attack(Atk.Shape.SLAM,  "Hundred-Pound Fist", 1.3, 8, 16, 60, 7, 0, 0),
                    attack(Atk.Shape.DASH,  "Bargain Rush",     1.4, 22, 12, 80, 9, 0, 0),
                    attack(Atk.Shape.LEAP,  "Muscle Drop",      1.3, 22, 14, 90, 7, 0, 1),
                    attack(Atk.Shape.NOVA,  "Full Release",     1.6, 12, 30, 140, 12, 0, 2));
            // ── Cosmic Official ──
            case BOSS_WARDEN -> List.of(
                    attack(Atk.Shape.SLAM,  "Gate Slam",        1.3, 8, 18, 60, 6, 0, 0),
                    attack(Atk.Shape.ROOT,  "Barred Gate",      0.8, 14, 16, 130, 10, 0, 0),
                    attack(Atk.Shape.BEAM,  "Halberd Light",    1.1, 24, 18, 90, 1.5, 0, 1),
                    attack(Atk.Shape.NOVA,  "Checkpoint Shock", 1.3, 10, 28, 150, 10, 0, 2));
            case BOSS_JUDGE -> List.of(
                    attack(Atk.Shape.ROOT,  "Writ of Binding",  0.9, 20, 16, 120, 10, 0, 0),
                    attack(Atk.Shape.RAIN,  "Falling Verdicts", 1.1, 26, 10, 100, 3, 6, 0),
                    attack(Atk.Shape.BEAM,  "Gavel Light",      1.3, 30, 20, 100, 2, 0, 1),
                    attack(Atk.Shape.SUMMON, "Court Bailiffs",  0.0, 30, 30, 280, 0, 2, 1),
                    attack(Atk.Shape.NOVA,  "Final Sentence",   1.5, 12, 30, 150, 12, 0, 2));
            case BOSS_MARSHAL -> List.of(
                    attack(Atk.Shape.SLAM,  "Iron Club Smash",  1.4, 9, 18, 60, 8, 0, 0),
                    attack(Atk.Shape.LEAP,  "Marshal's Leap",   1.3, 22, 14, 90, 7, 0, 0),
                    attack(Atk.Shape.DASH,  "Charge of the Host",1.4, 22, 14, 90, 9, 0, 1),
                    attack(Atk.Shape.SUMMON, "Oni Company",     0.0, 32, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Quake of Ten Thousand",1.7, 14, 34, 140, 15, 0, 2));
            case BOSS_EXECUTOR -> List.of(
                    attack(Atk.Shape.BEAM,  "Dawn Lance",       1.5, 38, 22, 80, 3, 0, 0),
                    attack(Atk.Shape.RAIN,  "Judgment Spears",  1.2, 32, 10, 100, 3.5, 8, 0),
                    attack(Atk.Shape.BLINK, "Heaven Step",      1.3, 30, 12, 70, 4, 0, 0),
                    attack(Atk.Shape.SPIN,  "Halo Edge",        1.1, 10, 14, 100, 8, 0, 1),
                    attack(Atk.Shape.SUMMON, "Tribunal Guard",  0.0, 34, 30, 260, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Sunrise Verdict",  1.9, 16, 38, 150, 17, 0, 2));
            // ── Spirit Beast ──
            case BOSS_MOONWOLF -> List.of(
                    attack(Atk.Shape.LEAP,  "Moon Pounce",      1.2, 22, 12, 70, 6, 0, 0),
                    attack(Atk.Shape.DASH,  "Silver Rush",      1.3, 26, 10, 70, 9, 0, 0),
                    attack(Atk.Shape.SPIN,  "Claw Cyclone",     1.0,  8, 12, 100, 6, 0, 1),
                    attack(Atk.Shape.NOVA,  "Full Moon Howl",   1.4, 12, 30, 150, 11, 0, 2));
            case BOSS_ELDERSTAG -> List.of(
                    attack(Atk.Shape.DASH,  "Antler Charge",    1.3, 26, 12, 80, 10, 0, 0),
                    attack(Atk.Shape.ROOT,  "Ancient Roots",    0.9, 18, 16, 130, 12, 0, 0),
                    attack(Atk.Shape.RAIN,  "Seed Rain",        1.0, 26, 10, 100, 3, 7, 1),
                    attack(Atk.Shape.HEAL,  "Forest Mending",   0.0, 40, 40, 400, 0, 0, 1),
                    attack(Atk.Shape.NOVA,  "Verdant Burst",    1.5, 14, 30, 150, 12, 0, 2));
            case BOSS_NINETAIL -> List.of(
                    attack(Atk.Shape.ORBS,  "Foxfire",          1.0, 28, 14, 70, 0, 9, 0),
                    attack(Atk.Shape.BLINK, "Illusion Step",    1.2, 28, 10, 60, 4, 0, 0),
                    attack(Atk.Shape.SUMMON, "Mirror Foxes",    0.0, 30, 30, 260, 0, 3, 1),
                    attack(Atk.Shape.SPIN,  "Nine Tails",       1.1, 10, 14, 100, 8, 0, 1),
                    attack(Atk.Shape.RAIN,  "Spirit Embers",    1.2, 30, 10, 100, 3.5, 8, 1),
                    attack(Atk.Shape.NOVA,  "Kitsune Fury",     1.7, 16, 34, 150, 15, 0, 2));
            case BOSS_KIRIN -> List.of(
                    attack(Atk.Shape.DASH,  "Sky Gallop",       1.4, 30, 12, 70, 11, 0, 0),
                    attack(Atk.Shape.BEAM,  "Thunder Lance",    1.5, 36, 20, 80, 2.5, 0, 0),
                    attack(Atk.Shape.RAIN,  "Lightning Rain",   1.3, 34, 10, 90, 3.5, 10, 1),
                    attack(Atk.Shape.SPIN,  "Storm Mane",       1.1, 10, 14, 100, 9, 0, 1),
                    attack(Atk.Shape.PULL,  "Gale Pull",        1.0, 20, 22, 110, 16, 0, 1),
                    attack(Atk.Shape.NOVA,  "Heaven's Wrath",   1.9, 16, 38, 150, 18, 0, 2));
            case BOSS_NIGHTMAW -> List.of(
                    attack(Atk.Shape.BLINK, "Shadow Pounce",    1.3, 26, 8, 50, 3, 0, 0),
                    attack(Atk.Shape.DASH,  "Rending Rush",     1.3, 24, 10, 70, 9, 0, 0),
                    attack(Atk.Shape.SPIN,  "Claw Frenzy",      1.0,  8, 12, 90, 6, 0, 1),
                    attack(Atk.Shape.ORBS,  "Blight Spines",    0.9, 24, 14, 80, 0, 7, 1),
                    attack(Atk.Shape.NOVA,  "Predator's Roar",  1.5, 12, 30, 150, 12, 0, 2));
            case BOSS_CERBERUS -> List.of(
                    attack(Atk.Shape.BEAM,  "Hellflame Breath", 1.4, 30, 20, 90, 2.5, 0, 0),
                    attack(Atk.Shape.SLAM,  "Triple Bite",      1.4,  9, 16, 70, 8, 0, 0),
                    attack(Atk.Shape.LEAP,  "Hound Leap",       1.3, 24, 14, 90, 7, 0, 1),
                    attack(Atk.Shape.RAIN,  "Ember Rain",       1.2, 28, 10, 100, 3.5, 8, 1),
                    attack(Atk.Shape.NOVA,  "Gatekeeper's Howl",1.7, 14, 34, 150, 15, 0, 2));
            case BOSS_CHIMERA -> List.of(
                    attack(Atk.Shape.DASH,  "Lion Charge",      1.3, 24, 12, 80, 9, 0, 0),
                    attack(Atk.Shape.ORBS,  "Serpent Spit",     1.0, 26, 14, 80, 0, 7, 0),
                    attack(Atk.Shape.PULL,  "Goat Horns Hook",  0.9, 16, 22, 120, 14, 0, 1),
                    attack(Atk.Shape.SUMMON, "Spawn of Parts",  0.0, 30, 30, 280, 0, 3, 1),
                    attack(Atk.Shape.NOVA,  "Flesh Wave",       1.6, 14, 32, 150, 14, 0, 2));
            case BOSS_BEHEMOTH -> List.of(
                    attack(Atk.Shape.SLAM,  "Behemoth Stomp",   1.5, 14, 22, 70, 10, 0, 0),
                    attack(Atk.Shape.DASH,  "Stampede",         1.5, 28, 14, 80, 12, 0, 0),
                    attack(Atk.Shape.RAIN,  "Falling Bones",    1.2, 30, 10, 100, 3.5, 9, 1),
                    attack(Atk.Shape.PULL,  "Maw of the Hunt",  1.0, 22, 24, 110, 18, 0, 1),
                    attack(Atk.Shape.NOVA,  "Wild Hunt's End",  2.0, 18, 40, 140, 20, 0, 2));
        };
    }

    /** Which minion this boss summons. */
    public MobKind minion() {
        // Only kinds listed here summon something other than DEMON_FIRE; all other kinds,
        // including ones with no SUMMON move, fall through to the default.
        return switch (this) {
            case BOSS_JESTER -> HUMAN_HALFDEMON; case BOSS_AXELORD -> DEMON_FIRE;
            case BOSS_ELDER -> DEMON_PLANT; case BOSS_PHOENIX -> DEMON_FIRE;
            // BOSS_EMPRESS returns BONE_TYRANT, whose role is ELITE, so a summon from it spawns an
            // elite with full stats rather than a minion.
            case BOSS_WARLORD -> DEMON_FIRE; case BOSS_EMPRESS -> BONE_TYRANT; case BOSS_DEMONKING -> DEMON_WING;
            case ANCIENT_DEMON, ANCIENT_DEMON_WING, ANCIENT_DEMON_TITAN -> DEMON_FIRE;
            // humans
            case BOSS_MEDIUM -> HUMAN_AWAKENED; case BOSS_SPLITMIND -> HUMAN_HALFDEMON;
            // cosmic officials
            case BOSS_JUDGE, BOSS_EXECUTOR -> MAGISTRATE; case BOSS_MARSHAL -> ONI;
            // spirit beasts
            case BOSS_NINETAIL -> BEAST_WOLF; case BOSS_CHIMERA -> BEAST_PANTHER;
            // Every kind therefore has a non-null minion, so callers never need to handle a
            // missing result.
            default -> DEMON_FIRE;
        };
    }

    /** Minion tier the boss calls for. */
    public int minionTier() {
        // Tier 6 goes to BOSS_EMPRESS, BOSS_EXECUTOR and BOSS_DEMONKING; tier 5 to the three
        // Ancient Demon forms, BOSS_PHOENIX, BOSS_WARLORD and BOSS_MARSHAL; everything else,
        // minions included, gets 4.
        return switch (this) {
            case ANCIENT_DEMON, ANCIENT_DEMON_WING, ANCIENT_DEMON_TITAN,
                 BOSS_PHOENIX, BOSS_WARLORD -> 5;
            case BOSS_EMPRESS, BOSS_EXECUTOR -> 6;
            case BOSS_DEMONKING -> 6;
            case BOSS_MARSHAL -> 5;
            // The fallback covers summoners not listed above, such as BOSS_JESTER, which then
            // calls its HUMAN_HALFDEMON at tier 4.
            default -> 4;
        };
    }
}
