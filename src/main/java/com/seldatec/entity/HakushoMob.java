package com.seldatec.entity;

import com.seldatec.ModSounds;
import com.seldatec.ability.Binds;
import com.seldatec.energy.EnergyType;
import com.seldatec.evolution.EvolutionRules;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.SpellFx;
import com.seldatec.mob.BossLike;
import com.seldatec.mob.MobAttachments;
import com.seldatec.mob.TierMobs;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.town.Contracts;
import com.seldatec.town.Hub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A mob whose stats, attacks and energy type come from {@link MobKind} plus
 *  its tier (scaled through the race's tier ladder; bosses use the kind's own
 *  stats). Its windup state is synced so the client can show the telegraph,
 *  and bosses carry a boss bar. */
public class HakushoMob extends Monster implements BossLike {
    private static final EntityDataAccessor<Integer> DATA_KIND =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_CAST =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ATK =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_CASTMAX =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_RECOVER =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STAGGER =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_INTRO =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    /** Synced so the client can read the tier (the name only carries it as
     *  text). */
    private static final EntityDataAccessor<Integer> DATA_TIER =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.INT);
    /** Synced flag bits: 1 = airborne pose, 2 = partner. */
    private static final EntityDataAccessor<Byte> DATA_FLAGS =
            SynchedEntityData.defineId(HakushoMob.class, EntityDataSerializers.BYTE);

    /** True while the window after a piercing attack runs. */
    public boolean isPiercing() {
        return pierceTicks > 0;
    }

    /**
     * Mutable fractions of max health per second used by partner regen. See tickPartner for a
     * worked example.
     */
    public static double PARTNER_REGEN_BASE = 0.004;
    public static double PARTNER_REGEN_PER_TIER = 0.003;
    public HakushoMob(EntityType<? extends HakushoMob> type, Level level) {
        super(type, level);
    }
    /** Server-side current tier. */
    private int tier = 1;

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_KIND, 0);
        builder.define(DATA_CAST, 0);
        builder.define(DATA_PHASE, 0);
        builder.define(DATA_ATK, 0);
        // Starts at 1, matching the floor set whenever a windup begins, so the client never
        // divides by zero.
        builder.define(DATA_CASTMAX, 1);
        builder.define(DATA_RECOVER, 0);
        builder.define(DATA_STAGGER, 0);
        builder.define(DATA_INTRO, 0);
        builder.define(DATA_TIER, 1);
        builder.define(DATA_FLAGS, (byte) 0);
    }
    public int getShownTier() { return entityData.get(DATA_TIER); }
    /** Client-side views of the synced flag bits. */
    public boolean isShownAloft() {
        return (entityData.get(DATA_FLAGS) & 1) != 0;
    }
    public boolean isShownPartner() {
        return (entityData.get(DATA_FLAGS) & 2) != 0;
    }

    /** Writes a flag bit, only syncing when the byte actually changes. */
    private void setFlag(int bit, boolean on) {
        // Comparing the new byte first avoids marking the data dirty, and resending it, when
        // nothing changed.
        byte f = entityData.get(DATA_FLAGS);
        byte n = (byte) (on ? (f | bit) : (f & ~bit));
        if (n != f) entityData.set(DATA_FLAGS, n);
    }
    private int cooldown = 60;
    private int windup;
    private int windupTotal;
    private Atk pending;
    /** Ticks left of the window after a piercing attack. */
    private int pierceTicks;
    /** Boss intro ticks: the mob stands still and takes no normal damage
     *  until it ends. */
    private int intro;
    private UUID owner;
    /** Arena bosses treat every non-human player as an enemy. */
    private boolean arenaBound;
    /** Health save format version; older saves get their health fixed on
     *  load. */
    private static final int HP_VERSION = 2;

    private boolean pack;
    /** Player whose partner this mob is. */
    private UUID partnerOf;

    private ServerBossEvent bossBar;

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.30D)
            .add(Attributes.MAX_HEALTH, 20.0D)
            .add(Attributes.ATTACK_DAMAGE, 3.0D)
            .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public MobKind getKind() {
        return MobKind.byOrdinal(entityData.get(DATA_KIND));
    }

    public int getCast() {
        return entityData.get(DATA_CAST);
    }

    public int getAtkShape() {
        return entityData.get(DATA_ATK);
    }

    public int getCastMax() {
        return entityData.get(DATA_CASTMAX);
    }

    public int getRecover() {
        return entityData.get(DATA_RECOVER);
    }

    /** > 0 while the mob is staggered after a broken windup or a phase turn. */
    public int getStagger() {
        return entityData.get(DATA_STAGGER);
    }

    public int getIntroTicks() {
        return entityData.get(DATA_INTRO);
    }

    public int getPhase() {
        return entityData.get(DATA_PHASE);
    }

    public int getTierValue() {
        return tier;
    }

    /** Energy type of this mob's kind. */
    @Override
    public EnergyType energyType() {
        return getKind().energy;
    }

    public double attackDamage() {
        return getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Spawn a mob of the given kind at the given tier. */
    public static HakushoMob spawn(ServerLevel level, MobKind kind, int tier, Vec3 pos) {
        HakushoMob m = ModEntities.MOB.get().create(level, EntitySpawnReason.COMMAND);
        // create can return null, and callers must handle a null result.
        if (m == null) return null;
        m.setPos(pos.x, pos.y, pos.z);
        m.setYRot(level.getRandom().nextFloat() * 360f);
        // configure runs before finalizeSpawn and addFreshEntity, so the first sync already
        // carries kind, tier and stats.
        m.configure(kind, tier);
        m.finalizeSpawn(level, level.getCurrentDifficultyAt(m.blockPosition()),
            EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(m);
        return m;
    }

    /** Set kind and scale stats by tier through the race's ladder; bosses use
     *  the kind's own stats and rank. */
    public void configure(MobKind kind, int tierIn) {
        entityData.set(DATA_KIND, kind.ordinal());
        // Tier is clamped to 1..7 before any scaling. Bosses then overwrite it with the kind's
        // rank, so their passed tier is ignored.
        this.tier = Math.max(1, Math.min(7, tierIn));
        MobAttachments.setRace(this, kind.race);

        double hp, dmg, armor, speed, scale;
        if (kind.isBoss()) {
            hp = kind.hp; dmg = kind.dmg; armor = kind.armor; speed = kind.speed; scale = kind.scale;
            this.tier = kind.rank;
            hp *= TierMobs.BOSS_HP;
            dmg *= TierMobs.BOSS_DMG;
            armor *= TierMobs.BOSS_ARMOR;
        } else {
            double[] s = TierMobs.baseStats(Race.byId(kind.race), tier);
            // Example: with s[3] = 1.0 at tier 3, speed is 0.30 * (1 + 2 * SPEED_PER_TIER). Scale
            // multiplies the ladder's scale by the kind's own scale.
            hp = s[0]; dmg = s[1]; armor = s[2]; speed = 0.30 * s[3] * (1.0 + TierMobs.SPEED_PER_TIER * (tier - 1)); scale = s[4] * kind.scale;
            hp *= TierMobs.MOB_HP;
            dmg *= TierMobs.MOB_DMG;
            // Lone mobs get the loner bonus; setPack divides it back out.
            if (kind.role == MobKind.Role.MOB) {
                hp *= TierMobs.LONER_HP; dmg *= TierMobs.LONER_DMG; speed *= TierMobs.LONER_SPEED;
            }
        }

        MobAttachments.setTier(this, tier);
        entityData.set(DATA_TIER, tier);
        set(Attributes.MAX_HEALTH, hp);
        set(Attributes.ATTACK_DAMAGE, dmg);
        set(Attributes.ARMOR, armor);
        set(Attributes.MOVEMENT_SPEED, speed);
        set(Attributes.SCALE, scale);
        set(Attributes.FOLLOW_RANGE, kind.isBoss() ? 56 : 36);
        // Bosses resist most knockback.
        set(Attributes.KNOCKBACK_RESISTANCE, kind.isBoss() ? 0.85 : Math.min(0.6, 0.08 * tier));
        set(Attributes.STEP_HEIGHT, kind == MobKind.ANCIENT_DEMON_TITAN ? 5.0 : (kind.isBoss() ? 1.4 : 0.6));
        setNoGravity(kind.flies());
        // Health is set to the new maximum only after the attributes, so it is not capped by the
        // old maximum.
        setHealth((float) hp);

        Race race = Race.byId(kind.race);
        String name = kind.isBoss()
            ? kind.display
            : kind.display + " - " + race.getTierName(tier);
        setCustomName(Component.literal(name));
        setCustomNameVisible(true);

        if (kind.isBoss()) {
            setPersistenceRequired();
            ensureBar();
        }
        // Needed after changing SCALE so the hitbox matches the new size.
        refreshDimensions();
    }

    /** Mark as a minion of a boss so it vanishes once the boss is gone. */
    public void setOwner(HakushoMob boss) {
        this.owner = boss.getUUID();
        // Boss kinds used as minions get a fifth of the health, half the
        // damage and no boss bar.
        AttributeInstance hp = getAttribute(Attributes.MAX_HEALTH);
        // The boss-bar and stat cut only apply to boss kinds. Each call multiplies again, so it is
        // meant to be called once per minion.
        if (hp != null && getKind().isBoss()) {
            hp.setBaseValue(hp.getBaseValue() * 0.2);
            setHealth(getMaxHealth());
            AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
            if (dmg != null) dmg.setBaseValue(dmg.getBaseValue() * 0.5);
            // A hidden bar is never shown again, because startSeenByPlayer and the progress update
            // both check visibility.
            if (bossBar != null) { bossBar.removeAllPlayers(); bossBar.setVisible(false); }
        }
    }

    public boolean isMinionOf(HakushoMob boss) {
        return owner != null && owner.equals(boss.getUUID());
    }

    public boolean isMinion() {
        return owner != null;
    }

    public UUID getPartnerOf() {
        return partnerOf;
    }

    public void setPartnerOf(UUID ownerId) {
        this.partnerOf = ownerId;
        // Flag bit 2 tells the client this is a partner.
        setFlag(2, ownerId != null);
        if (ownerId != null) {
            // Partners are kept loaded and renamed, and the "(Partner)" name replaces the plain
            // name from configure.
            setPersistenceRequired();
            applyPartnerName();
        }
    }

    /** Partner names carry a "(Partner)" marker; configure names the mob
     *  plainly, so this is re-applied after it. */
    private void applyPartnerName() {
        setCustomName(Component.literal(getKind().display + " (Partner) - "
            + Race.byId(getKind().race).getTierName(tier)));
        setCustomNameVisible(true);
    }

    /** A partner never attacks its owner, and players this mob ignores are
     *  skipped. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (partnerOf != null && target.getUUID().equals(partnerOf)) return false;
        if (target instanceof Player p && ignores(this, p)) return false;
        return super.canAttack(target);
    }

    // ===== Race rule: which players a mob leaves alone =====

    public static boolean ignores(Mob mob, Player p) {
        // Checks run in order. A human player is always ignored, even by bosses. Then comes the
        // boss exemption, then grudges, then the demon and prey rules.
        Race mine = ModAttachments.get(p);
        if (mine == Race.HUMAN) return true;
        Race theirs = TierMobs.raceOf(mob);
        if (theirs == null) return false;    // mobs without a race fight normally
        // Ancient-demon and arena bosses never leave anyone alone.
        if (mob instanceof HakushoMob y && (y.getKind().isBoss()
                && (y.getKind().isAncientDemon() || y.isArenaBound()))) return false;
        // Once hurt by the player or holding a grudge, the mob fights.
        if (mob.getLastHurtByMob() == p || Grudges.holds(mob, p)) return false;
        if (mine == Race.DEMON && theirs == Race.DEMON) return true;
        if (mine == Race.DEMON || theirs == Race.DEMON) return false;
        // Otherwise the mob leaves the player alone unless the player's evolution makes this race
        // a victim.
        return !EvolutionRules.victimRaces(p).contains(theirs);
    }

    /**
     * Same race rule as ignores(), for a pair of races: demons are allied with
     * demons; non-demon, non-human races are allied unless one preys on the
     * other.
     */
    public static boolean allied(Race player, Race mob) {
        if (player == Race.DEMON && mob == Race.DEMON) return true;
        if (player == Race.DEMON || mob == Race.DEMON) return false;
        // Unlike ignores(), a human is never allied here. This covers race pairs with no player or
        // mob state involved.
        if (player == Race.HUMAN || mob == Race.HUMAN) return false;
        return !EvolutionRules.victimRaces(player).contains(mob);
    }

    /** Humans outside creative and spectator can't see these mobs, except
     *  aware-human kinds. */
    @Override
    public boolean isInvisibleTo(Player viewer) {
        // Applies to every kind except the aware-human race. Creative and spectator humans still
        // see them.
        if (ModAttachments.get(viewer) == Race.HUMAN
                && !viewer.isCreative() && !viewer.isSpectator()
                && !Race.AWARE_HUMAN.getId().equals(getKind().race)) return true;
        return super.isInvisibleTo(viewer);
    }

    /** Live telegraphs mounted for the CURRENT windup - ended when the attack
     *  fires or the windup is broken, so no marker outlives its cast. */
    private final List<SpellFx> tele = new ArrayList<>();

    void tele(SpellFx fx) { if (fx != null) tele.add(fx); }

    void endTelegraph() {
        // Markers fade over 3 ticks instead of vanishing at once. Already removed ones are
        // skipped.
        for (SpellFx f : tele) if (!f.isRemoved()) f.endSoon(3);
        tele.clear();
    }

    /**
     * Cancels the pending attack, staggers the mob briefly and delays the
     * next attack.
     */
    public void breakWindup() {
        endTelegraph();
        // The telegraph is always cleared, but stagger and cooldown only apply if an attack was
        // actually winding up. Cooldown is raised to at least 30, never lowered.
        if (windup > 0 || pending != null) {
            windup = 0;
            pending = null;
            entityData.set(DATA_CAST, 0);
            entityData.set(DATA_ATK, 0);
            entityData.set(DATA_STAGGER, 16);
            cooldown = Math.max(cooldown, 30);
        }
    }

    /** Held mobs can't melee. */
    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (Binds.isHeld(this)) return false;
        return super.doHurtTarget(level, target);
    }

    public boolean isArenaBound() {
        return arenaBound;
    }

    /** Arena lock. */
    public void bindToArena() {
        this.arenaBound = true;
    }

    public void setIntro(int ticks) {
        this.intro = ticks;
    }

    private void set(Holder<Attribute> attr, double v) {
        AttributeInstance inst = getAttribute(attr);
        if (inst != null) inst.setBaseValue(v);
    }

    /** Make this lone mob a pack member - applies only once. */
    public void setPack() {
        // The pack flag keeps the division from being applied twice. Roles other than MOB never
        // received the loner bonus, so there is nothing to divide out.
        if (pack || getKind().role != MobKind.Role.MOB) return;
        pack = true;
        // Pack members are individually weaker: divide the loner bonus back out.
        for (var e : List.of(Map.entry(Attributes.MAX_HEALTH, TierMobs.LONER_HP),
                Map.entry(Attributes.ATTACK_DAMAGE, TierMobs.LONER_DMG),
                Map.entry(Attributes.MOVEMENT_SPEED, TierMobs.LONER_SPEED))) {
            AttributeInstance inst = getAttribute(e.getKey());
            // Exact inverse of the loner multipliers applied in configure. A factor of zero or
            // less is skipped instead of dividing by it.
            if (inst != null && e.getValue() > 0) inst.setBaseValue(inst.getBaseValue() / e.getValue());
        }
        setHealth(getMaxHealth());
    }

    public boolean isPack() {
        return pack;
    }

    private void ensureBar() {
        if (bossBar == null) {
            MobKind k = getKind();
            bossBar = new ServerBossEvent(getUUID(), getDisplayName(), k.barColor,
                    BossEvent.BossBarOverlay.NOTCHED_10);
            bossBar.setDarkenScreen(false);
            // Players are added only when they start seeing the boss.
        }
    }

    /** Human players never get the boss bar. */
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Human players are never added to the bar.
        if (bossBar != null && bossBar.isVisible()
                && ModAttachments.get(player) != Race.HUMAN) {
            bossBar.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        if (bossBar != null) bossBar.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Clears the bar for everyone on any removal, including unload and discard.
        if (bossBar != null) bossBar.removeAllPlayers();
        super.remove(reason);
    }

    /**
     * Partner interaction - the owner's main-hand interaction opens the
     * partner board.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (partnerOf != null && partnerOf.equals(player.getUUID())
                && hand == InteractionHand.MAIN_HAND) {
            if (player instanceof ServerPlayer sp) {
                getLookControl().setLookAt(player, 30f, 30f);
                Contracts.openBoard(sp, Hub.PARTNER, this);
            }
            // Returned on both sides, so the click is consumed by the client as well and no other
            // interaction runs.
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Kind", getKind().ordinal());
        output.putInt("YTier", tier);
        output.putInt("Phase", getPhase());
        output.putInt("Intro", intro);
        if (owner != null) {
            output.putString("Owner", owner.toString());
        }
        output.putInt("Arena", arenaBound ? 1 : 0);
        // Lets a later load tell this save format apart from older ones that have no "HpV" entry.
        output.putInt("HpV", HP_VERSION);
        if (pack) output.putInt("Pack", 1);
        if (partnerOf != null) output.putString("PartnerOf", partnerOf.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        int k = input.getIntOr("Kind", 0);
        double hp = getHealth();
        // configure rebuilds all stats from kind and tier, so saved attributes are replaced rather
        // than trusted. A stored tier is clamped to 1..7 again, and bosses take their rank.
        configure(MobKind.byOrdinal(k), input.getIntOr("YTier", 1));
        // Health is read before configure because configure resets health to the new maximum.
        // setPack must run before the clamp below because it lowers the maximum and refills
        // health; running it after would overwrite the restored value.
        if (input.getIntOr("Pack", 0) == 1) setPack(); // before health snap
        // Older saves with health at the old ceiling are reset to full.
        if (input.getIntOr("HpV", 1) < HP_VERSION && hp >= 1023) hp = getMaxHealth();
        setHealth((float) Math.min(getMaxHealth(), Math.max(1, hp)));
        entityData.set(DATA_PHASE, input.getIntOr("Phase", 0));
        AttributeInstance spd = getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null) spd.setBaseValue(spd.getBaseValue() * Math.pow(1.12, getPhase()));
        this.intro = input.getIntOr("Intro", 0);
        String o = input.getStringOr("Owner", "");
        if (!o.isEmpty()) {
            try {
                // An unparsable UUID leaves the mob without an owner instead of failing the load.
                this.owner = UUID.fromString(o);
                AttributeInstance mh = getAttribute(Attributes.MAX_HEALTH);
                if (mh != null && getKind().isBoss()) {
                    mh.setBaseValue(mh.getBaseValue() * 0.2);
                    setHealth(Math.min(getHealth(), getMaxHealth()));
                    AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
                    if (dmg != null) dmg.setBaseValue(dmg.getBaseValue() * 0.5);
                    if (bossBar != null) { bossBar.removeAllPlayers(); bossBar.setVisible(false); }
                }
            } catch (IllegalArgumentException ignored) {
                this.owner = null;
            }
        }
        this.arenaBound = input.getIntOr("Arena", 0) == 1;
        String po = input.getStringOr("PartnerOf", "");
        if (!po.isEmpty()) {
            try {
                setPartnerOf(UUID.fromString(po));
            } catch (IllegalArgumentException ignored) {
                this.partnerOf = null;
            }
        }
    }

    private final AntiCheese.State cheese = new AntiCheese.State();
    /** Winged mob currently flying at its target (server-only). */
    private boolean aloft;
    /** Cooldown between airborne melee hits. */
    private int airSwing;

    public boolean isTrapped() {
        return cheese.trapped();
    }

    /** Never rides anything. */
    @Override
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        return false;
    }

    /** Bosses, minions and partners never despawn by distance. */
    @Override
    public boolean removeWhenFarAway(double distance) {
        // Non-boss mobs with no owner and no partner fall back to vanilla despawn rules.
        return !getKind().isBoss() && owner == null && partnerOf == null
            && super.removeWhenFarAway(distance);
    }

    /** Bosses and winged mobs take no fall damage. */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        // Winged status depends on the current tier, so a mob below its wing tier still takes fall
        // damage.
        return !getKind().isBoss() && !isWinged() ? super.causeFallDamage(fallDistance, damageModifier, source) : false;
    }

    /** No damage during the intro or from the partner's owner; bosses ignore
     *  fire and suffocation and take reduced projectile damage. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        MobKind k = getKind();
        // Damage tagged as bypassing invulnerability, such as void damage, still applies during
        // the intro.
        if (intro > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        if (partnerOf != null && source.getEntity() != null
                && source.getEntity().getUUID().equals(partnerOf)) return false;
        if (k.isBoss()) {
            // The falloff factor is applied before the fire and wall checks, which drop the damage
            // entirely.
            amount *= AntiCheese.projectileFalloff(this, source);
            if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.IN_WALL)) return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /** Winged once the tier reaches the kind's wing tier. */
    public boolean isWinged() {
        int w = getKind().wingTier();
        // A wing tier of 0 or below means the kind never gets wings.
        return w > 0 && tier >= w;
    }

    public boolean isAloft() {
        return aloft;
    }

    /** Wing logic: fly at a target that is well above or flying, land once
     *  it is back in reach. */
    private void wingAi(ServerLevel level) {
        LivingEntity t = getTarget();
        // Out of reach means a live target more than 2.5 blocks above, or a player flying.
        boolean outOfReach = t != null && t.isAlive()
                && (t.getY() - this.getY() > 2.5
                    || (t instanceof Player pl && pl.getAbilities().flying));
        if (!outOfReach) {
            // Still shows the airborne pose while falling.
            if (aloft) { aloft = false; this.setNoGravity(false); }
            // Bit 1 stays on while a winged mob falls faster than 0.05 per tick, so the client
            // keeps the airborne pose while dropping.
            setFlag(1, !this.onGround() && this.getDeltaMovement().y < -0.05 && isWinged());
            return;
        }
        aloft = true;
        setFlag(1, true);
        this.setNoGravity(true);
        this.resetFallDistance();
        // Ground navigation would fight the flight.
        this.getNavigation().stop();
        Vec3 to = t.position().add(0, t.getBbHeight() * 0.5 - this.getBbHeight() * 0.4, 0);
        Vec3 d = to.subtract(this.position());
        double dist = d.length();
        // Example: base speed 0.30 gives 0.66 per tick. The cap of 0.9 only applies at base speed
        // above about 0.41.
        double speed = Math.min(0.9, this.getAttributeValue(Attributes.MOVEMENT_SPEED) * 2.2);
        // Within 1.6 blocks the mob stops pushing and only drifts as the old velocity decays.
        Vec3 want = dist > 1.6 ? d.normalize().scale(speed) : Vec3.ZERO;
        // Blends 60% of the old velocity with 40% of the desired one, which smooths turns.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.6).add(want.scale(0.4)));
        this.getLookControl().setLookAt(t, 30f, 30f);
        // Melee hit in the air, once a second at most.
        if (airSwing > 0) {
            airSwing--;
        } else if (dist <= this.getBbWidth() * 0.5 + t.getBbWidth() * 0.5 + 1.8 && this.hasLineOfSight(t)) {
            this.swing(InteractionHand.MAIN_HAND, new SwingAnimation(
                    SwingAnimationType.WHACK, 6), true);
            this.doHurtTarget(level, t);
            // Twenty ticks, so at most one air hit per second.
            airSwing = 20;
        }
        if (this.tickCount % 16 == 0) {
            Fx.at(level, Shape.RING, Look.WIND, this.position())
                    .p(1.2f + this.getBbWidth(), 0.25f, 0.8f, 0).life(14).spawn();
        }
    }

    /** Flying kinds hover above and away from their target. */
    private void flyAi() {
        setFlag(1, true);
        this.setNoGravity(true);
        this.getNavigation().stop();
        this.resetFallDistance();
        LivingEntity t = getTarget();
        if (t == null || !t.isAlive()) {
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
            return;
        }
        // Keep 16 blocks out and 10 above the target.
        double dx = this.getX() - t.getX(), dz = this.getZ() - t.getZ();
        // The 0.1 floor avoids dividing by zero when the mob is right above the target. The
        // 16-block offset then points along whatever small offset exists.
        double d = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
        Vec3 goal = new Vec3(t.getX() + dx / d * 16, t.getY() + 10, t.getZ() + dz / d * 16);
        Vec3 delta = goal.subtract(this.position());
        // Within one block of the goal the push stops, so the mob does not jitter around that
        // point.
        Vec3 push = delta.lengthSqr() > 1 ? delta.normalize().scale(0.45) : Vec3.ZERO;
        this.setDeltaMovement(this.getDeltaMovement().scale(0.8).add(push.scale(0.2)));
    }

    private void updatePhase(ServerLevel level) {
        float frac = getHealth() / getMaxHealth();
        // Health below 33% gives phase 2 and below 66% gives phase 1. The phase only ever rises. A
        // single hit from above 66% to below 33% jumps straight to 2 with one turn effect.
        int want = frac < 0.33f ? 2 : frac < 0.66f ? 1 : 0;
        if (want > getPhase()) {
            entityData.set(DATA_PHASE, want);
            BossAttacks.phaseFlash(level, this);
            // Small heal on each phase turn.
            heal(getMaxHealth() * 0.03f);
            // Faster from each phase turn on.
            AttributeInstance spd = getAttribute(Attributes.MOVEMENT_SPEED);
            // Multiplies the current base speed, so turns compound: two turns give 1.12 * 1.12 =
            // 1.2544 times the original.
            if (spd != null) spd.setBaseValue(spd.getBaseValue() * 1.12);
            // The next attack comes within 30 ticks of the turn, but the stagger and any lower
            // cooldown are kept.
            cooldown = Math.min(cooldown, 30);
            endTelegraph();
            windup = 0;
            pending = null;
            entityData.set(DATA_CAST, 0);
            entityData.set(DATA_ATK, 0);
            // Short stagger on the turn.
            this.entityData.set(DATA_STAGGER, 28);
        }
    }

    private void runAttacks(ServerLevel level, MobKind kind) {
        if (pierceTicks > 0) pierceTicks--;
        LivingEntity target = getTarget();
        // Mid-windup server tick: freeze in place, build the visual, fire at 0.
        if (windup > 0) {
            windup--;
            entityData.set(DATA_CAST, windup);
            this.getNavigation().stop();
            Vec3 aim = target != null ? target.position()
                    : position().add(getLookAngle().scale(6));
            if (target != null) this.getLookControl().setLookAt(target, 60f, 60f);
            BossAttacks.telegraph(level, this, pending, aim, windup, windupTotal);
            // The attack fires on the tick the counter reaches 0. The telegraph is ended just
            // before execute, so markers never outlast the cast.
            if (windup == 0) {
                Atk a = pending;
                pending = null;
                entityData.set(DATA_ATK, 0);
                entityData.set(DATA_RECOVER, 14);
                // Recovery (14 ticks) is synced for the client's post-attack pose.
                int cd = a.cooldown();
                // Example with cd = 40: a boss in phase 2 waits 40/2 + 10 = 30 ticks. A non-boss
                // at tier 2 or below waits 40 + 10 + 20 = 70. Halving only happens in phase 2.
                cooldown = (cd / (getPhase() >= 2 ? 2 : 1))
                        + 10
                        + (kind.isBoss() || tier > 2 ? 0 : cd / 2);
                // Piercing attacks open the pierce window.
                if (a.pierce()) pierceTicks = 40;
                endTelegraph();
                BossAttacks.execute(level, this, a, target);
            }
            return;
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        if (target == null || !target.isAlive()) return;
        double dist = distanceTo(target);
        java.util.List<Atk> options = kind.attacks().stream()
                .filter(a -> a.minPhase() <= getPhase() && dist <= a.range())
                // Heals only when hurt
                .filter(a -> a.shape() != Atk.Shape.HEAL
                        || getHealth() < getMaxHealth() * 0.9f)
                .toList();
        if (options.isEmpty()) return;
        // pending is chosen from attacks allowed in the current phase and within range. It stays
        // set until the windup reaches 0 or is broken.
        pending = options.get(getRandom().nextInt(options.size()));
        windupTotal = pending.windup();
        windup = windupTotal;
        entityData.set(DATA_CAST, windup);
        // Kept at 1 or more because the client divides the remaining windup by this value.
        entityData.set(DATA_CASTMAX, Math.max(1, windupTotal));
        // Shape ordinal is stored plus one, so 0 on the client means no attack is winding up.
        entityData.set(DATA_ATK, pending.shape().ordinal() + 1);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return getKind().isBoss() ? ModSounds.BOSS_GROWL.get() : super.getAmbientSound();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) {
        return getKind().role == MobKind.Role.MOB ? ModSounds.MOB_HURT.get() : ModSounds.BOSS_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return getKind().isBoss() ? ModSounds.BOSS_DEATH.get() : ModSounds.MOB_DEATH.get();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Never stay a passenger.
        if (this.isPassenger()) {
            this.stopRiding();
        }

        MobKind kind = getKind();

        // Checked before the intro and the fight logic, so a minion whose boss is unloaded or gone
        // is discarded that tick without acting.
        if (owner != null && level.getEntity(owner) == null) {
            discard(); // owner gone -> minion vanishes
            return;
        }

        if (bossBar != null && bossBar.isVisible()) {
            bossBar.setProgress(getHealth() / getMaxHealth());
        }
        if (partnerOf != null) tickPartner(level);
        if (getRecover() > 0) entityData.set(DATA_RECOVER, getRecover() - 1);
        if (getStagger() > 0) entityData.set(DATA_STAGGER, getStagger() - 1);
        if (intro > 0 || getIntroTicks() > 0) {
            // Counts the synced value down alongside the server counter, so the client sees 0 on
            // the intro's last tick.
            entityData.set(DATA_INTRO, Math.max(0, intro - 1));
        }
        if (intro > 0) {
            intro--;
            this.getNavigation().stop();
            // Intro: an aura and a vortex in the kind's look every second.
            if (intro % 20 == 19) {
                Fx.aura(level, kind.look(), this, 24);
                Fx.at(level, Shape.VORTEX, kind.look(), position())
                        .p(1 + getBbWidth() * 0.7f, getBbHeight() + 1.5f, 0.3f, 0.5f)
                        .life(24).follow(this).flags(1 << 6).spawn();
            }
            if (intro == 0) BossAttacks.phaseFlash(level, this); // fight opens
            // The intro returns before phases, binds, anti-cheese and attacks, so the mob neither
            // fights nor changes phase during it.
            return;
        }
        // ---- the fight starts ----
        if (kind.isBoss()) updatePhase(level);
        // Held mobs skip anti-cheese, flight and attacks. Recovery, stagger and partner upkeep
        // still tick above.
        if (Binds.isHeld(this)) {
            // Held: no movement and no attacks.
            this.getNavigation().stop();
            return;
        }
        AntiCheese.tick(this, level, cheese);
        // Flying kinds never use the wing logic, even at their wing tier.
        if (kind.flies()) flyAi();
        else if (isWinged()) wingAi(level);
        runAttacks(level, kind);
    }

    /** Partner upkeep: vanish when no longer the owner's partner, regenerate,
     *  report its position to the owner and follow them. */
    private void tickPartner(ServerLevel level) {
        ServerPlayer ownerPlayer = level.getServer().getPlayerList().getPlayer(partnerOf);
        // Returning here also skips the replacement check, so an offline owner's partner is never
        // discarded by it.
        if (ownerPlayer == null) return; // offline: parked, keeps its HP
        // The owner's partner is now another mob: vanish.
        if (tickCount % 20 == 0
                && !getUUID().toString().equals(
                        PartnerAttachments.partnerId(ownerPlayer))) {
            Fx.puff(level, Look.SOUL, position().add(0, getBbHeight() * 0.5, 0),
                    0.8 + getBbWidth() * 0.5);
            Fx.pillar(level, Look.SOUL, position(),
                    0.5 + getBbWidth() * 0.4, 4.0, 14);
            discard();
            return;
        }
        // Regen scales with the owner's tier, doubled out of combat.
        if (tickCount % 20 == 0 && getHealth() < getMaxHealth() && isAlive()) {
            int mt = ModAttachments.getTier(ownerPlayer);
            // Example with owner tier 3: (0.004 + 0.009) = 1.3% of max health per second in
            // combat, 2.6% out of it. Out of combat means no target and no hit from a mob in the
            // last 100 ticks.
            double frac = (PARTNER_REGEN_BASE + PARTNER_REGEN_PER_TIER * Math.max(1, mt))
                    * ((getTarget() != null
                        || tickCount - getLastHurtByMobTimestamp() < 100) ? 1.0 : 2.0);
            heal((float) (getMaxHealth() * frac));
        }
        if (tickCount % 40 == 0) { // ~2s, a string write on the owner's copy
            PartnerAttachments.set(ownerPlayer,
                    getUUID() + "|" + getName().getString() + "|"
                    + level.dimension().identifier() + "|"
                    + (int) getX() + "|" + (int) getY() + "|" + (int) getZ());
        }
        // Position is still reported while the owner is in another dimension. Only following is
        // skipped.
        if (ownerPlayer.level() != level) return; // other dimension: parked
        double dist = distanceTo(ownerPlayer);
        // Beyond 40 blocks the partner teleports next to the owner instead of pathing. Between 9
        // and 40 blocks it walks, but only when it has no target and no current path.
        if (dist > 40) {
            teleportTo(ownerPlayer.getX() + 1.5, ownerPlayer.getY(),
                    ownerPlayer.getZ() + 1.5);
            getNavigation().stop();
            return;
        }
        if (dist > 9 && getTarget() == null && getNavigation().isDone()) {
            getNavigation().moveTo(ownerPlayer, 1.15);
        }
    }
}
