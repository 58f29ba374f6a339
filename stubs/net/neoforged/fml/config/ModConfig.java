// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        SYNCED
    }

    private final ModConfigSpec spec;

    public ModConfig(Type type, ModConfigSpec spec) {
        this.spec = spec;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }
}
