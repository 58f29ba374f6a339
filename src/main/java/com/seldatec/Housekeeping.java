/*
 * Keeps the managers' static state from leaking from one player or one server session into the
 * next. The event bus finds these handlers through the class annotation, so nothing calls them
 * directly. A logout hands each per-player manager the leaving player's UUID, and two of them also
 * get the level's game time. Both server start and server stop run the same full wipe. That wipe
 * also covers managers with no per-player step here, such as ServerTasks, the world decorators,
 * Binds, Grudges, KillCredit, Rites and TownLife.
 */
package com.seldatec;

import com.seldatec.ability.Binds;
import com.seldatec.ability.Combat;
import com.seldatec.ability.ServerTasks;
import com.seldatec.ability.WeaponArtEvents;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.Grudges;
import com.seldatec.entity.TournamentManager;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.evolution.Rites;
import com.seldatec.feast.FloraDecorator;
import com.seldatec.mob.KillCredit;
import com.seldatec.mob.SpawnCalm;
import com.seldatec.net.MenuActions;
import com.seldatec.path.PathEvents;
import com.seldatec.realm.RealmManager;
import com.seldatec.town.Contracts;
import com.seldatec.town.TownLife;
import com.seldatec.worldgen.RealmDressing;
import com.seldatec.worldgen.RealmTrees;

import java.util.UUID;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Clears the managers' in-memory state: per player on logout, and entirely
 * when a server starts or stops.
 */
@EventBusSubscriber(modid = SeldaTec.MOD_ID)
public final class Housekeeping {

    private Housekeeping() {}

    /** Drops the per-player state of the player who left. */
    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The UUID is read once, and every per-player call below is keyed on it rather than on the
        // entity.
        UUID id = event.getEntity().getUUID();
        // Game time comes from the level the player was in when they left. Only RealmManager and
        // PathEvents receive it.
        long now = event.getEntity().level().getGameTime();
        RealmManager.onLogout(id, now);
        EvolutionManager.onLogout(id);
        // PathEvents gets only the time and no player id, so any per-player cleanup it does cannot
        // be keyed on the leaving player here.
        PathEvents.onLogout(now);
        TournamentManager.onLogout(id);
        SpawnCalm.onLogout(id);
        MenuActions.onLogout(id);
        EnergyManager.forget(id);
        Contracts.onLogout(id);
        Combat.forgetAim(id);
        WeaponArtEvents.forget(id);
    }

    /**
     * Clearing at start as well as after stop means a second server in the same process, such as
     * another singleplayer world, begins with empty state.
     */
    @SubscribeEvent
    static void onStarting(ServerStartingEvent event) {
        clearAll();
    }

    @SubscribeEvent
    static void onStopped(ServerStoppedEvent event) {
        clearAll();
    }

    /** Clears the in-memory state of every manager. */
    private static void clearAll() {
        RealmManager.clearAll();
        EvolutionManager.clearAll();
        PathEvents.clearAll();
        TournamentManager.clearAll();
        ServerTasks.clearAll();
        FloraDecorator.clearAll();
        RealmTrees.clearAll();
        RealmDressing.clearAll();
        SpawnCalm.clearAll();
        MenuActions.clearAll();
        Binds.clearAll();
        Grudges.clearAll();
        EnergyManager.forgetAll();
        KillCredit.clearAll();
        Rites.clearAll();
        Contracts.clearAll();
        Combat.clearAims();
        TownLife.clearAll();
        WeaponArtEvents.clearAll();
    }
}
