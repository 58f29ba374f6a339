// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** A part tree posed from a render state; setupAnim starts from the baked pose every time. */
public abstract class EntityModel<S extends EntityRenderState> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;

    protected EntityModel(ModelPart root) {
        // The default here is the culled entityCutout type; the game's EntityModel defaults to the
        // no-cull cutout type.
        this(root, RenderTypes::entityCutout);
    }

    protected EntityModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public final ModelPart root() { return root; }

    public final RenderType renderType(Identifier texture) { return renderType.apply(texture); }

    public void setupAnim(S state) {
        for (ModelPart part : allParts) part.resetPose();
    }

    public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(poseStack, buffer, light, overlay, color);
    }
}
