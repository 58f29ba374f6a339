// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the mod asks a level for. */
public class DamageSources {
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource thorns(Entity source) { return new DamageSource(DamageTypes.THORNS, source, source); }
}
