// Stand-in for Minecraft's ServerPlayer: a joined player, with its operator level and its chat.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, UUID uuid, String name, int permissionLevel) {
        super(uuid, name);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** sendSystemMessage: shown in the player's chat */
    @Override
    public void m_213846_(Component message) {
        System.out.println("[" + m_7755_().getString() + "] " + message);
    }
}
