package com.seldatec.entity;

/**
 * One boss attack. A small closed vocabulary of shapes (how the strike is
 * released) plus data (name, damage, range, size).
 */
public record Atk(Shape shape, String name, double dmg, double range,
                  int windup, int cooldown, double size, int count, int minPhase,
                  boolean pierce) {

    public enum Shape { SLAM, NOVA, BEAM, ORBS, DASH, RAIN, PULL, SUMMON,
                        LEAP, ROOT, SPIN, BLINK, HEAL }

    /** Convenience for the common case: an ordinary attack. */
    public static Atk of(Shape shape, String name, double dmg, double range,
                         int windup, int cooldown, double size, int count,
                         int minPhase) {
        // Ordinary attacks do not pierce.
        return new Atk(shape, name, dmg, range, windup, cooldown, size, count,
                minPhase, false);
    }

    /** A copy of this attack that pierces. */
    public Atk piercing() {
        // Only the pierce flag differs; the record is immutable, so the original stays
        // non-piercing.
        return new Atk(shape, name, dmg, range, windup, cooldown, size, count,
                minPhase, true);
    }
}
