/*
 * Each tech binds a weapon class and slot (1 to 3) to a display name, an energy cost, a cooldown
 * and a description. Callers find the tech for a held weapon and slot with of(), use key() to
 * track its cooldown and keyName() to label its key. The shown constants cover six weapon classes
 * with three slots each.
 */
package com.seldatec.ability;

import com.seldatec.gear.WeaponClass;

/** The fixed per-weapon techs: three slots for each weapon class. */
public enum WeaponArt {
    /**
     * Argument order is weapon, slot, name, cost, cooldown, description; here .05 is 5% of max
     * energy and 120 ticks is six seconds at Minecraft's 20 ticks per second.
     */
    KATANA_1(WeaponClass.KATANA, 1, "Flash Step Cut", .05,120,"Vanish forward up to eight blocks and cut everything you pass. The wounds keep bleeding."),
    KATANA_2(WeaponClass.KATANA, 2, "Hundred Slashes", .09,300,"A storm of cuts in front of you for a second; the last one hurls everything back."),
    KATANA_3(WeaponClass.KATANA, 3, "Black Flame Draw", .16,640,"Sheathe, gather, draw: a crescent of black flame flies twenty blocks, cutting and burning all it crosses."),
    SPEAR_1(WeaponClass.SPEAR, 1, "Piercing Thrust", .05,120,"Lunge and drive the spear through a line of foes seven blocks long."),
    SPEAR_2(WeaponClass.SPEAR, 2, "Gate Sweep", .09,280,"Spin the spear around you: everything in reach is struck and thrown back."),
    SPEAR_3(WeaponClass.SPEAR, 3, "Heaven's Lance", .16,640,"Hurl a spirit lance into the sky. It falls where you aim, blasting the ground and pinning what survives."),
    SWORD_SHIELD_1(WeaponClass.SWORD_SHIELD, 1, "Warden's Cut", .04,100,"A heavy cut that staggers. With a shield in your off hand, you are braced against the blows that follow."),
    SWORD_SHIELD_2(WeaponClass.SWORD_SHIELD, 2, "Shield Charge", .09,300,"Needs a shield. Charge six blocks behind it, bashing aside and stunning everything in the way."),
    SWORD_SHIELD_3(WeaponClass.SWORD_SHIELD, 3, "Bulwark", .15,700,"Needs a shield. Plant it: for a few seconds you shrug off most harm and throw part of every blow back."),
    BOW_1(WeaponClass.BOW, 1, "Spirit Arrow", .05,100,"Loose an arrow of pure reiki that pierces three foes and strikes like a spear."),
    BOW_2(WeaponClass.BOW, 2, "Arrow Rain", .10,320,"Arrows of light fall where you aim for three seconds."),
    BOW_3(WeaponClass.BOW, 3, "Judgment Shot", .16,640,"One shot that pierces everything along a long line and marks the survivors: they take 25% more damage for six seconds."),
    SCYTHE_1(WeaponClass.SCYTHE, 1, "Reap", .05,120,"A wide sweep around you; part of what it cuts flows back into you."),
    SCYTHE_2(WeaponClass.SCYTHE, 2, "Soul Harvest", .10,320,"Hook every foe near you inward, then reap them all. Each one caught mends you."),
    SCYTHE_3(WeaponClass.SCYTHE, 3, "Ferryman's Toll", .16,700,"Mark every foe nearby. A moment later a phantom scythe takes its toll: the more wounded they are, the deeper it cuts."),
    FISTS_1(WeaponClass.FISTS, 1, "Barrage", .04,100,"A flurry of blows in front of you; the last one launches."),
    FISTS_2(WeaponClass.FISTS, 2, "Wave Palm", .09,300,"Drive a wave of spirit force from your palm: everything in front is blasted away."),
    FISTS_3(WeaponClass.FISTS, 3, "Hundredfold", .15,900,"Release the strength you hold back: ten seconds of far harder, faster blows, each sending out a shockwave.");

    public final WeaponClass weapon;
    public final int slot;
    public final String display;
    public final double cost;   //fraction of max energy
    /**
     * Cooldown in server ticks; Ferryman's Toll's 700, for example, is 35 seconds.
     */
    public final int cooldownTicks;
    public final String description;

    WeaponArt(WeaponClass weapon, int slot, String display, double cost, int cooldownTicks, String description) {
        this.weapon = weapon;
        this.slot = slot;
        this.display = display;
        this.cost = cost;
        this.cooldownTicks = cooldownTicks;
        this.description = description;
    }

    /**
     * Linear scan returning the first constant whose weapon and slot both match, or null when none
     * does, such as for slot 0 or 4 or a weapon class with no techs.
     */
    public static WeaponArt of(WeaponClass weapon, int slot) {
        for (WeaponArt a : values()) {
            if (a.weapon == weapon && a.slot == slot) {
                return a;
            }
        }
        return null;
    }

    /** Cooldown-manager key (separate namespace from race abilities). */
    public String key() {
        // Prefixes the constant name, so KATANA_1 yields "W_KATANA_1".
        return "W_" + name();
    }

    /** Key label for a tech slot: H, J, U. */
    public static String keyName(int slot) {
        // Any slot other than 1 or 2, including out-of-range values, falls through to "U".
        return slot == 1 ? "H" : slot == 2 ? "J" : "U";
    }
}
