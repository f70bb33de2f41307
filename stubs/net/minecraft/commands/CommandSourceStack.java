// Stand-in for Minecraft's CommandSourceStack: a player running a command, with its operator level.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Wraps one player. sendSuccess ignores broadcastToOps, which in Minecraft also relays the message
 * to operators.
 */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return player.m_20310_(level);
    }

    /** getEntity */
    public Player m_81373_() {
        return player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return player.f_8924_;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        player.m_213846_(message.get());
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        player.m_213846_(message);
    }
}
