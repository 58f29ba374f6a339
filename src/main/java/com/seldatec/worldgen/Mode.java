package com.seldatec.worldgen;

import com.seldatec.realm.Realm;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

/** Where a world generator may act: the overworld only, or a given mod realm. */
public enum Mode {
    OVERWORLD, REIKAI, MAKAI;

    /** Whether the given level is this mode's dimension. */
    public boolean matches(WorldGenLevel level) {
        var dim = level.getLevel().dimension();
        // This is an exhaustive switch with no default: adding a constant will not compile until
        // it gets a case here.
        return switch (this) {
            case OVERWORLD -> dim.equals(Level.OVERWORLD);
            case REIKAI -> dim.equals(Realm.SPIRIT.key());
            case MAKAI -> dim.equals(Realm.DEMON.key());
        };
    }
}
