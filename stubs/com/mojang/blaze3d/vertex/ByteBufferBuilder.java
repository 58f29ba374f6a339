// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    /** The size is only a first guess: BufferBuilder keeps its vertices itself and grows as needed. */
    public ByteBufferBuilder(int capacity) {
    }

    public static ByteBufferBuilder exactlySized(int bytes) {
        return new ByteBufferBuilder(bytes);
    }

    @Override
    public void close() {
    }
}
