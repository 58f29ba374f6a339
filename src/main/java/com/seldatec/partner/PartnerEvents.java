/*
 * Connects game events to PartnerManager: a bound HakushoMob's death goes to onPartnerDied, a
 * Spirit Beast player's own death goes to onOwnerDied, and each login goes to onLogin so deaths
 * recorded while the owner was offline are settled. It also registers the /partner command, which
 * prints the stored bond, plus two subcommands limited by BuildLock::admin: one kills the caller's
 * partner and one applies the egg effect. The two death handlers rely on PartnerManager's
 * forced-death set to tell a punishment kill apart from an ordinary death.
 */
package com.seldatec.partner;

import com.seldatec.entity.HakushoMob;
import com.seldatec.lock.BuildLock;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.mojang.brigadier.CommandDispatcher;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "seldatec")
public final class PartnerEvents {

    private PartnerEvents() {}

    /** A partner mob's death is passed on to its owner. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        // Only mobs with an owner UUID are passed on; PartnerManager then checks whether that mob
        // is still the owner's current partner.
        if (event.getEntity() instanceof HakushoMob mob && mob.getPartnerOf() != null) {
            PartnerManager.onPartnerDied(mob);
        }
    }

    /**
     * A spirit beast dying by any means other than the partner punishment
     * ends the bond. Runs at priority LOWEST, after other death handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onBeastDeath(LivingDeathEvent event) {
        // A player who is dying inside PartnerManager.punish is skipped here, so the punishment
        // death is not also handled as the end of the bond.
        if (event.getEntity() instanceof ServerPlayer player
                && ModAttachments.get(player) == Race.SPIRIT_BEAST
                && !PartnerManager.isForcedDeath(player)) {
            PartnerManager.onOwnerDied(player);
        }
    }

    /**
     * A partner mob that died while its owner was offline leaves the
     * death recorded on the overworld; settle the debt on login.
     */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Every login is passed on; onLogin itself returns early when nothing is queued.
        if (event.getEntity() instanceof ServerPlayer player) {
            PartnerManager.onLogin(player);
        }
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // Plain /partner replies with PartnerManager.describe for the calling player and always
        // returns 1.
        d.register(Commands.literal("partner")
                .executes(c -> {
                    String text = PartnerManager.describe(c.getSource().getPlayerOrException());
                    c.getSource().sendSuccess(() -> Component.literal(text), false);
                    return 1;
                })
                // Admin: kill your partnered mob.
                .then(Commands.literal("kill").requires(BuildLock::admin).executes(c -> {
                    // The target is the caller's own partner, found through the id stored on the
                    // caller.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    String id = PartnerAttachments.partnerId(p);
                    if (id.isEmpty()) {
                        c.getSource().sendFailure(Component.literal("You have no partner."));
                        return 0;
                    }
                    // Checks every loaded level and kills the first HakushoMob with that UUID; its
                    // death then runs through onDeath above, which leads to punishing the owner.
                    for (ServerLevel lvl : c.getSource().getServer().getAllLevels()) {
                        Entity e = lvl.getEntity(UUID.fromString(id));
                        if (e instanceof HakushoMob mob) {
                            mob.kill(lvl);
                            return 1;
                        }
                    }
                    // Partner not loaded anywhere: punish the owner directly.
                    PartnerManager.punish(p);
                    return 1;
                }))
                // Admin: use an egg.
                .then(Commands.literal("egg").requires(BuildLock::admin).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // The egg is refused for any race other than Human, so a player already bound
                    // as a Spirit Beast cannot roll again here.
                    if (ModAttachments.get(p) != Race.HUMAN) {
                        c.getSource().sendFailure(Component.literal("Only a Human can use the egg."));
                        return 0;
                    }
                    // begin returns null on success and an error message otherwise.
                    String err = PartnerManager.begin(p);
                    if (err != null) {
                        c.getSource().sendFailure(Component.literal(err));
                    }
                    // Success is reported even when begin returned an error, after the failure
                    // message has been sent.
                    return 1;
                })));
    }
}
