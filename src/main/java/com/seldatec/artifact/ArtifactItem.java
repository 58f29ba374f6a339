/*
 * An item bound to one ArtifactDef. ArtifactEquip reads that def through def() for slot rules and
 * bonuses, and the def also drives the tooltip. appendHoverText adds the standard lines first,
 * then the blurb and the slot kind. After that come one line per stat, and element damage, resist,
 * energy cap and activation lines, each only when that value is set.
 */
package com.seldatec.artifact;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Artifact item backed by its definition; the hover text lists the def's
 *  slot, bonuses, and activation. */
public class ArtifactItem extends Item {
    /**
     * The def is fixed at construction, so every stack of this item shares the same definition.
     */
    private final ArtifactDef def;

    public ArtifactItem(Properties properties, ArtifactDef def) {
        super(properties);
        this.def = def;
    }

    public ArtifactDef def() {
        return def;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
            TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        // The standard tooltip lines come before the artifact's own lines.
        super.appendHoverText(stack, context, display, lines, flag);
        lines.accept(Component.literal(def.blurb()).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        lines.accept(Component.literal(def.category() == ArtifactDef.Category.UTILITY
                ? "Utility slot" : "Artifact slot").withStyle(ChatFormatting.DARK_AQUA));
        // Stat lines follow the iteration order of the def's stats map.
        def.stats().forEach((stat, n) -> lines.accept(
                Component.literal("+" + n + " " + stat.getDisplayName()).withStyle(ChatFormatting.GREEN)));
        // Zero or negative bonuses print no line.
        if (def.elementDmg() > 0) {
            lines.accept(Component.literal("+" + pct(def.elementDmg()) + " damage while using "
                    + def.element().getDisplayName()).withStyle(ChatFormatting.GOLD));
        }
        if (def.resist() > 0) {
            lines.accept(Component.literal("-" + pct(def.resist()) + " damage from "
                    + def.resistType().getDisplayName() + " users").withStyle(ChatFormatting.BLUE));
        }
        if (def.energyCap() > 0) {
            lines.accept(Component.literal("+" + pct(def.energyCap()) + " max energy")
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (def.activation() != ArtifactDef.Activation.NONE) {
            lines.accept(Component.literal(def.activation().text).withStyle(ChatFormatting.RED));
            // The cooldown is shown as ticks divided by 20 with integer division, so VIAL_HEAL's
            // 2400 ticks reads 120s.
            lines.accept(Component.literal("Costs " + pct(def.activation().cost)
                    + " energy, " + def.activation().cooldown / 20 + "s cooldown")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private static String pct(double v) {
        // Scales to tenths of a percent, rounds, then divides by 10.0 to keep one decimal: 0.03
        // becomes 30 and prints "3.0%", and 0.125 becomes 125 and prints "12.5%".
        return (Math.round(v * 1000) / 10.0) + "%";
    }
}
