/*
 * Drives the town NPCs from the server side. Clerks answer with ContractBoard payloads. boards
 * swaps in a client handler that records each board sent while an action runs. act sends one
 * contract click as a MenuAction and expects exactly one board back. The tests cover a gather
 * contract being accepted, turned in, paid and abandoned, a townsfolk line with its talk cooldown,
 * and a hunt that is paid only after its kills.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.item.ModItems;
import com.seldatec.mob.TierMobs;
import com.seldatec.net.MenuAction;
import com.seldatec.stats.StatAttachments;
import com.seldatec.town.ContractAttachments;
import com.seldatec.town.ContractBoard;
import com.seldatec.town.Contracts;
import com.seldatec.town.Hub;
import com.seldatec.town.TownNpc;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class TownTest {

    /** The boards the client is sent while {@code move} runs. */
    private static List<ContractBoard> boards(Runnable move) {
        List<ContractBoard> sent = new ArrayList<>();
        // registerClientHandler returns the handler it replaced, and that handler is kept so it
        // can be put back.
        IPayloadHandler<ContractBoard> client =
                NetworkRegistry.registerClientHandler(ContractBoard.TYPE, (b, ctx) -> sent.add(b));
        try {
            move.run();
        } finally {
            NetworkRegistry.registerClientHandler(ContractBoard.TYPE, client);
        }
        return sent;
    }

    /** A click on the board, as the client sends it; returns the board sent back. */
    private static ContractBoard act(ServerPlayer p, String arg) {
        Game.tick(10); // past the menu's click guard
        // The click goes through the same serverbound handler as a client packet would, with an
        // argument such as accept:<id>.
        List<ContractBoard> sent = boards(() -> NetworkRegistry.handleServerbound(p, new MenuAction("contract", arg)));
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    void i13ClerkBoardAcceptTurnInAbandon() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(-5000.5, 64, -5000.5);
        TownNpc clerk = TownNpc.spawn(p.level(), Hub.HUMAN, TownNpc.CLERK, 0, p.blockPosition().relative(Direction.EAST, 2));
        assertTrue(boards(() -> p.interactOn(clerk, InteractionHand.MAIN_HAND)).isEmpty()); // a plain human is turned away
        assertTrue(p.told.get(0).startsWith("Ward Clerk: "), p.told.toString());

        // Using the awakening stone is what makes the clerk open the board instead of turning the
        // player away.
        ItemUseTest.use(p, ModItems.SPIRIT_AWAKENING_STONE.get());
        List<ContractBoard> opened = boards(() -> p.interactOn(clerk, InteractionHand.MAIN_HAND));
        assertEquals(1, opened.size());
        ContractBoard board = opened.get(0);
        assertEquals("Ward Office - Human City", board.title());
        List<Contracts.Offer> offers = Contracts.offers(p, Hub.HUMAN);
        // The board's rows follow the order that Contracts.offers returns for the same player and
        // hub.
        assertEquals(offers.stream().map(Contracts.Offer::id).toList(), board.rows().stream().map(ContractBoard.Row::id).toList());
        // No contracts are held yet, so the footer opens with 0/3.
        assertTrue(board.footer().startsWith("In hand: 0/3."), board.footer());

        Contracts.Offer gather = offers.stream().filter(o -> o.template().kind() == Contracts.Kind.GATHER).findFirst().orElseThrow();
        board = act(p, "accept:" + gather.id());
        assertEquals("Taken: " + gather.template().title() + ".", board.notice());
        assertEquals(ContractBoard.ACTIVE, board.rows().get(0).state());
        ItemStack goods = new ItemStack(gather.template().item().get(), gather.need());
        int had = Game.count(p, goods.getItem()); // what the player arrived with
        board = act(p, "turnin:" + gather.id());
        // Turning in without enough goods reports what is needed against what the player carries.
        assertEquals("Bring " + gather.need() + " " + gather.template().label() + ". You carry " + had + ".", board.notice());

        p.getInventory().add(goods.copy());
        // Spirit and bonus points are read before payment so the increases can be checked
        // afterward.
        double spirit = EnergyAttachments.getDamagePower(p);
        int points = StatAttachments.getBonus(p);
        p.told.clear();
        board = act(p, "turnin:" + gather.id());
        assertTrue(board.good() && board.notice().startsWith("Paid: +50 spirit") && board.notice().endsWith(", +1 stat point."), board.notice());
        assertTrue(p.told.get(0).startsWith("Contract fulfilled: " + gather.template().title()), p.told.toString());
        assertTrue(EnergyAttachments.getDamagePower(p) >= spirit + 50 && StatAttachments.getBonus(p) > points);
        // The payout also raises the points_t1 contract counter to 1.
        assertEquals(1, ContractAttachments.get(p).counters().get("points_t1"));
        // The turned-in goods are taken, leaving exactly what the player arrived with.
        assertEquals(had, Game.count(p, goods.getItem()));
        // Two ofuda scraps come with the pay. This is only checked when the goods are not ofuda
        // scraps themselves, because otherwise the counts would mix.
        if (!goods.is(ModItems.OFUDA_SCRAP.get())) assertEquals(2, Game.count(p, ModItems.OFUDA_SCRAP.get()));
        assertEquals(ContractBoard.DONE, board.rows().stream().filter(r -> r.id().equals(gather.id())).findFirst().orElseThrow().state());
        // A paid contract cannot be accepted again.
        assertEquals("That one is already paid.", act(p, "accept:" + gather.id()).notice());

        // Any offer other than the gather one is accepted and then torn up, which must leave no
        // active contracts.
        Contracts.Offer other = offers.stream().filter(o -> o != gather).findFirst().orElseThrow();
        act(p, "accept:" + other.id());
        assertEquals("Contract torn up.", act(p, "abandon:" + other.id()).notice());
        assertTrue(ContractAttachments.get(p).active().isEmpty());
    }

    @Test
    void i13TownsfolkTalk() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(-5100.5, 64, -5000.5);
        TownNpc folk = TownNpc.spawn(p.level(), Hub.DEMON, TownNpc.TOWNSFOLK, 2, p.blockPosition().relative(Direction.WEST, 2));
        p.interactOn(folk, InteractionHand.MAIN_HAND);
        p.interactOn(folk, InteractionHand.MAIN_HAND); // within its talk cooldown
        assertEquals(1, p.told.size());
        assertTrue(p.told.get(0).startsWith(folk.getCustomName().getString() + ": "), p.told.toString());
        // Something follows the name and its colon and space, so the spoken line is not empty.
        assertTrue(p.told.get(0).length() > folk.getCustomName().getString().length() + 2);
    }

    @Test
    void i13HuntPaidAfterTheKills() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(-5400.5, 64, -5000.5);
        ItemUseTest.use(p, ModItems.SPIRIT_AWAKENING_STONE.get());
        TownNpc clerk = TownNpc.spawn(p.level(), Hub.HUMAN, TownNpc.CLERK, 0, p.blockPosition().relative(Direction.EAST, 2));
        boards(() -> p.interactOn(clerk, InteractionHand.MAIN_HAND));
        Contracts.Offer hunt = Contracts.offers(p, Hub.HUMAN).get(0);
        // The first offer from the human hub must be a hunt.
        assertEquals(Contracts.Kind.HUNT, hunt.template().kind());
        act(p, "accept:" + hunt.id());
        assertEquals("Not done yet: 0 of " + hunt.need() + ".", act(p, "turnin:" + hunt.id()).notice());

        ServerLevel level = p.level();
        for (int i = 0; i < hunt.need(); i++) {
            // Each pass spawns one tier-1 mob of the hunt's race and kills it with a million
            // damage from a player attack. The overlay shows the count so far out of the number
            // needed, with a done notice on the last kill. For a need of 3 the messages are 1/3,
            // 2/3, then 3/3 followed by the notice.
            Mob prey = TierMobs.spawn(level, hunt.template().race(), 1, p.position().add(0, 0, -3));
            p.told.clear();
            prey.hurtServer(level, level.damageSources().playerAttack(p), 1_000_000F);
            String progress = "[overlay] " + hunt.template().title() + ": " + (i + 1) + "/" + hunt.need()
                    + (i + 1 == hunt.need() ? "  - done. Back to the Ward Office to be paid." : "");
            assertTrue(p.told.contains(progress), p.told.toString());
        }
        ContractBoard paid = act(p, "turnin:" + hunt.id());
        // Once the kills are in, the hunt pays 50 spirit and 4 Spirit Crystals.
        assertTrue(paid.good() && paid.notice().startsWith("Paid: +50 spirit, 4 Spirit Crystals"), paid.notice());
    }
}
