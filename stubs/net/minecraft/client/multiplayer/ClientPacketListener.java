// Stand-in for Minecraft's ClientPacketListener: in a single-player world the players it knows are
// those of the integrated server.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPlayerInfo */
    public PlayerInfo m_104949_(UUID uuid) {
        return minecraft.m_91092_().m_6846_().m_11259_(uuid) == null ? null : new PlayerInfo(uuid);
    }
}
