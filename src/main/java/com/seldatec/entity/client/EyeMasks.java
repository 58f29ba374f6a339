package com.seldatec.entity.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * A wearer's own eyes, found on the front face of their skin. The two eyes are the
 * two clusters of non-skin pixels on one face row. Found eyes become a cached 64×64
 * eye-mask texture. Any failure (missing/odd skin) falls back to the generic glowing
 * eyes.
 */
public final class EyeMasks {
    /** The generic glowing eyes (shared fallback). */
    public static final Identifier FALLBACK =
            Identifier.fromNamespaceAndPath("seldatec", "textures/fx/eyes.png");
    /**
     * Skin id maps to its mask id, which is either FALLBACK or a generated texture. Failures are
     * cached too, so a bad skin is not re-read every frame.
     */
    private static final Map<Identifier, Identifier> CACHE = new HashMap<>();
    /**
     * Only ever increases, so a texture id released by clear() is never registered again.
     */
    private static int made;

    private EyeMasks() {}

    /** Eye mask for a skin texture, or the fallback when no usable eyes are found. */
    public static Identifier forSkin(Identifier skin) {
        if (skin == null) return FALLBACK;
        Identifier known = CACHE.get(skin);
        if (known != null) return known;
        // At 64 entries the whole cache is dropped and its textures released, not just the oldest
        // entry.
        if (CACHE.size() >= 64) clear(); // re-skinning never grows the cache forever
        Identifier mask = FALLBACK;
        try {
            int[][] f = faceOf(skin);
            if (f != null) {
                boolean[][] eyes = find(f);
                if (eyes != null) {
                    // Only the front-face area (8..15, 8..15) is written, so the mask lines up
                    // with the skin's face UVs.
                    NativeImage img = new NativeImage(64, 64, true);
                    for (int fy = 0; fy < 8; fy++) {
                        for (int fx = 0; fx < 8; fx++) {
                            img.setPixel(8 + fx, 8 + fy, eyes[fx][fy] ? 0xFFFFFFFF : 0x00000000);
                        }
                    }
                    Identifier id = Identifier.fromNamespaceAndPath(
                            "seldatec", "eyes/skin_" + made++);
                    Minecraft.getInstance().getTextureManager()
                            .register(id, new DynamicTexture(id::toString, img));
                    mask = id;
                }
            }
        } catch (Exception | LinkageError e) {
            // never break a render
            LogUtils.getLogger().debug("[mmh] could not read eyes of {}", skin, e);
            mask = FALLBACK;
        }
        CACHE.put(skin, mask);
        return mask;
    }

    /**
     * The front face (8×8, packed ARGB): the pixels of a loaded dynamic texture, else
     * the skin resource. Opaque outer-layer (hat) pixels cover the bare skin.
     */
    private static int[][] faceOf(Identifier skin) throws IOException {
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(skin);
        // Pixels already in memory are preferred; otherwise the skin is read as a resource.
        if (tex instanceof DynamicTexture dyn && dyn.getPixels() != null) {
            return face(dyn.getPixels());
        }
        Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(skin);
        if (res.isEmpty()) return null;
        try (InputStream in = res.get().open(); NativeImage img = NativeImage.read(in)) {
            return face(img);
        }
    }

    /** Front face only (x,y in 0..7): base layer, hat pixels over top when opaque. */
    private static int[][] face(NativeImage img) {
        int[][] f = new int[8][8];
        // Images under 64 rows tall ignore the hat area.
        boolean outer = img.getHeight() >= 64;
        for (int fy = 0; fy < 8; fy++) {
            for (int fx = 0; fx < 8; fx++) {
                int base = img.getPixel(8 + fx, 8 + fy);
                int hat = outer ? img.getPixel(40 + fx, 8 + fy) : 0;
                // A hat pixel wins only above half alpha (over 128); otherwise the bare skin
                // shows.
                f[fx][fy] = (hat >>> 24) > 128 ? hat : base;
            }
        }
        return f;
    }

    /**
     * Summed RGB difference, range 0..765. Alpha is ignored.
     */
    private static int dist(int a, int b) {
        int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return Math.abs(dr) + Math.abs(dg) + Math.abs(db);
    }

    /** The most common colour in rows y0..y1 (rounded). */
    private static int common(int[][] f, int y0, int y1) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = y0; y <= y1; y++)
            for (int x = 0; x < 8; x++)
                counts.merge(f[x][y] & 0x00F0F0F0, 1, Integer::sum);
        int best = 0, bestN = -1;
        for (var e : counts.entrySet())
            if (e.getValue() > bestN) { best = e.getKey(); bestN = e.getValue(); }
        return best;
    }

    private static boolean notSkin(int[][] f, int x, int y, int tone) {
        return dist(f[x][y] & 0x00F0F0F0, tone) > 60;
    }

    /** Eye-ish: notably not skin, and either different from the hair colour, on the
     *  top row, or with skin right above it. */
    private static boolean eyeish(int[][] f, int x, int y, int tone, int hair) {
        if (!notSkin(f, x, y, tone)) return false;
        return dist(f[x][y] & 0x00F0F0F0, hair) > 60
                || y <= 0 || !notSkin(f, x, y - 1, tone);
    }

    /** Number of non-skin columns in row y. */
    private static int across(int[][] f, int y, int tone) {
        int n = 0;
        for (int x = 0; x < 8; x++) if (notSkin(f, x, y, tone)) n++;
        return n;
    }

    /**
     * Eyes from a front face (8×8 bool in pixel coordinates), or null when no row has
     * eye-ish pixels on both sides. The best row is the one with the most eye-ish pixels
     * on its weaker side; a neighbour row is added only where it repeats both eyes.
     */
    static boolean[][] find(int[][] f) {
        // Skin tone comes from the lower face (rows 5..7), hair colour from rows 0..1.
        int tone = common(f, 5, 7);
        int hair = common(f, 0, 1);
        // tie-break preference per row
        int[] bias = {0, 0, 0, 2, 3, 1, 0, 0};
        int bestY = -1, bestScore = 0;
        // Eyes are searched for only in rows 2..5.
        for (int y = 2; y <= 5; y++) {
            if (across(f, y, tone) >= 7) continue; // full rows = hats/bangs, never eyes
            int l = 0, r = 0;
            for (int x = 0; x < 8; x++) if (eyeish(f, x, y, tone, hair)) { if (x < 4) l++; else r++; }
            // Both halves must hold eye pixels. A one-sided row scores 0, and since bestScore
            // starts at 0 it is never picked.
            int score = Math.min(l, r);
            // bias[bestY] is only read when score > 0 equals bestScore, so bestY is already at
            // least 2 and never -1.
            if (score > bestScore || (score == bestScore && score > 0
                    && bias[y] > bias[bestY]))
                { bestScore = score; bestY = y; }
        }
        if (bestY < 0) return null;
        boolean[][] eyes = new boolean[8][8];
        for (int x = 0; x < 8; x++) eyes[x][bestY] = eyeish(f, x, bestY, tone, hair);
        // extend into the rows above and below where the eyes visibly repeat
        for (int ny : new int[] {bestY - 1, bestY + 1}) {
            // Neighbour rows are limited to 1..6.
            if (ny < 1 || ny > 6 || across(f, ny, tone) >= 7) continue;
            int lit = 0, nl = 0, nr = 0;
            boolean[] on = new boolean[8];
            for (int x = 0; x < 8; x++) {
                on[x] = eyeish(f, x, ny, tone, hair);
                if (on[x]) { lit++; if (eyes[x][bestY]) { if (x < 4) nl++; else nr++; } }
            }
            // the row shares pixels with both eyes and adds little beyond them
            if (nl >= 1 && nr >= 1 && lit <= nl + nr + 2)
                for (int x = 0; x < 8; x++) eyes[x][ny] |= on[x];
        }
        return eyes;
    }

    /** Drop cached wearer textures. */
    public static void clear() {
        for (Identifier id : CACHE.values())
            if (!id.equals(FALLBACK))
                Minecraft.getInstance().getTextureManager().release(id);
        CACHE.clear();
    }
}
