/*
 * A GearItem that also implements ArtWeapon, reporting a weapon class and grade fixed at
 * construction.
 */
package com.seldatec.gear;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A gear weapon of a weapon class and grade; its tooltip leads with the class
 *  description before the gear lines. */
public class WeaponGearItem extends GearItem implements ArtWeapon {
    private final WeaponClass kind;
    private final int grade;

    public WeaponGearItem(Item.Properties props, GearDef def, WeaponClass kind, int grade) {
        super(props, def);
        this.kind = kind;
        this.grade = grade;
    }

    @Override public WeaponClass weaponClass() { return kind; }
    @Override public int grade() { return grade; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        // Runs before super so ArtWeapon's lines come first; swapping the two calls would put them
        // below the gear lines.
        ArtWeapon.describe(this, lines);
        super.appendHoverText(stack, context, display, lines, flag);
    }
}
