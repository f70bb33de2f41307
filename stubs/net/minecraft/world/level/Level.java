// Stand-in for Minecraft's Level: a world, on the client or on the server side.
package net.minecraft.world.level;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }
}
