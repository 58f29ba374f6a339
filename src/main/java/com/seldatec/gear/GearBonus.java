/*
 * Holds the table of four-piece set bonuses and computes what a player's equipped gear adds up to.
 * Each query rebuilds its inputs on every call, with no cache. worn() gathers the definitions from
 * the armor slots, the main hand, a ward shield in the off hand and equipped artifacts.
 * completeSets() counts set ids on armor only. stat, elementDamage and energyCap sum over both
 * lists, while resistance sums over worn pieces only.
 */
package com.seldatec.gear;

import com.seldatec.artifact.ArtifactEquip;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.stats.StatType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class GearBonus {

  /** A complete set: 4 pieces of armor sharing the same `set` id. */
  public record SetBonus(String name, Map<StatType, Integer> stats, double elementDmg, double energyCap, String text) {}

  /**
   * Keyed by the set id that GearDef.set() holds, and also read by GearItem to print the set line
   * on every piece; the text is display only and is not derived from the numbers beside it.
   */
  public static final Map<String, SetBonus> SETS = new HashMap<>();
  static {
    SETS.put("detective",  new SetBonus("Soul Tracker",
        GearDef.stats(StatType.SPIRIT_POWER, 5, StatType.FOCUS, 3), 0.08, 0.05,
        "+5 Spirit Power, +3 Focus, +8% spirit damage, +5% max energy"));
    SETS.put("black_flame", new SetBonus("Cinderveil",
        GearDef.stats(StatType.POWER, 6, StatType.AGILITY, 3), 0.10, 0.04,
        "+6 Power, +3 Agility, +10% demon damage, +4% max energy"));
    SETS.put("rose_thorn", new SetBonus("Briarward",
        GearDef.stats(StatType.RECOVERY, 5, StatType.FOCUS, 4), 0.08, 0.06,
        "+5 Recovery, +4 Focus, +8% spirit damage, +6% max energy"));
    SETS.put("sunlit", new SetBonus("Sunlit Vestments",
        GearDef.stats(StatType.VITALITY, 6, StatType.SPIRIT_POWER, 4), 0.10, 0.06,
        "+6 Vitality, +4 Spirit Power, +10% divine damage, +6% max energy"));
    SETS.put("bone_reaver", new SetBonus("Bone Tyrant Plate",
        GearDef.stats(StatType.POWER, 4, StatType.RESILIENCE, 3), 0.06, 0.03,
        "+4 Power, +3 Resilience, +6% demon damage, +3% max energy"));
    SETS.put("warden_scales", new SetBonus("Magistrate's Regalia",
        GearDef.stats(StatType.RESILIENCE, 5, StatType.VITALITY, 4), 0.08, 0.05,
        "+5 Resilience, +4 Vitality, +8% divine damage, +5% max energy"));
    SETS.put("tidebound", new SetBonus("Tideborn",
        GearDef.stats(StatType.AGILITY, 5, StatType.FOCUS, 4), 0.08, 0.05,
        "+5 Agility, +4 Focus, +8% demon damage, +5% max energy"));
    SETS.put("ashen_wraith", new SetBonus("Ashen Crow",
        GearDef.stats(StatType.POWER, 8, StatType.AGILITY, 5), 0.14, 0.00,
        "+8 Power, +5 Agility, +14% demon damage (glass cannon: almost no armor)"));
    SETS.put("kirin_regalia", new SetBonus("Heavenrunner Regalia",
        GearDef.stats(StatType.SPIRIT_POWER, 7, StatType.VITALITY, 6), 0.12, 0.08,
        "+7 Spirit Power, +6 Vitality, +12% divine damage, +8% max energy"));
    SETS.put("void_regalia", new SetBonus("Void Regalia",
        GearDef.stats(StatType.POWER, 10, StatType.SPIRIT_POWER, 6), 0.15, 0.10,
        "+10 Power, +6 Spirit Power, +15% demon damage, +10% max energy"));
    SETS.put("scavenger_hide", new SetBonus("Scavenger",
        GearDef.stats(StatType.VITALITY, 2), 0, 0, "+2 Vitality"));
    SETS.put("flintplate", new SetBonus("Flintplate",
        GearDef.stats(StatType.RESILIENCE, 2), 0, 0, "+2 Resilience"));
    SETS.put("spirit_steel", new SetBonus("Spirit Steel",
        GearDef.stats(StatType.RESILIENCE, 3), 0.04, 0.02, "+3 Resilience, +4% spirit damage, +2% max energy"));
  }

  /**
   * The off hand is left out here and handled separately, so only a ward shield counts there.
   */
  private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
      EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND};

  private GearBonus() {}

  /** Gear + artifact pieces the player currently has on (hand counts, armor
   *  counts). */
  public static List<GearDef> worn(Player player) {
    List<GearDef> out = new ArrayList<>();
    for (EquipmentSlot slot : SLOTS) {
      ItemStack s = player.getItemBySlot(slot);
      // Items that do not implement HasGearDef add nothing. A piece appearing in two slots is
      // added twice.
      if (s.getItem() instanceof HasGearDef g) out.add(g.def());
    }
    // A HasGearDef item other than a ward shield held in the off hand contributes nothing.
    if (player.getOffhandItem().getItem() instanceof WardShieldItem w) out.add(w.def());
    // equipped artifacts count in the gear layer too
    out.addAll(ArtifactEquip.defs(player));
    return out;
  }

  public static List<SetBonus> completeSets(Player player) {
    Map<String, Integer> count = new HashMap<>();
    for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
        EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
      ItemStack s = player.getItemBySlot(slot);
      // Only GearItem instances in the four armor slots count, so a bow in hand never advances a
      // set.
      if (s.getItem() instanceof GearItem g) count.merge(g.def().set(), 1, Integer::sum);
    }
    List<SetBonus> done = new ArrayList<>();
    count.forEach((set, n) -> {
      SetBonus sb = SETS.get(set);
      // Four armor slots make exactly four matching pieces the only way to qualify; three
      // detective pieces plus one flintplate yield no set, and an id missing from SETS yields
      // nothing.
      if (n >= 4 && sb != null) done.add(sb);
    });
    return done;
  }

  /** Total bonus points of a stat from everything equipped. */
  public static int stat(Player player, StatType stat) {
    int sum = 0;
    // A stat a piece does not list adds 0.
    for (GearDef g : worn(player)) sum += g.stats().getOrDefault(stat, 0);
    for (SetBonus s : completeSets(player)) sum += s.stats().getOrDefault(stat, 0);
    return sum;
  }

  /** Bonus outgoing damage when the player is using the matching tradition
   *  (summed over all pieces). Gear only boosts attacks in ITS element. */
  public static double elementDamage(Player player) {
    EnergyType mine = EnergyManager.typeOf(player);
    // A player with no tradition gets no element bonus at all, whatever their gear carries.
    if (mine == EnergyType.NONE) return 0;
    double sum = 0;
    for (GearDef g : worn(player)) if (g.element() == mine) sum += g.elementDmg();
    // Sets carry no element field, so it is looked up from the set name.
    for (SetBonus s : completeSets(player)) if (setElement(s) == mine) sum += s.elementDmg();
    return sum;
  }

  /** Element a set bonus empowers, derived from the set name. */
  private static EnergyType setElement(SetBonus s) {
    // The match is on the display name, not the id, so renaming a set in SETS without changing
    // this switch moves it to SPIRIT. Soul Tracker, Briarward, Spirit Steel, Scavenger and
    // Flintplate all fall to the default; the last two add 0 anyway.
    return switch (s.name()) {
      case "Cinderveil", "Void Regalia", "Bone Tyrant Plate", "Tideborn", "Ashen Crow" -> EnergyType.DEMON;
      case "Sunlit Vestments", "Magistrate's Regalia", "Heavenrunner Regalia" -> EnergyType.DIVINE;
      default -> EnergyType.SPIRIT;
    };
  }

  /** Damage-reduction fraction (capped at 0.6) against the given attacker element. */
  public static double resistance(Player player, EnergyType attackerType) {
    double sum = 0;
    // Set bonuses give no resistance; only pieces whose resistType equals the attacker's element
    // count.
    for (GearDef g : worn(player)) if (g.resistType() == attackerType) sum += g.resist();
    // Pieces adding 0.25, 0.25 and 0.25 sum to 0.75 and are capped to 0.6.
    return Math.min(0.6, sum);
  }

  /** Bonus max-energy fraction. */
  public static double energyCap(Player player) {
    double sum = 0;
    // Unlike resistance this sum has no cap; a complete Void Regalia set alone adds 0.10 on top of
    // every piece's own share.
    for (GearDef g : worn(player)) sum += g.energyCap();
    for (SetBonus s : completeSets(player)) sum += s.energyCap();
    return sum;
  }
}
