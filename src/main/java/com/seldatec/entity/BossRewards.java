package com.seldatec.entity;

import com.seldatec.item.ModItems;
import com.seldatec.mob.KillCredit;
import com.seldatec.stats.StatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Boss drop tables and first-kill rewards.
 *
 * Boss drops are fixed and handwritten, not rolled.
 *
 * First-kill rewards are gated by the "defeat/&lt;kind&gt;" advancement, so a
 * boss pays each player only once.
 */
public final class BossRewards {

    /** Stat points for the first time a player beats a given boss. */
    public static int FIRST_KILL_POINTS = 10;

    private BossRewards() {}

    private static ItemStack s(DeferredItem<Item> item, int n) {
        return new ItemStack(item.get(), n);
    }

    /** What this boss drops. Empty for kinds without a drop table. */
    public static List<ItemStack> drops(MobKind kind) {
        // A new list every call, so callers may modify it.
        List<ItemStack> d = new ArrayList<>();
        switch (kind) {
            case BOSS_JESTER, BOSS_AXELORD, BOSS_CROW, BOSS_STORMDANCER ->
                d.add(s(ModItems.TOURNAMENT_MEDAL, 1));
            case BOSS_ELDER -> d.add(s(ModItems.TOURNAMENT_MEDAL, 2));
            case BOSS_TITAN -> { d.add(s(ModItems.TOURNAMENT_MEDAL, 3));
                                 d.add(s(ModItems.CHAMPION_TROPHY, 1)); }

            case BOSS_SHELL, BOSS_TIGER, BOSS_SERPENT -> d.add(s(ModItems.SAINT_PEARL, 1));
            case BOSS_PHOENIX -> { d.add(s(ModItems.SAINT_PEARL, 2));
                                   d.add(s(ModItems.PHOENIX_PLUME, 1)); }

            case BOSS_WARLORD, BOSS_EMPRESS -> d.add(s(ModItems.VOID_CROWN_SHARD, 1));
            case BOSS_DEMONKING -> d.add(s(ModItems.VOID_CROWN_SHARD, 3));

            case ANCIENT_DEMON, ANCIENT_DEMON_WING -> d.add(s(ModItems.ANCIENT_DEMON_HEART, 1));
            case ANCIENT_DEMON_TITAN -> d.add(s(ModItems.ANCIENT_DEMON_HEART, 2));

            case GUARDIAN_GOLEM, BONE_TYRANT -> d.add(s(ModItems.GUARDIAN_CORE, 1));

            case BOSS_MEDIUM, BOSS_DUELIST -> d.add(s(ModItems.TOURNAMENT_MEDAL, 1));
            case BOSS_SPLITMIND, BOSS_BARGAIN -> {
                d.add(s(ModItems.TOURNAMENT_MEDAL, 2));
                d.add(s(ModItems.OFUDA_SCRAP, 2));
            }

            case BOSS_WARDEN, BOSS_JUDGE -> d.add(s(ModItems.SAINT_PEARL, 1));

            case BOSS_MARSHAL -> { d.add(s(ModItems.SAINT_PEARL, 1));
                                   d.add(s(ModItems.GUARDIAN_CORE, 1)); }
            case BOSS_EXECUTOR -> { d.add(s(ModItems.SAINT_PEARL, 2));
                                    d.add(s(ModItems.GUARDIAN_CORE, 1));
                                    d.add(s(ModItems.SEAL_FRAGMENT, 3)); }

            case BOSS_MOONWOLF, BOSS_ELDERSTAG -> d.add(s(ModItems.SPIRIT_CRYSTAL, 2));
            case BOSS_NINETAIL, BOSS_KIRIN -> { d.add(s(ModItems.SPIRIT_CRYSTAL, 3));
                                                d.add(s(ModItems.PHOENIX_PLUME, 1)); }

            case BOSS_NIGHTMAW -> d.add(s(ModItems.BRIMSTONE_SHARD, 2));
            case BOSS_CERBERUS, BOSS_CHIMERA -> d.add(s(ModItems.BRIMSTONE_SHARD, 3));
            case BOSS_BEHEMOTH -> { d.add(s(ModItems.BRIMSTONE_SHARD, 4));
                                    d.add(s(ModItems.DEMON_HORN, 3)); }

            // Kinds not listed, including ordinary mobs, drop nothing.
            default -> { }
        }
        return d;
    }

    /**
     * Scatters the boss's fixed drops where it fell and pays first-victory
     * rewards to nearby players and to everyone credited with the fight.
     */
    public static void onDefeated(ServerLevel level, HakushoMob boss) {
        MobKind kind = boss.getKind();
        // Minions and non-boss kinds get neither drops nor first-kill rewards.
        if (!kind.isBoss() || boss.isMinion()) return;

        // Drops land where the boss fell.
        Vec3 at = boss.position().add(0, 0.5, 0);
        for (ItemStack stack : drops(kind)) {
            ItemEntity drop = new ItemEntity(level, at.x, at.y, at.z, stack);
            // Each drop gets a random horizontal push of up to 0.1 either way and 0.3 upward, so
            // stacks scatter instead of piling.
            drop.setDeltaMovement(
                    (level.getRandom().nextDouble() - 0.5) * 0.2, 0.3,
                    (level.getRandom().nextDouble() - 0.5) * 0.2);
            level.addFreshEntity(drop);
        }

        // Nearby players and every credited fighter, each at most once here;
        // the advancement keeps the reward to once per player overall.
        Set<ServerPlayer> seen = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            // Spectators and players farther than 64 blocks, measured in 3D, are skipped here.
            if (player.isSpectator() || player.distanceTo(boss) > 64) continue;
            seen.add(player);
            firstVictory(player, kind);
        }
        // Credited fighters are paid regardless of distance or spectator mode. The set's add
        // returns false for a player already paid above.
        for (ServerPlayer player : KillCredit.fighters(boss)) {
            if (seen.add(player)) firstVictory(player, kind);
        }
    }

    private static void firstVictory(ServerPlayer player, MobKind kind) {
        // Without a server there is no advancement list to check.
        if (player.level().getServer() == null) return;
        AdvancementHolder adv = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("seldatec",
                        "defeat/" + kind.advancementId()));
        // If the advancement for this kind doesn't exist, nothing is paid, not even stat points.
        if (adv == null) return;

        // Advancement-gated: only the first victory pays.
        if (player.getAdvancements().getOrStartProgress(adv).isDone()) return;
        player.getAdvancements().award(adv, "defeated");

        StatManager.addBonus(player, FIRST_KILL_POINTS);
        player.sendSystemMessage(Component.literal("First victory over "
                + kind.display + ": +" + FIRST_KILL_POINTS
                + " stat points!  (press K)").withStyle(ChatFormatting.GOLD));
    }
}
