// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class NeoForgeMod {
    /** At 1 or more the player may fly as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT =
            Holder.direct(new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0));
}
