/*
 * Item for a graded ward shield. It carries a GearDef without extending GearItem, and still shows
 * the same gear tooltip lines by calling GearItem.defLines after its own shield line.
 */
package com.seldatec.gear;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A ward shield of a given grade. Carried in the off hand with a sword of the
 *  line, it enables the shield arts. */
public class WardShieldItem extends Item implements HasGearDef {
    private final GearDef def;
    /**
     * Given to gradeName, which reads 1 as low and 2 as mid grade; any other value reads as high
     * grade.
     */
    private final int grade;

    public WardShieldItem(Item.Properties properties, GearDef def, int grade) {
        super(properties);
        this.def = def;
        this.grade = grade;
    }

    @Override public GearDef def() { return def; }
    public int grade() { return grade; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        // Vanilla lines come first, then the shield line, then the def's lines.
        super.appendHoverText(stack, context, display, lines, flag);
        lines.accept(Component.literal("Shield - " + WeaponClass.gradeName(grade)
                + ". Carry it in the off hand with a sword of the line for the shield arts.")
                .withStyle(ChatFormatting.DARK_AQUA));
        GearItem.defLines(def, lines);
    }
}
