// Stand-in for Minecraft's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(UUID uuid, String name) {
        super(uuid, name);
    }
}
