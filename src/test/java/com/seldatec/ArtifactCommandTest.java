/*
 * Exercises the artifacts command: opening the artifact grid, placing a utility item by click and
 * firing it with artifacts use. Grid slot 6 is utility slot 1, so the vial placed there is what
 * use 1 fires. The cast is checked for its energy cost, its cooldown key and the recharge reply.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.artifact.ArtifactMenu;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.storage.StorageAttachments;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ArtifactCommandTest {

    @Test
    void c16ArtifactGridAndUse() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "energy fill");
        Game.run(p, "artifacts");
        assertTrue(p.containerMenu instanceof ArtifactMenu);
        assertTrue(Game.say(p, "artifacts use 1").startsWith("[overlay] Utility slot 1 is empty."));
        Item vial = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("seldatec", "soul_gall_vial"));
        p.containerMenu.setCarried(new ItemStack(vial));
        // Left-click pickup drops the carried vial into grid slot 6.
        p.containerMenu.clicked(6, 0, ContainerInput.PICKUP, p);
        p.closeContainer();
        assertEquals(vial, p.getData(StorageAttachments.ARTIFACTS).get(6).getItem());
        double energy = EnergyAttachments.getEnergy(p);
        assertTrue(Game.say(p, "artifacts use 1").startsWith("[overlay] Soul-Gall Vial activated."));
        // The vial costs about 3.6 energy (60 * 0.06), checked within 0.5.
        assertEquals(energy - 60 * 0.06, EnergyAttachments.getEnergy(p), 0.5);
        assertTrue(AbilityAttachments.getCooldowns(p).containsKey("artifact:soul_gall_vial"));
        assertTrue(Game.say(p, "artifacts use 1").startsWith("[overlay] Soul-Gall Vial is recharging: "));
        // Three utility slots are the argument's upper bound.
        assertTrue(Game.say(p, "artifacts use 4").startsWith("Integer must not be more than 3"));
    }
}
