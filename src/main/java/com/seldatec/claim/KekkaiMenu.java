/*
 * Server-side 9x3 chest-style menu for one kekkai stone, built over a 27-slot container of locked
 * icon slots above the viewer's own inventory. refresh rebuilds every icon from the barrier that
 * Kekkai.atStone finds at the stone: an info star, name tags for up to seven nearby players, a
 * show-borders button, and a dissolve button for those who may manage. clicked turns a slot index
 * into an action and then calls refresh, so a click on a name tag acts on the nearby list built by
 * the previous refresh. When the barrier is gone, clicks close the menu and stillValid fails.
 */
package com.seldatec.claim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class KekkaiMenu extends AbstractContainerMenu {

    /**
     * Indexes into the 27-slot grid: 4 is the top-row middle, 10 to 16 are the seven inner slots
     * of row two, 19 and 25 sit in the bottom row.
     */
    private static final int INFO = 4;
    private static final int FIRST_PLAYER = 10;   // row two: nearby people (max 7 shown)
    private static final int SHOW = 19;
    private static final int DISSOLVE = 25;

    private final SimpleContainer buttons = new SimpleContainer(27);
    private final net.minecraft.core.BlockPos stone;
    private final ServerPlayer viewer;
    /**
     * Kept in step with the name tags: slot FIRST_PLAYER + i shows nearby.get(i), and clicked
     * relies on that.
     */
    private final List<ServerPlayer> nearby = new ArrayList<>();

    public KekkaiMenu(int id, Inventory inv, net.minecraft.core.BlockPos stone) {
        super(net.minecraft.world.inventory.MenuType.GENERIC_9x3, id);
        this.stone = stone;
        // The cast requires that the menu is built with a server player's inventory, as
        // KekkaiStoneBlock does when it opens it.
        this.viewer = (ServerPlayer) inv.player;

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                // Slot index is x + 9y, so row 1, column 1 is slot 10; the pixel position is 8 +
                // 18x, 18 + 18y. Refusing both place and pickup keeps the icons from being taken
                // or replaced through normal slot handling.
                addSlot(new Slot(buttons, x + y * 9, 8 + x * 18, 18 + y * 18) {
                    @Override public boolean mayPlace(ItemStack stack) { return false; }
                    @Override public boolean mayPickup(Player player) { return false; }
                });
            }
        }
        // The player's inventory sits below the grid at y 85, and its slots take menu indexes from
        // 27 upward.
        addStandardInventorySlots(inv, 8, 85);
        refresh();
    }

    private Kekkai.Barrier barrier() {
        return Kekkai.atStone(viewer.level(), stone);
    }

    /**
     * Managing needs a barrier and a viewer who is its owner or passes Kekkai.bypass; a null
     * barrier gives false.
     */
    private boolean mayManage(Kekkai.Barrier b) {
        return b != null && (b.owner.equals(viewer.getUUID()) || Kekkai.bypass(viewer));
    }

    /**
     * Each lore string becomes one tooltip line, and glow forces the enchantment shimmer without
     * real enchantments.
     */
    private static ItemStack icon(net.minecraft.world.level.ItemLike item, String name,
                                  boolean glow, String... lore) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        List<Component> lines = new ArrayList<>();
        for (String l : lore) lines.add(Component.literal(l));
        stack.set(DataComponents.LORE, new ItemLore(lines));
        if (glow) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }

    private void refresh() {
        buttons.clearContent();
        Kekkai.Barrier b = barrier();
        if (b == null) return;   // stone unsealed since the menu opened

        java.util.List<String> allies = new java.util.ArrayList<>(b.bound.values());
        // The width is shown as radius * 2 + 1, so a radius of 16 reads "33 paces across".
        buttons.setItem(INFO, icon(Items.NETHER_STAR, "Kekkai of " + b.ownerName, true,
                (b.radius * 2 + 1) + " paces across, sky to bedrock",
                "Bound allies: " + (allies.isEmpty() ? "none" : String.join(", ", allies)),
                "Outsiders cannot break, build or open anything here,",
                "and bound allies cannot be harmed by them."));

        nearby.clear();
        // Lists every player in the viewer's level except the owner whose squared distance to the
        // stone is under 32 * 32 = 1024, which compares distances without a square root. A viewer
        // who is not the owner is listed as well.
        for (ServerPlayer p : viewer.level().players()) {
            if (!p.getUUID().equals(b.owner)
                    && p.distanceToSqr(stone.getX(), stone.getY(), stone.getZ()) < 32 * 32) {
                nearby.add(p);
            }
        }
        nearby.sort(java.util.Comparator.comparing(p -> p.getName().getString()));
        // Sorting by name first makes the seven shown players stable between refreshes; any beyond
        // seven are not shown and cannot be bound here.
        for (int i = 0; i < Math.min(7, nearby.size()); i++) {
            ServerPlayer p = nearby.get(i);
            boolean bound = b.bound.containsKey(p.getUUID());
            buttons.setItem(FIRST_PLAYER + i, icon(Items.NAME_TAG, p.getName().getString(), bound,
                    bound ? "Bound to this kekkai." : "Not bound.",
                    mayManage(b) ? (bound ? "Click to release the binding." : "Click to bind them.")
                            : "Only the owner may bind."));
        }
        // The placeholder sits in slot 10; clicking it does nothing because index 0 is not below
        // an empty list's size.
        if (nearby.isEmpty()) {
            buttons.setItem(FIRST_PLAYER, icon(Items.PAPER, "No one stands near the stone", false,
                    "Allies must be within 32 paces to be bound."));
        }

        buttons.setItem(SHOW, icon(Items.ENDER_EYE, "Show the borders", false,
                "Spirit light marks the edge for a moment."));

        if (mayManage(b)) {
            buttons.setItem(DISSOLVE, icon(Items.TNT, "Dissolve the kekkai", false,
                    "SHIFT-click to burn the seals away.", "The stone is returned to you."));
        }
        // Pushes the rebuilt icons to the client at once.
        broadcastChanges();
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        // Clicks outside the grid (the player's inventory, or outside the window) go to vanilla
        // handling, but shift-click, double-click gathering and drag-placement are dropped
        // outright.
        if (slotIndex < 0 || slotIndex >= 27) {
            if (input != ContainerInput.QUICK_MOVE
                    && input != ContainerInput.PICKUP_ALL
                    && input != ContainerInput.QUICK_CRAFT) {
                super.clicked(slotIndex, button, input, player);
            }
            return;
        }
        Kekkai.Barrier b = barrier();
        if (b == null) {
            viewer.closeContainer();
            return;
        }
        if (slotIndex >= FIRST_PLAYER && slotIndex < FIRST_PLAYER + 7) {
            // Toggle the binding of the nearby player shown in this slot.
            int index = slotIndex - FIRST_PLAYER;
            // The index check covers slots with no player behind them, and mayManage stops viewers
            // who are not the owner from toggling bindings.
            if (index < nearby.size() && mayManage(b)) {
                ServerPlayer target = nearby.get(index);
                net.minecraft.server.MinecraftServer server = viewer.level().getServer();
                if (b.bound.containsKey(target.getUUID())) {
                    Kekkai.unbind(server, b, target.getUUID());
                    target.sendSystemMessage(Component.literal(
                            b.ownerName + " has released your binding to their kekkai."));
                } else {
                    Kekkai.bind(server, b, target.getUUID(), target.getName().getString());
                    target.sendSystemMessage(Component.literal(
                            b.ownerName + " has bound you to their kekkai. "
                                    + "Its walls will not turn you away."));
                }
            }
        } else if (slotIndex == SHOW) {
            KekkaiCommand.outline(viewer, b);
        } else if (slotIndex == DISSOLVE && input == ContainerInput.QUICK_MOVE && mayManage(b)) {
            ServerLevel level = viewer.level();
            Kekkai.release(level.getServer(), b);
            level.destroyBlock(stone, true);
            viewer.sendSystemMessage(Component.literal("The seals burn away. The kekkai is gone."));
            viewer.closeContainer();
            return;
        }
        refresh();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Always empty, so shift-clicking never moves stacks between the grid and the inventory.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured to the stone's centre; the menu also becomes invalid as
        // soon as the barrier is gone.
        return barrier() != null
                && player.distanceToSqr(stone.getX() + 0.5, stone.getY() + 0.5, stone.getZ() + 0.5) <= 64;
    }
}
