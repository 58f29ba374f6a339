// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.vertex;

/** A vertex layout, known here by its size in bytes. */
public class VertexFormat {
    public enum IndexType { SHORT, INT }

    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() { return vertexSize; }
}
