// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.joml.Matrix4fc;
import org.joml.Vector4fc;

/** Per-draw uniforms, written into slices of one growing buffer. */
public class DynamicUniforms {
    private static final int TRANSFORM_SIZE = 16 * 4 + 4 * 4;
    private final GpuBuffer buffer = new GpuBuffer("Dynamic uniforms", Integer.MAX_VALUE);
    private long written;

    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colour) {
        GpuBufferSlice slice = new GpuBufferSlice(buffer, written % buffer.size(), TRANSFORM_SIZE);
        written += TRANSFORM_SIZE;
        return slice;
    }
}
