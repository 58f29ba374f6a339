package com.seldatec.gear;

/** The weapon classes of Makai combat, each with a display name and lore line. */
public enum WeaponClass {
    KATANA("Katana", "The demon swordsman's blade: speed, drawn cuts, black flame."),
    SPEAR("Spear", "The gate guard's reach: thrusts that pierce lines of foes, and a lance thrown from heaven."),
    SWORD_SHIELD("Sword and Shield", "The warden's craft: steady blows, and a shield in the off hand for its bash and its bulwark."),
    BOW("Bow", "The spirit archer's patience: arrows of reiki that pierce, rain and judge."),
    SCYTHE("Scythe", "The ferryman's tool: wide reaping arcs that drink life and claim the dying."),
    FISTS("Gauntlets", "The street fighter's fists: barrages, a palm of spirit force, and power held back until released.");

    public final String display;
    public final String lore;

    WeaponClass(String display, String lore) {
        this.display = display;
        this.lore = lore;
    }

    /** Display name of a weapon grade; any grade other than 1 or 2 reads as high grade. */
    public static String gradeName(int grade) {
        // For example, 0, 3 and -1 all return "High grade".
        return grade == 1 ? "Low grade" : grade == 2 ? "Mid grade" : "High grade";
    }

    /** The level cap for a weapon of the grade. */
    public static int levelCap(int grade) {
        // Grade 1 or below gives 2, grade 2 gives 4, and anything higher gives 5. Grades 0 and
        // below cap like grade 1.
        return grade <= 1 ? 2 : grade == 2 ? 4 : 5;
    }
}
