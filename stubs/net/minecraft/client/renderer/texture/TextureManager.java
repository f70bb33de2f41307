// Stand-in for Minecraft's TextureManager: the textures registered under their ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> byPath = new HashMap<>();

    /** register */
    public void m_118495_(ResourceLocation location, DynamicTexture texture) {
        byPath.put(location, texture);
    }

    /** getTexture */
    public DynamicTexture m_118506_(ResourceLocation location) {
        return byPath.get(location);
    }
}
