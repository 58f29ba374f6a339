// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays sounds; the stand-in has no audio, so nothing is heard. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
