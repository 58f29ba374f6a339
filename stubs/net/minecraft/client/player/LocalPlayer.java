// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.player;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * The client's own player, standing for a server player in the same process. It has that player's
 * UUID and id; {@link #sync} copies what the server tells its player each tick (place, facing,
 * health, air, ticks, levels, open menu and its title, and the attachments built with .sync(...) — no others).
 * Attributes, inventory, effects, abilities and food, which the server also keeps its own client
 * up to date with, are read straight from the server player.
 */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) {
        super(server.level(), server.getName().getString());
        this.server = server;
        this.connection = new ClientPacketListener(server);
        sync();
    }

    /** Takes in the server player's state. */
    public void sync() {
        if (level() != server.level()) setLevel(server.level());
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
        setShiftKeyDown(server.isShiftKeyDown());
        setHealth(server.getHealth());
        setAirSupply(server.getAirSupply());
        tickCount = server.tickCount;
        experienceLevel = server.experienceLevel;
        containerMenu = server.containerMenu == server.inventoryMenu ? inventoryMenu : server.containerMenu;
        Map<AttachmentType<?>, Object> mine = attachmentMap();
        Map<AttachmentType<?>, Object> theirs = server.attachmentMap();
        mine.keySet().removeIf(type -> type.isSynced() && !theirs.containsKey(type));
        theirs.forEach((type, value) -> {
            if (type.isSynced()) mine.put(type, value);
        });
    }

    /** The title the server gave the open menu. */
    public Component containerTitle() {
        return server.containerTitle();
    }

    /** Closing a menu's screen closes the menu on the server. */
    public void closeContainer() {
        server.closeContainer();
        containerMenu = inventoryMenu;
    }

    /** The boss bars the server shows this player. */
    public List<ServerBossEvent> bossEvents() {
        return ServerBossEvent.shownTo(server);
    }

    public PermissionSet permissions() {
        return server.permissions();
    }

    @Override
    public int getId() { return server.getId(); }

    @Override
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return server.getAttribute(attribute); }

    @Override
    public float getAbsorptionAmount() { return server.getAbsorptionAmount(); }

    @Override
    public Inventory getInventory() { return server.getInventory(); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return server.getItemBySlot(slot); }

    @Override
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return server.getEffect(effect); }

    @Override
    public boolean hasEffect(Holder<MobEffect> effect) { return server.hasEffect(effect); }

    @Override
    public Abilities getAbilities() { return server.getAbilities(); }

    @Override
    public FoodData getFoodData() { return server.getFoodData(); }

    @Override
    public boolean isCreative() { return server.isCreative(); }

    @Override
    public boolean isSpectator() { return server.isSpectator(); }

    /** Messages the client shows itself land in the same chat as the server's. */
    @Override
    public void sendSystemMessage(Component message) { server.sendSystemMessage(message); }

    @Override
    public void displayClientMessage(Component message, boolean overlay) { server.displayClientMessage(message, overlay); }

    @Override
    public void sendOverlayMessage(Component message) { server.sendOverlayMessage(message); }
}
