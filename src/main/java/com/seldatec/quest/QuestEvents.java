/*
 * Turns game events and chat commands into quest counters and energy gains for server players. The
 * tick, death, eating, cake and block-placement handlers raise named counters through
 * QuestManager.bump or add energy through EnergyManager.nourish. QuestManager.tick, run here about
 * once a second per player, then completes whatever quests those counters satisfy. Login uses
 * counters set to 1 as flags, so the welcome text and the codex are each handed out once per
 * player. The /quests and /guide commands show the journal text or hand out a fresh codex.
 */
package com.seldatec.quest;

import com.seldatec.block.ModBlocks;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.HakushoMob;
import com.seldatec.item.ModItems;
import com.seldatec.lock.BuildLock;
import com.seldatec.mob.KillCredit;
import com.seldatec.realm.RealmManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CakeBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Handlers are picked up from the event bus for the "seldatec" mod id; every member is static, so
 * no instance is needed.
 */
@EventBusSubscriber(modid = "seldatec")
public final class QuestEvents {
    private QuestEvents() {}

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // tickCount % 20 == 7 passes once every 20 ticks (ticks 7, 27, 47, ...), so the quest
        // check runs about once a second per player; client-side players never match the pattern
        // and are skipped.
        if (event.getEntity() instanceof ServerPlayer p && p.tickCount % 20 == 7) {
            QuestManager.tick(p);
        }
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // With quests disabled, neither the welcome text nor the codex is given, and neither flag
        // is set, so both still arrive on a later login once quests are enabled.
        if (!QuestManager.ENABLED || !(event.getEntity() instanceof ServerPlayer p)) return;
        // The counter works as a lasting flag: 0 means the intro was never shown, and setting it
        // to 1 first keeps every later login from repeating it.
        if (QuestAttachments.counter(p, "k_intro") == 0) {
            QuestAttachments.setCounter(p, "k_intro", 1);
            welcome(p);
        }
        // This flag is kept apart from the intro flag, so a player who saw the intro while codex
        // giving was off still receives the codex on a later login once it is turned on.
        if (QuestManager.GIVE_CODEX_ON_JOIN && QuestAttachments.counter(p, "codex_given") == 0) {
            QuestAttachments.setCounter(p, "codex_given", 1);
            giveCodex(p);
            p.sendSystemMessage(Component.literal(
                    "You received a Spirit Codex. Right-click it to learn how everything works, or type /quests.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }

    private static void welcome(ServerPlayer p) {
        // The first entry is styled as a header and the last as the call to action; the entries
        // between them are plain guide lines.
        var lines = new String[] {
                "Welcome to SeldaTec. Everything runs through the K menu:",
                "  Stats - spend the points you earn (they come from damage you deal, quests, bosses and feasting).",
                "  Evolve - your tier ladder, the trial for the next tier, and the Evolve button.",
                "  Skills - your abilities (Z, X, C, then R and Y from your path), transform (V) and aura flare (G).",
                "  Quests - what to do next, step by step. Items - every recipe and where materials come from.",
                "  Gates - how your race crosses into Reikai and Makai, and how to come home. Info - everything else.",
                "You begin as a plain Human: the spirit world cannot see you. Mine Spirit Ore or Brimstone Ore and craft a race item to begin (Items tab)."
        };
        // Index 0 is sent gold and bold; the loop starts at 1 so it is not sent twice.
        p.sendSystemMessage(Component.literal(lines[0]).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        for (int i = 1; i < lines.length; i++) {
            // With seven lines, indexes 1 to 5 are gray and index 6 is yellow.
            p.sendSystemMessage(Component.literal(lines[i])
                    .withStyle(i == lines.length - 1 ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
        }
    }

    private static void giveCodex(ServerPlayer p) {
        ItemStack book = new ItemStack(ModItems.SPIRIT_CODEX.get());
        // giveOrDrop drops the book at the player's feet when the inventory cannot take it.
        QuestManager.giveOrDrop(p, book);
    }

    @SubscribeEvent
    static void onKill(LivingDeathEvent event) {
        // Only deaths of HakushoMob entities count, and KillCredit decides who gets credit, so one
        // death can raise counters for several players.
        if (event.getEntity() instanceof HakushoMob mob) {
            for (ServerPlayer p : KillCredit.credited(event)) countKill(p, mob);
        }
    }

    private static void countKill(ServerPlayer p, HakushoMob mob) {
        // Every credited kill raises "kills", minions included; minions stop here and add to no
        // other counter.
        QuestManager.bump(p, "kills", 1);
        if (mob.isMinion()) return;
        // Ancient demons are checked before bosses, so a kind that reports both counts only toward
        // "ancient_kills".
        if (mob.getKind().isAncientDemon()) {
            QuestManager.bump(p, "ancient_kills", 1);
        } else if (mob.getKind().isBoss()) {
            QuestManager.bump(p, "bosses", 1);
            // A per-boss counter such as "defeated_boss_tiger" is raised alongside the shared
            // "bosses" count.
            QuestManager.bump(p, "defeated_" + mob.getKind().id, 1);
            String arena = arenaOf(mob.getKind().id);
            // Bosses that are not in any arena group raise no arena counter.
            if (arena != null) QuestManager.bump(p, arena, 1);
        } else {
            // Ordinary, non-minion kills count as "mob_kills", and also as "realm_kills" when the
            // player is inside a realm at the moment of the kill.
            QuestManager.bump(p, "mob_kills", 1);
            if (RealmManager.currentRealm(p) != null)
                QuestManager.bump(p, "realm_kills", 1);
        }
    }

    /**
     * Maps a boss id to the counter for its arena group, e.g. "boss_tiger" gives "arena_symbols";
     * unknown ids give null.
     */
    private static String arenaOf(String bossId) {
        return switch (bossId) {
            case "boss_jester", "boss_axelord", "boss_crow", "boss_stormdancer",
                    "boss_elder", "boss_titan" -> "arena_tournament";
            case "boss_shell", "boss_tiger", "boss_serpent", "boss_phoenix" -> "arena_symbols";
            case "boss_warlord", "boss_empress", "boss_demonking" -> "arena_makai";
            case "boss_medium", "boss_duelist", "boss_splitmind", "boss_bargain" -> "arena_psychic";
            case "boss_warden", "boss_judge", "boss_marshal", "boss_executor" -> "arena_court";
            case "boss_moonwolf", "boss_elderstag", "boss_ninetail", "boss_kirin",
                    "boss_nightmaw", "boss_cerberus", "boss_chimera", "boss_behemoth" -> "arena_beast";
            default -> null;
        };
    }

    @SubscribeEvent
    static void onEat(LivingEntityUseItemEvent.Finish event) {
        // Only server-side players are fed.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Any item with a food component nourishes by its nutrition value. A PlantItem is eaten
        // at once, with no use to finish, so it counts its feast itself.
        var food = event.getItem().get(DataComponents.FOOD);
        if (food != null) EnergyManager.nourish(p, food.nutrition());
    }

    @SubscribeEvent
    static void onCake(PlayerInteractEvent.RightClickBlock event) {
        // The interaction event can fire once per hand, so only the main-hand call is counted to
        // avoid nourishing twice for one click.
        if (event.getEntity() instanceof ServerPlayer p
                && event.getHand() == InteractionHand.MAIN_HAND) {
            var state = event.getLevel().getBlockState(event.getPos());
            // Counts only when the main hand holds no block item and canEat(false) reports the
            // player can eat, i.e. is not at full hunger.
            if (state.getBlock() instanceof CakeBlock
                    && !(p.getMainHandItem().getItem() instanceof BlockItem)
                    && p.canEat(false)) {
                // Two nutrition matches one cake slice.
                EnergyManager.nourish(p, 2);
            }
        }
    }

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by server players count.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        var block = event.getPlacedBlock().getBlock();
        // Each tracked block raises its own counter, except the two altar kinds, which share
        // "placed_altar"; other blocks raise nothing.
        if (block == ModBlocks.VAULT_STONE.get()) {
            QuestManager.bump(p, "placed_vault", 1);
        } else if (block == ModBlocks.REIKAI_REGISTRY.get()) {
            QuestManager.bump(p, "placed_registry", 1);
        } else if (block == ModBlocks.ANCIENT_TREASURY.get()) {
            QuestManager.bump(p, "placed_treasury", 1);
        } else if (block == ModBlocks.SPIRIT_ALTAR.get()
                || block == ModBlocks.BLOOD_ALTAR.get()) {
            QuestManager.bump(p, "placed_altar", 1);
        }
    }

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // Plain /quests lists only open quests, "/quests all" adds finished and locked ones, and
        // "/quests reset" requires BuildLock.admin and clears the progress of the player who runs
        // it.
        d.register(Commands.literal("quests")
                .executes(c -> show(c.getSource(), false))
                .then(Commands.literal("all").executes(c -> show(c.getSource(), true)))
                .then(Commands.literal("reset").requires(src -> BuildLock.admin(src))
                        .executes(c -> {
                            // Throws a command error when run from a non-player source such as the
                            // console.
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            QuestAttachments.clear(p);
                            c.getSource().sendSuccess(() -> Component.literal("Quest progress cleared."), false);
                            return 1;
                        })));
        // Gives a codex only when none is carried, so repeated use does not fill the inventory
        // with books.
        d.register(Commands.literal("guide").executes(c -> {
            ServerPlayer p = c.getSource().getPlayerOrException();
            boolean has = false;
            // Scans every inventory slot and stops at the first codex found.
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
                if (p.getInventory().getItem(i).is(ModItems.SPIRIT_CODEX.get())) { has = true; break; }
            }
            if (has) {
                c.getSource().sendSuccess(() -> Component.literal(
                        "You already carry a Spirit Codex. Right-click it."), false);
            } else {
                giveCodex(p);
                c.getSource().sendSuccess(() -> Component.literal("A new Spirit Codex appears in your hands."), false);
            }
            return 1;
        }));
    }

    /**
     * Returns 1, the success count reported for the command.
     */
    private static int show(CommandSourceStack source, boolean all) throws CommandSyntaxException {
        ServerPlayer p = source.getPlayerOrException();
        String text = QuestManager.journal(p, all);
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
