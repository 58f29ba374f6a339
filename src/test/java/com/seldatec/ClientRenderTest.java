/*
 * Renders single frames through the client's entity render dispatcher for every mob kind, a town
 * NPC, a bubble and every effect shape. It then checks that the player's frame grows as race tier
 * and transformation add layers, and that both realm skies are registered and draw. Every test
 * runs in the start's one booted process with one shared player. frame() records each non-player
 * entity it renders so reset() can discard them, and reset() then returns the player to human.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.seldatec.ability.AbilityAttachments;
import com.seldatec.ability.TransformManager;
import com.seldatec.claim.KekkaiBubble;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.entity.ModEntities;
import com.seldatec.fx.Fxs;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.town.TownNpc;

import example.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

/** K6, K7, K8: a frame of each renderer, player layer and realm sky, from the start's client side. */
class ClientRenderTest {
    static {
        // The boot runs once, when the class loads and before any test instance exists.
        Start.boot();
    }

    /**
     * Entities drawn by frame(), apart from the client player, kept so reset() can discard them
     * from the shared level.
     */
    private final List<Entity> spawned = new ArrayList<>();

    /**
     * Draws one frame of the entity at partial tick 0.5 and returns how many submits it made. The
     * client player is never tracked, so reset() never discards it.
     */
    private int frame(Entity e) {
        if (e != Minecraft.getInstance().player) spawned.add(e);
        SubmitNodeCollector frame = Minecraft.getInstance().entityRenderDispatcher.render(e, 0.5F);
        // A frame that submits anything must also carry vertices: a renderer whose submits are all
        // empty fails here.
        assertTrue(frame.submits() == 0 || frame.vertices() > 0, "submitted nothing to draw");
        return frame.submits();
    }

    /** The start's player is shared by every test: leave it human, and take away what was spawned. */
    @AfterEach
    void reset() {
        spawned.forEach(Entity::discard);
        TransformManager.revert(Start.player(), false);
        AbilityAttachments.setFlare(Start.player(), false);
        Start.command("race set human");
    }

    @Test
    void k6EntityRenderersRenderAFrame() {
        ServerPlayer p = Start.player();
        Game.run(p, "race set demon"); // plain humans can't see spirit mobs
        ServerLevel level = p.level();
        Vec3 at = p.position().add(3, 0, 0);
        // Every kind must submit at least one draw, and its name labels the failure.
        for (MobKind kind : MobKind.values()) {
            assertTrue(frame(HakushoMob.spawn(level, kind, 6, at)) > 0, kind.name());
        }
        TownNpc npc = new TownNpc(ModEntities.TOWN_NPC.get(), level);
        npc.setPos(at);
        level.addFreshEntity(npc);
        assertTrue(frame(npc) > 0);
        KekkaiBubble bubble = new KekkaiBubble(ModEntities.BUBBLE.get(), level);
        bubble.setPos(at);
        level.addFreshEntity(bubble);
        assertTrue(frame(bubble) > 0);
        // Each shape is spawned with the fire look, a life of 40, tethered to the NPC and forced,
        // then must draw.
        for (Shape shape : Shape.values()) {
            // Chains and whips draw between two ends: tether them to the NPC.
            var fx = Fxs.at(level, shape, Look.FIRE, at).life(40).follow(npc).flags(128).force().spawn();
            assertTrue(frame(fx) > 0, shape.name());
        }
    }

    @Test
    void k7PlayerLayersAddToTheFrame() {
        ServerPlayer p = Start.player();
        Game.run(p, "race set demon");
        // The same client player is drawn three times, and each step adds to its state before the
        // next frame.
        int plain = frame(Minecraft.getInstance().player);
        Game.run(p, "race tier 7");
        int dressed = frame(Minecraft.getInstance().player);
        Game.run(p, "aura");
        Game.run(p, "energy fill"); // after the aura: quests it completes can raise the pool's cap
        Game.run(p, "transform");
        int transformed = frame(Minecraft.getInstance().player);
        // Each step must strictly add submits: counts of 3, 5 and 7 pass, while an equal count at
        // either step fails.
        assertTrue(plain < dressed && dressed < transformed, plain + " " + dressed + " " + transformed);
    }

    @Test
    void k8RealmSkiesAreRegisteredAndDraw() {
        for (String realm : new String[] {"reikai", "makai"}) {
            // The sky is looked up by the id seldatec:<realm>, so each realm must be registered
            // under exactly that path.
            CustomSkyboxRenderer sky = Minecraft.getInstance().skyboxes.get(Identifier.fromNamespaceAndPath("seldatec", realm));
            SkyRenderState state = new SkyRenderState();
            // Full star brightness with the dark disc on gives the renderer everything to draw.
            state.starBrightness = 1.0F;
            state.shouldRenderDarkDisc = true;
            // The boolean that renderSky returns is the assertion. A fresh state and matrix and a
            // new fog buffer slice are passed for each realm.
            assertTrue(sky.renderSky(new LevelRenderState(), state, new Matrix4f(), new GpuBuffer("fog", 64).slice()), realm);
        }
    }
}
