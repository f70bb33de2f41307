// Stand-in for Forge's PermissionAPI with its default handler: gathers the nodes when the server
// starts, and answers each with the node's own default.
package net.minecraftforge.server.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionAPI {
    private static final List<PermissionNode<?>> registeredNodes = new ArrayList<>();

    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(event);
        registeredNodes.clear();
        registeredNodes.addAll(event.getNodes());
    }

    public static Collection<PermissionNode<?>> getRegisteredNodes() {
        return registeredNodes;
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
        if (!registeredNodes.contains(node)) {
            throw new IllegalStateException("Permission node '" + node.getNodeName() + "' is not registered");
        }
        // Answers straight from the node's default resolver with no context, where Forge asks
        // whichever permission handler the server chose.
        return node.getDefaultResolver().resolve(player, player.m_20148_());
    }
}
