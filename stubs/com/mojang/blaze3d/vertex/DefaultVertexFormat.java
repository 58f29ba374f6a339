// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat(12);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    public static final VertexFormat POSITION_TEX = new VertexFormat(20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(24);
    /** Position, colour, uv, overlay, light and normal, as entity geometry is written. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat(36);

    private DefaultVertexFormat() {
    }
}
