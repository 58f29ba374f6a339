package com.seldatec.gear;

/** Gear that carries a {@link GearDef}. */
public interface HasGearDef {
    /**
     * The definition the item was constructed with, as WardShieldItem returns it.
     */
    GearDef def();
}
