package com.seldatec.gear;

import com.seldatec.ability.WeaponArt;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * A weapon of a weapon class with up to three arts.
 * Arts are gated by the weapon's grade (1..3).
 */
public interface ArtWeapon {
  WeaponClass weaponClass();
  int grade();

  /** Tooltip block listing the weapon's arts and which are currently
   *  unlocked by this weapon's grade. */
  static void describe(ArtWeapon w, Consumer<Component> out) {
    out.accept(Component.literal(w.weaponClass().display + " - "
        + WeaponClass.gradeName(w.grade()) + "  (arts up to level "
        + WeaponClass.levelCap(w.grade()) + ")").withStyle(ChatFormatting.DARK_AQUA));
    // Arts are numbered 1 to 3. A class with no art at some index just gets no line for it.
    for (int i = 1; i <= 3; i++) {
      WeaponArt art = WeaponArt.of(w.weaponClass(), i);
      if (art == null) continue;
      // Art i unlocks at grade i or higher, so grade 2 shows arts 1 and 2. Locked arts show in
      // gray with the grade they need.
      boolean unlocked = i <= w.grade();
      out.accept(Component.literal(" [" + WeaponArt.keyName(i) + "] " + art.display
          + (unlocked ? "" : "  (" + WeaponClass.gradeName(i).toLowerCase(Locale.ROOT) + ")"))
          .withStyle(unlocked ? ChatFormatting.AQUA : ChatFormatting.DARK_GRAY));
    }
  }
}
