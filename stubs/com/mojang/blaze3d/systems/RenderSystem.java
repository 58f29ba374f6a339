// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
