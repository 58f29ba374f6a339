/*
 * Lists the forms a SpellFx can take, stored by ordinal.
 */
package com.seldatec.fx;

public enum Shape {
  ORB, BEAM, RING, DOME, VORTEX, CRESCENT, WAVE, PILLAR,
  SIGIL, CHAIN, SLASH, SHARD, SPIRAL, BLOOM, VINES, FLAMES,
  AURA, SPLASH, CRACKS, JAW, CLAW, BURST, RAYS, WHIP
}
