// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Keeps every vertex: position, uv and normal as floats; colour, overlay and light as ints. */
public class BufferBuilder implements VertexConsumer {
    private static final int FLOATS = 8;
    private static final int INTS = 3;
    private final PrimitiveTopology topology;
    private float[] floats = new float[FLOATS * 64];
    private int[] ints = new int[INTS * 64];
    private int count;

    /**
     * The byte builder and format are ignored: every vertex keeps the same eight floats and three
     * ints whatever the format, while the real builder writes only the format's elements into the
     * given ByteBufferBuilder and throws when a vertex is begun before the previous one has all
     * its elements.
     */
    public BufferBuilder(ByteBufferBuilder bytes, PrimitiveTopology topology, VertexFormat format) {
        this.topology = topology;
    }

    public int vertexCount() {
        return count;
    }

    private VertexConsumer f(int field, float a, float b, float c) {
        int at = (count - 1) * FLOATS + field;
        floats[at] = a;
        floats[at + 1] = b;
        if (field != 3) {
            floats[at + 2] = c;
        }
        return this;
    }

    private VertexConsumer i(int field, int value) {
        ints[(count - 1) * INTS + field] = value;
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (++count * FLOATS > floats.length) {
            floats = Arrays.copyOf(floats, floats.length * 2);
            ints = Arrays.copyOf(ints, ints.length * 2);
        }
        return f(0, x, y, z);
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return f(3, u, v, 0);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return f(5, x, y, z);
    }

    @Override
    public VertexConsumer setColor(int argb) {
        return i(0, argb);
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        return i(1, overlay);
    }

    @Override
    public VertexConsumer setLight(int light) {
        return i(2, light);
    }

    public MeshData buildOrThrow() {
        if (count == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        // Each vertex as written: its eight floats, then colour, overlay and light.
        ByteBuffer buf = ByteBuffer.allocate(count * (FLOATS + INTS) * 4).order(ByteOrder.nativeOrder());
        for (int v = 0; v < count; v++) {
            for (int k = 0; k < FLOATS; k++) buf.putFloat(floats[v * FLOATS + k]);
            for (int k = 0; k < INTS; k++) buf.putInt(ints[v * INTS + k]);
        }
        buf.flip();
        int indices = topology == PrimitiveTopology.QUADS ? count / 4 * 6 : count;
        return new MeshData(buf, new MeshData.DrawState(count, indices));
    }
}
