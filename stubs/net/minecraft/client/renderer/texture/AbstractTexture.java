// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

/** A texture the client holds: a view to sample and its sampler. */
public class AbstractTexture implements AutoCloseable {
    private final GpuTextureView view;
    private final GpuSampler sampler = new GpuSampler(false);

    public AbstractTexture(String label) {
        view = new GpuTextureView(label);
    }

    public GpuTextureView getTextureView() { return view; }

    public GpuSampler getSampler() { return sampler; }

    @Override
    public void close() {}
}
