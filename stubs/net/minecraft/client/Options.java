// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ParticleStatus;

/** The client's settings, kept in memory, and the registered key mappings. */
public class Options {
    final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Settings live only as long as the process here, so there is nothing to write. */
    public void save() {
    }

    /** Adds a mapping (RegisterKeyMappingsEvent). */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings.add(mapping);
    }
}
