// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.joml.Quaternionf;

/** A baked part: its pose, its cubes (in pixels) and its named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        resetPose();
    }

    public void resetPose() {
        x = initialPose.x(); y = initialPose.y(); z = initialPose.z();
        xRot = initialPose.xRot(); yRot = initialPose.yRot(); zRot = initialPose.zRot();
        xScale = 1.0F; yScale = 1.0F; zScale = 1.0F;
    }

    /** This part and every descendant, parents first. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart child : children.values()) all.addAll(child.getAllParts());
        return all;
    }

    /** Finds any descendant by name (the first met, parents first); null when there is none. */
    public Function<String, ModelPart> createPartLookup() {
        Map<String, ModelPart> byName = new HashMap<>();
        collect(byName);
        return byName::get;
    }

    private void collect(Map<String, ModelPart> byName) {
        children.forEach(byName::putIfAbsent);
        for (ModelPart child : children.values()) child.collect(byName);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    /** Emits the visible cubes of this part and its children as quads. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) cube.emit(poseStack.last(), buffer, light, overlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, light, overlay, color);
        poseStack.popPose();
    }

    /** A box from min to max in pixels, with its texture rectangle in 0..1 units. */
    public record Cube(float[] min, float[] max, float u0, float v0, float u1, float v1) {
        /**
         * Every face here samples the same texture rectangle; the game's cube maps each of its six
         * faces to its own region of the box UV layout.
         */
        void emit(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
            for (int axis = 0; axis < 3; axis++) {
                int a = (axis + 1) % 3, b = (axis + 2) % 3;
                for (int side = 0; side < 2; side++) {
                    float[] n = new float[3];
                    n[axis] = side == 0 ? -1.0F : 1.0F;
                    for (int k = 0; k < 4; k++) {
                        boolean far = k == 1 || k == 2, up = k >= 2;
                        float[] p = new float[3];
                        p[axis] = side == 0 ? min[axis] : max[axis];
                        p[a] = far ? max[a] : min[a];
                        p[b] = up ? max[b] : min[b];
                        buffer.addVertex(pose, p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F)
                                .setColor(color).setUv(far ? u1 : u0, up ? v1 : v0)
                                .setOverlay(overlay).setLight(light)
                                .setNormal(pose, n[0], n[1], n[2]);
                    }
                }
            }
        }
    }
}
