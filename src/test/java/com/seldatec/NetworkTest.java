/*
 * Sends menu actions as a player and checks the messages that come back. A demon's gate route
 * first needs the blood core, then enough energy, and then opens, after which the player stands in
 * the demon realm. A route with no key gets an empty answer, and an unknown action gets its own
 * reply. An unawakened human is turned away from the city and weapon-art actions, and using a
 * vault stone followed by the pocket action gives a container of relics type.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.item.ModItems;
import com.seldatec.net.MenuAction;
import com.seldatec.realm.Realm;
import com.seldatec.storage.PersistentContainer;
import com.seldatec.storage.StorageAttachments;
import com.seldatec.storage.StorageMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class NetworkTest {

    @Test
    void e17MenuGateNeedsTheKey() {
        ServerPlayer p = Game.player();
        p.teleportTo(21000.5, 64, 21000.5); // away from the spawn the other tests share
        Game.run(p, "race set demon");
        assertEquals("You need your Demon Blood Core: carry it, or rest it on the Relic Shelf of your Pocket Vault.",
                Game.menu(p, "gate", "DEMON_TO_DEMON"));
        p.getInventory().add(new ItemStack(ModItems.DEMON_BLOOD_CORE.get()));
        // With the core held, the remaining obstacle is energy; the cost shown is 6.
        assertEquals("Not enough energy. You need 6.", Game.menu(p, "gate", "DEMON_TO_DEMON"));
        Game.run(p, "energy fill");
        assertEquals("The way is opening. Close this menu and hold still.", Game.menu(p, "gate", "DEMON_TO_DEMON"));
        // 200 ticks for the opened way to carry the still player into the demon realm.
        Game.tick(200);
        assertEquals(Realm.DEMON.key(), p.level().dimension(), p.told.toString());
        assertEquals("", Game.menu(p, "gate", "HUMAN_TO_DEMON")); // only key routes answer the menu
        assertEquals("Unknown action.", Game.menu(p, "fly", ""));
        Game.run(p, "realm return");
        assertEquals(Level.OVERWORLD, p.level().dimension());
    }

    @Test
    void e17CityWeaponArtAndPocket() {
        ServerPlayer p = Game.player();
        p.teleportTo(21100.5, 64, 21000.5);
        assertEquals("The town halls only deal with the spirit-aware. Awaken first.", Game.menu(p, "findcity", ""));
        // Sent through NeoForge's serverbound handler as a MenuAction packet. The answer lands in
        // the player's told list as an overlay line rather than coming back as a value.
        NetworkRegistry.handleServerbound(p, new MenuAction("weaponart", "1"));
        assertEquals(List.of("[overlay] Weapon arts are driven by spirit energy. Awaken first."), p.told);

        BlockPos vault = p.blockPosition().offset(1, 0, 0);
        p.level().setBlock(vault, ModBlocks.VAULT_STONE.get().defaultBlockState(), 3);
        Game.useOn(p, ItemStack.EMPTY, vault);
        // Using the vault opens storage first; the pocket action with relics then switches the
        // menu to the relics shelf.
        Game.menu(p, "pocket", "relics");
        PersistentContainer shelf = (PersistentContainer) ((StorageMenu) p.containerMenu).container();
        assertEquals(StorageAttachments.RELICS, shelf.type());
    }
}
