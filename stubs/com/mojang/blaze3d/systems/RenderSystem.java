// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.DynamicUniforms;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms UNIFORMS = new DynamicUniforms();
    private static final Map<PrimitiveTopology, AutoStorageIndexBuffer> SEQUENTIAL = new EnumMap<>(PrimitiveTopology.class);
    private static GpuBufferSlice shaderFog;

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static DynamicUniforms getDynamicUniforms() { return UNIFORMS; }

    public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) { return pipeline; }

    public static void setShaderFog(GpuBufferSlice fog) { shaderFog = fog; }

    /** Binds the frame's shared uniforms (the fog last set) to the pass. */
    public static void bindDefaultUniforms(RenderPass pass) {
        // Only Fog is bound here, while the real method also binds the projection, globals and
        // lighting uniforms.
        if (shaderFog != null) pass.setUniform("Fog", shaderFog);
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        return SEQUENTIAL.computeIfAbsent(topology, t -> new AutoStorageIndexBuffer());
    }

    /** A shared index buffer for a topology that grows to the largest count asked for. */
    public static final class AutoStorageIndexBuffer {
        private GpuBuffer buffer;
        private int indices;

        public GpuBuffer getBuffer(int needed) {
            if (buffer == null || needed > indices) {
                indices = Math.max(needed, indices * 2);
                // This only allocates; the real buffer is also filled with the sequential indices,
                // two triangles per quad, whenever it grows.
                buffer = new GpuBuffer("Auto storage index buffer",
                        (long) indices * (type() == VertexFormat.IndexType.INT ? 4 : 2));
            }
            return buffer;
        }

        public VertexFormat.IndexType type() {
            return indices > 0xFFFF ? VertexFormat.IndexType.INT : VertexFormat.IndexType.SHORT;
        }
    }
}
