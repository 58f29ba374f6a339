/*
 * Maps each transformation form to an immutable style record that renderers read: a base Look plus
 * separate layers for skin overlays, head and back pieces, circling objects, a ground effect, an
 * optional beast model and a shroud value. The public of(Form) switch builds every style through
 * the private Builder. The Builder starts each layer at NONE, false or zero and shroud at 0.60,
 * and each arm sets only the layers it needs. The texture-bearing enums carry resource names with
 * null on NONE, and Beast carries a model name with its size and offset.
 */
package com.seldatec.fx;

import com.seldatec.ability.TransformManager;

/**
 * The visual profile of a transformation form: its {@link Look} plus the embellishments drawn on and
 * around the wielder, so forms that share a look still differ.
 */
public record FormStyle(Look look, Sheen sheen, Marks marks, Plates plates, Halo halo, Crown crown,
                        Wings wings, Mantle mantle, boolean serpent, Orbit orbit, int orbitCount,
                        boolean claws, Ground ground, Beast beast, float shroud) {

    /** Whether the vignette overlay is drawn. */
    public static boolean VIGNETTE = true;

    /** A skin overlay texture for the form. */
    public enum Sheen {
        /**
         * texture is null only for NONE, so a null texture means no sheen overlay.
         */
        NONE(null), SWIRL("form_swirl"), FLAME("form_flame"), WATER("form_water"),
        WIND("form_wind"), VEINS("form_veins");
        public final String texture;
        Sheen(String texture) { this.texture = texture; }
    }

    /** Markings over the skin. */
    public enum Marks {
        /**
         * Same convention as Sheen: NONE alone has a null texture.
         */
        NONE(null), DEMON("marks_demon"), RUNES("marks_runes"), SPIRIT("marks_spirit"),
        BEAST("marks_beast"), EMBER("marks_ember");
        public final String texture;
        Marks(String texture) { this.texture = texture; }
    }

    /** A shell over the body (bark/vines/scales). */
    public enum Plates {
        /**
         * Same convention again: only NONE has no texture.
         */
        NONE(null), BARK("plates_bark"), VINES("plates_vines"), SCALES("plates_scales");
        public final String texture;
        Plates(String texture) { this.texture = texture; }
    }

    /** A halo above the head. */
    public enum Halo { NONE, RING, SUN, DARK, PETALS, SIGIL }

    /** A crown flourish over the head. */
    public enum Crown { NONE, FLAMES, SPIKES, BRANCHES }
    /** Wings on the back. */
    public enum Wings { NONE, LIGHT, SERAPH, FLAME, SHADOW }
    /** A robe/cloak flowing over the back. */
    public enum Mantle { NONE, FLAME, SMOKE, WATER, LIGHT }
    /** What circles the form; NONE = nothing circles it. */
    public enum Orbit { NONE, ORBS, FEATHERS, PETALS, LEAVES, SHARDS, SWORDS, EMBERS, SPORES, RINGS, BLADES, DROPLETS }

    /** The effect drawn on the ground beneath the form. */
    public enum Ground { NONE, RIPPLE, CRACKS, ROOTS, BLOOM, SIGIL, SCORCH, GUST }
    /** A spirit beast model drawn with the form; {@code scale} sizes it, {@code back} offsets it. */
    public enum Beast {
        /**
         * NONE has zero scale and offset. The other constants pair a model with its own scale and
         * back offset, e.g. WOLF 1.70 and 1.60.
         */
        NONE(null, 0.0F, 0.00F),
        KIRIN("boss_kirin", 1.25F, 1.35F),
        STAG("boss_elderstag", 1.15F, 1.00F),
        WOLF("boss_moonwolf", 1.70F, 1.60F),
        PANTHER("boss_nightmaw", 1.75F, 1.63F);

        public final String model;   // model name (null = no beast)
        public final float scale;
        public final float back;
        Beast(String model, float scale, float back) { this.model = model; this.scale = scale; this.back = back; }
    }

    /**
     * This private overload takes a Look, while the public one below takes a form, so each arm's
     * of(Look.X) call resolves to this builder entry.
     */
    private static Builder of(Look look) { return new Builder(look); }

    public static FormStyle of(TransformManager.Form form) {
        // A switch expression over an enum with no default must cover every Form constant, so
        // adding a form needs a new arm here or this class stops compiling.
        return switch (form) {
            // ───── Spirit and holy ─────
            case SPIRIT_RELEASE -> of(Look.SPIRIT).sheen(Sheen.SWIRL).orbit(Orbit.ORBS, 3).ground(Ground.RIPPLE).shroud(0.70f).build();
            // In most groups the second arm keeps its partner's look, adds layers and lowers the
            // shroud, here 0.55 against 0.70.
            case REIKI_ASCENSION -> of(Look.SPIRIT).sheen(Sheen.SWIRL).marks(Marks.SPIRIT).halo(Halo.RING).mantle(Mantle.LIGHT).orbit(Orbit.ORBS, 5).ground(Ground.SIGIL).shroud(0.55f).build();
            case GALE_ASPECT -> of(Look.HOLY).sheen(Sheen.SWIRL).halo(Halo.RING).orbit(Orbit.FEATHERS, 4).ground(Ground.RIPPLE).shroud(0.60f).build();
            case WINDLORD_ASCENSION -> of(Look.HOLY).sheen(Sheen.SWIRL).marks(Marks.SPIRIT).halo(Halo.RING).wings(Wings.SERAPH).orbit(Orbit.FEATHERS, 6).ground(Ground.SIGIL).shroud(0.45f).build();
            case HARMONY_ASPECT -> of(Look.SPIRIT).marks(Marks.SPIRIT).orbit(Orbit.ORBS, 2).ground(Ground.RIPPLE).shroud(0.60f).build();
            case PERFECT_BALANCE -> of(Look.SPIRIT).sheen(Sheen.SWIRL).marks(Marks.SPIRIT).halo(Halo.RING).mantle(Mantle.LIGHT).orbit(Orbit.ORBS, 6).ground(Ground.SIGIL).shroud(0.50f).build();
            // ───── Dread and cursed ─────
            case MOUNTAIN_ASPECT -> of(Look.DREAD).marks(Marks.DEMON).claws().ground(Ground.CRACKS).shroud(0.60f).build();
            case TITANS_AWAKENING -> of(Look.DREAD).sheen(Sheen.VEINS).marks(Marks.DEMON).crown(Crown.SPIKES).mantle(Mantle.SMOKE).claws().ground(Ground.CRACKS).shroud(0.45f).build();
            case FERAL_DEMON -> of(Look.CURSED).marks(Marks.DEMON).claws().ground(Ground.CRACKS).shroud(0.60f).build();
            case DREAD_DEMON_LORD -> of(Look.CURSED).sheen(Sheen.VEINS).marks(Marks.DEMON).crown(Crown.SPIKES).mantle(Mantle.SMOKE).claws().ground(Ground.CRACKS).shroud(0.45f).build();
            // ───── Water ─────
            case TIDEBOUND_FORM -> of(Look.WATER).sheen(Sheen.WATER).orbit(Orbit.DROPLETS, 5).ground(Ground.RIPPLE).shroud(0.55f).build();
            // This is the only arm that calls serpent(). It sets no orbit, so its orbitCount stays
            // 0.
            case ABYSSAL_LEVIATHAN -> of(Look.WATER).sheen(Sheen.WATER).plates(Plates.SCALES).serpent().mantle(Mantle.WATER).ground(Ground.RIPPLE).shroud(0.35f).build();
            // ───── Plant ─────
            case THORNBOUND_FORM -> of(Look.PLANT).plates(Plates.VINES).orbit(Orbit.LEAVES, 5).ground(Ground.ROOTS).shroud(0.45f).build();
            case WORLD_TREE_AVATAR -> of(Look.PLANT).plates(Plates.BARK).crown(Crown.BRANCHES).orbit(Orbit.LEAVES, 6).ground(Ground.ROOTS).shroud(0.35f).build();
            // ───── Fire ─────
            case BLAZING_FORM -> of(Look.FIRE).sheen(Sheen.FLAME).orbit(Orbit.EMBERS, 6).ground(Ground.SCORCH).shroud(0.55f).build();
            // Unlike BLAZING_FORM it sets no orbit, and it adds ember marks, a flame crown and
            // flame wings.
            case HELLFIRE_SOVEREIGN -> of(Look.FIRE).sheen(Sheen.FLAME).marks(Marks.EMBER).crown(Crown.FLAMES).wings(Wings.FLAME).ground(Ground.SCORCH).shroud(0.45f).build();
            // ───── Wind ─────
            case STORMWING_FORM -> of(Look.WIND).sheen(Sheen.WIND).orbit(Orbit.BLADES, 3).ground(Ground.GUST).shroud(0.60f).build();
            // Differs from STORMWING_FORM only in orbit count, 5 blades against 3; both keep the
            // shroud at 0.60.
            case SKYREND_TYRANT -> of(Look.WIND).sheen(Sheen.WIND).orbit(Orbit.BLADES, 5).ground(Ground.GUST).shroud(0.60f).build();
            // ───── Wild ─────
            case WILD_BEAST -> of(Look.WILD).marks(Marks.BEAST).claws().shroud(0.60f).build();
            // beast(Beast.KIRIN) adds the kirin model at scale 1.25 with a 1.35 back offset, on
            // top of the wild marks and claws.
            case DIVINE_BEAST -> of(Look.WILD).sheen(Sheen.SWIRL).marks(Marks.BEAST).claws().beast(Beast.KIRIN).ground(Ground.RIPPLE).shroud(0.45f).build();
            // ───── Blossom ─────
            case GUARDIAN_FORM -> of(Look.BLOSSOM).sheen(Sheen.SWIRL).orbit(Orbit.PETALS, 8).ground(Ground.BLOOM).shroud(0.50f).build();
            case DAWN_GUARDIAN -> of(Look.BLOSSOM).sheen(Sheen.SWIRL).halo(Halo.PETALS).beast(Beast.STAG).orbit(Orbit.PETALS, 8).ground(Ground.BLOOM).shroud(0.40f).build();
            // ───── Wild ─────
            case FERAL_FORM -> of(Look.WILD).marks(Marks.BEAST).claws().shroud(0.60f).build();
            case PRIMAL_ALPHA -> of(Look.WILD).sheen(Sheen.SWIRL).marks(Marks.BEAST).claws().beast(Beast.WOLF).shroud(0.45f).build();
            // ───── Blight ─────
            case BLIGHTED_FORM -> of(Look.BLIGHT).sheen(Sheen.VEINS).claws().orbit(Orbit.SPORES, 6).ground(Ground.CRACKS).shroud(0.50f).build();
            case CALAMITY_BEAST -> of(Look.BLIGHT).sheen(Sheen.VEINS).marks(Marks.BEAST).claws().beast(Beast.PANTHER).orbit(Orbit.SPORES, 6).ground(Ground.CRACKS).shroud(0.40f).build();
            // ───── Judgement ─────
            case JUDGEMENT_ASPECT -> of(Look.JUDGEMENT).marks(Marks.RUNES).halo(Halo.SIGIL).orbit(Orbit.SHARDS, 4).ground(Ground.SIGIL).shroud(0.55f).build();
            case SOVEREIGNS_RADIANCE -> of(Look.JUDGEMENT).sheen(Sheen.SWIRL).marks(Marks.RUNES).halo(Halo.SUN).mantle(Mantle.LIGHT).orbit(Orbit.SHARDS, 6).ground(Ground.SIGIL).shroud(0.45f).build();
            case ARBITERS_ASPECT -> of(Look.JUDGEMENT).marks(Marks.RUNES).halo(Halo.RING).orbit(Orbit.SWORDS, 3).ground(Ground.SIGIL).shroud(0.55f).build();
            case CELESTIAL_ARBITER -> of(Look.JUDGEMENT).sheen(Sheen.SWIRL).marks(Marks.RUNES).halo(Halo.SIGIL).wings(Wings.LIGHT).orbit(Orbit.SWORDS, 6).ground(Ground.SIGIL).shroud(0.45f).build();
            // ───── Void ─────
            case FALLEN_ASPECT -> of(Look.VOID).sheen(Sheen.VEINS).halo(Halo.DARK).orbit(Orbit.RINGS, 3).ground(Ground.SIGIL).shroud(0.50f).build();
            // Keeps the dark halo of FALLEN_ASPECT but switches the ground from SIGIL to CRACKS
            // and adds shadow wings and runes.
            case ABYSS_MAGISTRATE -> of(Look.VOID).sheen(Sheen.VEINS).marks(Marks.RUNES).halo(Halo.DARK).wings(Wings.SHADOW).orbit(Orbit.RINGS, 4).ground(Ground.CRACKS).shroud(0.40f).build();
        };
    }

    /** Fluent, chain-friendly construction so each form arm reads as one statement. */
    private static final class Builder {
        /**
         * look has no default and is fixed at construction; every other field may stay at its
         * default.
         */
        private final Look look;
        private Sheen sheen = Sheen.NONE;
        private Marks marks = Marks.NONE;
        private Plates plates = Plates.NONE;
        private Halo halo = Halo.NONE;
        private Crown crown = Crown.NONE;
        private Wings wings = Wings.NONE;
        private Mantle mantle = Mantle.NONE;
        /**
         * serpent and claws start false, and their methods can only switch them on, never back
         * off.
         */
        private boolean serpent;
        private Orbit orbit = Orbit.NONE;
        private int orbitCount;
        private boolean claws;
        private Ground ground = Ground.NONE;
        private Beast beast = Beast.NONE;
        /**
         * Default used when an arm omits shroud(); every arm in of(Form) sets its own value.
         */
        private float shroud = 0.60f;
        Builder(Look look) { this.look = look; }
        Builder sheen(Sheen v) { this.sheen = v; return this; }
        Builder marks(Marks v) { this.marks = v; return this; }
        Builder plates(Plates v) { this.plates = v; return this; }
        Builder halo(Halo v) { this.halo = v; return this; }
        Builder crown(Crown v) { this.crown = v; return this; }
        Builder wings(Wings v) { this.wings = v; return this; }
        Builder mantle(Mantle v) { this.mantle = v; return this; }
        Builder serpent() { this.serpent = true; return this; }
        /**
         * The kind and count are set together. Without this call orbit stays NONE and orbitCount
         * stays 0, as in the MOUNTAIN_ASPECT arm.
         */
        Builder orbit(Orbit v, int count) { this.orbit = v; this.orbitCount = count; return this; }
        Builder claws() { this.claws = true; return this; }
        Builder ground(Ground v) { this.ground = v; return this; }
        Builder beast(Beast v) { this.beast = v; return this; }
        Builder shroud(float v) { this.shroud = v; return this; }
        FormStyle build() {
            // Arguments follow the record's component order. The enum parameters are distinct
            // types, but serpent and claws are both booleans, so swapping them would still
            // compile.
            return new FormStyle(look, sheen, marks, plates, halo, crown, wings, mantle, serpent,
                    orbit, orbitCount, claws, ground, beast, shroud);
        }
    }
}
