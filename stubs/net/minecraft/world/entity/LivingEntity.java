// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * An entity with health, attributes, effects and equipment. Hurting it posts the damage events;
 * at zero health it dies (posts LivingDeathEvent and LivingDropsEvent) and, unless it is a
 * player, leaves the level.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private boolean applyingEquipment;
    private float health;
    private boolean dead;
    public int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private boolean permanentlyInvulnerable;
    private int airSupply = 300;
    private float absorption;
    private ItemStack useItem;
    private int useItemRemaining;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type.getDefaultAttributes();
        if (supplier != null) {
            supplier.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        }
        this.health = (float) instance(Attributes.MAX_HEALTH).getValue();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Nothing is read or written here, so health, effects, air and absorption are not saved; the
     * game stores them with the entity.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    // ---- attributes ----

    /**
     * Any attribute can be asked for: one the type did not list starts at its default value. The
     * modifiers of the items worn or held are brought up to date first.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        updateEquipmentModifiers();
        return instance(attribute);
    }

    private AttributeInstance instance(Holder<Attribute> attribute) {
        // The game gives null for an attribute the type's supplier lacks; here a missing one is
        // made at its default value and kept.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, a.value().getDefaultValue()));
    }

    /** Swaps the item attribute modifiers of every slot whose stack changed since last time. */
    private void updateEquipmentModifiers() {
        if (applyingEquipment) return;
        applyingEquipment = true;
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack now = getItemBySlot(slot);
                ItemStack before = appliedEquipment.getOrDefault(slot, ItemStack.EMPTY);
                if (now == before) continue;
                applyItemModifiers(before, slot, false);
                applyItemModifiers(now, slot, true);
                appliedEquipment.put(slot, now);
            }
        } finally {
            applyingEquipment = false;
        }
    }

    private void applyItemModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.isEmpty()) return;
        ItemAttributeModifiers mods = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
            if (!e.slot().test(slot)) continue;
            AttributeInstance inst = instance(e.attribute());
            inst.removeModifier(e.modifier().id());
            if (add) inst.addTransientModifier(e.modifier());
        }
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    protected Collection<AttributeInstance> attributeInstances() { return attributes.values(); }

    @Override
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public float getAbsorptionAmount() { return absorption; }

    public void setInvulnerableTime(int ticks) { this.invulnerableTime = ticks; }

    public void setPermanentlyInvulnerable(boolean invulnerable) { this.permanentlyInvulnerable = invulnerable; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || (permanentlyInvulnerable && !source.type().tags().contains("bypasses_invulnerability"));
    }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int air) { this.airSupply = air; }

    public int getMaxAirSupply() { return 300; }

    // ---- damage and death ----

    /**
     * Posts LivingIncomingDamageEvent (may cancel or change the amount), applies armor, takes the
     * health, posts LivingDamageEvent.Post, and dies at zero health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || dead || health <= 0.0F) return false;
        boolean recovering = invulnerableTime > 10;
        if (recovering && amount <= lastHurt) return false;
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
        NeoForge.EVENT_BUS.post(incoming);
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (!source.type().tags().contains("bypasses_armor")) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
            float reduction = incoming.getContainer().modifyReduction(DamageContainer.Reduction.ARMOR,
                    amount * Math.max(0.0F, effective) / 25.0F);
            amount = Math.max(0.0F, amount - reduction);
        }
        MobEffectInstance resistance = effects.get(MobEffects.RESISTANCE);
        // Resistance is applied to every source here; the game skips it for damage tagged to
        // bypass resistance or effects, and enchantment protection is not applied at all.
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        float dealt = recovering ? amount - lastHurt : amount;
        lastHurt = amount;
        if (!recovering) invulnerableTime = 20;
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            setLastHurtByMob(attacker);
        }
        float absorbed = Math.min(absorption, dealt);
        absorption -= absorbed;
        dealt -= absorbed;
        setHealth(health - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
        if (health <= 0.0F) die(source);
        return true;
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    /**
     * Posts LivingDeathEvent, then the drops; non-players leave the level. A cancelled death
     * leaves the health as the handler set it (still 0: the entity lies dying, see tick).
     */
    public void die(DamageSource source) {
        if (dead) return;
        LivingDeathEvent death = new LivingDeathEvent(this, source);
        NeoForge.EVENT_BUS.post(death);
        if (death.isCanceled()) return;
        dead = true;
        setHealth(0.0F);
        List<ItemEntity> drops = new ArrayList<>();
        collectDrops(drops);
        LivingDropsEvent dropsEvent = new LivingDropsEvent(this, source, drops, lastHurtByMob != null);
        NeoForge.EVENT_BUS.post(dropsEvent);
        if (!dropsEvent.isCanceled()) {
            for (ItemEntity drop : drops) level().addFreshEntity(drop);
        }
        // The game never removes the entity inside die: it lies dying for 20 ticks and is removed
        // in tickDeath; here a non-player leaves at once, so the deathTime count in tick only runs
        // for a cancelled death.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    /** The stacks dropped on death: loot tables are not modelled, so none here; players drop their inventory. */
    protected void collectDrops(List<ItemEntity> drops) {}

    /** Back to life after a death (players respawn). */
    protected void revive() {
        dead = false;
        unsetRemoved();
        effects.clear();
        setHealth(getMaxHealth());
        clearFire();
        lastHurtByMob = null;
    }

    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * damageModifier);
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    /** Living, not itself, and not a creative or spectator player. */
    public boolean canAttack(LivingEntity target) {
        return target != this && target.isAlive()
                && !(target instanceof net.minecraft.world.entity.player.Player p && p.getAbilities().invulnerable);
    }

    /** A melee blow for the entity's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, level.damageSources().mobAttack(this), damage);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        // The game merges effects: a shorter effect of the same strength does not replace a longer
        // one, and a weaker one can be kept hidden underneath; here any new effect of the same or
        // higher amplifier replaces the old one outright.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffect(), effect);
        if (effect.getEffect() == MobEffects.GLOWING) setGlowingTag(true);
        if (effect.getEffect() == MobEffects.ABSORPTION) {
            absorption = Math.max(absorption, 4.0F * (effect.getAmplifier() + 1));
        }
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effect == MobEffects.GLOWING) setGlowingTag(false);
        return effects.remove(effect) != null;
    }

    private void tickEffects() {
        MobEffectInstance regen = effects.get(MobEffects.REGENERATION);
        if (regen != null && tickCount % Math.max(1, 50 >> regen.getAmplifier()) == 0) heal(1.0F);
        effects.values().removeIf(e -> {
            if (e.tick()) return false;
            if (e.getEffect() == MobEffects.GLOWING) setGlowingTag(false);
            return true;
        });
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Arm swings are drawn by the client only. */
    public void swing(InteractionHand hand) {}

    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) {}

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No LivingEntityUseItemEvent.Start is posted here, so nothing can cancel or change the
        // use duration as it can in the game.
        if (stack.isEmpty() || useItem != null) return;
        useItem = stack;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return useItem != null; }

    /** Lets go of the item in use before its use runs out (a bow looses its arrow). */
    public void releaseUsingItem() {
        if (useItem == null) return;
        ItemStack used = useItem;
        useItem = null;
        // The game posts LivingEntityUseItemEvent.Stop before releaseUsing, and a cancelled Stop
        // keeps the item from being released; no event is posted here.
        used.getItem().releaseUsing(used, level(), this, useItemRemaining);
    }

    private void tickUsingItem() {
        // The game posts LivingEntityUseItemEvent.Tick on each tick of use; here only Finish is
        // posted.
        if (useItem == null || --useItemRemaining > 0) return;
        ItemStack used = useItem;
        int duration = used.getItem().getUseDuration(used, this);
        useItem = null;
        ItemStack copy = used.copy();
        ItemStack result = used.getItem().finishUsingItem(used, level(), this);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy, duration, result));
        if (getMainHandItem() == used) setItemInHand(InteractionHand.MAIN_HAND, result);
        else if (getOffhandItem() == used) setItemInHand(InteractionHand.OFF_HAND, result);
    }

    // ---- ticking ----

    /** The body's facing, this tick and the last (it follows the entity's yaw). */
    public float yBodyRot;
    public float yBodyRotO;

    /** Arm swings are drawn by the client only: never mid-swing here. */
    public float getSwingAnimation(float partialTick) {
        return 0.0F;
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yBodyRot = getYRot();
        if (isRemoved() || dead) return;
        if (health <= 0.0F) {
            if (!(this instanceof net.minecraft.world.entity.player.Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
            return;
        }
        if (invulnerableTime > 0) invulnerableTime--;
        tickEffects();
        tickUsingItem();
        if (isOnFire() && tickCount % 20 == 0 && level() instanceof ServerLevel server) {
            hurtServer(server, new DamageSource(DamageTypes.ON_FIRE), 1.0F);
        }
        aiStep();
    }

    /** Moves by the motion: gravity unless noGravity, landing on the first block below that has a collision shape. */
    public void aiStep() {
        if (noPhysics) {
            setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
            return;
        }
        Vec3 d = getDeltaMovement();
        // Sideways movement passes through blocks: only the block just under the new position is
        // checked, unlike the game's collision of the whole bounding box.
        double nx = getX() + d.x;
        double nz = getZ() + d.z;
        double ny = getY() + d.y;
        double dy = d.y;
        if (dy <= 0 && solidAt(BlockPos.containing(nx, ny - 1.0E-3, nz))) {
            ny = Math.floor(ny - 1.0E-3) + 1.0;
            if (!onGround() && fallDistance > 0) {
                causeFallDamage(fallDistance, 1.0F, new DamageSource(DamageTypes.FALL));
            }
            resetFallDistance();
            setOnGround(true);
            dy = 0;
        } else {
            setOnGround(false);
            if (dy < 0 && !isNoGravity()) fallDistance += -dy;
        }
        setPos(nx, ny, nz);
        if (!isNoGravity() && !onGround()) dy = (dy - getAttributeValue(Attributes.GRAVITY)) * 0.98;
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(d.x * friction, dy, d.z * friction);
    }

    private boolean solidAt(BlockPos pos) {
        return !level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty();
    }

    /** True when no solid block lies on the straight line between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double dist = Math.sqrt(from.distanceToSqr(to));
        int steps = (int) Math.ceil(dist * 4);
        for (int i = 1; i < steps; i++) {
            double f = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * f, from.y + (to.y - from.y) * f,
                    from.z + (to.z - from.z) * f);
            if (solidAt(p)) return false;
        }
        return true;
    }
}
