// Stand-in for Minecraft's AbstractWidget: a screen's control, with its place and its message (its size is not kept).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public final int x, y;
    private final Component message;

    protected AbstractWidget(int x, int y, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }
}
