/*
 * Routes each AbilityType constant to a static cast method in one of four kits. The player and
 * level are passed through unchanged, and the kit's boolean is returned as is. This is a switch
 * expression over an enum with no default, so a constant added to AbilityType without a case here
 * stops compilation instead of silently doing nothing. The sixty cases split into fifteen
 * HumanKit, twenty DemonKit, fifteen BeastKit and ten OfficialKit routes.
 */
package com.seldatec.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Routes an ability type to the cast method of its kit. */
final class Abilities {

    private Abilities() {}

    /**
     * The result is exactly what the chosen kit method returns. This method adds no cooldown, cost
     * or permission checks of its own, so any such rule has to live in the caller or in the kit.
     */
    static boolean cast(AbilityType ability, ServerPlayer p, ServerLevel level) {
        return switch (ability) {
            case REIKI_LANCE -> HumanKit.reikiLance(p, level);
            case SPIRIT_EDGE -> HumanKit.spiritEdge(p, level);
            case SPIRIT_BURST -> HumanKit.spiritBurst(p, level);
            case SUNLANCE -> HumanKit.sunlance(p, level);
            case HALO_EDGE -> HumanKit.haloEdge(p, level);
            case DAWNBURST -> HumanKit.dawnburst(p, level);
            case DREAD_LANCE -> HumanKit.dreadLance(p, level);
            case RENDING_CLAW -> HumanKit.rendingClaw(p, level);
            case BLOODBURST -> HumanKit.bloodburst(p, level);
            // From here to TITAN_STANCE, five constants reach HumanKit methods with different
            // names: GALE_STEP goes to haloStep, LOTUS_FLURRY to seraphFeathers, BALANCED_PALM to
            // awakenedPalm, MOUNTAIN_FIST to demonFist and TITAN_STANCE to dreadStance. When
            // renaming either side, follow this table by constant, not by name.
            case GALE_STEP -> HumanKit.haloStep(p, level);
            case LOTUS_FLURRY -> HumanKit.seraphFeathers(p, level);
            case BALANCED_PALM -> HumanKit.awakenedPalm(p, level);
            case EQUILIBRIUM_FIELD -> HumanKit.equilibriumField(p, level);
            case MOUNTAIN_FIST -> HumanKit.demonFist(p, level);
            case TITAN_STANCE -> HumanKit.dreadStance(p, level);

            // The DemonKit block runs through DIVE_STRIKE. CURSED_FLAME_SURGE routes to
            // cursedFlame and DIVE_STRIKE to cycloneDive; the others share their constant's name.
            case CURSED_FLAME_SURGE -> DemonKit.cursedFlame(p, level);
            case MAKAI_QUAKE -> DemonKit.makaiQuake(p, level);
            case BLOOD_FRENZY -> DemonKit.bloodFrenzy(p, level);
            case RIPTIDE_SURGE -> DemonKit.riptideSurge(p, level);
            case UNDERTOW -> DemonKit.undertow(p, level);
            case TIDAL_VEIL -> DemonKit.tidalVeil(p, level);
            case THORNSPEAR -> DemonKit.thornspear(p, level);
            case BRAMBLE_RING -> DemonKit.brambleRing(p, level);
            case BARKSKIN -> DemonKit.barkskin(p, level);
            case GALE_LANCE -> DemonKit.galeLance(p, level);
            case DOWNDRAFT -> DemonKit.downdraft(p, level);
            case TAILWIND -> DemonKit.tailwind(p, level);
            case TIDAL_LASH -> DemonKit.tidalLash(p, level);
            case TSUNAMI -> DemonKit.tsunami(p, level);
            case THORNROOT_SNARE -> DemonKit.thornrootSnare(p, level);
            case VERDANT_REBIRTH -> DemonKit.verdantRebirth(p, level);
            case HELLFIRE_SPIRAL -> DemonKit.hellfireSpiral(p, level);
            case CINDER_RAIN -> DemonKit.cinderRain(p, level);
            case RAZOR_GALE -> DemonKit.razorGale(p, level);
            case DIVE_STRIKE -> DemonKit.cycloneDive(p, level);

            // Every BeastKit case calls the method named after its constant.
            case BRIAR_WHIP -> BeastKit.briarWhip(p, level);
            case BLOOMSNARE -> BeastKit.bloomsnare(p, level);
            case VERDANT_BARRAGE -> BeastKit.verdantBarrage(p, level);
            case DAWNVINE_LASH -> BeastKit.dawnvineLash(p, level);
            case SANCTUM_BLOOM -> BeastKit.sanctumBloom(p, level);
            case PETAL_STORM -> BeastKit.petalStorm(p, level);
            case ROTLASH -> BeastKit.rotlash(p, level);
            case BLIGHTSNARE -> BeastKit.blightsnare(p, level);
            case SPORE_BARRAGE -> BeastKit.sporeBarrage(p, level);
            case DAWNPETAL_BLOOM -> BeastKit.dawnpetalBloom(p, level);
            case GUARDIAN_THICKET -> BeastKit.guardianThicket(p, level);
            case FERAL_POUNCE -> BeastKit.feralPounce(p, level);
            case PRIMAL_ROAR -> BeastKit.primalRoar(p, level);
            case BLIGHT_BITE -> BeastKit.blightBite(p, level);
            case PLAGUE_BLOOM -> BeastKit.plagueBloom(p, level);

            // OfficialKit closes the switch. Its ten cases also call methods named after their
            // constants.
            case WRIT_OF_BINDING -> OfficialKit.writOfBinding(p, level);
            case JUDGEMENT_BEAM -> OfficialKit.judgementBeam(p, level);
            case AEGIS_DECREE -> OfficialKit.aegisDecree(p, level);
            case SHACKLE_WRIT -> OfficialKit.shackleWrit(p, level);
            case CONDEMNATION -> OfficialKit.condemnation(p, level);
            case BLACK_DECREE -> OfficialKit.blackDecree(p, level);
            case RADIANT_VERDICT -> OfficialKit.radiantVerdict(p, level);
            case SANCTUARY -> OfficialKit.sanctuary(p, level);
            case VOID_CHAIN -> OfficialKit.voidChain(p, level);
            case SOUL_REAP -> OfficialKit.soulReap(p, level);
        };
    }
}
