package com.seldatec.entity.client;

import com.seldatec.fx.Look;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Render-state carrier for HakushoMob (cast phase + model key). */
public class HakushoRenderState extends LivingEntityRenderState {
    /**
     * Only a default; extractRenderState overwrites it every frame.
     */
    public String model = "demon_fire";
    /**
     * Float copy of isCasting for use in blending.
     */
    public float casting;    // 1 while casting, else 0
    /** Binary casting flag. */
    public boolean isCasting;
    public float attackTime; // melee swing progress

    // Attack telegraph state.
    public int phase;
    public int atkShape;     // attack shape currently charging (0 = none)
    public float windFrac;   // 0..1 cast-timer fill, only while an attack shape charges
    public float recover;    // 0..1 recover timer
    public float stagger;    // 0..1 stagger timer
    public float intro;      // 0..1 intro timer

    public boolean hurt;     // red overlay
    public boolean big;      // kind scale >= 1.4
    public String wings;     // wing accessory picked by MobWingLayer

    /**
     * Stays at 1 or more, because extraction clamps the shown tier.
     */
    public int tier = 1;
    public boolean aloft;
    public boolean aggressive;
    public boolean partner;
    /**
     * Derived from the mob's UUID, so it is stable across frames.
     */
    public int seed;

    // Kind-driven effect picks (MobKind.look()/isBoss()).
    public Look look;
    public boolean elite;
}
