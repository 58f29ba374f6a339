// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/** The humanoid model with the outer layer: jacket, sleeves and pants ride on their limbs. */
public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final ModelPart jacket;
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;

    /**
     * The slim flag is ignored here, whereas Minecraft's player model keeps it to shift a slim arm
     * when placing a held item.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderTypes::entityTranslucent);
        jacket = body.getChild("jacket");
        leftSleeve = leftArm.getChild("left_sleeve");
        rightSleeve = rightArm.getChild("right_sleeve");
        leftPants = leftLeg.getChild("left_pants");
        rightPants = rightLeg.getChild("right_pants");
    }

    public static MeshDefinition createMesh(CubeDeformation d, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(d);
        PartDefinition root = mesh.getRoot();
        float arm = slim ? 3 : 4;
        CubeDeformation outer = d.extend(0.25F);
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-arm + 1, -2, -2, arm, 12, 4, d), PartPose.offset(-5, 2, 0))
                .addOrReplaceChild("right_sleeve",
                        CubeListBuilder.create().texOffs(40, 32).addBox(-arm + 1, -2, -2, arm, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, arm, 12, 4, d), PartPose.offset(5, 2, 0))
                .addOrReplaceChild("left_sleeve",
                        CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, arm, 12, 4, outer), PartPose.ZERO);
        root.getChild("body").addOrReplaceChild("jacket",
                CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        root.getChild("right_leg").addOrReplaceChild("right_pants",
                CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        root.getChild("left_leg").addOrReplaceChild("left_pants",
                CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }
}
