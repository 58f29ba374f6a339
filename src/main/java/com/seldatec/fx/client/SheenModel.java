package com.seldatec.fx.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

/**
 * A dilated copy of the player model (slim or wide) used for form sheen.
 * The tight variant sits close to the body; the shell variant is larger
 * and is shown over parts covered by equipment.
 */
public class SheenModel extends PlayerModel {

    public static final ModelLayerLocation TIGHT_WIDE = loc("form_sheen_tight", "wide");
    public static final ModelLayerLocation TIGHT_SLIM = loc("form_sheen_tight", "slim");
    public static final ModelLayerLocation SHELL_WIDE = loc("form_sheen_shell", "wide");
    public static final ModelLayerLocation SHELL_SLIM = loc("form_sheen_shell", "slim");
    // Face-only sheen layers.
    public static final ModelLayerLocation FACE_WIDE = loc("form_sheen_face", "wide");
    public static final ModelLayerLocation FACE_SLIM = loc("form_sheen_face", "slim");

    /**
     * Cube inflation per variant. The shell is widest so it clears worn armour; the tight variant
     * hugs the skin.
     */
    private static final float TIGHT = 0.3f;
    private static final float SHELL = 1.1f;
    private static final float FACE = 0.58f;
    private final boolean shell;

    public SheenModel(ModelPart root, boolean slim, boolean shell) {
        super(root, slim);
        this.shell = shell;
    }

    private static ModelLayerLocation loc(String name, String layer) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath(
                "seldatec", name), layer);
    }

    /**
     * 64x64 matches the player skin texture layout.
     */
    public static LayerDefinition create(boolean slim, boolean shell) {
        return LayerDefinition.create(
                PlayerModel.createMesh(new CubeDeformation(shell ? SHELL : TIGHT), slim),
                64, 64);
    }

    public static LayerDefinition createFace(boolean slim) {
        return LayerDefinition.create(
                PlayerModel.createMesh(new CubeDeformation(FACE), slim),
                64, 64);
    }

    @Override
    public void setupAnim(AvatarRenderState state) {
        // The parent sets poses first. The visibility flags below must come after it, or they
        // would be overwritten.
        super.setupAnim(state);
        // Overlay parts are never drawn by the sheen.
        hat.visible = false;
        jacket.visible = false;
        leftSleeve.visible = false;
        rightSleeve.visible = false;
        leftPants.visible = false;
        rightPants.visible = false;
        // The shell model shows parts covered by equipment, the tight model
        // shows the uncovered ones.
        boolean head = !state.headEquipment.isEmpty();
        boolean body = !state.chestEquipment.isEmpty();
        // Leg or foot equipment counts as covering both legs.
        boolean limbs = !state.legsEquipment.isEmpty() || !state.feetEquipment.isEmpty();
        boolean visible = !state.isSpectator;
        // Each part is shown by exactly one of the two variants: the shell when equipment covers
        // it, the tight model when it is bare. Spectators show no sheen parts.
        this.head.visible  = visible && head == shell;
        this.body.visible  = visible && body == shell;
        // The arms follow chest equipment, not their own slot.
        this.rightArm.visible = visible && body == shell;
        this.leftArm.visible  = visible && body == shell;
        this.rightLeg.visible = visible && limbs == shell;
        this.leftLeg.visible  = visible && limbs == shell;
    }
}
