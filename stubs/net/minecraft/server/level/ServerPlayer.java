// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The server's player. Everything it is told lands in {@link #told}: chat as the message text,
 * action-bar messages prefixed "[overlay] ".
 */
public class ServerPlayer extends Player {
    public final List<String> told = new ArrayList<>();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;
    /** The open menu's title, which the game sends the client to title the menu's screen. */
    private Component containerTitle = Component.empty();

    /** A player standing on the level's spawn point. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        BlockPos spawn = level.getRespawnData().pos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    /** Operators (see PlayerList.op) get level 4, others none. */
    public PermissionSet permissions() {
        return new PermissionSet(server.getPlayerList().isOp(getUUID()) ? 4 : 0);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, level(), server);
    }

    /** Also sends the open menu's changes and closes a menu that is no longer valid. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) { told.add(message.getString()); }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) sendOverlayMessage(message);
        else sendSystemMessage(message);
    }

    @Override
    public void sendOverlayMessage(Component message) { told.add("[overlay] " + message.getString()); }

    // ---- menus ----

    /** Closes the open menu and opens the provider's; the new menu is containerMenu. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        containerTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    public Component containerTitle() { return containerTitle; }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** A written book opens in the player's client (here the one client, when it is this player's). */
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        Minecraft mc = Minecraft.getInstance();
        if (book != null && mc.player != null && mc.player.getUUID().equals(getUUID())) {
            mc.gui.setScreen(new BookViewScreen(book));
        }
    }

    /** Like any entity, and a move to another level posts PlayerChangedDimensionEvent. */
    @Override
    public Entity teleport(TeleportTransition t) {
        Level from = level();
        super.teleport(t);
        if (level() != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return this;
    }

    // ---- death and respawn ----

    /** Back to life at the overworld's spawn with full health; only permanent attribute modifiers stay. */
    public void respawn() {
        for (AttributeInstance a : attributeInstances()) a.removeTransientModifiers();
        revive();
        ServerLevel overworld = server.overworld();
        LevelData.RespawnData spawn = overworld.getRespawnData();
        BlockPos pos = spawn.pos();
        setDeltaMovement(0, 0, 0);
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(spawn.yaw());
        setXRot(spawn.pitch());
        resetFallDistance();
        if (overworld != level()) {
            setLevel(overworld);
            overworld.addFreshEntity(this);
        }
    }
}
