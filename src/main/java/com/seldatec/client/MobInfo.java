/*
 * Holds a fixed table from creature kind ids to one-sentence descriptions, filled once when the
 * class initialises, plus a fixed line for each energy type. MobHud passes a HakushoMob's kind id
 * to describe and draws the result only for bosses, wrapped and cut to two lines. It also passes
 * the kind's energy type to triangle.
 */
package com.seldatec.client;

import com.seldatec.energy.EnergyType;

import java.util.HashMap;
import java.util.Map;

/**
 * What each creature is, in a sentence, for the target window.
 */
final class MobInfo {

    private MobInfo() {}

    /**
     * Written only by put from the static initialiser and read afterwards by describe; a lookup
     * hits only when the key equals the kind's id string exactly.
     */
    private static final Map<String, String> TEXT = new HashMap<>();

    /**
     * A repeated id overwrites the earlier text, since HashMap.put replaces the value.
     */
    private static void put(String id, String text) {
        TEXT.put(id, text);
    }

    static {
        // Demons.
        put("demon_fire", "Makai hellfire given a body. Sets what it hits alight and does not tire.");
        // The target window shows this text only when the kind reports isBoss(), so an entry for a
        // kind that is not a boss is looked up but never drawn.
        put("demon_water", "Tide-born and patient. Wears you down, mends in the rain.");
        put("demon_plant", "Rooted hide, thorned skin. Poisons and slows; heals in sunlight.");
        put("demon_wing", "Lord of the low sky. Strikes from above and does not stay to be hit.");

        // Humans.
        put("human_divine", "A human touched by the heavens. Swift, warded in light, deadly to demons.");
        put("human_awakened", "Reiki fully realised. Balanced, hard to put down.");
        put("human_halfdemon", "Makai blood in a human body. Brutal, and heals by hurting you.");

        // Beasts.
        put("beast_wolf", "A hunter of the spirit wilds. Fast, pack-minded, relentless.");
        put("beast_stag", "A graceful spirit stag. Its antlers carry a creeping poison.");
        put("beast_panther", "Blight-touched predator. Strikes from the dark and feeds on what it kills.");

        // Spirit-world order.
        put("oni", "Servant of the spirit world's order. Stone-skinned, slow, crushing.");
        put("magistrate", "A clerk of judgement. Bound by law, armed with the power to enforce it.");

        // Ancient forms and ruin guardians.
        put("ancient_demon", "Swift Form. Player-sized, fast and cruel. Its heart is the key to Ancient blood.");
        put("ancient_demon_wing", "Wing Form. Large, airborne, strikes from range. Bring a way to reach it.");
        // MobHud keeps at most two wrapped lines of at least 148 px each, so words past that point
        // are not shown.
        put("ancient_demon_titan", "Titan Form. Fifteen blocks of slow, crushing malice. Do not stand beneath it.");
        put("guardian_golem", "A palace guardian carved to outlast its builders. Slow, armoured, merciless.");
        put("bone_tyrant", "A throne of bones that remembers how to walk. Guards the Makai ruins.");

        // The Dark Tournament line-up.
        put("boss_jester", "Dark Tournament. Spins, vanishes, strikes where you are not looking.");
        put("boss_axelord", "Dark Tournament. An axe-champion of the pit. Every swing is meant to end the fight.");
        put("boss_crow", "Dark Tournament. A cursed marksman. Feathers cut deeper than they look.");
        put("boss_stormdancer", "Dark Tournament. Fan and lightning. The arena belongs to her until she falls.");
        put("boss_elder", "Dark Tournament. A shapeshifting brute. Its body is a weapon and never holds one shape.");
        // The boss_ prefix means nothing to describe; whether text appears depends on the kind's
        // isBoss(), not on the key.
        put("boss_titan", "Dark Tournament finale. A hundred eyes, a hundred reasons to run.");

        // The Four Symbols Citadel.
        put("boss_shell", "Four Symbols Citadel. A colossus in a shell. Patience and bursts of damage break it.");
        put("boss_tiger", "Four Symbols Citadel. Ember-fanged and fast. It never fights fair.");
        put("boss_serpent", "Four Symbols Citadel. Cold coils and colder judgement.");
        put("boss_phoenix", "Four Symbols Citadel. Burns, returns, burns again. Break its rhythm.");

        // The Last Tournament.
        put("boss_warlord", "Last Tournament. Gatebreaker. Charges through walls and anything behind them.");
        put("boss_empress", "Last Tournament. A bone-crowned empress who wastes nothing, least of all you.");
        // The values are plain English literals drawn as they stand, with no translation key
        // involved.
        put("boss_demonking", "Last Tournament. Sovereign of the Void. Ends careers.");

        // The Outlaw psychics.
        put("boss_medium", "Outlaw psychic. Calls spirits that do not belong to this world.");
        put("boss_duelist", "Outlaw psychic. A nameless blade. One mistake is enough.");
        put("boss_splitmind", "Outlaw psychic. Two minds, two bodies, one grudge.");
        put("boss_bargain", "Outlaw psychic. Traded his flesh for power. It still hurts him; it will hurt you more.");

        // The Spirit World officials.
        put("boss_warden", "Spirit World official. Keeper of the gates between worlds.");
        put("boss_judge", "Spirit World official. Reads your sins aloud before every sentence.");
        put("boss_marshal", "Spirit World official. Iron-masked oni commander. Heavy, disciplined, unbending.");
        put("boss_executor", "Spirit World official. Carries out sentences at dawn.");

        // The Great beasts.
        put("boss_moonwolf", "Great beast. Moon-silver wolf, fastest in the hunting grounds.");
        put("boss_elderstag", "Great beast. The antlered warden of the wild. The forest answers to it.");
        put("boss_ninetail", "Great beast. Nine tails of cold fire. Do not trust what you see.");
        put("boss_kirin", "Great beast. Heaven-runner. Lightning follows every step.");
        put("boss_nightmaw", "Great beast. Blight panther of the dark. You will not hear it coming.");
        put("boss_cerberus", "Great beast. Three throats, three kinds of breath.");
        put("boss_chimera", "Great beast. Stitched from the bodies of the hunted. It does not feel pain.");
        put("boss_behemoth", "Great beast. Elder of the Wild Hunt. Stands where mountains used to.");
    }

    /**
     * Returns the empty string for an id with no entry, null included, since HashMap.getOrDefault
     * accepts a null key; MobHud treats empty as no description.
     */
    static String describe(String kindId) {
        return TEXT.getOrDefault(kindId, "");
    }

    /** One-line energy read: what it is strong or weak against. */
    static String triangle(EnergyType type) {
        // The three lines form one cycle: Demon beats Spirit, Spirit beats Divine and Divine beats
        // Demon. Any other EnergyType constant maps to an empty string, and a null type throws
        // NullPointerException from the switch.
        return switch (type) {
            case DEMON -> "Demon energy: strong against Spirit, weak to Divine";
            case SPIRIT -> "Spirit energy: strong against Divine, weak to Demon";
            case DIVINE -> "Divine energy: strong against Demon, weak to Spirit";
            default -> "";
        };
    }
}
