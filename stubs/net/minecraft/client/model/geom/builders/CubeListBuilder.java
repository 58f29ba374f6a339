// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private record Box(int u, int v, boolean mirror, float x, float y, float z, float w, float h, float d, float grow) {}

    private final List<Box> boxes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        boxes.add(new Box(u, v, mirror, x, y, z, w, h, d, deformation.grow));
        return this;
    }

    List<ModelPart.Cube> bake(int texW, int texH) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (Box b : boxes) {
            float g = b.grow();
            // Only a w-by-h rectangle at the texture offset is used; the game's builder unwraps
            // the box over a 2(d+w) by d+h area.
            float u0 = (float) b.u() / texW, u1 = (b.u() + b.w()) / texW;
            cubes.add(new ModelPart.Cube(
                    new float[] {b.x() - g, b.y() - g, b.z() - g},
                    new float[] {b.x() + b.w() + g, b.y() + b.h() + g, b.z() + b.d() + g},
                    b.mirror() ? u1 : u0, (float) b.v() / texH, b.mirror() ? u0 : u1, (b.v() + b.h()) / texH));
        }
        return cubes;
    }
}
