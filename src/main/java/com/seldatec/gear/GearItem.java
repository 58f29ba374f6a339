/*
 * A plain item that carries a gear definition and lists its effects in the tooltip. The static
 * line builder is shared with the bow item. It reads the set table in GearBonus to name the
 * four-piece bonus. Each effect line appears only when its value is set, in a fixed order.
 */
package com.seldatec.gear;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A gear piece whose tooltip lists what it does. */
public class GearItem extends Item implements HasGearDef {
  private final GearDef def;

  public GearItem(Item.Properties props, GearDef def) {
    super(props);
    this.def = def;
  }

  @Override public GearDef def() { return def; }

  @Override
  public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display, Consumer<Component> out, TooltipFlag tip) {
    super.appendHoverText(stack, ctx, display, out, tip);
    // Gear lines follow the item's normal tooltip text.
    defLines(def, out);
  }

  /** Shared tooltip lines for gear pieces. */
  public static void defLines(GearDef def, Consumer<Component> out) {
    // An empty blurb prints no line.
    if (!def.blurb().isEmpty()) {
      out.accept(Component.literal(def.blurb())
          .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
    // Printed for every piece regardless of the item's properties.
    out.accept(Component.literal("Unbreakable").withStyle(ChatFormatting.AQUA));
    // Lines follow the map's iteration order, which is enum order for maps built by GearDef.stats.
    def.stats().forEach((stat, pts) ->
        out.accept(Component.literal("+" + pts + " " + stat.getDisplayName()).withStyle(ChatFormatting.GREEN)));
    // Zero or negative values are omitted, for this line and the two after it.
    if (def.elementDmg() > 0) {
      out.accept(Component.literal("+" + pct(def.elementDmg()) + " damage while using "
          + def.element().getDisplayName()).withStyle(ChatFormatting.GOLD));
    }
    if (def.resist() > 0) {
      out.accept(Component.literal("-" + pct(def.resist()) + " damage from "
          + def.resistType().getDisplayName() + " users").withStyle(ChatFormatting.BLUE));
    }
    if (def.energyCap() > 0) {
      out.accept(Component.literal("+" + pct(def.energyCap()) + " max energy").withStyle(ChatFormatting.YELLOW));
    }
    if (def.hit() != GearDef.Hit.NONE) {
      out.accept(Component.literal(def.hit().text).withStyle(ChatFormatting.RED));
    }
    // Shown on each piece of a known set whether or not the set is currently complete.
    GearBonus.SetBonus set = GearBonus.SETS.get(def.set());
    if (set != null) {
      out.accept(Component.literal(set.name() + " set (4 pieces): " + set.text())
          .withStyle(ChatFormatting.LIGHT_PURPLE));
    }
  }

  /**
   * Scaling by 1000 then dividing by 10 keeps one decimal place: 0.08 becomes 80, then 8.0, giving
   * "8.0%", and 0.125 gives "12.5%".
   */
  private static String pct(double v) {
    return (Math.round(v * 1000) / 10.0) + "%";
  }
}
