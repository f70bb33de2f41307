// Stand-in for Forge's PermissionGatherEvent: asks mods for their permission nodes.
package net.minecraftforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        public void addNodes(PermissionNode<?>... nodes) {
            for (PermissionNode<?> node : nodes) {
                if (this.nodes.stream().anyMatch(n -> n.getNodeName().equals(node.getNodeName()))) {
                    throw new IllegalArgumentException("Tried to register duplicate PermissionNode '" + node.getNodeName() + "'");
                }
                this.nodes.add(node);
            }
        }

        public Collection<PermissionNode<?>> getNodes() {
            // Hands out the live list, which callers can change, where Forge returns an
            // unmodifiable view.
            return nodes;
        }
    }
}
