/*
 * Tints the screen edges in first-person view while the local player is transformed. render is
 * registered beneath every other GUI layer and stretches the vignette texture over the whole
 * scaled window. Dark looks use the edge colour at higher alpha, and others use the body colour. A
 * sine pulse driven by tick count varies the strength.
 */
package com.seldatec.fx.client;

import com.seldatec.ability.TransformManager;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * 一人称で変身中、視界の縁を属性色で染めるビネット。(⌒∇⌒)
 * 闇は縁色で濃いめに、それ以外は本体色を薄く、息づく脈で。
 * GUI レイヤーの最下層に登録する。
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class FormVignette {

    private static final Identifier TEXTURE = SpellFxRenderer.tex("vignette");
    /** ビネットの濃さの倍率。(⌒∇⌒) */
    private static final float STRENGTH = 1.0f;

    private FormVignette() {
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerBelowAll(
                Identifier.fromNamespaceAndPath("seldatec", "form_vignette"),
                FormVignette::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !FormStyle.VIGNETTE) return;
        if (!mc.options.getCameraType().isFirstPerson()) return;
        TransformManager.Form form = TransformManager.current(mc.player);
        if (form == null) return;
        Look look = FormStyle.of(form).look();
        boolean dark = look.style == Look.Style.DARK;
        float age = mc.player.tickCount + delta.getGameTimeDeltaPartialTick(false);
        // pulse swings between 0.7 and 1.0, so a dark look's alpha runs from about 0.29 to 0.42.
        float pulse = 0.85f + 0.15f * Mth.sin(age * 0.08f);
        // (⌒∇⌒) 闇は縁色(edge)で濃いめ、それ以外は本体色で薄く。
        float alpha = (dark ? 0.42f : 0.26f) * pulse * STRENGTH;
        int rgb = dark ? look.edge : look.body;
        // Alpha becomes the top byte and RGB the low 24 bits. For example, alpha 0.26 gives 66
        // (0x42).
        int argb = ((int) (Math.min(1f, alpha) * 255) << 24) | (rgb & 0xFFFFFF);
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        // The full 256×256 texture is stretched to the window's GUI-scaled width and height.
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, 0, 0, 0, 0, w, h, 256, 256, 256, 256, argb);
    }
}
