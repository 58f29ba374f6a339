// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
}
