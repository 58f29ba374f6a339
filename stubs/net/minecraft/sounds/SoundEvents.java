// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BELL_BLOCK = register("bell_block");
    public static final SoundEvent BELL_RESONATE = register("bell_resonate");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent BOOK_PAGE_TURN = register("book_page_turn");
    public static final SoundEvent CHAIN_PLACE = register("chain_place");
    public static final SoundEvent CHISELED_BOOKSHELF_PICKUP = register("chiseled_bookshelf_pickup");
    public static final SoundEvent CROSSBOW_SHOOT = register("crossbow_shoot");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_CHEST_OPEN = register("ender_chest_open");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning_bolt_impact");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = register("player_attack_knockback");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RAVAGER_ROAR = register("ravager_roar");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("respawn_anchor_charge");
    public static final SoundEvent VAULT_OPEN_SHUTTER = register("vault_open_shutter");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = holder("armor_equip_netherite");
    public static final Holder<SoundEvent> GENERIC_EAT = holder("generic_eat");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("generic_explode");
    public static final Holder<SoundEvent> SHIELD_BLOCK = holder("shield_block");
    public static final Holder<SoundEvent> SHIELD_BREAK = holder("shield_break");
    public static final Holder<SoundEvent> SOUL_ESCAPE = holder("soul_escape");
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_1 = holder("trident_riptide_1");
    public static final Holder<SoundEvent> TRIDENT_THROW = holder("trident_throw");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        // Ids here are the field's lower-case name under the default namespace, such as
        // minecraft:anvil_land, whereas the game's own ids are dotted paths such as
        // minecraft:block.anvil.land.
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder<SoundEvent> holder(String name) {
        SoundEvent e = register(name);
        return Holder.of(ResourceKey.create(Registries.SOUND_EVENT, e.location()), e);
    }
}
