// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.buffers;

/** A buffer on the device, known by its label and size in bytes. */
public class GpuBuffer {
    private final String label;
    private final long size;

    public GpuBuffer(String label, long size) {
        this.label = label;
        this.size = size;
    }

    public long size() { return size; }

    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size); }

    @Override
    public String toString() { return label + " (" + size + " bytes)"; }
}
