/*
 * Lists, in one table, each way a race can cross into a realm: the crossing method, a display
 * name, a fallback channel time and fixed instructions. For KEY routes, RealmKeys supplies the
 * channel time, energy cost and cooldown, and each value depends on whether the player counts as
 * near that realm. ITEM and DEATH_DOOR routes use the stored ticks, cost no energy, and take their
 * cooldowns from RealmManager. howTo builds its text from these same per-player methods, so the
 * stated seconds, energy and wait match what is charged.
 */
package com.seldatec.realm;

import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/**
 * Every way between the mortal world and a home realm, in one table:
 * who opens it, how, the channel and the price.
 */
public enum RealmRoute {
        /**
         * The two human routes are the only ones that are not KEY, so they are the only ones whose
         * stored instructions are shown as written.
         */
        HUMAN_TO_SPIRIT(
                        Race.HUMAN, Realm.SPIRIT, Method.DEATH_DOOR, "Brush with Death", 0,
                        "Take a killing blow in the mortal world and your spirit slips across into Reikai instead of dying. Once every 10 minutes."),
        /**
         * 140 ticks at 20 ticks per second is the 7 seconds quoted in the text.
         */
        HUMAN_TO_DEMON(
                        Race.HUMAN, Realm.DEMON, Method.ITEM, "Demon Gate Shard", 140,
                        "Hold the Demon Gate Shard, right-click, and stand still for 7 seconds. The shard and two Brimstone Shards are used up."),
        // the other races cross with their own key
        AWARE_TO_SPIRIT(
                        Race.AWARE_HUMAN, Realm.SPIRIT, Method.KEY, "Spirit Walk", 0, ""),
        AWARE_TO_DEMON(
                        Race.AWARE_HUMAN, Realm.DEMON, Method.KEY, "Veil Tear", 0, ""),
        DEMON_TO_DEMON(
                        Race.DEMON, Realm.DEMON, Method.KEY, "Rift Walk", 0, ""),
        DEMON_TO_SPIRIT(
                        Race.DEMON, Realm.SPIRIT, Method.KEY, "Trespass", 0, ""),
        BEAST_TO_SPIRIT(
                        Race.SPIRIT_BEAST, Realm.SPIRIT, Method.KEY, "Spirit Howl", 0, ""),
        BEAST_TO_DEMON(
                        Race.SPIRIT_BEAST, Realm.DEMON, Method.KEY, "Blood Moon Run", 0, ""),
        OFFICIAL_TO_SPIRIT(
                        Race.COSMIC_OFFICIAL, Realm.SPIRIT, Method.KEY, "Post Recall", 0, ""),
        OFFICIAL_TO_DEMON(
                        Race.COSMIC_OFFICIAL, Realm.DEMON, Method.KEY, "Writ of Passage", 0, "");

        /**
         * Chooses where each route gets its channel time, energy and cooldown: RealmKeys tables
         * for KEY, stored or RealmManager values for the others.
         */
        public enum Method {
                KEY, ITEM, DEATH_DOOR
        }

        private final Race race;
        private final Realm realm;
        private final Method method;
        private final String name;
        /** Fallback channel for ITEM/DEATH_DOOR; keys read their own tables. */
        private final int channelTicks;
        /**
         * Left empty for KEY routes because howTo(Player) builds their text at runtime.
         */
        private final String howTo;

        RealmRoute(Race race, Realm realm, Method method, String name, int channelTicks, String howTo) {
                this.race = race;
                this.realm = realm;
                this.method = method;
                this.name = name;
                this.channelTicks = channelTicks;
                this.howTo = howTo;
        }

        public Race getRace() {
                return race;
        }

        public Realm getRealm() {
                return realm;
        }

        public Method getMethod() {
                return method;
        }

        public String getName() {
                return name;
        }

        /* ---------- per-crossing values ---------- */

        public boolean isNear(Player p) {
                // Always false for non-KEY routes, whatever the player's state.
                return method == Method.KEY && RealmKeys.near(p, realm);
        }

        public int channelTicks(Player p) {
                // DEATH_DOOR stores 0, so that crossing has no channel.
                if (method != Method.KEY)
                        return channelTicks;
                return isNear(p) ? RealmKeys.NEAR_CHANNEL_TICKS : RealmKeys.FAR_CHANNEL_TICKS;
        }

        public double energyCost(Player p) {
                // The materials an ITEM route uses up appear only in its text; no energy is
                // charged here.
                if (method != Method.KEY)
                        return 0;
                return isNear(p) ? RealmKeys.NEAR_ENERGY : RealmKeys.FAR_ENERGY;
        }

        public int cooldownTicks(Player p) {
                // The switch covers all three Method constants, so it needs no default branch.
                return switch (method) {
                        case KEY -> isNear(p) ? RealmKeys.NEAR_COOLDOWN_TICKS : RealmKeys.FAR_COOLDOWN_TICKS;
                        case ITEM -> RealmManager.ROUTE_COOLDOWN_TICKS;
                        case DEATH_DOOR -> RealmManager.DEATH_DOOR_COOLDOWN_TICKS;
                };
        }

        /** Step-by-step instructions for this route. */
        public String howTo(Player p) {
                if (method != Method.KEY)
                        return howTo;
                String key = RealmKeys.keyName(race);
                String place = RealmKeys.shortName(realm);
                // Integer division drops partial seconds, for example 150 ticks gives 7.
                int secs = channelTicks(p) / 20;
                // Turns the energy fraction into a rounded percentage, for example 0.25 gives 25.
                int energy = (int) Math.round(energyCost(p) * 100);
                String wait = clock(cooldownTicks(p));
                if (isNear(p))
                        return place + " is your home realm: the near way. Hold your " + key
                                        + " and right-click (inside the other realm: sneak + right-click), then stand still for "
                                        + secs + " seconds. Costs " + energy + "% of your max energy. Again after "
                                        + wait + ".";
                // SPIRIT needs Spirit Crystals, and any other realm needs Brimstone Shards.
                String toll = RealmKeys.FAR_MATERIALS + " "
                                + (realm == Realm.SPIRIT ? "Spirit Crystals" : "Brimstone Shards");
                return place + " resists your kind: the far way. Hold your " + key
                                + ", sneak and right-click, then stand still for " + secs + " seconds. Costs "
                                + energy + "% of your max energy and " + toll + ". Again after " + wait + ".";
        }

        private static String clock(int ticks) {
                // Under 60 seconds the result is seconds only: 600 ticks gives "30 s", 2400 gives
                // "2 min" and 1500 gives "1 min 15 s".
                int s = ticks / 20;
                return s >= 60 ? (s / 60) + " min" + (s % 60 == 0 ? "" : " " + s % 60 + " s") : s + " s";
        }

        /* ---------- lookups ---------- */

        public static List<RealmRoute> forRace(Race r) {
                // Builds a new list in declaration order, which is empty when the race has no
                // routes.
                List<RealmRoute> rs = new ArrayList<>();
                for (RealmRoute rt : values())
                        if (rt.race == r)
                                rs.add(rt);
                return rs;
        }
}
