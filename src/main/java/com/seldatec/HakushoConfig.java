/*
 * Declares the mod's settings as one NeoForge ModConfigSpec and copies the loaded values into the
 * public static fields that the ability, energy, mob, realm, worldgen, feast, quest, claim and
 * storage classes read. The static initializer runs once, when the class loads. It opens a named
 * section with push, defines each entry with its key, default and allowed range, closes the
 * section with pop, and finally builds SPEC. onConfig reacts to a config event only when it
 * concerns SPEC, and then calls apply. apply reads every value with get() and writes it into the
 * class that uses it, turning seconds into ticks where the target expects ticks. Those classes
 * therefore hold copies taken at the last apply, not a live view of the config.
 */
package com.seldatec;

import com.seldatec.ability.AbilityAura;
import com.seldatec.ability.AbilityLevels;
import com.seldatec.ability.AbilityManager;
import com.seldatec.ability.Combat;
import com.seldatec.ability.PropFx;
import com.seldatec.ability.SkillCinematics;
import com.seldatec.ability.TransformManager;
import com.seldatec.ability.WeaponArtEvents;
import com.seldatec.ability.WeaponArts;
import com.seldatec.artifact.ArtifactDrops;
import com.seldatec.claim.Kekkai;
import com.seldatec.claim.KekkaiVisual;
import com.seldatec.claim.Wards;
import com.seldatec.death.GraveManager;
import com.seldatec.energy.EnergyGuard;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.Triangle;
import com.seldatec.entity.AntiCheese;
import com.seldatec.entity.ArenaResets;
import com.seldatec.entity.BossRewards;
import com.seldatec.entity.HakushoMob;
import com.seldatec.feast.FeastEvents;
import com.seldatec.feast.FeastManager;
import com.seldatec.feast.FloraDecorator;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Fxs;
import com.seldatec.lock.BuildLock;
import com.seldatec.materials.MaterialEvents;
import com.seldatec.mob.FairFight;
import com.seldatec.mob.MobCombat;
import com.seldatec.mob.MobSpawner;
import com.seldatec.mob.SiteSpawns;
import com.seldatec.mob.TierMobs;
import com.seldatec.path.PathManager;
import com.seldatec.path.WingStyle;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.RaceAura;
import com.seldatec.race.StormFx;
import com.seldatec.race.Wings;
import com.seldatec.realm.RealmCosts;
import com.seldatec.realm.RealmKeys;
import com.seldatec.realm.RealmManager;
import com.seldatec.stats.StatManager;
import com.seldatec.storage.RegistryView;
import com.seldatec.storage.StorageBlock;
import com.seldatec.town.Contracts;
import com.seldatec.worldgen.Decorator;
import com.seldatec.worldgen.RealmDressing;
import com.seldatec.worldgen.RealmTrees;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Config spec, and the copy of its values into the static settings of each system. */
public final class HakushoConfig {
    /**
     * Keeps the class from being instantiated from outside, since all of its state and behaviour
     * is static.
     */
    private HakushoConfig() {
    }

    /**
     * Collects sections and entries while the static block runs. It is declared above that block
     * on purpose. Java runs static initializers in textual order, and the block reads this field
     * by its simple name, so declaring it below would be an illegal forward reference and would
     * not compile.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * A blank final that gets its value only at the end of the static block, from BUILDER.build().
     * onConfig compares incoming configs against this exact object. The config registered for this
     * mod must therefore use this instance, or apply never runs.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Each push opens a table in the generated TOML, so this entry is stored as
        // general.devCommands. Every push needs a matching pop before the next section starts.
        // Without it, later keys would nest inside this table and change their paths in existing
        // files.
        BUILDER.push("general");
        // comment(...) attaches its text to the next defined entry only, and the text is written
        // above it in the file. define with a boolean default yields a BooleanValue. apply later
        // copies this one into BuildLock.DEV_COMMANDS.
        DEV_COMMANDS = BUILDER.comment("Enable the testing commands (/race set, /stats points, /evolution ...). Off by default; turn ON only when testing (operators still need permission level 2).")
                .define("devCommands", false);
        // defineInRange takes the key, the default, the minimum and the maximum, here 0.6 inside
        // 0.05 to 5.0. All four arguments are doubles, so it returns a DoubleValue, and that must
        // match the declared field type for the assignment to compile. The spec corrects stored
        // values that fall outside the range when it loads them.
        ABILITY_DAMAGE = BUILDER
                .comment("Multiplier on all ability damage (1.0 = the old, much stronger numbers).")
                .defineInRange("abilityDamageMultiplier", 0.6, 0.05, 5.0);
        // Returns to the root level, so the next push opens a sibling table, energy, instead of
        // general.energy.
        BUILDER.pop();

        // Entries up to the matching pop are stored under energy, but not all of them reach
        // EnergyManager. apply also sends values from this section to Triangle, StatManager,
        // EnergyGuard, ArtifactDrops, AbilityLevels and AbilityManager. The section name tells
        // where a setting sits in the file, not which class reads it.
        BUILDER.push("energy");
        BASE_ENERGY = BUILDER.comment("Max energy at tier 1 before tier growth.")
                .defineInRange("baseEnergy", 60.0, 1.0, 100000.0);
        ENERGY_PER_TIER = BUILDER.comment("Max energy added per tier.")
                .defineInRange("energyPerTier", 70.0, 0.0, 100000.0);
        POWER_SCALE = BUILDER.comment("Scale of damage bonus from the energy pool.")
                .defineInRange("powerScale", 1.5, 0.0, 1000.0);
        POWER_EXPONENT = BUILDER.comment("Exponent of the energy-pool damage curve (lower = flatter).")
                .defineInRange("powerExponent", 0.6, 0.1, 3.0);
        REGEN_PER_SECOND = BUILDER.comment("Energy regenerated per second as a fraction of max energy.")
                .defineInRange("regenPerSecond", 0.006, 0.0, 1.0);
        // tierCapBase and tierCapGrowth are only stored and range-checked here. The growth floor
        // of 1.0 means the factor handed to EnergyManager.TIER_CAP_GROWTH is never below 1.
        TIER_CAP_BASE = BUILDER.comment("Energy cap at tier 1 (tier N cap = base * growth^(N-1)).")
                .defineInRange("tierCapBase", 300.0, 1.0, 1000000.0);
        TIER_CAP_GROWTH = BUILDER.comment("Growth factor of the energy cap per tier.")
                .defineInRange("tierCapGrowth", 2.2, 1.0, 10.0);
        HEAVY_HIT = BUILDER.comment("Damage at which a hit counts as heavy.")
                .defineInRange("heavyHit", 20.0, 0.0, 10000.0);
        SHOW_ACTION_BAR = BUILDER.comment("Show an action-bar energy readout every second.")
                .define("showActionBar", false);
        // The advantage multiplier has a lower bound of 1.0, and the disadvantage multiplier below
        // has an upper bound of 1.0. The ranges alone keep one side at or above neutral and the
        // other at or below it. Both values end up in Triangle.
        ADVANTAGE_MULTIPLIER = BUILDER
                .comment("Damage multiplier when your energy beats the target (Demon > Spirit > Divine > Demon).")
                .defineInRange("advantageMultiplier", 1.3, 1.0, 10.0);
        DISADVANTAGE_MULTIPLIER = BUILDER
                .comment("Damage multiplier when the target counters your energy.")
                .defineInRange("disadvantageMultiplier", 0.75, 0.05, 1.0);
        // The key in the file is passiveStatScale, but apply stores the value as
        // StatManager.ENERGY_STAT_SCALE. When tracing this setting, search by the Java field
        // rather than by the key.
        PASSIVE_STAT_SCALE = BUILDER
                .comment("How strongly the size of your max energy pool passively raises damage, health and armor (0 = off).")
                .defineInRange("passiveStatScale", 1.0, 0.0, 100.0);
        // The five Energy Guard entries map one-to-one onto EnergyGuard's ENABLED, REDUCTION,
        // COST, COST_FLOOR and COST_SLOPE. The spec checks each of their ranges separately.
        GUARD_ENABLED = BUILDER.comment("Energy Guard: while you have the energy, a share of incoming damage is absorbed by your energy.")
                .define("guardEnabled", true);
        // The upper bound of 0.9 keeps the reduction fraction handed to EnergyGuard.REDUCTION
        // below 1.0 whatever the file says.
        GUARD_REDUCTION = BUILDER.comment("Fraction of incoming damage the Energy Guard mitigates.")
                .defineInRange("guardReduction", 0.20, 0.0, 0.9);
        GUARD_COST = BUILDER.comment("Energy Guard cost per point of damage mitigated for a tiny pool (below 1 = cheaper than the damage saved). Only current energy is spent, never max.")
                .defineInRange("guardCost", 0.9, 0.0, 1000.0);
        GUARD_COST_FLOOR = BUILDER.comment("The cheapest the Energy Guard can ever get, reached only by enormous energy pools.")
                .defineInRange("guardCostFloor", 0.25, 0.0, 1000.0);
        GUARD_COST_SLOPE = BUILDER.comment("How much the guard cost drops for every 10x growth of max energy above 60.")
                .defineInRange("guardCostSlope", 0.2, 0.0, 10.0);
        // The key artifactDropPerTier becomes ArtifactDrops.CHANCE_PER_TIER. The boss and ancient
        // chances that follow go to BOSS_CHANCE and ANCIENT_CHANCE on the same class, and all
        // three are bounded to 0 through 1.
        ARTIFACT_CHANCE = BUILDER.comment("Chance per mob tier that a race creature drops one of its race's common artifacts (0.012 = 1.2% at tier 1).")
                .defineInRange("artifactDropPerTier", 0.012, 0.0, 1.0);
        ARTIFACT_BOSS = BUILDER.comment("Chance a boss drops its signature artifact.")
                .defineInRange("artifactBossChance", 0.25, 0.0, 1.0);
        ARTIFACT_ANCIENT = BUILDER.comment("Chance an Ancient Demon drops the Ancient Demon Horn Sigil.")
                .defineInRange("artifactAncientChance", 0.20, 0.0, 1.0);
        // The four level-step entries feed AbilityLevels.LEVEL_DAMAGE_STEP, LEVEL_SIZE_STEP,
        // LEVEL_COUNT_STEP and LEVEL_TIME_STEP, in that order. The echo flag goes to
        // AbilityLevels.ECHOES.
        ABILITY_LEVEL_DAMAGE = BUILDER.comment("Base damage added per ability level above 1 (0.25 = +25% per level).")
                .defineInRange("abilityLevelDamageStep", 0.25, 0.0, 10.0);
        ABILITY_LEVEL_SIZE = BUILDER.comment("Radius / range added per ability level above 1.")
                .defineInRange("abilityLevelSizeStep", 0.12, 0.0, 2.0);
        ABILITY_LEVEL_COUNT = BUILDER.comment("Extra projectiles / pulses per ability level above 1.")
                .defineInRange("abilityLevelCountStep", 0.25, 0.0, 2.0);
        ABILITY_LEVEL_TIME = BUILDER.comment("Extra buff / effect duration per ability level above 1.")
                .defineInRange("abilityLevelTimeStep", 0.1, 0.0, 2.0);
        ABILITY_ECHOES = BUILDER.comment("Offensive abilities echo at ability levels 4 and 5.")
                .define("abilityEchoes", true);
        MASTERY_STEP = BUILDER.comment("Power added per mastery rank (0.10 = +10%).")
                .defineInRange("masteryStep", 0.10, 0.0, 2.0);
        // The default 10 and the bounds 1 and 50 are all ints, so this yields an IntValue. Writing
        // 10.0 would produce a DoubleValue and break the assignment to MASTERY_MAX. The value is
        // copied to AbilityLevels.MASTERY_MAX.
        MASTERY_MAX = BUILDER.comment("Highest mastery rank.").defineInRange("masteryMax", 10, 1, 50);
        // The XP training flag and xpPerMasteryCast go to AbilityManager, not to AbilityLevels.
        // The cast cost has a minimum of 1, so the value delivered is never zero.
        XP_TRAINING = BUILDER.comment("Allow burning experience levels for ability mastery (K menu, Skills tab).")
                .define("xpTraining", true);
        XP_PER_CAST = BUILDER.comment("Experience points per mastery cast when burning a level. Bigger = worse exchange.")
                .defineInRange("xpPerMasteryCast", 25, 1, 5000);
        // Goes to AbilityLevels.MASTERY_BASE, with a lower bound of 1.0 effective casts.
        MASTERY_BASE = BUILDER.comment("Effective casts for mastery rank 1 of a long-cooldown ability. Later ranks climb by rank^1.8, and short-cooldown abilities need proportionally fewer.")
                .defineInRange("masteryBaseCasts", 25.0, 1.0, 100000.0);
        BUILDER.pop();

        // Every entry in stats goes to StatManager, except firstKillPoints, which apply hands to
        // BossRewards.FIRST_KILL_POINTS.
        BUILDER.push("stats");
        // The lower bound of 1.0 keeps the interval handed to StatManager.POINT_INTERVAL from ever
        // being zero or negative.
        POINT_INTERVAL = BUILDER.comment("One free stat point per this much max energy gained.")
                .defineInRange("pointInterval", 150.0, 1.0, 1000000.0);
        POWER_PER_POINT = BUILDER.comment("Flat melee damage per Power point.")
                .defineInRange("powerDamagePerPoint", 0.30, 0.0, 100.0);
        // The key says percent, but the field is POWER_MULT_PER_POINT and its target is
        // StatManager.POWER_MULT_PER_POINT. The stored number is a fraction, so the default 0.006
        // in the file is not 0.6.
        POWER_MULT_PER_POINT = BUILDER.comment("Melee damage multiplier per Power point (0.006 = +0.6% of every hit).")
                .defineInRange("powerDamagePercentPerPoint", 0.006, 0.0, 1.0);
        VITALITY_PER_POINT = BUILDER.comment("Max health per Vitality point (2.0 = one heart).")
                .defineInRange("vitalityPerPoint", 0.5, 0.0, 100.0);
        // The Resilience entries use keys prefixed with resilience, while their fields drop the
        // prefix: ARMOR_PER_POINT and TOUGHNESS_PER_POINT, each copied to the StatManager field of
        // the same name.
        ARMOR_PER_POINT = BUILDER.comment("Armor per Resilience point.")
                .defineInRange("resilienceArmorPerPoint", 0.15, 0.0, 100.0);
        TOUGHNESS_PER_POINT = BUILDER.comment("Armor toughness per Resilience point.")
                .defineInRange("resilienceToughnessPerPoint", 0.06, 0.0, 100.0);
        RECOVERY_PER_POINT = BUILDER.comment("Health regenerated per second per Recovery point.")
                .defineInRange("recoveryPerPoint", 0.03, 0.0, 100.0);
        FOCUS_PER_POINT = BUILDER.comment("Energy regen (fraction of max per second) per Focus point.")
                .defineInRange("focusPerPoint", 0.0005, 0.0, 1.0);
        AGILITY_SPEED_PER_POINT = BUILDER.comment("Movement speed fraction per Agility point.")
                .defineInRange("agilitySpeedPerPoint", 0.005, 0.0, 1.0);
        AGILITY_ATTACK_SPEED_PER_POINT = BUILDER.comment("Attacks per second per Agility point.")
                .defineInRange("agilityAttackSpeedPerPoint", 0.02, 0.0, 10.0);
        AGILITY_JUMP_PER_POINT = BUILDER.comment("Jump strength fraction per Agility point.")
                .defineInRange("agilityJumpPerPoint", 0.004, 0.0, 1.0);
        AGILITY_FALL_PER_POINT = BUILDER.comment("Blocks of safe fall per Agility point.")
                .defineInRange("agilitySafeFallPerPoint", 0.10, 0.0, 10.0);
        SPIRIT_POWER_PER_POINT = BUILDER.comment("Spirit Power per point.")
                .defineInRange("spiritPowerPerPoint", 1.0, 0.0, 100.0);
        // This value reaches StatManager as TIER_BONUS_MULT. A value of 0.0 is within range.
        TIER_BONUS_MULTIPLIER = BUILDER.comment("Multiplier on every automatic per-tier stat bonus of every race.")
                .defineInRange("tierBonusMultiplier", 1.0, 0.0, 100.0);
        // An IntValue from 0 to 10000, so 0 is a valid setting, and apply passes it unchanged to
        // BossRewards.
        FIRST_KILL_POINTS = BUILDER.comment("Stat points for the first victory over each boss.")
                .defineInRange("firstKillPoints", 10, 0, 10000);
        BUILDER.pop();

        // The combat section feeds the most classes: Combat, AbilityAura, TransformManager,
        // PathManager, Wings, AbilityLevels, WeaponArts, WeaponArtEvents, SkillCinematics,
        // GraveManager, WingStyle, PropFx, StormFx, RaceAura, Fxs and FormStyle.
        BUILDER.push("combat");
        SPIRIT_POWER_SCALE = BUILDER.comment("How strongly Spirit Power scales ability damage (per point).")
                .defineInRange("spiritPowerAbilityScale", 0.02, 0.0, 10.0);
        TIER_SCALE = BUILDER.comment("How strongly tier scales ability damage.")
                .defineInRange("tierScale", 0.12, 0.0, 10.0);
        ABILITY_BLOCK_DESTRUCTION = BUILDER.comment("Let big abilities destroy blocks.")
                .define("abilityBlockDestruction", true);
        // flareDrainPerSecond and flarePower go to AbilityAura.FLARE_DRAIN and
        // AbilityAura.FLARE_DAMAGE. The start cost and form drain below go to
        // TransformManager.START_FRACTION and DRAIN_MULT.
        FLARE_DRAIN = BUILDER.comment("Energy drained per second (fraction of max) while flaring. Energy keeps regenerating, so enough Focus can hold a flare.")
                .defineInRange("flareDrainPerSecond", 0.025, 0.0, 1.0);
        FLARE_DAMAGE = BUILDER.comment("Damage bonus while flaring, against foes of your tier or lower (half against one tier above, none beyond).")
                .defineInRange("flarePower", 0.08, 0.0, 2.0);
        TRANSFORM_START_FRACTION = BUILDER.comment("Fraction of max energy a transformation costs to start.")
                .defineInRange("transformStartCost", 0.20, 0.0, 1.0);
        FORM_DRAIN_MULT = BUILDER.comment("Multiplier on every transformation's energy drain per second.")
                .defineInRange("formDrainMultiplier", 1.5, 0.0, 10.0);
        // The three tier thresholds share the int range 1 to 7. flightTier goes to
        // PathManager.FLIGHT_TIER, and the two wing tiers go to Wings.DIVINE_TIER and
        // Wings.OFFICIAL_TIER.
        FLIGHT_TIER = BUILDER.comment("Tier at which flying paths unlock flight.")
                .defineInRange("flightTier", 3, 1, 7);
        DIVINE_WING_TIER = BUILDER.comment("Tier at which Divine Humans grow wings and can fly.")
                .defineInRange("divineWingTier", 4, 1, 7);
        OFFICIAL_WING_TIER = BUILDER.comment("Tier at which Cosmic Officials grow wings and can fly.")
                .defineInRange("officialWingTier", 6, 1, 7);
        // Stored in the combat table, but apply writes it to AbilityLevels.MASTERY_CDR, beside the
        // mastery values from the energy table. Its bound is 0.0 to 0.09 per rank.
        MASTERY_CDR = BUILDER.comment("Cooldown cut per ability mastery rank (0.025 = 2.5%, 25% at rank 10).")
                .defineInRange("masteryCooldownCut", 0.025, 0.0, 0.09);
        // The weapon-art damage share goes to WeaponArts.ART_DAMAGE. The Judgment Shot mark bonus
        // below goes to WeaponArtEvents.MARK_BONUS, a different class.
        WEAPON_ART_DAMAGE = BUILDER.comment("Weapon arts (keys H / J / U): damage as a share of the held weapon's blow times each art's multiplier.")
                .defineInRange("weaponArtDamage", 0.6, 0.0, 5.0);
        WEAPON_ART_MARK = BUILDER.comment("Judgment Shot: extra damage a marked target takes (0.25 = +25%).")
                .defineInRange("judgmentMarkBonus", 0.25, 0.0, 2.0);
        CINEMATIC_EFFECTS = BUILDER.comment("Show the magic circle under your feet when you cast the bigger abilities.")
                .define("cinematicEffects", true);
        // The cairn switch and the killer-loot flag both land on GraveManager, as ENABLED and
        // KILLER_LOOTS.
        DEATH_CAIRNS = BUILDER.comment("On death, a player's items are sealed in a Spirit Cairn instead of dropping. Off = vanilla drops.")
                .define("deathCairns", true);
        KILLER_LOOTS = BUILDER.comment("The player who killed you in PvP can open your cairn too (first to open takes everything).")
                .define("killerCanOpenCairn", true);
        FIRE_WING_CHANCE = BUILDER.comment("Chance that a new Wing Demon grows rare fire wings instead of bat or crow wings.")
                .defineInRange("fireWingChance", 0.08, 0.0, 1.0);
        // abilityProps and abilityPropsMax become PropFx.ENABLED and PropFx.MAX_ALIVE. The count
        // is an IntValue bounded to 20 through 2000.
        ABILITY_PROPS = BUILDER.comment("Quakes and slams heave up real slabs of stone (block-display props). Turn off on weak servers.")
                .define("abilityProps", true);
        ABILITY_PROPS_MAX = BUILDER.comment("Most props alive at once, server-wide.")
                .defineInRange("abilityPropsMax", 220, 20, 2000);
        // Reaches SkillCinematics.INTENSITY, while the cinematicEffects switch above becomes
        // SkillCinematics.ENABLED.
        CINEMATIC_INTENSITY = BUILDER.comment("Size/density multiplier for cast animations (lower on weak servers).")
                .defineInRange("cinematicIntensity", 1.0, 0.2, 2.0);
        // The three lightning entries become StormFx.EVOLUTION_LIGHTNING, StormFx.MAKAI_LIGHTNING
        // and StormFx.MAKAI_CHANCE.
        EVO_LIGHTNING = BUILDER.comment("Crackling lightning arcs around high-tier players (tier 5+); tier 7 also calls harmless sky strikes.")
                .define("evolutionLightning", true);
        MAKAI_LIGHTNING = BUILDER.comment("Harmless visual lightning in the Makai sky.")
                .define("makaiLightning", true);
        MAKAI_LIGHTNING_CHANCE = BUILDER.comment("Chance per second, per player in Makai, of a distant lightning strike.")
                .defineInRange("makaiLightningChance", 0.12, 0.0, 1.0);
        // Becomes RaceAura.DENSITY. The raceMarkings switch further down goes to the same class as
        // RaceAura.MARKINGS.
        AURA_DENSITY = BUILDER.comment("Strength of the auras drawn around players (0 hides them, 0.5 is the designed look, 2.0 is twice as bright).")
                .defineInRange("auraDensity", 0.5, 0.0, 2.0);
        // abilityEffects and abilityEffectsMax become Fxs.ENABLED and Fxs.MAX_ALIVE. The cap is an
        // IntValue between 40 and 3000.
        ABILITY_EFFECTS = BUILDER.comment("Draw ability effects (beams, blades, waves, whirlpools, vines, flames...). Off = abilities still work, nothing is drawn.")
                .define("abilityEffects", true);
        ABILITY_EFFECTS_MAX = BUILDER.comment("Most ability effects alive at once, server-wide. Past it, new effects are skipped (their hits still land).")
                .defineInRange("abilityEffectsMax", 360, 40, 3000);
        FORM_VIGNETTE = BUILDER.comment("In first person, tint the edges of the screen with your transformation's element.")
                .define("formVignette", true);
        RACE_MARKINGS = BUILDER.comment("Races carry markings on the skin from mid tiers (demon war paint, beast stripes, an official's seal).")
                .define("raceMarkings", true);
        // Despite its place among the visual settings, apply stores this value as Combat.DENSITY.
        // Its lower bound of 0.05 keeps the share above zero.
        PARTICLE_DENSITY = BUILDER.comment("Share of the few remaining ability particles actually shown (1.0 = everything).")
                .defineInRange("particleDensity", 0.35, 0.05, 1.0);
        // Copied to PathManager.FLIGHT_DRAIN, next to PathManager.FLIGHT_TIER from the same
        // section.
        FLIGHT_DRAIN = BUILDER.comment("Energy drained per second (fraction of max) while flying.")
                .defineInRange("flightDrain", 0.004, 0.0, 1.0);
        BUILDER.pop();

        // The mobs section feeds MobSpawner, TierMobs, MobCombat, HakushoMob, FairFight,
        // AntiCheese, SiteSpawns and Wards.
        BUILDER.push("mobs");
        // Already measured in ticks, so apply copies it to MobSpawner.INTERVAL_TICKS without
        // conversion. The default 80 is four seconds at 20 ticks per second, and the floor of 20
        // is one second.
        SPAWN_INTERVAL_TICKS = BUILDER.comment("Ticks between spawn attempts per player.")
                .defineInRange("spawnEveryTicks", 80, 20, 24000);
        OVERWORLD_SPAWN_CHANCE = BUILDER.comment("Chance per attempt of a race mob spawning in the overworld at night.")
                .defineInRange("overworldNightChance", 0.5, 0.0, 1.0);
        // The key daySpawnShare becomes MobSpawner.DAY_FACTOR. The overworld and realm chances
        // around it become OVERWORLD_CHANCE and REALM_CHANCE.
        DAY_SPAWN_FACTOR = BUILDER.comment("Multiplier on the overworld chance while the sun is up (0 = never by day).")
                .defineInRange("daySpawnShare", 0.4, 0.0, 1.0);
        // The three lone-spawn bonuses have keys starting with lone, and they go to
        // TierMobs.LONER_HP, LONER_DMG and LONER_SPEED. The speed bonus has the narrower range of
        // 0.5 to 2.0.
        LONER_HP = BUILDER.comment("Extra health for ordinary race mobs that spawn alone (garrisons and packs fight without it).")
                .defineInRange("loneHealthBonus", 1.25, 0.1, 20.0);
        LONER_DMG = BUILDER.comment("Extra damage for ordinary race mobs that spawn alone.")
                .defineInRange("loneDamageBonus", 1.15, 0.1, 20.0);
        LONER_SPEED = BUILDER.comment("Extra speed for ordinary race mobs that spawn alone.")
                .defineInRange("loneSpeedBonus", 1.10, 0.5, 2.0);
        REALM_SPAWN_CHANCE = BUILDER.comment("Chance per attempt in Reikai / Makai.")
                .defineInRange("realmChance", 0.8, 0.0, 1.0);
        HUMAN_SPAWN_CHANCE = BUILDER.comment("Chance per attempt that a plain Human meets a (peaceful, low-tier) spirit-aware human in the overworld.")
                .defineInRange("awareHumanMeetChance", 0.20, 0.0, 1.0);
        // The two mob caps are IntValues from 0 to 100, copied to MobSpawner.OVERWORLD_CAP and
        // MobSpawner.REALM_CAP.
        OVERWORLD_MOB_CAP = BUILDER.comment("Max race mobs near a player in the overworld.")
                .defineInRange("overworldLimit", 5, 0, 100);
        REALM_MOB_CAP = BUILDER.comment("Max race mobs near a player in the realms.")
                .defineInRange("realmLimit", 8, 0, 100);
        // The mob and boss health, damage and armor scales all go to TierMobs, as MOB_HP, MOB_DMG,
        // BOSS_HP, BOSS_DMG and BOSS_ARMOR. mobSpeedPerTier goes there too, as SPEED_PER_TIER.
        MOB_HP_MULT = BUILDER.comment("Health multiplier on every race mob (1.0 = the v20i calibration: a same-tier creature is a real fight through tier 6).")
                .defineInRange("mobHealthScale", 1.0, 0.1, 100.0);
        // Both partner-regen shares go to HakushoMob, as PARTNER_REGEN_BASE and
        // PARTNER_REGEN_PER_TIER, and each is bounded to 0 through 0.2.
        PARTNER_REGEN_BASE = BUILDER.comment("Share of a spirit beast partner's max health it mends each second (twice that out of a fight).")
                .defineInRange("partnerRegenBase", 0.004, 0.0, 0.2);
        PARTNER_REGEN_PER_TIER = BUILDER.comment("Extra share per tier of the beast it is bound to.")
                .defineInRange("partnerRegenPerTier", 0.003, 0.0, 0.2);
        MOB_DMG_MULT = BUILDER.comment("Damage multiplier on every race mob (1.0 = as calibrated).")
                .defineInRange("mobDamageScale", 1.0, 0.1, 100.0);
        BOSS_HP_MULT = BUILDER.comment("Health multiplier on elites and bosses (1.0 = as calibrated: a long solo fight at the boss's rank).")
                .defineInRange("bossHealthScale", 1.0, 0.1, 100.0);
        BOSS_DMG_MULT = BUILDER.comment("Damage multiplier on elites and bosses.")
                .defineInRange("bossDamageMultiplier", 1.25, 0.1, 100.0);
        BOSS_ARMOR_MULT = BUILDER.comment("Armor multiplier on elites and bosses.")
                .defineInRange("bossArmorMultiplier", 1.25, 0.0, 100.0);
        MOB_SPEED_PER_TIER = BUILDER.comment("Extra movement speed per tier above 1 for race creatures (0.05 = +5% a tier).")
                .defineInRange("mobSpeedPerTier", 0.05, 0.0, 1.0);
        // The three pierce values and the two spirit-resist values all go to MobCombat, as
        // PIERCE_BASE, PIERCE_PER_TIER, PIERCE_BOSS, SPIRIT_RESIST_PER_TIER and
        // SPIRIT_RESIST_BOSS.
        MOB_PIERCE_BASE = BUILDER.comment("Share of a player's armor every race creature's blow ignores, before tier.")
                .defineInRange("mobArmorPierceBase", 0.10, 0.0, 1.0);
        MOB_PIERCE_TIER = BUILDER.comment("Extra armor pierce per creature tier.")
                .defineInRange("mobArmorPiercePerTier", 0.05, 0.0, 1.0);
        MOB_PIERCE_BOSS = BUILDER.comment("Armor pierce of bosses and elites.")
                .defineInRange("bossArmorPierce", 0.40, 0.0, 1.0);
        MOB_SPIRIT_RESIST = BUILDER.comment("Share of player ABILITY damage race creatures shrug off, per tier.")
                .defineInRange("mobSpiritResistPerTier", 0.03, 0.0, 0.2);
        BOSS_SPIRIT_RESIST = BUILDER.comment("Ability damage bosses and elites shrug off (plus 2% a rank).")
                .defineInRange("bossSpiritResist", 0.20, 0.0, 0.8);
        // fairFight and antiCheese are switches with their own classes: FairFight.ENABLED and
        // AntiCheese.ENABLED.
        FAIR_FIGHT = BUILDER.comment("Anti-farm: energy, evolution kills, drops and quest progress from race mobs only count for fair fights (no traps, fake players, TNT or unreachable victims).")
                .define("fairFight", true);
        ANTI_CHEESE = BUILDER.comment("Trapped or sniped mobs and bosses dig out, bosses blink to snipers, long-range shots are weakened.")
                .define("antiCheese", true);
        // An IntValue from 1 to 7, copied to MobSpawner.OVERWORLD_MAX_TIER. The two pack shares
        // below become PACK_CHANCE_OVERWORLD and PACK_CHANCE_REALM on the same class.
        OVERWORLD_MAX_TIER = BUILDER.comment("Highest mob tier that spawns in the overworld.")
                .defineInRange("overworldMaxTier", 4, 1, 7);
        PACK_OVERWORLD = BUILDER.comment("Share of overworld night spawns that come as a pair (a tier lower, no lone bonus). 0 = creatures always come alone.")
                .defineInRange("packShareOverworld", 0.0, 0.0, 1.0);
        PACK_REALM = BUILDER.comment("Share of realm spawns that come as a pack of 2-3 (a tier lower, no lone bonus). 0 = creatures always come alone.")
                .defineInRange("packShareRealm", 0.0, 0.0, 1.0);
        // The garrison switch, size and interval go to SiteSpawns, as ENABLED, SIZE and
        // INTERVAL_TICKS. The interval is already in ticks, like spawnEveryTicks.
        GARRISONS = BUILDER.comment("Built structures keep a garrison of race creatures (structure-floor tiers, never bosses).")
                .define("structureGarrisons", true);
        GARRISON_SIZE = BUILDER.comment("Multiplier on every structure garrison's size.")
                .defineInRange("garrisonSize", 1.0, 0.0, 10.0);
        GARRISON_TICKS = BUILDER.comment("Ticks between garrison top-ups.")
                .defineInRange("garrisonEveryTicks", 80, 20, 24000);
        // lanternWards and lanternWardRadius become Wards.ENABLED and Wards.RADIUS. The radius is
        // an int from 4 to 128 blocks.
        WARDS = BUILDER.comment("Spirit Lanterns ward the land: no race creature spawns near one (and none inside a kekkai).")
                .define("lanternWards", true);
        WARD_RADIUS = BUILDER.comment("Radius in blocks of a Spirit Lantern's ward.")
                .defineInRange("lanternWardRadius", 32, 4, 128);
        BUILDER.pop();

        // Most entries in the realms section are in seconds, and apply multiplies them by 20 into
        // tick fields on RealmManager and RealmKeys. The item-cost switch goes to
        // RealmCosts.ENABLED, and the arena price to ArenaResets.COST.
        BUILDER.push("realms");
        ROUTE_ITEM_COSTS = BUILDER
                .comment("Realm routes consume/need YYH materials (Spirit Crystals, Brimstone Shards, relics...). Turn off for free travel.")
                .define("routeItemCosts", true);
        // Stored in seconds and converted in apply. The default 10 becomes
        // RealmManager.TRAVEL_COOLDOWN_TICKS = 200. The maximum 86400 becomes 1,728,000, which
        // still fits easily in an int.
        TRAVEL_COOLDOWN_SECONDS = BUILDER.comment("Seconds before you can travel again after any trip.")
                .defineInRange("travelCooldownSeconds", 10, 0, 86400);
        ROUTE_COOLDOWN_SECONDS = BUILDER.comment("Seconds before a Human's Demon Gate Shard route can be used again (realm keys have their own).")
                .defineInRange("routeCooldownSeconds", 300, 0, 86400);
        // The keys homeRealmCooldownSeconds and farRealmCooldownSeconds map to KEY_NEAR_COOLDOWN
        // and KEY_FAR_COOLDOWN. apply turns them into RealmKeys.NEAR_COOLDOWN_TICKS and
        // FAR_COOLDOWN_TICKS, which are 1200 and 6000 by default.
        KEY_NEAR_COOLDOWN = BUILDER.comment("Realm keys: seconds between trips into your HOME realm.")
                .defineInRange("homeRealmCooldownSeconds", 60, 0, 86400);
        KEY_FAR_COOLDOWN = BUILDER.comment("Realm keys: seconds between trips into the FAR realm.")
                .defineInRange("farRealmCooldownSeconds", 300, 0, 86400);
        // Goes to ArenaResets.COST as a plain count, and 0 is accepted.
        ARENA_RESET_CRYSTALS = BUILDER.comment("Spirit Crystals it costs to renew a boss arena seal or call back a fallen structure guardian (0 = free).")
                .defineInRange("arenaResetCrystals", 64, 0, 2304);
        // The key farRealmToll becomes RealmKeys.FAR_MATERIALS, an int from 0 to 64. The two
        // energy shares below become RealmKeys.NEAR_ENERGY and FAR_ENERGY.
        KEY_FAR_TOLL = BUILDER.comment("Realm keys: Spirit Crystals (into Reikai) or Brimstone Shards (into Makai) the far way consumes.")
                .defineInRange("farRealmToll", 2, 0, 64);
        KEY_NEAR_ENERGY = BUILDER.comment("Realm keys: share of max energy the home-realm trip costs.")
                .defineInRange("homeRealmEnergy", 0.10, 0.0, 1.0);
        KEY_FAR_ENERGY = BUILDER.comment("Realm keys: share of max energy the far-realm trip costs.")
                .defineInRange("farRealmEnergy", 0.35, 0.0, 1.0);
        // Converted like the other cooldowns. The default 600 seconds becomes
        // RealmManager.DEATH_DOOR_COOLDOWN_TICKS = 12000.
        DEATH_DOOR_COOLDOWN_SECONDS = BUILDER.comment("Seconds between uses of the Human Death Door passive.")
                .defineInRange("deathDoorCooldownSeconds", 600, 0, 86400);
        // The minimum of 1 second means RealmManager.RETURN_TICKS is at least 20. The default 3
        // becomes 60.
        RETURN_SNEAK_SECONDS = BUILDER.comment("Seconds of sneaking on the gate stone to go home.")
                .defineInRange("returnSneakSeconds", 3, 1, 60);
        // A distance in blocks rather than a time, so apply copies it to
        // RealmManager.MOVE_TOLERANCE unchanged.
        CHANNEL_MOVE_TOLERANCE = BUILDER.comment("Blocks you may drift while channelling a route.")
                .defineInRange("channelMoveTolerance", 0.7, 0.0, 10.0);
        BUILDER.pop();

        // The worldgen section feeds RealmTrees.CHUNK_CHANCE, RealmDressing.ENABLED and four
        // fields on Decorator.
        BUILDER.push("worldgen");
        REALM_TREE_CHANCE = BUILDER
                .comment("Chance a newly generated realm chunk grows Bloomwood (Reikai) or Ashwood (Makai) trees. New chunks only.")
                .defineInRange("realmTreeChunkChance", 0.6, 0.0, 1.0);
        REALM_DRESSING = BUILDER
                .comment("Dress new realm chunks with their biome's features (Sanzu pools, marble ruins, hellvein seams, giant bones...). New chunks only.")
                .define("realmBiomeDressing", true);
        // An IntValue used as a one-in-N divisor, not a probability. Its minimum of 1 keeps it
        // from being zero, and it reaches Decorator.SCATTER_CHANCE.
        REIKAI_SCATTER_CHANCE = BUILDER.comment("Small Reikai pieces appear in 1 of this many chunks (bigger = rarer).")
                .defineInRange("reikaiScatterChance", 9, 1, 1000);
        // The key overworldRegionChunks becomes Decorator.OVERWORLD_REGION, an int from 4 to 200.
        // The two fill chances below become Decorator.FILL_OVERWORLD and FILL_REALMS.
        OVERWORLD_REGION_CHUNKS = BUILDER.comment("Overworld structure region size in chunks (bigger = rarer structures).")
                .defineInRange("overworldRegionChunks", 40, 4, 200);
        OVERWORLD_REGION_FILL = BUILDER.comment("Chance an overworld region gets a big structure.")
                .defineInRange("overworldRegionFill", 0.60, 0.0, 1.0);
        REALM_REGION_FILL = BUILDER.comment("Chance a Reikai/Makai region gets a big structure.")
                .defineInRange("realmRegionFill", 0.80, 0.0, 1.0);
        BUILDER.pop();

        // The feast section feeds FeastManager, FeastEvents and FloraDecorator. apply copies
        // officialSoulChance apart from the other soul chances, but it lands on FeastEvents like
        // them.
        BUILDER.push("feast");
        // The key maxBitesPerTier becomes FeastManager.MAX_PER_TIER. Its minimum of 1 allows at
        // least one bite per tier.
        MAX_BITES_PER_TIER = BUILDER.comment("How many times each meat/soul tier can be eaten for stat points.")
                .defineInRange("maxBitesPerTier", 5, 1, 1000);
        // Converted with 20L, so the product is computed as a long. The default 300 becomes
        // FeastManager.REGEN_TICKS = 6000.
        REGEN_BUFF_SECONDS = BUILDER.comment("Seconds the energy-regen buff from feast items lasts.")
                .defineInRange("regenBuffSeconds", 300, 0, 86400);
        REGEN_BUFF_PER_TIER = BUILDER.comment("Extra energy regen per tier (fraction of max per second).")
                .defineInRange("regenBuffPerTier", 0.001, 0.0, 1.0);
        // The meat and soul chances go to FeastEvents fields of the same names: DEMON_MEAT_CHANCE,
        // BEAST_MEAT_CHANCE, DEMON_SOUL_CHANCE, BEAST_SOUL_CHANCE, OFFICIAL_SOUL_CHANCE and
        // OTHER_SOUL_CHANCE.
        DEMON_MEAT_CHANCE = BUILDER.comment("Demon meat drop chance from demon mobs.")
                .defineInRange("demonMeatChance", 0.4, 0.0, 1.0);
        BEAST_MEAT_CHANCE = BUILDER.comment("Beast meat drop chance from spirit beast mobs.")
                .defineInRange("beastMeatChance", 0.4, 0.0, 1.0);
        DEMON_SOUL_CHANCE = BUILDER.comment("Soul drop chance from demon mobs.")
                .defineInRange("demonSoulChance", 0.25, 0.0, 1.0);
        BEAST_SOUL_CHANCE = BUILDER.comment("Soul drop chance from spirit beast mobs.")
                .defineInRange("beastSoulChance", 0.15, 0.0, 1.0);
        OFFICIAL_SOUL_CHANCE = BUILDER.comment("Soul drop chance from cosmic official mobs (the souls they were escorting).")
                .defineInRange("officialSoulChance", 0.25, 0.0, 1.0);
        OTHER_SOUL_CHANCE = BUILDER.comment("Soul drop chance from other race mobs.")
                .defineInRange("otherSoulChance", 0.1, 0.0, 1.0);
        // Feeds FloraDecorator.CHUNK_CHANCE, a different class from the RealmTrees chance in
        // worldgen.
        WILD_PLANT_CHUNK_CHANCE = BUILDER.comment("Chance a NEW realm chunk gets wild Spirit Lotus / Bloodroot.")
                .defineInRange("wildPlantChunkChance", 0.45, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("materials");
        // The only entry in materials, copied to MaterialEvents.DROP_CHANCE.
        MATERIAL_DROP_CHANCE = BUILDER.comment("Chance a defeated race creature drops its crafting material (horn, pelt, ofuda, seal). Bosses always drop 1-3.")
                .defineInRange("materialDropChance", 0.35, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("quests");
        // The quest switch and the codex flag become QuestManager.ENABLED and GIVE_CODEX_ON_JOIN.
        // contractPointsPerTier goes to a different class, Contracts.POINTS_PER_TIER.
        QUESTS_ENABLED = BUILDER.comment("Track quests and pay their rewards (stat points and items).")
                .define("questsEnabled", true);
        GIVE_CODEX = BUILDER.comment("Give every new player a Spirit Codex guidebook the first time they join.")
                .define("giveCodexOnJoin", true);
        CONTRACT_POINTS = BUILDER.comment("Town hall contracts per tier that also pay a stat point.")
                .defineInRange("contractPointsPerTier", 5, 0, 100);
        BUILDER.pop();

        // Keys in this section are short, such as enabled, and are unique only through the table,
        // so this one is kekkai.enabled. Every value here goes to Kekkai, except visibleWall,
        // which goes to KekkaiVisual.ENABLED.
        BUILDER.push("kekkai");
        KK_ENABLED = BUILDER.comment("Enable kekkai (spirit barriers) that protect bases.")
                .define("enabled", true);
        // baseRadius, radiusPerTier and maxRadius become Kekkai.BASE_RADIUS, RADIUS_PER_TIER and
        // MAX_RADIUS. The spec checks each range on its own, and this class does not compare the
        // base with the maximum.
        KK_BASE = BUILDER.comment("Barrier radius in blocks before tier bonus.")
                .defineInRange("baseRadius", 12, 1, 200);
        KK_PER_TIER = BUILDER.comment("Extra radius per tier of the one raising it.")
                .defineInRange("radiusPerTier", 3, 0, 50);
        KK_MAX = BUILDER.comment("Largest barrier radius.")
                .defineInRange("maxRadius", 40, 1, 500);
        // Becomes Kekkai.MAX_PER_PLAYER, with a minimum of 1 barrier.
        KK_PER_PLAYER = BUILDER.comment("Barriers one player may hold.")
                .defineInRange("maxPerPlayer", 2, 1, 50);
        KK_BYPASS = BUILDER.comment("Operators (level 2) in CREATIVE mode ignore barrier protection (an op in survival respects barriers).")
                .define("opBypass", true);
        KK_VISIBLE = BUILDER.comment("Show the barrier as a translucent dome (gold = divine, red = demon, blue = spirit).")
                .define("visibleWall", true);
        KK_EDGE = BUILDER.comment("Block lava, water, fire, hoppers and dispensers placed by outsiders next to a barrier (stops flooding, burning and item theft from outside).")
                .define("edgeGuard", true);
        // An int count of days from 0 to 365, copied to Kekkai.DECAY_DAYS without conversion to
        // ticks.
        KK_DECAY = BUILDER.comment("Days with the owner and every bound ally offline before a barrier lapses. 0 = never.")
                .defineInRange("decayDays", 30, 0, 365);
        KK_PVP = BUILDER.comment("Owners and bound allies standing in their barrier cannot be hurt by other players.")
                .define("pvpShield", true);
        BUILDER.pop();

        // The storage section feeds RegistryView.RADIUS and HEIGHT and the three StorageBlock
        // vault fields.
        BUILDER.push("storage");
        REGISTRY_RADIUS = BUILDER.comment("Horizontal reach of the Reikai Registry in blocks.")
                .defineInRange("registryRadius", 12, 1, 32);
        REGISTRY_HEIGHT = BUILDER.comment("Vertical reach of the Reikai Registry in blocks.")
                .defineInRange("registryHeight", 6, 1, 32);
        // The two row limits each have the range 1 to 6, and the spec checks them separately.
        // vaultTiersPerRow goes to StorageBlock.VAULT_TIERS_PER_ROW, with a minimum of 1.
        VAULT_MIN_ROWS = BUILDER.comment("Pocket vault rows at tier 1.")
                .defineInRange("vaultMinRows", 2, 1, 6);
        VAULT_MAX_ROWS = BUILDER.comment("Most rows the pocket vault can reach.")
                .defineInRange("vaultMaxRows", 6, 1, 6);
        VAULT_TIERS_PER_ROW = BUILDER.comment("Tiers needed for each extra vault row.")
                .defineInRange("vaultTiersPerRow", 2, 1, 7);
        BUILDER.pop();

        // Runs after the last pop, so every section is closed when the spec is built.
        SPEC = BUILDER.build();
    }

    /**
     * These handles are blank finals declared below the static block that assigns them. Java
     * allows an assignment to a field before its declaration, and definite assignment makes
     * compilation fail if any of them is left unassigned or assigned twice. Each handle's type
     * must match what its define call returns.
     */
    private static final ModConfigSpec.BooleanValue DEV_COMMANDS;
    private static final ModConfigSpec.DoubleValue ABILITY_DAMAGE;
    private static final ModConfigSpec.DoubleValue BASE_ENERGY;
    private static final ModConfigSpec.DoubleValue ENERGY_PER_TIER;
    private static final ModConfigSpec.DoubleValue POWER_SCALE;
    private static final ModConfigSpec.DoubleValue POWER_EXPONENT;
    private static final ModConfigSpec.DoubleValue REGEN_PER_SECOND;
    private static final ModConfigSpec.DoubleValue TIER_CAP_BASE;
    private static final ModConfigSpec.DoubleValue TIER_CAP_GROWTH;
    private static final ModConfigSpec.DoubleValue HEAVY_HIT;
    private static final ModConfigSpec.BooleanValue SHOW_ACTION_BAR;
    private static final ModConfigSpec.DoubleValue ADVANTAGE_MULTIPLIER;
    private static final ModConfigSpec.DoubleValue DISADVANTAGE_MULTIPLIER;
    private static final ModConfigSpec.DoubleValue PASSIVE_STAT_SCALE;
    private static final ModConfigSpec.BooleanValue GUARD_ENABLED;
    private static final ModConfigSpec.DoubleValue GUARD_REDUCTION;
    private static final ModConfigSpec.DoubleValue GUARD_COST;
    private static final ModConfigSpec.DoubleValue GUARD_COST_FLOOR;
    private static final ModConfigSpec.DoubleValue GUARD_COST_SLOPE;
    private static final ModConfigSpec.DoubleValue ARTIFACT_CHANCE;
    private static final ModConfigSpec.DoubleValue ARTIFACT_BOSS;
    private static final ModConfigSpec.DoubleValue ARTIFACT_ANCIENT;
    private static final ModConfigSpec.DoubleValue ABILITY_LEVEL_DAMAGE;
    private static final ModConfigSpec.DoubleValue ABILITY_LEVEL_SIZE;
    private static final ModConfigSpec.DoubleValue ABILITY_LEVEL_COUNT;
    private static final ModConfigSpec.DoubleValue ABILITY_LEVEL_TIME;
    private static final ModConfigSpec.BooleanValue ABILITY_ECHOES;
    private static final ModConfigSpec.DoubleValue MASTERY_STEP;
    private static final ModConfigSpec.IntValue MASTERY_MAX;
    private static final ModConfigSpec.BooleanValue XP_TRAINING;
    private static final ModConfigSpec.IntValue XP_PER_CAST;
    private static final ModConfigSpec.DoubleValue MASTERY_BASE;
    private static final ModConfigSpec.DoubleValue POINT_INTERVAL;
    private static final ModConfigSpec.DoubleValue POWER_PER_POINT;
    private static final ModConfigSpec.DoubleValue POWER_MULT_PER_POINT;
    private static final ModConfigSpec.DoubleValue VITALITY_PER_POINT;
    private static final ModConfigSpec.DoubleValue ARMOR_PER_POINT;
    private static final ModConfigSpec.DoubleValue TOUGHNESS_PER_POINT;
    private static final ModConfigSpec.DoubleValue RECOVERY_PER_POINT;
    private static final ModConfigSpec.DoubleValue FOCUS_PER_POINT;
    private static final ModConfigSpec.DoubleValue AGILITY_SPEED_PER_POINT;
    private static final ModConfigSpec.DoubleValue AGILITY_ATTACK_SPEED_PER_POINT;
    private static final ModConfigSpec.DoubleValue AGILITY_JUMP_PER_POINT;
    private static final ModConfigSpec.DoubleValue AGILITY_FALL_PER_POINT;
    private static final ModConfigSpec.DoubleValue SPIRIT_POWER_PER_POINT;
    private static final ModConfigSpec.DoubleValue TIER_BONUS_MULTIPLIER;
    private static final ModConfigSpec.IntValue FIRST_KILL_POINTS;
    private static final ModConfigSpec.DoubleValue SPIRIT_POWER_SCALE;
    private static final ModConfigSpec.DoubleValue TIER_SCALE;
    private static final ModConfigSpec.BooleanValue ABILITY_BLOCK_DESTRUCTION;
    private static final ModConfigSpec.DoubleValue FLARE_DRAIN;
    private static final ModConfigSpec.DoubleValue FLARE_DAMAGE;
    private static final ModConfigSpec.DoubleValue TRANSFORM_START_FRACTION;
    private static final ModConfigSpec.DoubleValue FORM_DRAIN_MULT;
    private static final ModConfigSpec.IntValue FLIGHT_TIER;
    private static final ModConfigSpec.IntValue DIVINE_WING_TIER;
    private static final ModConfigSpec.IntValue OFFICIAL_WING_TIER;
    private static final ModConfigSpec.DoubleValue MASTERY_CDR;
    private static final ModConfigSpec.DoubleValue WEAPON_ART_DAMAGE;
    private static final ModConfigSpec.DoubleValue WEAPON_ART_MARK;
    private static final ModConfigSpec.BooleanValue CINEMATIC_EFFECTS;
    private static final ModConfigSpec.BooleanValue DEATH_CAIRNS;
    private static final ModConfigSpec.BooleanValue KILLER_LOOTS;
    private static final ModConfigSpec.DoubleValue FIRE_WING_CHANCE;
    private static final ModConfigSpec.BooleanValue ABILITY_PROPS;
    private static final ModConfigSpec.IntValue ABILITY_PROPS_MAX;
    private static final ModConfigSpec.DoubleValue CINEMATIC_INTENSITY;
    private static final ModConfigSpec.BooleanValue EVO_LIGHTNING;
    private static final ModConfigSpec.BooleanValue MAKAI_LIGHTNING;
    private static final ModConfigSpec.DoubleValue MAKAI_LIGHTNING_CHANCE;
    private static final ModConfigSpec.DoubleValue AURA_DENSITY;
    private static final ModConfigSpec.BooleanValue ABILITY_EFFECTS;
    private static final ModConfigSpec.IntValue ABILITY_EFFECTS_MAX;
    private static final ModConfigSpec.BooleanValue FORM_VIGNETTE;
    private static final ModConfigSpec.BooleanValue RACE_MARKINGS;
    private static final ModConfigSpec.DoubleValue PARTICLE_DENSITY;
    private static final ModConfigSpec.DoubleValue FLIGHT_DRAIN;
    private static final ModConfigSpec.IntValue SPAWN_INTERVAL_TICKS;
    private static final ModConfigSpec.DoubleValue OVERWORLD_SPAWN_CHANCE;
    private static final ModConfigSpec.DoubleValue DAY_SPAWN_FACTOR;
    private static final ModConfigSpec.DoubleValue LONER_HP;
    private static final ModConfigSpec.DoubleValue LONER_DMG;
    private static final ModConfigSpec.DoubleValue LONER_SPEED;
    private static final ModConfigSpec.DoubleValue REALM_SPAWN_CHANCE;
    private static final ModConfigSpec.DoubleValue HUMAN_SPAWN_CHANCE;
    private static final ModConfigSpec.IntValue OVERWORLD_MOB_CAP;
    private static final ModConfigSpec.IntValue REALM_MOB_CAP;
    private static final ModConfigSpec.DoubleValue MOB_HP_MULT;
    private static final ModConfigSpec.DoubleValue PARTNER_REGEN_BASE;
    private static final ModConfigSpec.DoubleValue PARTNER_REGEN_PER_TIER;
    private static final ModConfigSpec.DoubleValue MOB_DMG_MULT;
    private static final ModConfigSpec.DoubleValue BOSS_HP_MULT;
    private static final ModConfigSpec.DoubleValue BOSS_DMG_MULT;
    private static final ModConfigSpec.DoubleValue BOSS_ARMOR_MULT;
    private static final ModConfigSpec.DoubleValue MOB_SPEED_PER_TIER;
    private static final ModConfigSpec.DoubleValue MOB_PIERCE_BASE;
    private static final ModConfigSpec.DoubleValue MOB_PIERCE_TIER;
    private static final ModConfigSpec.DoubleValue MOB_PIERCE_BOSS;
    private static final ModConfigSpec.DoubleValue MOB_SPIRIT_RESIST;
    private static final ModConfigSpec.DoubleValue BOSS_SPIRIT_RESIST;
    private static final ModConfigSpec.BooleanValue FAIR_FIGHT;
    private static final ModConfigSpec.BooleanValue ANTI_CHEESE;
    private static final ModConfigSpec.IntValue OVERWORLD_MAX_TIER;
    private static final ModConfigSpec.DoubleValue PACK_OVERWORLD;
    private static final ModConfigSpec.DoubleValue PACK_REALM;
    private static final ModConfigSpec.BooleanValue GARRISONS;
    private static final ModConfigSpec.DoubleValue GARRISON_SIZE;
    private static final ModConfigSpec.IntValue GARRISON_TICKS;
    private static final ModConfigSpec.BooleanValue WARDS;
    private static final ModConfigSpec.IntValue WARD_RADIUS;
    private static final ModConfigSpec.BooleanValue ROUTE_ITEM_COSTS;
    /**
     * The realm cooldown handles hold seconds, unlike SPAWN_INTERVAL_TICKS and GARRISON_TICKS,
     * which already hold ticks. apply is the only place where the factor of 20 is applied.
     */
    private static final ModConfigSpec.IntValue TRAVEL_COOLDOWN_SECONDS;
    private static final ModConfigSpec.IntValue ROUTE_COOLDOWN_SECONDS;
    private static final ModConfigSpec.IntValue KEY_NEAR_COOLDOWN;
    private static final ModConfigSpec.IntValue KEY_FAR_COOLDOWN;
    private static final ModConfigSpec.IntValue ARENA_RESET_CRYSTALS;
    private static final ModConfigSpec.IntValue KEY_FAR_TOLL;
    private static final ModConfigSpec.DoubleValue KEY_NEAR_ENERGY;
    private static final ModConfigSpec.DoubleValue KEY_FAR_ENERGY;
    private static final ModConfigSpec.IntValue DEATH_DOOR_COOLDOWN_SECONDS;
    private static final ModConfigSpec.IntValue RETURN_SNEAK_SECONDS;
    private static final ModConfigSpec.DoubleValue CHANNEL_MOVE_TOLERANCE;
    private static final ModConfigSpec.DoubleValue REALM_TREE_CHANCE;
    private static final ModConfigSpec.BooleanValue REALM_DRESSING;
    private static final ModConfigSpec.IntValue REIKAI_SCATTER_CHANCE;
    private static final ModConfigSpec.IntValue OVERWORLD_REGION_CHUNKS;
    private static final ModConfigSpec.DoubleValue OVERWORLD_REGION_FILL;
    private static final ModConfigSpec.DoubleValue REALM_REGION_FILL;
    private static final ModConfigSpec.IntValue MAX_BITES_PER_TIER;
    private static final ModConfigSpec.IntValue REGEN_BUFF_SECONDS;
    private static final ModConfigSpec.DoubleValue REGEN_BUFF_PER_TIER;
    private static final ModConfigSpec.DoubleValue DEMON_MEAT_CHANCE;
    private static final ModConfigSpec.DoubleValue BEAST_MEAT_CHANCE;
    private static final ModConfigSpec.DoubleValue DEMON_SOUL_CHANCE;
    private static final ModConfigSpec.DoubleValue BEAST_SOUL_CHANCE;
    private static final ModConfigSpec.DoubleValue OFFICIAL_SOUL_CHANCE;
    private static final ModConfigSpec.DoubleValue OTHER_SOUL_CHANCE;
    private static final ModConfigSpec.DoubleValue WILD_PLANT_CHUNK_CHANCE;
    private static final ModConfigSpec.DoubleValue MATERIAL_DROP_CHANCE;
    private static final ModConfigSpec.BooleanValue QUESTS_ENABLED;
    private static final ModConfigSpec.BooleanValue GIVE_CODEX;
    private static final ModConfigSpec.IntValue CONTRACT_POINTS;
    private static final ModConfigSpec.BooleanValue KK_ENABLED;
    private static final ModConfigSpec.IntValue KK_BASE;
    private static final ModConfigSpec.IntValue KK_PER_TIER;
    private static final ModConfigSpec.IntValue KK_MAX;
    private static final ModConfigSpec.IntValue KK_PER_PLAYER;
    private static final ModConfigSpec.BooleanValue KK_BYPASS;
    private static final ModConfigSpec.BooleanValue KK_VISIBLE;
    private static final ModConfigSpec.BooleanValue KK_EDGE;
    private static final ModConfigSpec.IntValue KK_DECAY;
    private static final ModConfigSpec.BooleanValue KK_PVP;
    private static final ModConfigSpec.IntValue REGISTRY_RADIUS;
    private static final ModConfigSpec.IntValue REGISTRY_HEIGHT;
    private static final ModConfigSpec.IntValue VAULT_MIN_ROWS;
    private static final ModConfigSpec.IntValue VAULT_MAX_ROWS;
    private static final ModConfigSpec.IntValue VAULT_TIERS_PER_ROW;

    /**
     * Receives the config lifecycle event and ignores any config whose spec is not SPEC. Loading
     * and reloading are subclasses of ModConfigEvent, so a listener taking this type sees both,
     * and an edited file goes back through apply by the same route.
     */
    public static void onConfig(ModConfigEvent event) {
        // == compares identity, so the event's config must carry this very spec object, not merely
        // an equal one.
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }

    /**
     * Reads each value with get() and writes it into a public static field of the class that uses
     * it. Every statement is a plain static field write, so their order does not change the
     * result. They are grouped loosely by target class, not by config section. get() needs the
     * config to be loaded, which is the case when onConfig calls this. A new spec entry reaches no
     * system until a line for it is added here.
     */
    public static void apply() {
        // devCommands is the only general entry that leaves the combat classes, going to
        // BuildLock.
        BuildLock.DEV_COMMANDS = DEV_COMMANDS.get();
        // The general damage multiplier, default 0.6, lands on Combat beside SPIRIT_POWER_SCALE
        // and TIER_SCALE, which are set further down.
        Combat.ABILITY_DAMAGE = ABILITY_DAMAGE.get();
        // Eight energy values go straight to EnergyManager here. SHOW_ACTION_BAR reaches the same
        // class later, in a separate statement.
        EnergyManager.BASE_ENERGY = BASE_ENERGY.get();
        EnergyManager.ENERGY_PER_TIER = ENERGY_PER_TIER.get();
        EnergyManager.POWER_SCALE = POWER_SCALE.get();
        EnergyManager.POWER_EXPONENT = POWER_EXPONENT.get();
        EnergyManager.REGEN_PER_SECOND = REGEN_PER_SECOND.get();
        EnergyManager.TIER_CAP_BASE = TIER_CAP_BASE.get();
        EnergyManager.TIER_CAP_GROWTH = TIER_CAP_GROWTH.get();
        EnergyManager.HEAVY_HIT = HEAVY_HIT.get();
        // The kekkai block writes to Kekkai and KekkaiVisual. The visible-wall flag is the only
        // one for KekkaiVisual.
        Kekkai.ENABLED = KK_ENABLED.get();
        Kekkai.BASE_RADIUS = KK_BASE.get();
        Kekkai.RADIUS_PER_TIER = KK_PER_TIER.get();
        Kekkai.MAX_RADIUS = KK_MAX.get();
        Kekkai.MAX_PER_PLAYER = KK_PER_PLAYER.get();
        Kekkai.OP_BYPASS = KK_BYPASS.get();
        KekkaiVisual.ENABLED = KK_VISIBLE.get();
        Kekkai.PVP_SHIELD = KK_PVP.get();
        Kekkai.EDGE_GUARD = KK_EDGE.get();
        Kekkai.DECAY_DAYS = KK_DECAY.get();
        // Both anti-farm switches are plain booleans, each written to its own class.
        FairFight.ENABLED = FAIR_FIGHT.get();
        AntiCheese.ENABLED = ANTI_CHEESE.get();
        // The scale multipliers for ordinary mobs and bosses go to TierMobs. Its LONER_* fields
        // are set later, next to MobSpawner.
        TierMobs.MOB_HP = MOB_HP_MULT.get();
        TierMobs.MOB_DMG = MOB_DMG_MULT.get();
        TierMobs.BOSS_HP = BOSS_HP_MULT.get();
        TierMobs.BOSS_DMG = BOSS_DMG_MULT.get();
        TierMobs.BOSS_ARMOR = BOSS_ARMOR_MULT.get();
        TierMobs.SPEED_PER_TIER = MOB_SPEED_PER_TIER.get();
        // Armor pierce and spirit resist are kept together on MobCombat.
        MobCombat.PIERCE_BASE = MOB_PIERCE_BASE.get();
        MobCombat.PIERCE_PER_TIER = MOB_PIERCE_TIER.get();
        MobCombat.PIERCE_BOSS = MOB_PIERCE_BOSS.get();
        MobCombat.SPIRIT_RESIST_PER_TIER = MOB_SPIRIT_RESIST.get();
        MobCombat.SPIRIT_RESIST_BOSS = BOSS_SPIRIT_RESIST.get();
        // passiveStatScale arrives here under the name ENERGY_STAT_SCALE, apart from the other
        // StatManager writes below.
        StatManager.ENERGY_STAT_SCALE = PASSIVE_STAT_SCALE.get();
        // The Energy Guard switch, reduction and three cost terms are copied as stored, without
        // rescaling.
        EnergyGuard.ENABLED = GUARD_ENABLED.get();
        EnergyGuard.REDUCTION = GUARD_REDUCTION.get();
        EnergyGuard.COST = GUARD_COST.get();
        EnergyGuard.COST_FLOOR = GUARD_COST_FLOOR.get();
        EnergyGuard.COST_SLOPE = GUARD_COST_SLOPE.get();
        // The three artifact chances, each already bounded to 0 through 1.
        ArtifactDrops.CHANCE_PER_TIER = ARTIFACT_CHANCE.get();
        ArtifactDrops.BOSS_CHANCE = ARTIFACT_BOSS.get();
        ArtifactDrops.ANCIENT_CHANCE = ARTIFACT_ANCIENT.get();
        // Level steps, echoes and the mastery settings from the energy table. MASTERY_CDR from the
        // combat table reaches the same class later.
        AbilityLevels.LEVEL_DAMAGE_STEP = ABILITY_LEVEL_DAMAGE.get();
        AbilityLevels.LEVEL_SIZE_STEP = ABILITY_LEVEL_SIZE.get();
        AbilityLevels.LEVEL_COUNT_STEP = ABILITY_LEVEL_COUNT.get();
        AbilityLevels.LEVEL_TIME_STEP = ABILITY_LEVEL_TIME.get();
        AbilityLevels.ECHOES = ABILITY_ECHOES.get();
        AbilityLevels.MASTERY_STEP = MASTERY_STEP.get();
        AbilityLevels.MASTERY_MAX = MASTERY_MAX.get();
        AbilityLevels.MASTERY_BASE = MASTERY_BASE.get();
        // XP training settings go to AbilityManager rather than AbilityLevels.
        AbilityManager.XP_TRAINING = XP_TRAINING.get();
        AbilityManager.XP_PER_CAST = XP_PER_CAST.get();
        EnergyManager.SHOW_ACTION_BAR = SHOW_ACTION_BAR.get();
        // Advantage and disadvantage multipliers, their ranges meeting at 1.0.
        Triangle.ADVANTAGE = ADVANTAGE_MULTIPLIER.get();
        Triangle.DISADVANTAGE = DISADVANTAGE_MULTIPLIER.get();
        // The per-point stat values. Each StatManager field takes the value of the same-named
        // handle, except TIER_BONUS_MULT, which comes from TIER_BONUS_MULTIPLIER.
        StatManager.POINT_INTERVAL = POINT_INTERVAL.get();
        StatManager.POWER_PER_POINT = POWER_PER_POINT.get();
        StatManager.POWER_MULT_PER_POINT = POWER_MULT_PER_POINT.get();
        StatManager.AGILITY_JUMP_PER_POINT = AGILITY_JUMP_PER_POINT.get();
        StatManager.AGILITY_FALL_PER_POINT = AGILITY_FALL_PER_POINT.get();
        StatManager.VITALITY_PER_POINT = VITALITY_PER_POINT.get();
        StatManager.ARMOR_PER_POINT = ARMOR_PER_POINT.get();
        StatManager.TOUGHNESS_PER_POINT = TOUGHNESS_PER_POINT.get();
        StatManager.RECOVERY_PER_POINT = RECOVERY_PER_POINT.get();
        StatManager.FOCUS_PER_POINT = FOCUS_PER_POINT.get();
        StatManager.AGILITY_SPEED_PER_POINT = AGILITY_SPEED_PER_POINT.get();
        StatManager.AGILITY_ATTACK_SPEED_PER_POINT = AGILITY_ATTACK_SPEED_PER_POINT.get();
        StatManager.SPIRIT_POWER_PER_POINT = SPIRIT_POWER_PER_POINT.get();
        StatManager.TIER_BONUS_MULT = TIER_BONUS_MULTIPLIER.get();
        // firstKillPoints comes from the stats table but goes to BossRewards.
        BossRewards.FIRST_KILL_POINTS = FIRST_KILL_POINTS.get();
        // The remaining Combat scaling values. DENSITY on this class is set further down from
        // particleDensity.
        Combat.SPIRIT_POWER_SCALE = SPIRIT_POWER_SCALE.get();
        Combat.TIER_SCALE = TIER_SCALE.get();
        Combat.BLOCK_DESTRUCTION = ABILITY_BLOCK_DESTRUCTION.get();
        // SkillCinematics gets ENABLED here, and INTENSITY follows a few statements later.
        SkillCinematics.ENABLED = CINEMATIC_EFFECTS.get();
        WingStyle.FIRE_CHANCE = FIRE_WING_CHANCE.get();
        PropFx.ENABLED = ABILITY_PROPS.get();
        // The cairn switch and the killer-loot flag, both on GraveManager.
        GraveManager.ENABLED = DEATH_CAIRNS.get();
        GraveManager.KILLER_LOOTS = KILLER_LOOTS.get();
        PropFx.MAX_ALIVE = ABILITY_PROPS_MAX.get();
        // Lightning switches and the per-second Makai chance.
        StormFx.EVOLUTION_LIGHTNING = EVO_LIGHTNING.get();
        StormFx.MAKAI_LIGHTNING = MAKAI_LIGHTNING.get();
        StormFx.MAKAI_CHANCE = MAKAI_LIGHTNING_CHANCE.get();
        // RaceAura takes its aura density here and its markings flag a few statements later.
        RaceAura.DENSITY = AURA_DENSITY.get();
        // Fxs takes the on/off switch and the live-effect cap.
        Fxs.ENABLED = ABILITY_EFFECTS.get();
        Fxs.MAX_ALIVE = ABILITY_EFFECTS_MAX.get();
        FormStyle.VIGNETTE = FORM_VIGNETTE.get();
        RaceAura.MARKINGS = RACE_MARKINGS.get();
        // The particle share lands on Combat, not on Fxs.
        Combat.DENSITY = PARTICLE_DENSITY.get();
        SkillCinematics.INTENSITY = CINEMATIC_INTENSITY.get();
        // The flare drain and damage both go to AbilityAura.
        AbilityAura.FLARE_DRAIN = FLARE_DRAIN.get();
        AbilityAura.FLARE_DAMAGE = FLARE_DAMAGE.get();
        TransformManager.START_FRACTION = TRANSFORM_START_FRACTION.get();
        TransformManager.DRAIN_MULT = FORM_DRAIN_MULT.get();
        // PathManager takes FLIGHT_TIER here, and FLIGHT_DRAIN comes later.
        PathManager.FLIGHT_TIER = FLIGHT_TIER.get();
        Wings.DIVINE_TIER = DIVINE_WING_TIER.get();
        Wings.OFFICIAL_TIER = OFFICIAL_WING_TIER.get();
        // The mastery cooldown cut from the combat table joins the other mastery fields on
        // AbilityLevels.
        AbilityLevels.MASTERY_CDR = MASTERY_CDR.get();
        WeaponArts.ART_DAMAGE = WEAPON_ART_DAMAGE.get();
        WeaponArtEvents.MARK_BONUS = WEAPON_ART_MARK.get();
        HakushoMob.PARTNER_REGEN_BASE = PARTNER_REGEN_BASE.get();
        HakushoMob.PARTNER_REGEN_PER_TIER = PARTNER_REGEN_PER_TIER.get();
        // One soul chance is written here, next to Contracts. The other FeastEvents chances are
        // written near the end of this method.
        FeastEvents.OFFICIAL_SOUL_CHANCE = OFFICIAL_SOUL_CHANCE.get();
        Contracts.POINTS_PER_TIER = CONTRACT_POINTS.get();
        PathManager.FLIGHT_DRAIN = FLIGHT_DRAIN.get();
        // The mob intervals are already in ticks and are copied without the ×20 used for the realm
        // timers.
        MobSpawner.INTERVAL_TICKS = SPAWN_INTERVAL_TICKS.get();
        MobSpawner.OVERWORLD_CHANCE = OVERWORLD_SPAWN_CHANCE.get();
        MobSpawner.REALM_CHANCE = REALM_SPAWN_CHANCE.get();
        MobSpawner.DAY_FACTOR = DAY_SPAWN_FACTOR.get();
        // Lone-spawn bonuses are stored on TierMobs, not on MobSpawner.
        TierMobs.LONER_HP = LONER_HP.get();
        TierMobs.LONER_DMG = LONER_DMG.get();
        TierMobs.LONER_SPEED = LONER_SPEED.get();
        MobSpawner.HUMAN_CHANCE = HUMAN_SPAWN_CHANCE.get();
        MobSpawner.OVERWORLD_CAP = OVERWORLD_MOB_CAP.get();
        MobSpawner.REALM_CAP = REALM_MOB_CAP.get();
        // Overworld tier ceiling and the two pack shares, all on MobSpawner.
        MobSpawner.OVERWORLD_MAX_TIER = OVERWORLD_MAX_TIER.get();
        MobSpawner.PACK_CHANCE_OVERWORLD = PACK_OVERWORLD.get();
        MobSpawner.PACK_CHANCE_REALM = PACK_REALM.get();
        // Garrison settings. INTERVAL_TICKS is copied as ticks.
        SiteSpawns.ENABLED = GARRISONS.get();
        SiteSpawns.SIZE = GARRISON_SIZE.get();
        SiteSpawns.INTERVAL_TICKS = GARRISON_TICKS.get();
        // The lantern ward switch and radius in blocks.
        Wards.ENABLED = WARDS.get();
        Wards.RADIUS = WARD_RADIUS.get();
        // A switch only: whether realm routes consume items.
        RealmCosts.ENABLED = ROUTE_ITEM_COSTS.get();
        RealmTrees.CHUNK_CHANCE = REALM_TREE_CHANCE.get();
        RealmDressing.ENABLED = REALM_DRESSING.get();
        // Seconds become ticks by multiplying by 20. For example, travelCooldownSeconds = 10 gives
        // 200, routeCooldownSeconds = 300 gives 6000, and deathDoorCooldownSeconds = 600 gives
        // 12000. At the 86400-second maximum the int product is 1,728,000, with no overflow.
        RealmManager.TRAVEL_COOLDOWN_TICKS = TRAVEL_COOLDOWN_SECONDS.get() * 20;
        RealmManager.ROUTE_COOLDOWN_TICKS = ROUTE_COOLDOWN_SECONDS.get() * 20;
        RealmManager.DEATH_DOOR_COOLDOWN_TICKS = DEATH_DOOR_COOLDOWN_SECONDS.get() * 20;
        // The same ×20 for realm keys: homeRealmCooldownSeconds = 60 gives 1200 ticks, and
        // farRealmCooldownSeconds = 300 gives 6000.
        RealmKeys.NEAR_COOLDOWN_TICKS = KEY_NEAR_COOLDOWN.get() * 20;
        RealmKeys.FAR_COOLDOWN_TICKS = KEY_FAR_COOLDOWN.get() * 20;
        // farRealmToll is stored under the name FAR_MATERIALS. It is a count, so it is not
        // converted.
        RealmKeys.FAR_MATERIALS = KEY_FAR_TOLL.get();
        ArenaResets.COST = ARENA_RESET_CRYSTALS.get();
        // The energy shares for the home-realm and far-realm trips, passed on as fractions of max
        // energy.
        RealmKeys.NEAR_ENERGY = KEY_NEAR_ENERGY.get();
        RealmKeys.FAR_ENERGY = KEY_FAR_ENERGY.get();
        // returnSneakSeconds = 3 gives 60 ticks. The minimum of 1 second gives 20.
        RealmManager.RETURN_TICKS = RETURN_SNEAK_SECONDS.get() * 20;
        RealmManager.MOVE_TOLERANCE = CHANNEL_MOVE_TOLERANCE.get();
        // The four structure and scatter settings from the worldgen table, copied as stored.
        Decorator.SCATTER_CHANCE = REIKAI_SCATTER_CHANCE.get();
        Decorator.OVERWORLD_REGION = OVERWORLD_REGION_CHUNKS.get();
        Decorator.FILL_OVERWORLD = OVERWORLD_REGION_FILL.get();
        Decorator.FILL_REALMS = REALM_REGION_FILL.get();
        MaterialEvents.DROP_CHANCE = MATERIAL_DROP_CHANCE.get();
        QuestManager.ENABLED = QUESTS_ENABLED.get();
        QuestManager.GIVE_CODEX_ON_JOIN = GIVE_CODEX.get();
        // Only the buff duration is converted. The bite limit and the per-tier regen are copied as
        // stored.
        FeastManager.MAX_PER_TIER = MAX_BITES_PER_TIER.get();
        // 20L makes the multiplication long, so regenBuffSeconds = 300 gives 6000L.
        FeastManager.REGEN_TICKS = REGEN_BUFF_SECONDS.get() * 20L;
        FeastManager.REGEN_PER_TIER = REGEN_BUFF_PER_TIER.get();
        // The remaining meat and soul chances. OFFICIAL_SOUL_CHANCE was written earlier.
        FeastEvents.DEMON_MEAT_CHANCE = DEMON_MEAT_CHANCE.get();
        FeastEvents.BEAST_MEAT_CHANCE = BEAST_MEAT_CHANCE.get();
        FeastEvents.DEMON_SOUL_CHANCE = DEMON_SOUL_CHANCE.get();
        FeastEvents.BEAST_SOUL_CHANCE = BEAST_SOUL_CHANCE.get();
        FeastEvents.OTHER_SOUL_CHANCE = OTHER_SOUL_CHANCE.get();
        // The wild plant chunk chance from the feast table.
        FloraDecorator.CHUNK_CHANCE = WILD_PLANT_CHUNK_CHANCE.get();
        // Registry reach, horizontal and vertical, in blocks.
        RegistryView.RADIUS = REGISTRY_RADIUS.get();
        RegistryView.HEIGHT = REGISTRY_HEIGHT.get();
        // Vault row limits and tiers per row. The values are copied as given, without comparing
        // VAULT_MIN_ROWS with VAULT_MAX_ROWS.
        StorageBlock.VAULT_MIN_ROWS = VAULT_MIN_ROWS.get();
        StorageBlock.VAULT_MAX_ROWS = VAULT_MAX_ROWS.get();
        StorageBlock.VAULT_TIERS_PER_ROW = VAULT_TIERS_PER_ROW.get();
    }
}
