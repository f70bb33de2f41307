// Stand-in for Forge's FMLPaths: the game's folders, under the game folder that the launcher chooses.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        return absolute;
    }
}
