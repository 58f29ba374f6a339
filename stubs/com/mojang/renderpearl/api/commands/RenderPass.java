// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;

/** One pass into a target: draws need a pipeline and a vertex buffer set first, and an open pass. */
public class RenderPass implements AutoCloseable {
    private RenderPipeline pipeline;
    private GpuBufferSlice vertices;
    private GpuBuffer indices;
    private boolean closed;

    public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }

    /**
     * Uniforms and textures passed here are dropped, and the draw calls below only check state;
     * the game's pass binds these and issues real draws.
     */
    public void setUniform(String name, GpuBufferSlice value) {}

    public void setUniform(String name, GpuTextureView texture, GpuSampler sampler) {}

    public void setVertexBuffer(int slot, GpuBufferSlice vertices) { this.vertices = vertices; }

    public void setIndexBuffer(GpuBuffer indices, VertexFormat.IndexType type) { this.indices = indices; }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int baseInstance) {
        check(false);
    }

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int baseInstance) {
        check(true);
    }

    private void check(boolean indexed) {
        if (closed || pipeline == null || vertices == null || (indexed && indices == null)) {
            throw new IllegalStateException("Draw without an open pass, a pipeline or its buffers");
        }
    }

    @Override
    public void close() { closed = true; }
}
