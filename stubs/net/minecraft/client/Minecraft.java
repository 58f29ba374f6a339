// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The client. It shares the process with the server: {@link #join} makes a LocalPlayer standing
 * for a server player, and after each server tick the client ticks (see {@link #tick}).
 * {@link #frame} draws the HUD layers and the open screen and gives back the text drawn.
 */
public class Minecraft {
    private static final double PICK_RANGE = 4.5;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** Sky renderers by dimension effects id (RegisterCustomEnvironmentEffectRendererEvent). */
    public final Map<Identifier, CustomSkyboxRenderer> skyboxes = new HashMap<>();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    private AbstractContainerMenu shownMenu;
    private final Window window = new Window(1280, 720, 2);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the server as that player: from now on the client ticks after each server tick. */
    public void join(ServerPlayer serverPlayer) {
        boolean first = player == null;
        player = new LocalPlayer(serverPlayer);
        gameMode = new MultiPlayerGameMode(player);
        level = new ClientLevel(player);
        if (first) {
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerTickEvent.Post.class, e -> tick());
        }
        tick();
    }

    /** One client tick: the server's news about the player is taken in, then ClientTickEvent.Post. */
    public void tick() {
        if (player == null) return;
        player.sync();
        if (player.containerMenu != shownMenu) showMenu(player.containerMenu);
        pick();
        if (gui.screen() != null) gui.screen().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The server opened or closed a menu: a chest-like one gets its screen, a closed one loses it. */
    private void showMenu(AbstractContainerMenu menu) {
        AbstractContainerMenu before = shownMenu;
        shownMenu = menu;
        if (ContainerScreen.TYPES.contains(menu.getType())) {
            gui.setScreen(new ContainerScreen(menu, player.getInventory(), player.containerTitle()));
        } else if (gui.screen() instanceof ContainerScreen open && open.getMenu() == before) {
            gui.setScreen(null);
        }
    }

    /** The block the player looks at, within reach. */
    private void pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.x * PICK_RANGE, look.y * PICK_RANGE, look.z * PICK_RANGE);
        hitResult = player.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** Draws one frame (HUD layers, then the screen) and returns the text it drew, in order. */
    public List<String> frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        DeltaTracker delta = new DeltaTracker(0.0F);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g, delta));
        for (Gui.Layer layer : new ArrayList<>(gui.layers())) {
            RenderGuiLayerEvent.Pre event = NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, delta, layer.name(), layer.layer()));
            if (!event.isCanceled()) layer.layer().render(g, delta);
        }
        if (gui.screen() != null) gui.screen().extractRenderState(g, -1, -1, 0.0F);
        return g.texts();
    }

    /** A key goes down: each registered mapping bound to it counts a click. */
    public void pressKey(int key) {
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.isBoundTo(key)) mapping.click();
        }
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
