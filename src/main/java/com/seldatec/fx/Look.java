/*
 * Maps a Race and an optional Path to one of a fixed set of visual presets, each bundling three
 * int values, a texture name, a Style and a glyph name. The path decides whenever one is given,
 * and the race decides only when the path is null.
 */
package com.seldatec.fx;

import com.seldatec.path.Path;
import com.seldatec.race.Race;

public enum Look {

  /**
   * Constant order matters because SpellFx stores a Look by ordinal, so reordering or inserting
   * constants changes which preset an existing ordinal refers to.
   */
  SPIRIT(0xEAFBFF, 0x52C4FF, 0x1C5ED6, "plasma", Style.GLOW, "glyph_spirit"),
  HOLY(0xFFFDEB, 0xFFE07A, 0xD99A2B, "plasma", Style.GLOW, "glyph_holy"),
  DREAD(0xFFB4A0, 0xD4202C, 0x22050A, "smoke", Style.DARK, "glyph_demon"),
  FIRE(0xFFF4C4, 0xFF8A1E, 0xB02008, "flame", Style.GLOW, "glyph_demon"),
  CURSED(0xFF7A5A, 0xA0182A, 0x14030A, "flame", Style.DARK, "glyph_demon"),
  WATER(0xF2FFFF, 0x3FA6FF, 0x0C4AA0, "water", Style.LIQUID, "glyph_spirit"),
  PLANT(0xE4FF9A, 0x5BB43E, 0x1E5222, "vine", Style.NATURE, "glyph_nature"),
  WIND(0xFFFFFF, 0xDDF2FF, 0x8FB8DA, "wind", Style.AIR, "glyph_spirit"),
  BLOSSOM(0xFFF6FF, 0xFFB2DA, 0xD8609E, "plasma", Style.GLOW, "glyph_nature"),
  WILD(0xFFF2C8, 0xE2B256, 0x6E4216, "plasma", Style.GLOW, "glyph_nature"),
  BLIGHT(0xEEFF7A, 0x86A426, 0x2A0E30, "smoke", Style.DARK, "glyph_void"),
  JUDGEMENT(0xFFFFFF, 0xFFD44C, 0xA8700E, "plasma", Style.GLOW, "glyph_court"),
  VOID(0xEBB8FF, 0x8226C8, 0x10031C, "smoke", Style.DARK, "glyph_void"),
  BLOOD(0xFF8A78, 0xC01818, 0x2A0000, "plasma", Style.DARK, "glyph_demon"),
  EARTH(0xFFC27A, 0x9A7A52, 0x2A1E14, "smoke", Style.DARK, "glyph_demon"),
  SOUL(0xE6FFFF, 0x42E0D2, 0x0E5A5A, "plasma", Style.GLOW, "glyph_spirit"),
  ICE(0xFFFFFF, 0xBFEFFF, 0x4A9AD0, "plasma", Style.GLOW, "glyph_spirit"),
  STORM(0xFFFFFF, 0xA8D8FF, 0x3A50D0, "plasma", Style.GLOW, "glyph_spirit"),
  BONE(0xF2E8FF, 0xA070D8, 0x1A0A24, "smoke", Style.DARK, "glyph_void");

  public enum Style {GLOW, DARK, LIQUID, AIR, NATURE}

  public final int core, body, edge;
  public final String texture;
  public final Style style;
  public final String glyph;

  Look(int core, int body, int edge, String texture, Style style, String glyph) {
    this.core = core;
    this.body = body;
    this.edge = edge;
    this.texture = texture;
    this.style = style;
    this.glyph = glyph;
  }

  /**
   * When the path is null the race must be non-null, since switching on a null enum throws
   * NullPointerException.
   */
  public static Look of(Race race, Path path) {
    if (path != null) {
      // This switch has no default, so it must name every Path constant, and adding a constant to
      // Path without a case here stops compilation.
      return switch (path) {
        case AWAKENED -> SPIRIT;
        case FLYING -> WIND;
        case NEUTRAL -> WILD;
        case WATER -> WATER;
        case FIRE -> FIRE;
        case PLANT -> PLANT;
        case HALF_DEMON -> DREAD;
        case GOOD -> BLOSSOM;
        case EVIL -> BLIGHT;
        case CORRUPT -> VOID;
        case RIGHTEOUS -> JUDGEMENT;
        case DIVINE -> HOLY;
      };
    }

    // Only three races have a preset of their own; any other race gets SPIRIT.
    return switch (race) {
      case DEMON -> CURSED;
      case COSMIC_OFFICIAL -> JUDGEMENT;
      case SPIRIT_BEAST -> WILD;
      default -> SPIRIT;
    };
  }
}
