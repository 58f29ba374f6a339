// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(label.get(), data.remaining());
    }

    public CommandEncoder createCommandEncoder() { return encoder; }
}
