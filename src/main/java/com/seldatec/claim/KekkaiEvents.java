/*
 * Enforces kekkai barriers by listening to server game events and cancelling the ones Kekkai
 * refuses: block breaking and placing, right-clicks on blocks, entity use and attacks, piston
 * moves, ender-pearl landings, explosions and damage between players. Most handlers run at HIGHEST
 * priority so that lower-priority listeners see an event that is already cancelled, and the player
 * handlers return at once when the actor is not a ServerPlayer. Refusals share reject, which looks
 * up the barrier at the refused position to name its owner. A static tick counter makes Kekkai
 * revalidate barriers and their bubbles every 100 server ticks, and command registration is passed
 * to KekkaiCommand.
 */
package com.seldatec.claim;

import com.seldatec.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "seldatec")
public final class KekkaiEvents {

    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private KekkaiEvents() {}

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        KekkaiCommand.register(event.getDispatcher());
    }

    /**
     * Looks up the barrier again at the refused position; when that lookup returns null, the
     * message uses the generic "its owner" in place of a name.
     */
    private static void reject(ServerPlayer player, BlockPos pos) {
        Kekkai.Barrier b = Kekkai.at(player.level(), pos);
        String owner = b == null ? "its owner" : b.ownerName;
        player.sendOverlayMessage(
                Component.literal("The kekkai of " + owner + " pushes your hand back."));
    }

    // ===== 1. Anti-grief =====

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onBreak(PlayerInteractEvent.LeftClickBlock event) {
        // The ServerPlayer test leaves client-side copies of the event alone, so the check and its
        // message happen once, on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Kekkai.mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            reject(player, event.getPos());
            return;
        }
        // Only the owner may unseal the stone, even where others may build.
        Kekkai.Barrier own = Kekkai.atStone(player.level(), event.getPos());
        // Passing mayBuild is not enough at the stone itself: anyone other than the recorded owner
        // is stopped unless Kekkai.bypass lets them through, and the message names the stone owner
        // instead of using reject.
        if (own != null && !own.owner.equals(player.getUUID()) && !Kekkai.bypass(player)) {
            event.setCanceled(true);
            player.sendOverlayMessage(
                    Component.literal("Only " + own.ownerName + " can unseal this stone."));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onBlockBroken(BreakBlockEvent event) {
        // Re-checks at the moment of the break, in addition to the left-click check above.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!Kekkai.mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            // Asks that the real block state be sent back to the client, so the block does not
            // stay missing on the player's screen after the break is cancelled.
            event.setNotifyClient(true);
            reject(player, event.getPos());
        }
    }

    // Every 100 ticks, revalidate the barriers and their bubbles.
    private static int validateTimer;

    @SubscribeEvent
    static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        // The counter is one static shared by all levels and Post fires once per server tick, so
        // validation runs on every 100th tick and the counter restarts at 0; validate runs before
        // ensureBubbles.
        if (++validateTimer < 100) return;
        validateTimer = 0;
        Kekkai.validate(event.getServer());
        Kekkai.ensureBubbles(event.getServer());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The placed block's state is read at the target position, so placing a grave cairn passes
        // even where mayBuild refuses.
        if (!Kekkai.mayBuild(player, event.getPos())
                // Grave cairns may be placed anywhere.
                && !player.level().getBlockState(event.getPos()).is(ModBlocks.GRAVE_CAIRN.get())) {
            event.setCanceled(true);
            reject(player, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // Cancelling here stops both the block's own use (doors, chests, buttons) and using the
        // held item against that block.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Kekkai.mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            reject(player, event.getPos());
        }
    }

    // ===== Edge defense: emitters and incendiaries =====

    // Reach (blocks) near another kekkai within which these items are refused.
    private static int edgeReach(ItemStack stack) {
        // Returns the refusal distance in blocks for the held item, or 0 when it needs no edge
        // check; for example a bucket gives 9, flint and steel 6, a dispenser item 10 and a hopper
        // item 3. DropperBlock extends DispenserBlock, so droppers also get 10.
        var item = stack.getItem();
        if (item instanceof net.minecraft.world.item.BucketItem) return 9;
        if (item instanceof net.minecraft.world.item.FlintAndSteelItem
                || item instanceof net.minecraft.world.item.FireChargeItem) return 6;
        if (item instanceof net.minecraft.world.item.BlockItem bi) {
            net.minecraft.world.level.block.Block block = bi.getBlock();
            if (block instanceof net.minecraft.world.level.block.DispenserBlock) return 10;
            if (block instanceof net.minecraft.world.level.block.HopperBlock) return 3;
        }
        return 0;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onEdgeUse(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Skips an event already cancelled by another handler, so the player does not get a second
        // message.
        if (event.isCanceled()) return;   // already refused by the protection check
        int reach = edgeReach(event.getItemStack());
        if (reach <= 0) return;
        // For example, right-clicking with a hopper item cancels when Kekkai.nearOther reports
        // another barrier within 3 blocks of the clicked position.
        if (Kekkai.nearOther(player, event.getPos(), reach)) {
            event.setCanceled(true);
            player.sendOverlayMessage(Component.literal("The kekkai's edge repels that."));
        }
    }

    // ===== 2. Pistons =====

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onPiston(net.neoforged.neoforge.event.level.PistonEvent.Pre event) {
        // Does nothing when the kekkai system is switched off.
        if (!Kekkai.ENABLED) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // home is the barrier holding the piston itself, or null when the piston stands outside
        // all barriers. Any touched position inside a different barrier cancels the move, so a
        // piston may only move blocks within its own barrier or outside all of them.
        Kekkai.Barrier home = Kekkai.at(level, event.getPos());
        Direction dir = event.getDirection();
        net.minecraft.world.level.block.piston.PistonStructureResolver helper =
                event.getStructureHelper();
        java.util.List<BlockPos> touched = new java.util.ArrayList<>();
        // The head position is always checked, so an extension is caught even when the event has
        // no structure resolver.
        touched.add(event.getPos().relative(dir));
        if (helper != null) {
            // The push and destroy lists stay empty until resolve() has run.
            helper.resolve();
            touched.addAll(helper.getToPush());
            touched.addAll(helper.getToDestroy());
        }
        // Include the neighbours of each block along the push axis.
        for (BlockPos p : new java.util.ArrayList<>(touched)) {
            touched.add(p.relative(dir));
            touched.add(p.relative(dir.getOpposite()));
        }
        for (BlockPos p : touched) {
            Kekkai.Barrier b = Kekkai.at(level, p);
            // Compares barriers by object identity with home.
            if (b != null && b != home) {
                event.setCanceled(true);
                return;
            }
        }
    }

    // ===== 3. Ender pearl prevention =====

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onPearl(net.neoforged.neoforge.event.entity.EntityTeleportEvent.EnderPearl event) {
        blockTeleport(event);
    }

    /**
     * The target coordinates are doubles that BlockPos.containing floors, so (10.7, 64.0, -3.2)
     * becomes block (10, 64, -4); the pearl is refused when mayBuild refuses that block.
     */
    private static void blockTeleport(net.neoforged.neoforge.event.entity.EntityTeleportEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockPos destination = BlockPos.containing(
                event.getTargetX(), event.getTargetY(), event.getTargetZ());
        if (!Kekkai.mayBuild(player, destination)) {
            event.setCanceled(true);
            player.sendOverlayMessage(Component.literal("A kekkai turns you aside."));
        }
    }

    // ===== 4. Entity interaction + PvP shield =====

    private static boolean guarded(net.minecraft.world.entity.Entity target) {
        // True for any target that is neither a player nor a monster marked Enemy, such as
        // animals, villagers, item frames and armour stands. Players and hostile mobs can still be
        // used or hit inside another's barrier; player damage is handled in onDamage.
        return !(target instanceof net.minecraft.world.entity.player.Player)
                && !(target instanceof net.minecraft.world.entity.monster.Enemy);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onEntityUse(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Entities that are neither players nor hostile are protected like blocks.
        if (guarded(event.getTarget())
                && !Kekkai.mayBuild(player, event.getTarget().blockPosition())) {
            event.setCanceled(true);
            reject(player, event.getTarget().blockPosition());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onAttack(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (guarded(event.getTarget())
                && !Kekkai.mayBuild(player, event.getTarget().blockPosition())) {
            // Cancelling AttackEntityEvent stops the hit before any damage is dealt.
            event.setCanceled(true);
            reject(player, event.getTarget().blockPosition());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onExplosion(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        // removeIf changes the event's own list of affected blocks, so the explosion still goes
        // off but leaves protected positions standing.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Protected blocks are spared from any explosion.
        event.getAffectedBlocks().removeIf(pos -> Kekkai.protectedAt(level, pos));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // The shield can be switched off as a whole through this flag.
        if (!Kekkai.PVP_SHIELD) return;
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        net.minecraft.world.entity.Entity source = event.getSource().getEntity();
        // When the source names no entity but the direct cause is a projectile, the projectile's
        // owner is taken as the attacker.
        if (source == null && event.getSource().getDirectEntity()
                instanceof net.minecraft.world.entity.projectile.Projectile p) {
            source = p.getOwner();
        }
        // Mob, environmental and self-inflicted damage all pass through.
        if (!(source instanceof ServerPlayer attacker) || attacker == victim) return;
        Kekkai.Barrier b = Kekkai.at(victim.level(), victim.blockPosition());
        // The shield holds only when the victim stands inside a barrier they belong to and the
        // attacker does not belong to it. Where the attacker stands does not matter, and two
        // members of the same barrier can still hurt each other.
        if (b == null || !b.isMember(victim.getUUID()) || b.isMember(attacker.getUUID())) return;
        event.setCanceled(true);
        attacker.sendOverlayMessage(
                Component.literal("A kekkai shields them. Your strike dissolves."));
    }
}
