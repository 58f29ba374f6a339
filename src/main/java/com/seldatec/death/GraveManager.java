/*
 * Places a cairn block near a player's death position and records the dropped items in the
 * player's attachment, along with dimension, position, game time and an optional killer UUID; the
 * items are handed back when the cairn is opened. findSpot searches outward in cube shells using
 * freeSpot, and seal places the block and appends the record. claim matches a cairn against the
 * opener's own records and then, if killer looting is on, against online players' records that
 * name the opener as killer. Records and blocks are linked only by dimension id and position.
 */
package com.seldatec.death;

import com.seldatec.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 死亡封印の核：死亡座標近くに cairn を設置し、持ち物を亡者ロスター(Grave)に封印する。
 */
public final class GraveManager {

    /** false にすると死亡時の封印をoffに（既定ドロップ挙動に戻す）。 */
    public static boolean ENABLED = true;

    /** 殺した相手にも封印の場所を伝え、引き出し権限を与える。 */
    public static boolean KILLER_LOOTS = true;

    private GraveManager() {}

    private static String dimId(Level level) {
        // Yields "namespace:path", which restore splits on the first colon and where shortens for
        // display.
        return level.dimension().identifier().toString();
    }

    /** cairnを置ける場所か：空気/置換可能で、cairnが無く、溶岩でなく、下に当たり判定がある。 */
    private static boolean freeSpot(ServerLevel level, BlockPos pos) {
        BlockState at = level.getBlockState(pos);
        // Rejecting an existing cairn keeps two seals from sharing a position, which matters
        // because claim finds records by position.
        if (!(at.isAir() || at.canBeReplaced()) || at.is(ModBlocks.GRAVE_CAIRN.get())) return false;
        // Lava at the spot is refused, while replaceable fluids such as water are accepted.
        if (!level.getFluidState(pos).isEmpty()
                && level.getFluidState(pos).is(net.minecraft.tags.FluidTags.LAVA)) return false;
        BlockPos below = pos.below();
        // A non-empty collision shape below means the cairn rests on something solid.
        return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    /** 死亡座標から外へ探索して安全な封印場所を返す（無ければnull）。 */
    static BlockPos findSpot(ServerLevel level, BlockPos from) {
        // Clamps the start height into the world; for example, with minY -64, a death at y -100 in
        // the void starts the search at y -63.
        int y0 = Math.max(level.getMinY() + 1, Math.min(level.getMaxY() - 2, from.getY()));
        BlockPos origin = new BlockPos(from.getX(), y0, from.getZ());
        for (int r = 0; r <= 5; r++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Keeps only cells at Chebyshev distance exactly r, so each cell is tested
                        // once and nearer shells come first; at most 11×11×11 = 1331 cells are
                        // checked.
                        if (Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) != r) continue;
                        BlockPos p = origin.offset(dx, dy, dz);
                        // Skips rows at the world's bottom and top edges so both the cairn and the
                        // block below it stay in bounds.
                        if (p.getY() <= level.getMinY() || p.getY() >= level.getMaxY() - 1) continue;
                        if (freeSpot(level, p)) return p;
                    }
                }
            }
        }
        // Null means nothing within five blocks in any direction qualified.
        return null;
    }

    /**
     * 死亡プレイヤーの持ち物を封印し、cairnを設置する。
     *
     * @return 封印できたらtrue（=呼び出し側はドロップを消してよい）。場所が無ければfalse。
     */
    public static boolean seal(ServerPlayer player, List<ItemStack> items, ServerPlayer killer) {
        if (!ENABLED || items.isEmpty() || !(player.level() instanceof ServerLevel level)) return false;
        BlockPos spot = findSpot(level, player.blockPosition());
        if (spot == null) return false;

        // The block is placed before the record is written; both use the same spot.
        level.setBlock(spot, ModBlocks.GRAVE_CAIRN.get().defaultBlockState(), Block.UPDATE_ALL);

        List<GraveAttachments.Grave> graves = GraveAttachments.get(player);
        // The killer UUID is stored only when looting is on and the killer is another player; a
        // self-kill stores an empty string.
        graves.add(new GraveAttachments.Grave(dimId(level), spot, level.getGameTime(),
                new java.util.ArrayList<>(items),
                (KILLER_LOOTS && killer != null && killer != player) ? killer.getUUID().toString() : ""));
        // Required because get returned a copy; without it the new record would be lost.
        GraveAttachments.set(player, graves);

        level.sendParticles(ParticleTypes.SOUL, spot.getX() + .5, spot.getY() + 1, spot.getZ() + .5,
                20, .3, .5, .3, .05);
        level.playSound(null, spot, SoundEvents.SOUL_ESCAPE.value(), SoundSource.BLOCKS, 1F, .7F);

        if (KILLER_LOOTS && killer != null && killer != player) {
            killer.sendSystemMessage(Component.literal("The clerks seal "
                    + player.getName().getString() + "'s effects in a cairn at "
                    + spot.getX() + ", " + spot.getY() + ", " + spot.getZ()
                    + ". As their killer, you may open it before they do."));
        }
        return true;
    }

    /** cairn(pos)から player が自分の封印、または自分が殺した相手の封印を引き出す。 */
    static void claim(ServerLevel level, BlockPos cairnPos, ServerPlayer player) {
        String dim = dimId(level);
        ServerPlayer owner = player;
        GraveAttachments.Grave grave = null;
        // The opener's own records are checked first, so an owner reclaiming their cairn never
        // goes through the killer path.
        List<GraveAttachments.Grave> ownerGraves = GraveAttachments.get(player);
        for (GraveAttachments.Grave g : ownerGraves) {
            if (g.pos().equals(cairnPos) && g.dim().equals(dim)) { grave = g; break; }
        }
        if (grave == null && KILLER_LOOTS) {
            // 自分の封印ではない場合、オンラインの他プレイヤーの封印のうち自分が殺した相手のものか照合。
            for (ServerPlayer s : level.getServer().getPlayerList().getPlayers()) {
                // Only online players are searched, so a killer cannot open the cairn while its
                // owner is offline.
                if (s == player) continue;
                for (GraveAttachments.Grave g : GraveAttachments.get(s)) {
                    if (g.pos().equals(cairnPos) && g.dim().equals(dim)
                            && g.killer().equals(player.getUUID().toString())) {
                        // Re-reads the owner's list so the later remove and set act on that
                        // owner's data.
                        owner = s; ownerGraves = GraveAttachments.get(s); grave = g; break;
                    }
                }
                if (grave != null) break;
            }
        }
        // With no match the cairn stays in place and no record changes.
        if (grave == null) {
            player.sendOverlayMessage(Component.literal(
                    "The clerks' seal holds this cairn fast. It is not yours to open."));
            level.playSound(null, cairnPos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, .8F, .6F);
            return;
        }

        // The record is removed and saved before any items are handed out.
        ownerGraves.remove(grave);
        GraveAttachments.set(owner, ownerGraves);
        if (owner != player) {
            owner.sendSystemMessage(Component.literal(
                    player.getName().getString() + " opened the cairn that held your effects."));
        }

        // Return items to the opener: equip armor slots if free, else inventory, else drop.
        int count = 0;
        for (ItemStack stack : grave.items()) {
            if (stack.isEmpty()) continue;
            // Counts individual items, not stacks; for example, 64 cobblestone plus one sword
            // reports 65.
            count += stack.getCount();
            ItemStack give = stack.copy();
            net.minecraft.world.item.equipment.Equippable eq =
                    give.get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
            if (eq != null) {
                EquipmentSlot slot = eq.slot();
                // Armor is put straight onto an empty matching slot; an occupied slot sends the
                // item to the inventory path.
                if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                        && player.getItemBySlot(slot).isEmpty()) {
                    player.setItemSlot(slot, give);
                    continue;
                }
            }
            // Inventory.add shrinks give to whatever did not fit, and that remainder is dropped at
            // the player.
            if (!player.getInventory().add(give) && !give.isEmpty()) {
                player.drop(give, false,
                        net.minecraft.util.Prediction.SERVER_ONLY);
            }
        }

        // Removing the block after the handout means the cairn disappears only when a matching
        // record was found.
        level.removeBlock(cairnPos, false);
        level.sendParticles(ParticleTypes.SOUL, cairnPos.getX() + .5, cairnPos.getY() + .8,
                cairnPos.getZ() + .5, 30, .3, .6, .3, .08);
        level.playSound(null, cairnPos, SoundEvents.SOUL_ESCAPE.value(), SoundSource.BLOCKS, 1F, 1.1F);
        player.sendSystemMessage(Component.literal(owner == player
                ? "The stones part. Your effects return to you (" + count + " items)."
                : "The stones part. You take " + count + " items from the fallen."));
    }

    /** 封印済みの cairn が消えていれば再設置する（ロード済みの地点のみ）。login/respawnで呼ぶ。 */
    public static void restore(ServerPlayer player) {
        // Skipped when sealing is disabled or when there is no server to resolve dimensions from.
        if (!ENABLED || player.level().getServer() == null) return;
        for (GraveAttachments.Grave g : GraveAttachments.get(player)) {
            String[] parts = g.dim().split(":", 2);
            // An id without a colon cannot name a dimension, so that record is skipped.
            if (parts.length != 2) continue;
            ServerLevel lvl = player.level().getServer().getLevel(
                    net.minecraft.resources.ResourceKey.create(
                            net.minecraft.core.registries.Registries.DIMENSION,
                            net.minecraft.resources.Identifier.fromNamespaceAndPath(parts[0], parts[1])));
            // Records in unknown dimensions or unloaded chunks are skipped and retried on the next
            // login or respawn.
            if (lvl == null || !lvl.isLoaded(g.pos())) continue;
            // If the stored position holds anything other than a cairn, that block is replaced.
            if (!lvl.getBlockState(g.pos()).is(ModBlocks.GRAVE_CAIRN.get())) {
                lvl.setBlock(g.pos(), ModBlocks.GRAVE_CAIRN.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** 座標をプレイヤー向けの短い文字列に整形する。 */
    public static String where(GraveAttachments.Grave g) {
        // Strips the namespace, so "minecraft:the_nether" becomes "the Nether" and
        // "seldatec:x" shows as "x".
        String d = g.dim().replace("minecraft:", "").replace("seldatec:", "");
        // The three vanilla dimensions get readable names; any other id shows as its remaining
        // path.
        d = d.equals("overworld") ? "the Overworld" : d.equals("the_nether") ? "the Nether"
                : d.equals("the_end") ? "the End" : d;
        // For example, a record at 10, 64, -5 in minecraft:the_nether becomes "10, 64, -5 in the
        // Nether".
        return g.pos().getX() + ", " + g.pos().getY() + ", " + g.pos().getZ() + " in " + d;
    }
}
