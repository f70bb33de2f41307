// Stand-in for Minecraft's DefaultPlayerSkin: Steve or Alex, by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    /** getDefaultSkin */
    public static ResourceLocation m_118627_(UUID uuid) {
        return new ResourceLocation("minecraft", (uuid.hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
