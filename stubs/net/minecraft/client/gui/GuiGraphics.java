// Stand-in for Minecraft's GuiGraphics: there is no window here, so each draw is printed, one a line.
package net.minecraft.client.gui;

import java.io.PrintStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PrintStream out;

    public GuiGraphics(PrintStream out) {
        this.out = out;
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        out.printf("fill %d,%d to %d,%d colour #%08X to #%08X%n", x1, y1, x2, y2, colorFrom, colorTo);
    }

    /** blit: the region u,v (uWidth x vHeight) of a texture of textureWidth x textureHeight, drawn at x,y as width x height */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        DynamicTexture loaded = Minecraft.m_91087_().m_91097_().m_118506_(texture);
        out.printf("texture %s of %dx%d%s, region %d,%d %dx%d, at %d,%d size %dx%d%n", texture, textureWidth,
                textureHeight, loaded == null ? "" : " (loaded image " + loaded.m_117991_().m_84982_() + "x" + loaded.m_117991_().m_85084_() + ")",
                (int) u, (int) v, uWidth, vHeight, x, y, width, height);
    }

    /** drawWordWrap */
    public void m_280554_(Font font, Component text, int x, int y, int lineWidth, int color) {
        out.printf("text \"%s\" at %d,%d width %d colour #%06X%n", text.getString(), x, y, lineWidth, color);
    }

    /** drawString */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        out.printf("text \"%s\" at %d,%d colour #%06X%n", text, x, y, color);
        return x + font.m_92895_(text);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }
}
