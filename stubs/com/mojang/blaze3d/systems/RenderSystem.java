// Stand-in for Minecraft's RenderSystem: there is no GPU here, so the render state is not kept;
// GuiGraphics names the texture of each draw itself.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
