/*
 * Charges Spirit Crystals for two kinds of reset and announces each one to nearby players.
 * Right-clicking a recorded hall's throne while holding a crystal calls back that hall's guardian.
 * Tournament seals are inspected and renewed through the public seal methods, which read and reset
 * state held by TournamentManager. Each path runs every refusal check before taking crystals, and
 * takes crystals before spawning or resetting. COST is shared by both paths.
 */
package com.seldatec.entity;

import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.item.ModItems;
import com.seldatec.worldgen.StructureLog;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Paid resets: renewing a tournament seal, and calling a hall's guardian back by
 * offering Spirit Crystals at its throne.
 */
@EventBusSubscriber(modid = "seldatec")
public final class ArenaResets {

    private ArenaResets() {}

    /** Crystals for a reset. 0 makes it free. */
    public static int COST = 64;

    /** A boss's hall: structure name, title, guardian, throne box and candidate standing places. */
    private record Hall(String structure, String title, MobKind kind, int tier,
                        int[] throne, int[][] spots) {
        /** True when the clicked block lies inside the throne box, relative to the structure origin. */
        boolean onThrone(BlockPos origin, BlockPos clicked) {
            int rx = clicked.getX() - origin.getX(), ry = clicked.getY() - origin.getY(),
                rz = clicked.getZ() - origin.getZ();
            // Both ends of each axis are inclusive: indexes 0 to 2 are minima and 3 to 5 are
            // maxima. For the palace box, a click at origin plus (0, 5, -6) passes every test.
            return rx >= throne[0] && rx <= throne[3] && ry >= throne[1] && ry <= throne[4]
                    && rz >= throne[2] && rz <= throne[5];
        }
    }

    /** Throne boxes are {minX, minY, minZ, maxX, maxY, maxZ}; spots are {x, z} offsets from the origin. */
    private static final List<Hall> HALLS = List.of(
            new Hall("spirit_palace", "Palace Guardian", MobKind.GUARDIAN_GOLEM, 5,
                    new int[]{-6, 3, -8, 6, 8, -4},
                    new int[][]{{0, 8}, {6, 6}, {-6, 6}, {0, -8}, {10, 0}}),
            new Hall("demon_fortress", "Bone Tyrant", MobKind.BONE_TYRANT, 6,
                    new int[]{-2, 2, -13, 2, 11, -9},
                    new int[][]{{0, 10}, {8, 8}, {-8, 8}, {0, -12}, {12, 0}}));

    /**
     * Returns null either when no candidate spot is free or when HakushoMob.spawn yields nothing.
     * A spawned guardian is marked persistent so it stays in its hall.
     */
    public static HakushoMob spawnGuardian(ServerLevel level, BlockPos origin, MobKind kind,
                                            int tier, int[][] candidates) {
        BlockPos spot = guardianSpot(level, origin, candidates);
        if (spot == null) return null;   // nowhere to stand
        HakushoMob mob = HakushoMob.spawn(level, kind, tier, Vec3.atBottomCenterOf(spot));
        if (mob != null) mob.setPersistenceRequired();
        return mob;
    }

    private static boolean isCrystal(ItemStack s) {
        return s.is(ModItems.SPIRIT_CRYSTAL.get());
    }

    /**
     * Sums the stack counts of crystals over every slot index the inventory reports.
     */
    private static int crystals(Player p) {
        int n = 0;
        var inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (isCrystal(s)) n += s.getCount();
        }
        return n;
    }

    /**
     * A COST of zero or below, or a creative-mode player, means pay succeeds without touching the
     * inventory.
     */
    private static boolean free(Player p) {
        return COST <= 0 || p.isCreative();
    }

    private static boolean pay(ServerPlayer p) {
        if (free(p)) return true;
        int have = crystals(p);
        // The whole price is checked before anything is removed, so a player who is short loses
        // nothing and only sees the overlay.
        if (have < COST) {
            p.sendOverlayMessage(Component.literal("The seal wants " + COST
                    + " Spirit Crystals. You carry " + have + ".")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }
        int left = COST;
        var inv = p.getInventory();
        // Takes crystals slot by slot until the price is met. With COST 64 and stacks of 40 and
        // 30, it takes 40 and then 24, leaving 6.
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!isCrystal(s)) continue;
            int take = Math.min(left, s.getCount());
            s.shrink(take);
            left -= take;
        }
        // Marks the inventory as changed after the stacks were shrunk in place.
        inv.setChanged();
        return true;
    }

    private static String price() {
        return COST <= 0 ? "nothing" : COST + " Spirit Crystals";
    }

    private static void flourish(ServerLevel level, BlockPos at) {
        Vec3 c = Vec3.atCenterOf(at);
        level.playSound(null, at, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.2F, 0.7F);
        level.playSound(null, at, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.0F, 0.6F);
        // Effects sit at ground level of the block.
        Vec3 ground = new Vec3(c.x, at.getY(), c.z);
        Fx.at(level, Shape.SIGIL, Look.SOUL, ground)
                .size(2.6F).length(0.05F).life(50).spawn();
        Fx.pillar(level, Look.SOUL, ground, 0.9, 12.0, 30);
        Fx.shock(level, Look.SOUL, ground, 5.0, 0.8, 16);
    }

    private static void tell(ServerLevel level, BlockPos at, Component text) {
        // Only players within 64 blocks of the block centre get the message; squared distances are
        // compared on both sides.
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(Vec3.atCenterOf(at)) < 64 * 64) p.sendSystemMessage(text);
        }
    }

    /** Seconds → "Nh Mm" or "Mm Ss", for how long a seal is spent. */
    private static String clock(int seconds) {
        // With 3725 seconds, m is 62 and s is 5, giving "1h 2m" with the seconds dropped. With 125
        // seconds the result is "2m 5s".
        int m = seconds / 60, s = seconds % 60;
        return m >= 60 ? (m / 60) + "h " + (m % 60) + "m" : m + "m " + s + "s";
    }

    /** Tell the player how a tournament seal stands. */
    public static InteractionResult inspectSeal(
            ServerLevel level, ServerPlayer p, BlockPos core, int kind) {
        String name = TournamentManager.arenaName(kind);
        int total = TournamentManager.champions(kind);
        // A running fight hides every other detail, so the counts are only read when no fight is
        // on.
        if (TournamentManager.fighting(core, kind)) {
            p.sendOverlayMessage(Component.literal(name + ": a fight is under way.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.SUCCESS;
        }
        int beaten = TournamentManager.beaten(level, core, kind);
        int rest = TournamentManager.restLeft(level, core, kind);
        String state;
        // The message is chosen from the beaten count and the rest time. With 5 champions and 3
        // beaten, it reports progress. With all 5 beaten and rest left, it shows the reopen timer
        // and the price. With no rest left, it offers only the paid reset.
        if (beaten == 0) {
            state = "open. Stand on the stage to call the first of " + total + " champions.";
        } else if (beaten < total) {
            state = beaten + " of " + total + " champions beaten. Stand on the stage to face the next.";
        } else if (rest > 0) {
            state = "spent. It reopens by itself in " + clock(rest) + ", or now for " + price() + ".";
        } else {
            state = "spent for good. Offer " + price() + " to call its champions back.";
        }
        p.sendOverlayMessage(Component.literal(name + ": " + state)
                .withStyle(ChatFormatting.GOLD));
        return InteractionResult.SUCCESS;
    }

    /**
     * Reset a tournament seal for the price. Refused during a fight and when no
     * champion has been beaten yet.
     */
    public static InteractionResult renewSeal(
            ServerLevel level, ServerPlayer p, BlockPos core, int kind) {
        String name = TournamentManager.arenaName(kind);
        if (TournamentManager.fighting(core, kind)) {
            p.sendOverlayMessage(Component.literal(name + ": not while a fight is under way.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // A seal with no champion beaten is already open, so it is refused before any payment is
        // taken.
        if (TournamentManager.beaten(level, core, kind) == 0) {
            p.sendOverlayMessage(Component.literal(name + " is already open. Stand on the stage to begin.")
                    .withStyle(ChatFormatting.GRAY));
            return InteractionResult.FAIL;
        }
        // Payment comes only after both refusals, and the reset comes only after payment succeeds.
        if (!pay(p)) return InteractionResult.FAIL;
        TournamentManager.resetAt(level, core, kind);
        flourish(level, core);
        tell(level, core, Component.literal(p.getName().getString()
                + " renews the " + name + " seal. Its champions will answer again.")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return InteractionResult.SUCCESS;
    }

    @SubscribeEvent
    static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side players holding a crystal are handled. Any other click is left
        // untouched for normal block use.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        if (!isCrystal(event.getItemStack())) return;

        BlockPos clicked = event.getPos();
        String dim = level.dimension().identifier().toString();
        // Looks up the nearest structure StructureLog holds for this dimension around the clicked
        // x and z, passing 40 as the search limit.
        StructureLog.Found here = StructureLog.nearest(level.getServer(), dim,
                clicked.getX(), clicked.getZ(), 40);
        if (here == null) return;

        for (Hall hall : HALLS) {
            BlockPos origin = new BlockPos(here.x(), here.y(), here.z());
            // A hall matches only when its structure name equals the found structure's and the
            // click lies inside its throne box.
            if (!hall.structure().equals(here.name())) continue;
            if (!hall.onThrone(origin, clicked)) continue;

            // Once the throne matches, the click is consumed even if the reset is then refused.
            // This keeps the block's normal use from running.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Any living mob of the hall's kind within 48 blocks sideways and 40 up or down of the
            // origin counts as the guardian still standing.
            List<HakushoMob> standing = level.getEntitiesOfClass(HakushoMob.class,
                    new AABB(origin).inflate(48, 40, 48),
                    m -> m.isAlive() && m.getKind() == hall.kind());
            if (!standing.isEmpty()) {
                // Checked before paying, so a living guardian costs nothing.
                p.sendOverlayMessage(Component.literal("The " + hall.title()
                        + " still stands. The throne will not answer.")
                        .withStyle(ChatFormatting.GRAY));
                return;
            }
            // The standing place is probed before payment. spawnGuardian probes again with the
            // same candidates and finds the same spot unless the world changed in between.
            BlockPos check = guardianSpot(level, origin, hall.spots());
            if (check == null) {
                // No standing place means no guardian, so no payment either.
                p.sendOverlayMessage(Component.literal(
                        "The hall is too broken for its guardian to stand in.")
                        .withStyle(ChatFormatting.GRAY));
                return;
            }
            if (!pay(p)) return;
            HakushoMob mob = spawnGuardian(level, origin, hall.kind(), hall.tier(), hall.spots());
            if (mob == null) return;
            flourish(level, clicked);
            // The new guardian immediately targets the player who paid.
            mob.setTarget(p);
            tell(level, clicked, Component.literal(p.getName().getString()
                    + " offers crystals at the throne. The " + hall.title()
                    + " rises again.").withStyle(ChatFormatting.LIGHT_PURPLE));
            return;
        }
    }

    /** First candidate column position, up to 60 above the origin, with solid floor and three blocks of air. */
    private static BlockPos guardianSpot(ServerLevel level, BlockPos origin, int[][] candidates) {
        // Candidates are tried in list order. For each one the column is scanned upward from
        // origin height through 60 blocks above it. The first position with an occluding block
        // beneath and air in itself and the two blocks above wins. For the palace spot {0, 8},
        // this checks origin plus (0, dy, 8).
        for (int[] off : candidates) {
            for (int dy = 0; dy <= 60; dy++) {
                BlockPos cand = origin.offset(off[0], dy, off[1]);
                if (level.getBlockState(cand.below()).canOcclude() && level.getBlockState(cand).isAir()
                        && level.getBlockState(cand.above()).isAir()
                        && level.getBlockState(cand.above(2)).isAir()) {
                    return cand;
                }
            }
        }
        return null;
    }
}
