package com.seldatec.gear;

import com.seldatec.energy.EnergyType;
import com.seldatec.stats.StatType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Data of one piece of gear. Its effects are listed on the item's tooltip.
 */
public record GearDef(
    String id,
    String set,
    Map<StatType, Integer> stats,
    EnergyType element,          // tradition this piece empowers
    double elementDmg,           // outgoing damage bonus when USING that tradition
    EnergyType resistType,       // damage reduction vs this attacker element
    double resist,
    double energyCap,            // max-energy bonus fraction
    Hit hit,                     // on-hit effect
    String blurb                 // flavor line
) {
  /**
   * The text is the tooltip line. NONE is never printed.
   */
  public enum Hit {
    NONE(""),
    IGNITE("Sets targets ablaze"),
    POISON("Poisons targets"),
    SMITE("+20% damage to demons"),
    SPARK("Spirit shock: +2 damage and knockback"),
    WITHER("Withers targets"),
    LIFESTEAL("Heals you for 8% of damage dealt");

    public final String text;
    Hit(String text) { this.text = text; }
  }

  /** Builds a stat map from alternating stat/value pairs. */
  public static Map<StatType, Integer> stats(Object... kv) {
    Map<StatType, Integer> m = new EnumMap<>(StatType.class);
    // Reads key/value pairs, and an odd trailing element is ignored. A wrong type throws
    // ClassCastException. EnumMap keeps StatType declaration order, which sets the tooltip's stat
    // order.
    for (int i = 0; i + 1 < kv.length; i += 2) {
      m.put((StatType) kv[i], (Integer) kv[i + 1]);
    }
    return m;
  }
}
