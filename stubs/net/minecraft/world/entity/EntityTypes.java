// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;

public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            make("lightning_bolt", EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY =
            make("block_display", EntityType.Builder.of(Display.BlockDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM =
            make("item", EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW =
            make("arrow", EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    /**
     * The game's player type has no factory, so create makes none; here create builds a
     * ServerPlayer named Player, which needs the level to be a ServerLevel.
     */
    public static final EntityType<Player> PLAYER =
            make("player", EntityType.Builder.<Player>of(
                    (type, level) -> new ServerPlayer(((ServerLevel) level).getServer(), (ServerLevel) level, "Player"),
                    MobCategory.MISC).sized(0.6F, 1.8F));

    static {
        PLAYER.setDefaultAttributes(Player.createAttributes().build());
    }

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> make(String name, EntityType.Builder<T> builder) {
        return builder.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)));
    }
}
