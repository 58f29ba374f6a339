package com.seldatec.mob;

import com.seldatec.energy.EnergyType;

/**
 * A boss with its own energy type.
 */
public interface BossLike {
    /**
     * Returns the energy type that belongs to this boss.
     */
    EnergyType energyType();
}
