/*
 * Chooses the text that town NPCs speak: clerk greetings, refusals, townsfolk smalltalk and
 * townsfolk names. Each list-based choice goes through pick, which turns a numeric salt into an
 * index, so the caller decides how often a line changes by what it passes as salt. greeting and
 * refusal read the player's own state (game time, UUID, path, race). talk and townsfolkName take
 * their salt from the caller. No state is kept between calls.
 */
package com.seldatec.town;

import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Voice lines for the town halls and their townsfolk: clerk greetings,
 * refusals, smalltalk and townsfolk names.
 */
public final class TownLines {

    /**
     * Holds only static members and is never instantiated.
     */
    private TownLines() {
    }

    /**
     * floorMod keeps the index in 0 to size-1 for any long salt, including negative ones; for
     * example a salt of -7 on a three-line list gives index 2 rather than -1. The int cast cannot
     * overflow because the result is below size. Lists passed in must be non-empty, since floorMod
     * by zero throws ArithmeticException.
     */
    private static String pick(List<String> lines, long salt) {
        return lines.get((int) Math.floorMod(salt, (long) lines.size()));
    }

    /**
     * One greeting list per hall; greeting indexes it with the salt, so all three lines rotate
     * evenly.
     */
    private static final List<String> HUMAN_GREET = List.of(
            "Ward Office. Keep your voice down - most of this town can't see what we deal in, and we like it that way.",
            "You've the look of someone who sees things. Good. We've work that needs seeing to.",
            "Sign nothing, ask nothing, bring proof. That's how the office stays open."
    );
    private static final List<String> DEMON_GREET = List.of(
            "Broker's Hall. Work for the strong, pay for the proven. Which are you?",
            "Everything has a price here, and the price of my time is your attention. Read the board.",
            "The city eats the weak at the gate. You got past the gate. Let's see what else you can do."
    );
    private static final List<String> SPIRIT_GREET = List.of(
            "Registry of the Spirit World. Take a writ, bring proof, collect your due. Next.",
            "The judgment backlog is three centuries deep. Anything you clear is a mercy to someone.",
            "Forms, writs, warrants. Pick one. The court reimburses in crystal."
    );

    /**
     * The salt is game time divided by 6000 plus the UUID hash. It changes once every 6000 ticks,
     * so a player keeps the same greeting within that window, and different players are offset
     * from each other by their hash. Example: at game time 13000 the quotient is 2; with a hash of
     * 4 the salt is 6, and 6 mod 3 picks HUMAN_GREET index 0. The PARTNER case ignores the salt
     * and answers by the player's path, where any path other than EVIL or GOOD, including null,
     * gets the third line.
     */
    public static String greeting(Hub hub, Player player, Entity speaker) {
        long salt = player.level().getGameTime() / 6000 + player.getUUID().hashCode();
        // This switch expression has no default, so its four cases must cover every Hub constant
        // or it would not compile; the same holds for refusal's final switch.
        return switch (hub) {
            case HUMAN -> pick(HUMAN_GREET, salt);
            case DEMON -> pick(DEMON_GREET, salt);
            case SPIRIT -> pick(SPIRIT_GREET, salt);
            case PARTNER -> {
                Path path = PathManager.of(player);
                yield path == Path.EVIL ? "We hunt together or we starve apart. Here's what needs killing."
                        : path == Path.GOOD ? "The court's work never ends, partner. Neither does ours."
                        : "You're the strongest friend I've got. Help me with a few things?";
            }
        };
    }

    /** The clerk's refusal, chosen by the player's race and the hall. */
    public static String refusal(Hub hub, Player player) {
        // The race read here chooses the refusal text only; nothing in this method decides whether
        // a refusal is given.
        Race race = ModAttachments.get(player);
        // Human players get a brush-off for each hall, and the SPIRIT and PARTNER halls share the
        // default line.
        if (race == Race.HUMAN) {
            return switch (hub) {
                case HUMAN -> "Can I help you? ...No? Then the exit is behind you. (The clerk's eyes slide past you. You can't see what this office deals in. Not yet.)";
                case DEMON -> "A mortal who can't even see us. Run along, snack.";
                default -> "This is a records office. There is nothing here for the living. Please go home.";
            };
        }
        // Spirit beasts get the same line at every hall, before the hub is even looked at.
        if (race == Race.SPIRIT_BEAST) {
            return "Beasts take their work from their partner, not from a counter.";
        }
        // The remaining races: the HUMAN hall turns them all away alike, the DEMON hall singles
        // out COSMIC_OFFICIAL, and the SPIRIT hall singles out DEMON.
        return switch (hub) {
            case HUMAN -> "We don't contract your kind. Try your own people's hall - every city has one.";
            case DEMON -> race == Race.COSMIC_OFFICIAL
                    ? "A court dog in the Broker's Hall. Bold. Leave while that's still the word for it."
                    : "Mortals get nothing here but a short walk out. Unless there's demon in your blood.";
            case SPIRIT -> race == Race.DEMON
                    ? "The Registry does not contract demons. It contracts their removal."
                    : "The Registry takes on mortals of the divine path only. Yours lies elsewhere.";
            case PARTNER -> "...";
        };
    }

    // ---- Townsfolk smalltalk: every NPC always has something to say ----

    private static final List<String> HUMAN_TALK = List.of(
            "Since the barrier thinned nobody walks the east road after dark. Nobody who comes back, anyway.",
            "The hall pays in crystals. Don't ask where they get them. I asked once.",
            "My brother swears he bought bread from a demon wearing a baker's face. Good bread, too.",
            "Keep your energy down in town. Folk who can't see it still feel it, like a headache before a storm.",
            "If you're one of the aware, the clerk in the town hall has work. If you're not, you didn't hear that from me.",
            "The lanterns keep the worst of it out. The worst of it has learned to knock.",
            "The shrine priest says the dead walk slower here. Something about the lanterns.",
            "There's a tournament on the plains where people fight demons for money. The ones who win stop talking about it."
    );
    private static final List<String> DEMON_TALK = List.of(
            "Strength is the only coin that never spoils. The broker takes the other kind too.",
            "Reikai patrols came through the Hollow last moon. Fewer of them went home.",
            "You smell of the mortal world. Wash it off before the tavern.",
            "The walls keep the wild ones out. The tame ones are worse.",
            "Bring the broker horns, pelts, seals. Proof is worth more than stories in this city.",
            "I ate a man's name once. Tasted of rust. Don't recommend it.",
            "There are old ones under the castle in the thicket. Four of them. Nobody goes to visit twice.",
            "The Last Tournament never ended. They just stopped letting people watch."
    );
    private static final List<String> SPIRIT_TALK = List.of(
            "Paperwork for the dead never ends. Neither do the dead.",
            "If you're here about the demon crossings, take a writ from the hall. Bring horns as proof.",
            "The ferry across the river runs on schedule. The souls do not.",
            "Don't touch the archive scrolls. The last ogre who did is still filing.",
            "The barrier holds because we hold it. Mostly.",
            "The Great Judge hears four thousand cases a day. Some of them are about you.",
            "The Judgment Hall trains its champions on the steppes. You'll hear them before you see them.",
            "A soul guided properly arrives lighter. A soul left to wander arrives as something else."
    );

    /**
     * DEMON and SPIRIT have their own lists; HUMAN and PARTNER both fall back to HUMAN_TALK.
     * TownNpc passes game time divided by 40 plus the NPC's UUID bits, so an NPC's line shifts
     * every 40 ticks.
     */
    public static String talk(Hub hub, long salt) {
        return switch (hub) {
            case DEMON -> pick(DEMON_TALK, salt);
            case SPIRIT -> pick(SPIRIT_TALK, salt);
            default -> pick(HUMAN_TALK, salt);
        };
    }

    /**
     * Names are chosen with the same salt rule, and the three lists are the same length.
     */
    private static final List<String> HUMAN_NAMES = List.of(
            "Haru", "Kenji", "Mio", "Sota", "Aya", "Daichi", "Rin", "Tomo",
            "Yuna", "Ichiro", "Nao", "Kaede");
    private static final List<String> DEMON_NAMES = List.of(
            "Gorrak", "Vesh", "Mazz", "Kurogane", "Sliv", "Ozra",
            "Tarn", "Hekk", "Brugo", "Yashin", "Kell", "Dravna");
    private static final List<String> SPIRIT_NAMES = List.of(
            "Clerk Abu", "Scribe Tetsu", "Clerk Moro", "Archivist Uzu", "Clerk Benta",
            "Ferryhand Ishi", "Scribe Gonta", "Clerk Pom", "Usher Daru", "Scribe Kemi",
            "Clerk Oba", "Usher Fen");

    /**
     * Uses the same fallback as talk. TownNpc.setup salts this with UUID bits plus the look index,
     * so a given NPC always gets the same name.
     */
    public static String townsfolkName(Hub hub, long salt) {
        return switch (hub) {
            case DEMON -> pick(DEMON_NAMES, salt);
            case SPIRIT -> pick(SPIRIT_NAMES, salt);
            default -> pick(HUMAN_NAMES, salt);
        };
    }
}
