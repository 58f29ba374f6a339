/*
 * Spends a soul item through a rite instead of devouring it. wayOf picks the rite from the
 * player's race and path, hint turns that into a line of advice, and offer performs the rite.
 * offer turns away ancient souls and guiding outside the spirit realm, then bumps quest counters
 * and plays rest or guide particles and sound at the target block. After that it either grants
 * stat points plus a timed regeneration boost or, once the tier's SOUL counter is full, only
 * heals.
 */
package com.seldatec.feast;

import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;
import com.seldatec.stats.StatManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Ways to spend a soul without devouring it: aware humans lay it to rest at a Spirit Grave,
 * Officials guide it on to judgment in Reikai.
 */
public final class SoulRites {

    private SoulRites() {}

    public enum Way { REST, GUIDE }

    /** The kind of release a player can offer, by race (Officials guide; aware humans rest). */
    public static Way wayOf(Player player) {
        // Officials are checked first. An aware human on the HALF_DEMON path gets no rite, and
        // every other race yields null, which callers must handle.
        Race race = ModAttachments.get(player);
        if (race == Race.COSMIC_OFFICIAL) return Way.GUIDE;
        if (race == Race.AWARE_HUMAN && PathManager.of(player) != Path.HALF_DEMON) return Way.REST;
        return null; // no rite for anyone else
    }

    /**
     * A null way falls through to the devour message, so this gives an answer for every player.
     */
    public static String hint(Player player) {
        Way w = wayOf(player);
        if (w == Way.REST) return "You cannot devour a soul, but you can lay it to rest: right-click a Spirit Grave with it.";
        if (w == Way.GUIDE) return "Officials do not devour souls, they guide them: in Reikai, right-click the ground with it.";
        return "Only demons and half-demons can devour a soul.";
    }

    /**
     * A soul offered at {@code at} (a Spirit Grave, or, for a guide, the ground in Reikai).
     * Returns true when the rite was performed.
     */
    public static boolean offer(ServerPlayer player, int tier, BlockPos at, Way way) {
        // Ancient-tier souls are refused before any other check or counter change, whichever way
        // is offered.
        if (tier >= FeastItems.ANCIENT_TIER) {
            player.sendOverlayMessage(Component.literal(
                    "This soul is older than the barrier around Makai. It will not rest and it will not be led."));
            return false;
        }
        // Guiding only works in Reikai.
        if (way == Way.GUIDE && RealmManager.currentRealm(player) != Realm.SPIRIT) {
            player.sendOverlayMessage(Component.literal(
                    "Souls are guided to judgment in Reikai. Take it there and right-click the ground."));
            return false;
        }
        // This sits after both refusals and before the quest bumps, so a refused offer changes no
        // progress.
        if (!(player.level() instanceof ServerLevel level)) return false;

        QuestManager.bump(player, "feasts", 1);
        QuestManager.bump(player, "souls_spent", 1);
        // The count is read before any update, so done is the number of earlier souls of this
        // tier: the first soul sees 0 and is shown as 1/MAX.
        int done = FeastAttachments.count(player, FeastKind.SOUL, tier);

        // This is the centre of the target block, one block above its base, so the effects rise
        // from its top face.
        double cx = at.getX() + 0.5, cy = at.getY() + 1.0, cz = at.getZ() + 0.5;
        if (way == Way.REST) {
            // a slow rise of soul-light over the grave
            level.sendParticles(ParticleTypes.SOUL, cx, cy + 0.3, cz, 18 + tier * 3, 0.25, 0.4, 0.25, 0.04);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx, cy, cz, 8, 0.2, 0.1, 0.2, 0.01);
            level.playSound(null, at, SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1f, 0.8f);
        } else {
            // a column of soul-light rising upward
            for (int i = 0; i < 12; i++) {
                // Twelve small bursts spaced 0.35 apart form a column from cy to cy + 3.85, capped
                // by the END_ROD burst at cy + 4.
                level.sendParticles(ParticleTypes.SOUL, cx, cy + i * 0.35, cz, 2, 0.1, 0.05, 0.1, 0.01);
            }
            level.sendParticles(ParticleTypes.END_ROD, cx, cy + 4.0, cz, 10, 0.3, 0.3, 0.3, 0.02);
            level.playSound(null, at, SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 0.8f, 1.4f);
        }

        String how = way == Way.REST ? "laid to rest" : "guided on to judgment";
        // At the cap the rite still succeeds and still counts toward the quests, but it grants no
        // stats. Instead it heals by the tier, so tier 3 restores 3 health, and only when the
        // player is below full health.
        if (done >= FeastManager.MAX_PER_TIER) {
            player.sendOverlayMessage(Component.literal(FeastManager.tierText(tier) + " Soul " + how
                    + ". No more strength to gain from this tier (" + FeastManager.MAX_PER_TIER + "/"
                    + FeastManager.MAX_PER_TIER + "), but the act steadies you."));
            if (player.getHealth() < player.getMaxHealth()) player.heal(tier);
            return true;
        }
        FeastAttachments.setCount(player, FeastKind.SOUL, tier, done + 1);
        StatManager.addBonus(player, tier);
        // Math.max keeps a stronger boost that is already running instead of lowering it, while
        // the expiry below restarts from the current game time either way.
        double keep = Math.max(FeastAttachments.regenBonus(player), tier * FeastManager.REGEN_PER_TIER);
        player.setData(FeastAttachments.REGEN_LEVEL, keep);
        player.setData(FeastAttachments.REGEN_UNTIL, level.getGameTime() + FeastManager.REGEN_TICKS);
        player.sendOverlayMessage(Component.literal(FeastManager.tierText(tier) + " Soul " + how
                + ": +" + tier + " stat point" + (tier == 1 ? "" : "s") + " ("
                + (done + 1) + "/" + FeastManager.MAX_PER_TIER + " of this tier), energy regeneration boosted."));
        return true;
    }
}
