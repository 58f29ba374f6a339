/*
 * Two world-generation tests drive a running game through Game. The first takes the first plan
 * Decorator.locate returns for human_city, moves the player to that chunk and ticks until
 * StructureLog records an attempt there. It then checks that exactly one build was logged at that
 * chunk's centre. The second sends the player to the demon realm and scans a block volume for
 * hellvein stone and ashwood logs.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.worldgen.Decorator;
import com.seldatec.worldgen.StructureLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

class WorldGenTest {

    @Test
    void e10NewChunkInPlannedRegionBuildsAndLogs() {
        ServerPlayer p = Game.player();
        ServerLevel level = p.level();
        Decorator.Plan plan = Decorator.locate(level, "human_city", 1000, -1000, 400, 1).get(0);
        // These are the centre block coordinates of the planned chunk, and the log entry must
        // match them exactly; chunk 3 gives 3 * 16 + 8 = 56.
        int x = plan.chunkX() * 16 + 8, z = plan.chunkZ() * 16 + 8;
        p.teleportTo(x + 0.5, 64, z + 0.5);
        // The loop stops after at most 200 ticks, or sooner once the attempt is logged, so a chunk
        // that never generates ends here and fails at the assertion below.
        for (int i = 0; i < 200 && !StructureLog.attempted(Game.server(), "minecraft:overworld", plan.chunkX(), plan.chunkZ()); i++) {
            Game.tick(1);
        }
        List<StructureLog.Found> built = StructureLog.all(Game.server()).stream()
                .filter(f -> f.name().equals("human_city") && f.x() == x && f.z() == z).toList();
        // The failure message prints every logged find, so a build at the wrong spot or under
        // another name shows up.
        assertEquals(1, built.size(), StructureLog.all(Game.server()).toString());
    }

    @Test
    void e10RealmChunksGetDressingAndTrees() {
        ServerPlayer p = Game.player();
        Game.run(p, "realm go demon");
        ServerLevel makai = p.level();
        p.teleportTo(3000.5, 64, 3000.5);
        // 150 ticks give the chunks around the player time to generate.
        Game.tick(150);
        Set<Block> found = new HashSet<>();
        // An 80 by 80 column square around the teleport point, from y 60 to 89: 80 * 80 * 30 =
        // 192,000 block reads.
        for (int x = 2960; x < 3040; x++)
            for (int z = 2960; z < 3040; z++)
                for (int y = 60; y < 90; y++) found.add(makai.getBlockState(new BlockPos(x, y, z)).getBlock());
        assertTrue(found.contains(DecoBlocks.HELLVEIN_STONE.get()), "dressing"); // of the hellvein rifts
        assertTrue(found.contains(ModBlocks.ASHWOOD_LOG.get()), "trees");
    }
}
