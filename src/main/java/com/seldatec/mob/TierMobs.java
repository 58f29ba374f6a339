/*
 * Creates and strengthens race-based mobs by tier (1 to 7). spawn prefers a random catalogue
 * creature from MobKind and hands it to HakushoMob. Otherwise it builds a vanilla base mob, places
 * it, initializes it and passes it to setup before adding it to the level. setup clamps the tier,
 * stores race and tier through MobAttachments, and writes attributes from the tier tables times
 * race and difficulty multipliers. It then names the mob and calls dress for armour. raceOf and
 * tierOf read those attachments back, and baseStats repeats setup's race math without the
 * difficulty multipliers.
 */
package com.seldatec.mob;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.race.Race;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** 図鑑ベースの Tier 強化（蓄積する進化）。 */
public final class TierMobs {

    // 蓄積する固定値: Tier1 弱モブ → Tier7 BOSS 級
    private static final double[] HEALTH = {192.0, 320.0, 544.0, 864.0, 1160.0, 1840.0, 2320.0};
    /**
     * Indexed like HEALTH, by tier minus one, so all three tables must keep seven entries.
     */
    private static final double[] DAMAGE = {4.1, 6.2, 7.8, 11.8, 14.5, 16.8, 19.0};
    private static final double[] ARMOR  = {3.0, 6.0, 9.0, 12.0, 15.0, 19.0, 24.0};
    public static double SPEED_PER_TIER = 0.05;

    // 通常種族の体サイズ（ちび→大）。獣族だけ下の BEAST_SCALE を使う
    private static final double[] SCALE =
            {0.9, 0.95, 1.0, 1.1, 1.2, 1.3, 1.45};
    // 獣族の固定体格: 足が速くそれでいて「小さい」、後半だけ大きい
    private static final double[] BEAST_SCALE =
            {0.45, 0.55, 0.65, 0.75, 0.9, 1.05, 1.25};

    // ---- 難易度の倍率（外部から上書き可能）----
    public static double MOB_HP = 1.0, MOB_DMG = 1.0;
    public static double BOSS_HP = 1.0, BOSS_DMG = 1.25, BOSS_ARMOR = 1.25;
    public static double LONER_HP = 1.25, LONER_DMG = 1.15, LONER_SPEED = 1.1;

    private TierMobs() {
    }

    /**
     * Returns null both when no race id is stored and when the stored id matches no Race constant,
     * found by a linear scan over Race.values().
     */
    public static Race raceOf(Entity e) {
        String id = MobAttachments.getRace(e);
        if (id.isEmpty()) return null;
        for (Race r : Race.values()) if (r.getId().equals(id)) return r;
        return null;
    }

    public static int tierOf(Entity e) {
        // A mob whose stored race is missing or unknown reads as tier 0, even if a tier value is
        // attached.
        return raceOf(e) == null ? 0 : MobAttachments.getTier(e);
    }

    /** 通常種族の素体モブの ID（人間には無い）。 */
    private static String baseMob(Race race) {
        // A switch expression with no default must cover every constant, so Race has exactly these
        // five and adding one breaks compilation here. The null for HUMAN makes spawn return null
        // when that race has no catalogue creatures.
        return switch (race) {
            case HUMAN -> null;        // 自然の人間
            case DEMON -> "wither_skeleton";
            case AWARE_HUMAN -> "vindicator";
            case SPIRIT_BEAST -> "ravager";
            case COSMIC_OFFICIAL -> "pillager";
        };
    }

    /** 素体のベース強化量 {HP, 攻撃, 防御, 移動速度, 体格}（掛け算。獣族=高HP/低攻/低防/高速）。 */
    public static double[] baseStats(Race race, int tier) {
        // Out-of-range tiers are clamped rather than rejected: tier 0 uses index 0 and tier 9 uses
        // index 6.
        int i = Math.max(1, Math.min(7, tier)) - 1;
        double hp = HEALTH[i], dmg = DAMAGE[i], arm = ARMOR[i], speed = 1.0;
        double scale = SCALE[i];
        switch (race) {
            case DEMON -> {
                // Example at tier 3: HP 544 × 0.9 = 489.6, damage 7.8 × 1.3 = 10.14, armour stays
                // 9, speed factor 1.05.
                hp *= 0.9; dmg *= 1.3; speed = 1.05;
            }
            case AWARE_HUMAN -> speed = 1.1;
            case SPIRIT_BEAST -> {
                hp *= 1.3; dmg *= 0.9; arm = arm * 0.5; speed = 1.3;
                // Taken from BEAST_SCALE, the same table that setup applies.
                scale = BEAST_SCALE[i];   // 本体が小さい（後半だけ大きい）
            }
            case COSMIC_OFFICIAL -> {
                hp *= 1.1; dmg *= 0.9; arm = arm * 1.4;
            }
            default -> {}
        }
        // Order is HP, damage, armour, speed factor, scale; speed is a multiplier on the mob's own
        // base speed, not an absolute value.
        return new double[]{hp, dmg, arm, speed, scale};
    }

    /**
     * 種族・ティアのモブを召喚して返す。
     * 種族に図鑑生物があればそれを、無ければ素体モブを強化して使う。
     */
    public static Mob spawn(ServerLevel level, Race race, int tier, Vec3 pos) {
        // 図鑑生物を持つ種族は、その中からランダムに1体を召喚する
        List<MobKind> kinds = MobKind.ofRace(race.getId());
        // Any race with catalogue creatures never reaches the base-mob path, and the result is
        // whatever HakushoMob.spawn returns.
        if (!kinds.isEmpty()) {
            MobKind k = kinds.get(ThreadLocalRandom.current().nextInt(kinds.size()));
            return HakushoMob.spawn(level, k, tier, pos);
        }

        String baseId = baseMob(race);
        // Callers must handle null, for HUMAN here and for the failed lookups below.
        if (baseId == null) return null;   // 素体モブの無い種族

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(
                Identifier.fromNamespaceAndPath("minecraft", baseId));
        if (type == null) return null;
        Entity entity = type.create(level, EntitySpawnReason.COMMAND);
        if (!(entity instanceof Mob mob)) return null;

        // Position is set first because finalizeSpawn reads the local difficulty at
        // mob.blockPosition().
        mob.setPos(pos.x, pos.y, pos.z);
        mob.setYRot(ThreadLocalRandom.current().nextFloat() * 360f);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                EntitySpawnReason.COMMAND, null);
        // Runs after finalizeSpawn, so the tier attributes and armour are written over whatever
        // spawn initialization set.
        setup(mob, race, tier);
        level.addFreshEntity(mob);
        return mob;
    }

    /** 既存モブにティアを適用（種族・ティア・ステ・見た目）。 */
    public static void setup(Mob mob, Race race, int t) {
        // The clamped tier is what gets stored and used for the name, glow and equipment.
        t = Math.max(1, Math.min(7, t));
        int i = t - 1;   // HEALTH 等の配列インデックス（0〜6）

        MobAttachments.setRace(mob, race.getId());
        MobAttachments.setTier(mob, t);

        double hp = HEALTH[i], dmg = DAMAGE[i], arm = ARMOR[i];
        double speed = 1.0;
        switch (race) {   // 種族ごとの個性（掛け算）
            case DEMON -> {
                hp *= 0.9; dmg *= 1.3; speed = 1.05;
            }
            case AWARE_HUMAN -> speed = 1.1;
            case SPIRIT_BEAST -> {
                hp *= 1.3; dmg *= 0.9; arm = arm * 0.5; speed = 1.3;   // 速くて柔らかい
            }
            case COSMIC_OFFICIAL -> {
                hp *= 1.1; dmg *= 0.9; arm = arm * 1.4;                // 堅いが硬すぎない
            }
            case HUMAN -> {}
        }
        // Difficulty multipliers touch only HP and damage; armour is never scaled by them.
        hp *= MOB_HP;    // 難易度の倍率
        dmg *= MOB_DMG;
        base(mob, Attributes.MAX_HEALTH, hp);
        base(mob, Attributes.ATTACK_DAMAGE, dmg);
        base(mob, Attributes.ARMOR, arm);
        // Spirit beasts use the smaller BEAST_SCALE table, e.g. 0.65 at tier 3 instead of 1.0.
        base(mob, Attributes.SCALE, race == Race.SPIRIT_BEAST ? BEAST_SCALE[i] : SCALE[i]);
        // 0.08 per tier, so tier 1 gives 0.08 and tier 7 gives 0.56, below the 0.6 cap.
        base(mob, Attributes.KNOCKBACK_RESISTANCE, Math.min(0.6, 0.08 * t));

        // The speed factor multiplies the current base value instead of setting it, so running
        // setup twice on one mob compounds it: a spirit beast ends at 1.3 × 1.3 = 1.69 times its
        // speed.
        AttributeInstance mv = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (mv != null) {
            mv.setBaseValue(mv.getBaseValue() * speed);
        }
        // Done after MAX_HEALTH is raised so the mob starts at full health instead of being held
        // to its old maximum.
        mob.setHealth((float) hp);

        // プレイヤーにも見えるようティア名を掲げる
        mob.setCustomName(Component.literal(race.getTierName(t)));
        mob.setCustomNameVisible(true);
        // Only tiers 6 and 7 glow.
        if (t >= 6) {
            mob.setGlowingTag(true);   // BOSS級は発光
        }

        // Equipment comes last and depends only on race and the clamped tier.
        dress(mob, race, t);
    }

    /**
     * Attributes the mob does not have are silently skipped.
     */
    private static void base(Mob m, Holder<Attribute> attr, double v) {
        AttributeInstance inst = m.getAttribute(attr);
        if (inst != null) {
            inst.setBaseValue(v);
        }
    }

    /** ティア相応の装備（素体モブに防具を着せ、悪魔族には剣も持たせる）。 */
    private static void dress(Mob mob, Race race, int t) {
        // Spirit beasts keep whatever equipment they already had.
        if (race == Race.SPIRIT_BEAST) {
            return;   // 獣族は装備しない
        }
        // Tier 1 gets no armour; at tier 2 only helmet and chestplate are placed, so the empty
        // legs and feet entries from armorSet are never used.
        if (t >= 2) {   // 兜・胸当ては Tier2 から
            ItemStack[] set = armorSet(t);
            mob.setItemSlot(EquipmentSlot.HEAD, set[0]);
            mob.setItemSlot(EquipmentSlot.CHEST, set[1]);
            if (t >= 3) {   // 脚・足は Tier3 から
                mob.setItemSlot(EquipmentSlot.LEGS, set[2]);
                mob.setItemSlot(EquipmentSlot.FEET, set[3]);
            }
        }
        if (race == Race.DEMON && t >= 3) {   // 悪魔族は剣も持つ
            // Tiers 3–4 get iron, tier 5 diamond, tiers 6–7 netherite.
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(
                    t >= 6 ? Items.NETHERITE_SWORD
                            : t >= 5 ? Items.DIAMOND_SWORD : Items.IRON_SWORD));
        }
        // 非悪魔族: メイン手はベースモブの武器をそのまま使う
    }

    /**
     * Entries are in the order head, chest, legs, feet, which dress depends on. Tiers up to 2 give
     * leather with empty legs and feet, and anything from 6 up gives netherite.
     */
    private static ItemStack[] armorSet(int t) {
        if (t <= 2) {
            return new ItemStack[]{new ItemStack(Items.LEATHER_HELMET),
                    new ItemStack(Items.LEATHER_CHESTPLATE), ItemStack.EMPTY, ItemStack.EMPTY};
        }
        if (t == 3) {
            return new ItemStack[]{new ItemStack(Items.CHAINMAIL_HELMET),
                    new ItemStack(Items.CHAINMAIL_CHESTPLATE),
                    new ItemStack(Items.CHAINMAIL_LEGGINGS), new ItemStack(Items.CHAINMAIL_BOOTS)};
        }
        if (t == 4) {
            return new ItemStack[]{new ItemStack(Items.IRON_HELMET),
                    new ItemStack(Items.IRON_CHESTPLATE),
                    new ItemStack(Items.IRON_LEGGINGS), new ItemStack(Items.IRON_BOOTS)};
        }
        if (t == 5) {
            return new ItemStack[]{new ItemStack(Items.DIAMOND_HELMET),
                    new ItemStack(Items.DIAMOND_CHESTPLATE),
                    new ItemStack(Items.DIAMOND_LEGGINGS), new ItemStack(Items.DIAMOND_BOOTS)};
        }
        return new ItemStack[]{new ItemStack(Items.NETHERITE_HELMET),
                new ItemStack(Items.NETHERITE_CHESTPLATE),
                new ItemStack(Items.NETHERITE_LEGGINGS), new ItemStack(Items.NETHERITE_BOOTS)};
    }
}
