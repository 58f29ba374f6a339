// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.joml.Matrix4fc;

/** Draws a dimension's sky in place of the game's; false lets the game draw its own. */
public interface CustomSkyboxRenderer {
    boolean renderSky(LevelRenderState levelState, SkyRenderState sky, Matrix4fc modelViewMatrix, GpuBufferSlice skyFogBuffer);
}
