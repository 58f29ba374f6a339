package com.seldatec.energy;

/**
 * The kind of energy a player or creature runs on. The constant names are saved and matched as
 * text (Kekkai stores name(), KekkaiVisual colours by it), so they must not change.
 */
public enum EnergyType {
    NONE("No Energy"),
    DEMON("Demon Energy"),
    DIVINE("Divine Energy"),
    SPIRIT("Spirit Energy");

    private final String displayName;

    EnergyType(String displayName) {
        this.displayName = displayName;
    }

    /** Reads in gear lines such as "+3% damage while using Demon Energy". */
    public String getDisplayName() {
        return displayName;
    }
}
