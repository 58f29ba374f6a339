// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** A player: inventory, abilities, food, experience levels and the open menu. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public int experienceLevel;
    /** The player's own inventory screen, open whenever no other menu is. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        // This menu has no slots, unlike the game's player inventory menu.
        @Override
        public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

        @Override
        public boolean stillValid(Player player) { return true; }
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        // Every player gets the offline-mode UUID of its name; the game takes the id from the
        // player's profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    /**
     * Creative and spectator follow the abilities here; the game reads both from the game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isSpectator() { return !abilities.mayBuild && abilities.invulnerable && abilities.flying; }

    /** Flight is allowed in creative or spectator, or while CREATIVE_FLIGHT is above zero. */
    public void onUpdateAbilities() {
        abilities.mayfly = abilities.instabuild || isSpectator()
                || getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0;
        if (!abilities.mayfly) abilities.flying = false;
    }

    /** Creative and spectator players take only damage that bypasses invulnerability. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source)
                || (abilities.invulnerable && !source.type().tags().contains("bypasses_invulnerability"));
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    /**
     * Only the level is clamped at zero; the game then also clears experience progress and total
     * experience.
     */
    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public abstract void sendSystemMessage(Component message);

    public abstract void displayClientMessage(Component message, boolean overlay);

    public abstract void sendOverlayMessage(Component message);

    // ---- items ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotOf(slot, inventory.getSelectedSlot()));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotOf(slot, inventory.getSelectedSlot()), stack);
    }

    /** Throws the stack out in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        // throwRandomly and prediction are ignored, whereas the game scatters a randomly thrown
        // stack.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        Vec3 look = getLookAngle();
        item.setDeltaMovement(look.x * 0.3, 0.1, look.z * 0.3);
        level().addFreshEntity(item);
        return item;
    }

    public boolean isWithinBlockInteractionRange(BlockPos pos, double extra) {
        double dx = pos.getX() + 0.5 - getX();
        double dy = pos.getY() + 0.5 - getEyeY();
        double dz = pos.getZ() + 0.5 - getZ();
        // Reach is fixed at 4.5 to the block centre; the game uses the block interaction range
        // attribute.
        double reach = 4.5 + extra;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    @Override
    protected void collectDrops(List<ItemEntity> drops) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.removeItemNoUpdate(i);
            if (!s.isEmpty()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), s));
        }
    }

    // ---- acting on entities ----

    /** A use-click on an entity: posts EntityInteract (a cancel stops it), then the entity answers. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return InteractionResult.PASS;
        return target instanceof Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
    }

    /** A melee blow: posts AttackEntityEvent (a cancel stops it), then hurts for the attack damage. */
    public void attack(Entity target) {
        AttackEntityEvent event = new AttackEntityEvent(this, target);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled() || !(level() instanceof ServerLevel server)) return;
        // A flat hit for the attack damage, without the game's cooldown scaling, criticals, sweeps
        // and knockback.
        target.hurtServer(server, server.damageSources().playerAttack(this),
                (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Each tick flight follows the abilities and CREATIVE_FLIGHT. */
    @Override
    public void tick() {
        onUpdateAbilities();
        super.tick();
    }

    /** Flying players move without gravity. */
    @Override
    public void aiStep() {
        if (abilities.flying) {
            Vec3 d = getDeltaMovement();
            setPos(getX() + d.x, getY() + d.y, getZ() + d.z);
            resetFallDistance();
            setDeltaMovement(d.x * 0.91, d.y * 0.6, d.z * 0.91);
            return;
        }
        super.aiStep();
    }
}
