// Stand-in for Minecraft's MinecraftServer: here only the holder of the player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }
}
