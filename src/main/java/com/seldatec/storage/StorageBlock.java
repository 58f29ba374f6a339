/*
 * Opens one of three storages when the block is right-clicked with an empty hand, picked by the
 * Kind given at construction. Only the server side acts. VAULT hands off to Pocket.open. REGISTRY
 * builds a RegistryView for this block and opens a RegistryMenu over it. TREASURY is open only to
 * an Ancient player, and opens a six-row persistent container whose filter is isTreasure.
 * vaultRows turns the player's tier into a row count.
 */
package com.seldatec.storage;

import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.race.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Interactable blocks — right-clicking them opens a storage. */
public class StorageBlock extends Block {

    /** VAULT opens the player's pocket; REGISTRY the Reikai index;
     *  TREASURY a stash for rare-only items. */
    public enum Kind { VAULT, REGISTRY, TREASURY }

    /**
     * Fixed per block instance, and the only thing useWithoutItem switches on.
     */
    private final Kind kind;

    public StorageBlock(Kind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
    }

    /** Vault size grows with tier. */
    public static int VAULT_MIN_ROWS = 2;
    public static int VAULT_MAX_ROWS = 6;
    /**
     * Each of these three fields is read fresh on every vaultRows call, so a change applies to the
     * next computation.
     */
    public static int VAULT_TIERS_PER_ROW = 2;
    public static int vaultRows(Player p) {
        int tier = ModAttachments.getTier(p);
        // Integer division steps one row per VAULT_TIERS_PER_ROW tiers. With the defaults: tier 1
        // gives 2, tier 5 gives 2 + 2 = 4, tier 11 gives 7. Math.max keeps the divisor at least 1
        // if the field is set to zero or below.
        int rows = VAULT_MIN_ROWS + (tier - 1) / Math.max(1, VAULT_TIERS_PER_ROW);
        // Clamps to between 1 and 6 rows. Tier 11's 7 becomes 6, and raising VAULT_MAX_ROWS above
        // 6 has no effect.
        return Math.max(1, Math.min(Math.min(6, VAULT_MAX_ROWS), rows));
    }

    /**
     * What may enter the TREASURY: every item our mod defines, plus clearly
     * exceptional vanilla items (enchanted or rarer-tier gear, and costly one-offs).
     */
    public static boolean isTreasure(ItemStack s) {
        if (s.isEmpty()) return false;
        // The registry key's namespace separates this mod's own items from every other item.
        Identifier id = BuiltInRegistries.ITEM.getKey(s.getItem());
        if ("seldatec".equals(id.getNamespace())) return true; // mod items
        // Any enchanted stack passes, and so does any item whose rarity is above common.
        if (s.isEnchanted() || s.getRarity() != Rarity.COMMON) return true; // exceptional gear
        // Plain common items pass only if they are on this fixed list.
        return s.is(Items.DIAMOND) || s.is(Items.EMERALD) || s.is(Items.NETHERITE_INGOT)
                || s.is(Items.NETHERITE_SCRAP) || s.is(Items.ANCIENT_DEBRIS)
                || s.is(Items.GOLD_INGOT) || s.is(Items.AMETHYST_SHARD)
                || s.is(Items.ECHO_SHARD) || s.is(Items.DRAGON_BREATH);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Clients, and players that are not ServerPlayer, get SUCCESS with nothing opened.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        switch (kind) {
            case VAULT -> {
                level.playSound(null, pos, SoundEvents.ENDER_CHEST_OPEN, SoundSource.BLOCKS, 0.8f, 0.7f);
                Pocket.open(sp, pos, false);
            }
            case REGISTRY -> {
                // Built once per click and captured by the menu factory below, so the menu works
                // over this block's view.
                RegistryView view = new RegistryView(level, pos, sp);
                level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1f, 0.9f);
                sp.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new RegistryMenu(id, inv, view),
                        Component.literal("Reikai Registry")));
            }
            case TREASURY -> {
                // A player who is not Ancient gets an overlay message and SUCCESS, and no
                // container is opened.
                if (!EvolutionAttachments.isAncient(sp)) {
                    sp.sendOverlayMessage(Component.literal("The Treasury's seal does not recognise you. Only an Ancient may open it."));
                    return InteractionResult.SUCCESS;
                }
                // The 6 here must match the 6 given to StorageMenu below. Every insert is filtered
                // through isTreasure.
                PersistentContainer c = new PersistentContainer(sp, StorageAttachments.TREASURY, 6,
                        StorageBlock::isTreasure).anchoredAt(level, pos);
                level.playSound(null, pos, SoundEvents.VAULT_OPEN_SHUTTER, SoundSource.BLOCKS, 1f, 0.6f);
                sp.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new StorageMenu(id, inv, c, 6),
                        Component.literal("Ancient Treasury (rare things only)")));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
