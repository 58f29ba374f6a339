// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The offered completions, as plain texts. */
public final class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
