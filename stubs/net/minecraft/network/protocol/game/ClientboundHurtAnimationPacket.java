// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

public record ClientboundHurtAnimationPacket(int id) implements Packet<Object> {
    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this(entity.getId());
    }
}
