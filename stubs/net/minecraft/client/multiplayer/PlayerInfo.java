// Stand-in for Minecraft's PlayerInfo: a player of the tab list; no skin server is reached here.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID uuid;

    public PlayerInfo(UUID uuid) {
        this.uuid = uuid;
    }

    /** getSkinLocation: the profile's default skin, as before a skin is downloaded */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(uuid);
    }
}
