/*
 * A bow that carries a gear definition and a grade, and scales the damage of every arrow it fires
 * by a fixed multiplier. The grade and weapon class feed the shared art tooltip. The stored
 * definition lets the bow count toward the player's gear bonuses when held in the main hand. Its
 * tooltip stacks four parts in order: the art block, the normal bow text, the arrow multiplier and
 * the gear lines.
 */
package com.seldatec.gear;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class ArtBowItem extends BowItem implements ArtWeapon, HasGearDef {
  private final GearDef def;
  private final int grade;
  private final double arrowPower;  // multiplies base arrow damage
  private final double artBase;

  public ArtBowItem(Properties props, GearDef def, int grade, double arrowPower, double artBase) {
    super(props);
    this.def = def;
    this.grade = grade;
    this.arrowPower = arrowPower;
    this.artBase = artBase;
  }

  @Override public GearDef def() { return def; }
  @Override public WeaponClass weaponClass() { return WeaponClass.BOW; }
  @Override public int grade() { return grade; }
  public double artBase() { return artBase; }

  @Override
  public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectile, ItemStack bow) {
    // The base damage is set before the superclass hook sees the arrow, so the multiplier replaces
    // the normal base rather than adding to it; arrowPower 1.5 gives 2.0 × 1.5 = 3.0.
    arrow.setBaseDamage(2.0 * arrowPower);
    return super.customArrow(arrow, projectile, bow);
  }

  @Override
  public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display, Consumer<Component> out, TooltipFlag tip) {
    // The art block goes first so the weapon class and grade head the tooltip, above the bow's own
    // lines.
    ArtWeapon.describe(this, out);
    super.appendHoverText(stack, ctx, display, out, tip);
    out.accept(Component.literal("Arrows: x" + arrowPower + " damage").withStyle(ChatFormatting.GOLD));
    GearItem.defLines(def, out);
  }
}
