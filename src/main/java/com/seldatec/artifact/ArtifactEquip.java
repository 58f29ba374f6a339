/*
 * Defines the nine-slot artifact grid, reads the equipped artifacts from the player's ARTIFACTS
 * attachment, and fires the utility slots. accepts gates two paths: placement through
 * ArtifactContainer.canPlaceItem, and the reads in equipped. An item sitting in a slot that does
 * not accept it therefore contributes nothing. defs turns the equipped artifacts into GearDef
 * bonuses. use maps a 1-based utility slot to its stored stack and then either opens a bag or
 * calls activate. activate checks the cooldown and the energy first, applies the effect, and only
 * then charges the energy and records the cooldown.
 */
package com.seldatec.artifact;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.gear.GearDef;
import com.seldatec.storage.BagItem;
import com.seldatec.storage.StorageAttachments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Artifact slots (6) and utility slots (3). Equipped artifacts contribute
 * their bonuses as GearDefs; utility slots hold bags and activatable
 * utility items, fired on cooldown + energy. accepts() is the single
 * source of the slot rules.
 */
public final class ArtifactEquip {
    /**
     * Indices 0-5 are artifact slots and 6-8 are utility slots, which gives SIZE 9.
     */
    public static final int ARTIFACT_SLOTS = 6;
    public static final int UTILITY_SLOTS = 3;
    public static final int SIZE = ARTIFACT_SLOTS + UTILITY_SLOTS;

    private ArtifactEquip() {}

    /** Slot gates: 0-5 artifacts; 6-8 bags and utility items. */
    public static boolean accepts(int slot, ItemStack stack) {
        // Any index outside the grid accepts nothing.
        if (slot < 0 || slot >= SIZE) return false;
        if (slot < ARTIFACT_SLOTS) {
            return stack.getItem() instanceof ArtifactItem a
                    && a.def().category() == ArtifactDef.Category.ARTIFACT;
        }
        // Utility slots take any bag, or only an artifact whose category is UTILITY. An empty
        // stack matches neither type, so accepts is false for empty slots.
        return stack.getItem() instanceof BagItem
                || (stack.getItem() instanceof ArtifactItem a
                        && a.def().category() == ArtifactDef.Category.UTILITY);
    }

    /** Equipped artifact defs, deduplicated by id. */
    public static List<ArtifactDef> equipped(Player player) {
        // The stored list may differ in length from SIZE, so the loop stops at whichever is
        // shorter.
        List<ItemStack> stored = player.getData(StorageAttachments.ARTIFACTS);
        List<ArtifactDef> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < Math.min(SIZE, stored.size()); i++) {
            ItemStack stack = stored.get(i);
            // Stacks are re-checked against the slot rules here, so anything stored in a slot that
            // rejects it is ignored.
            if (!accepts(i, stack)) continue;
            // seen.add returns false for an id already met, so two copies of the same artifact
            // count once. Bags fail the instanceof check and add nothing.
            if (stack.getItem() instanceof ArtifactItem a && seen.add(a.def().id())) out.add(a.def());
        }
        return out;
    }

    /** Every equipped artifact's bonuses as gear definitions. */
    public static List<GearDef> defs(Player player) {
        List<GearDef> out = new ArrayList<>();
        for (ArtifactDef d : equipped(player)) out.add(d.gear());
        return out;
    }

    private static void say(ServerPlayer p, String text) {
        p.sendOverlayMessage(Component.literal(text));
    }

    /**
     * Each opening builds a fresh ArtifactContainer bound to this player for the menu to edit.
     */
    public static void open(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new ArtifactMenu(id, inv, new ArtifactContainer(player)),
                Component.literal("Artifacts (6)   Utility (3)")));
    }

    /** Fire utility slot n (1-based). */
    public static void use(ServerPlayer player, int n) {
        // Repeats the command's 1..UTILITY_SLOTS bound for callers that skip the command parser.
        if (n < 1 || n > UTILITY_SLOTS) return;
        ArtifactContainer container = new ArtifactContainer(player);
        // Utility slot n sits at index ARTIFACT_SLOTS + n - 1, so n=1 reads index 6 and n=3 reads
        // index 8.
        ItemStack stack = container.getItem(ARTIFACT_SLOTS + n - 1);
        if (stack.isEmpty()) {
            say(player, "Utility slot " + n + " is empty.");
            return;
        }
        if (stack.getItem() instanceof BagItem bag) {
            // The container's setChanged is handed to the bag as its callback, tying the bag's
            // edits back to this grid.
            bag.openEquipped(player, stack, container::setChanged);
        } else if (stack.getItem() instanceof ArtifactItem a
                && a.def().activation() != ArtifactDef.Activation.NONE) {
            // An artifact whose activation is NONE falls through to the "nothing to activate"
            // message.
            activate(player, a.def());
        } else {
            say(player, stack.getHoverName().getString() + " has nothing to activate.");
        }
    }

    private static void activate(ServerPlayer p, ArtifactDef def) {
        var act = def.activation();
        if (!(p.level() instanceof ServerLevel level)) return;
        // Artifact cooldowns share the ability cooldown map, under a key prefixed with the
        // artifact id, so artifacts with different ids recharge independently.
        String key = "artifact:" + def.id();
        long now = level.getGameTime();
        long ready = AbilityAttachments.getCooldowns(p).getOrDefault(key, 0L);
        if (now < ready) {
            // Adding 19 before dividing by 20 rounds the remaining ticks up to whole seconds: 21
            // ticks shows 2s, and 20 ticks shows 1s.
            say(p, def.name() + " is recharging: " + ((ready - now + 19) / 20) + "s.");
            return;
        }
        // The cost is a fraction of max energy; WARD_ABSORB at 0.05 with 200 max energy needs 10.
        double cost = act.cost * EnergyManager.maxEnergy(p);
        // A player with energy type NONE is refused, however much energy is stored.
        if (EnergyManager.typeOf(p) == EnergyType.NONE || EnergyAttachments.getEnergy(p) < cost) {
            say(p, "Not enough energy for " + def.name() + " (needs " + Math.round(cost) + ").");
            return;
        }
        switch (act) {
            case LANTERN_GLOW -> {
                // The player's box is grown by 24 blocks on every side, and only living Monster
                // entities inside it get Glowing for 240 ticks.
                for (var m : level.getEntitiesOfClass(Monster.class,
                        p.getBoundingBox().inflate(24), e -> e.isAlive())) {
                    m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 12, 0));
                }
                level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1, p.getZ(),
                        40, 1.5, 0.6, 1.5, 0.05);
            }
            case WARD_ABSORB -> {
                // Amplifier 1 is Absorption II, worth four hearts, for 400 ticks.
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 20 * 20, 1));
                level.sendParticles(ParticleTypes.WAX_ON, p.getX(), p.getY() + 1, p.getZ(),
                        30, 0.6, 0.8, 0.6, 0.05);
            }
            case VIAL_HEAL -> {
                // 16 health points equals 8 hearts, followed by Regeneration II for 120 ticks.
                p.heal(16);
                p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 6, 1));
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.getX(), p.getY() + 1, p.getZ(),
                        25, 0.5, 0.8, 0.5, 0.05);
            }
            case SWIFT_STEP -> {
                // Amplifier 1 is Speed II, for 160 ticks.
                p.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 8, 1));
                level.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY() + 0.3, p.getZ(),
                        20, 0.4, 0.1, 0.4, 0.05);
            }
            // NONE never reaches this switch, because use only calls activate for other
            // activations.
            default -> {}
        }
        // Energy is spent and the cooldown set only after the effect has been applied. The
        // cooldown map is written back as a modified copy through setCooldowns.
        EnergyAttachments.setEnergy(p, EnergyAttachments.getEnergy(p) - cost);
        Map<String, Long> cds = new HashMap<>(AbilityAttachments.getCooldowns(p));
        // For LANTERN_GLOW the cooldown is 1200 ticks, so the artifact is ready again 60 seconds
        // later.
        cds.put(key, now + act.cooldown);
        AbilityAttachments.setCooldowns(p, cds);
        say(p, def.name() + " activated.");
    }
}
