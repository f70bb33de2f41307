// Example: plays the game's part for MiveTor on the stand-in in stubs/ (no part of the mod). Like Forge on a
// client it loads the mod into a single-player world (client and integrated server in one process), lets
// the named players join, and reads lines from standard input:
//   /command        the current player types a chat command
//   as <player>     act as another joined player
//   inv [player]    list a player's inventory: each item's name and tooltip
//   use <slot>      right-click the item in that slot of the current player's inventory
// A screen that opens asks for each edit box and cycle button, one input line each, and presses its button;
// a document screen is drawn once, each draw printed, then closed.
package example;

import com.mivetor.MiveTor;
import com.mivetor.MiveTorScreens;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.permission.PermissionAPI;

public class Game {
    private static Object loadedMod;

    private final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Minecraft minecraft = new Minecraft(server);
    private final Level serverLevel = new Level(false);
    private final Level clientLevel = new Level(true);
    private ServerPlayer player;
    private Scanner in;

    /** Players are "name" or "name:op". */
    public Game(Path gameDir, String... players) throws IOException {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.loadAbsolutePaths(gameDir);
        String modId = MiveTor.class.getAnnotation(Mod.class).value();
        try (InputStream toml = Game.class.getResourceAsStream("/META-INF/mods.toml")) {
            // A plain text match: a mods.toml writing modId = "..." with spaces, which is valid
            // TOML that Forge reads, fails here.
            if (toml == null || !new String(toml.readAllBytes(), StandardCharsets.UTF_8).contains("modId=\"" + modId + "\"")) {
                throw new IllegalStateException("META-INF/mods.toml does not declare mod " + modId);
            }
        }
        // Forge constructs a mod once per run. Here each Game constructs MiveTor anew, after first
        // unregistering the previous Game's instance from the event bus.
        if (loadedMod != null) MinecraftForge.EVENT_BUS.unregister(loadedMod);
        loadedMod = new MiveTor();
        PermissionAPI.initializePermissionAPI();
        // Posted before RegisterCommandsEvent; in Forge the commands are registered while the
        // server's resources load, before ServerStartingEvent.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (String joining : players) {
            String name = joining.split(":")[0];
            boolean op = joining.endsWith(":op");
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            server.m_6846_().m_11314_().add(new ServerPlayer(server, uuid, name, op ? 4 : 0));
            System.out.println(name + " joined the game" + (op ? " (operator)" : ""));
        }
        actAs(players[0].split(":")[0]);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: Game <game folder> <player>[:op] ...");
            System.exit(2);
        }
        new Game(Path.of(args[0]), List.of(args).subList(1, args.length).toArray(new String[0])).run(new Scanner(System.in));
    }

    public ServerPlayer player(String name) {
        ServerPlayer found = server.m_6846_().m_11255_(name);
        if (found == null) throw new IllegalArgumentException("no player " + name);
        return found;
    }

    public void run(Scanner input) {
        in = input;
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] words = line.split("\\s+");
            try {
                if (line.isEmpty()) continue;
                if (line.startsWith("/")) command(line.substring(1));
                else if (words[0].equals("as") && words.length == 2) actAs(words[1]);
                else if (words[0].equals("inv")) inventory(words.length > 1 ? player(words[1]) : player);
                else if (words[0].equals("use") && words.length == 2) use(Integer.parseInt(words[1]));
                else System.out.println("? /<command> | as <player> | inv [player] | use <slot>");
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("? " + e.getMessage());
            }
            screens();
        }
    }

    private void actAs(String name) {
        player = player(name);
        minecraft.f_91074_ = new LocalPlayer(player.m_20148_(), name);
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            System.out.println("! " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("! An unexpected error occurred trying to execute that command: " + e);
        }
    }

    private void inventory(ServerPlayer owner) {
        List<ItemStack> items = owner.m_150109_().f_35974_;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.m_41619_()) continue;
            System.out.println("slot " + slot + ": " + stack.m_41720_().m_7626_(stack).getString());
            List<Component> tooltip = new ArrayList<>();
            stack.m_41720_().m_7373_(stack, clientLevel, tooltip, TooltipFlag.NORMAL);
            tooltip.forEach(line -> System.out.println("    " + line));
        }
    }

    private void use(int slot) {
        player.m_150109_().f_35977_ = slot;
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) {
            System.out.println("slot " + slot + " is empty");
            return;
        }
        System.out.println(player.m_7755_().getString() + " uses slot " + slot + ": "
                + stack.m_41720_().m_7203_(serverLevel, player, InteractionHand.MAIN_HAND).m_19089_());
    }

    private String ask(String prompt) {
        System.out.print("  " + prompt + ": ");
        String value = in.hasNextLine() ? in.nextLine() : "";
        if (System.console() == null) System.out.println(value);
        return value;
    }

    private void screens() {
        for (Screen screen = minecraft.f_91080_; screen != null; screen = minecraft.f_91080_) {
            System.out.println("== " + minecraft.f_91074_.m_7755_().getString() + "'s screen "
                    + screen.getClass().getSimpleName() + ": " + screen.m_96636_().getString());
            if (screen instanceof MiveTorScreens.DocumentScreen) {
                screen.m_88315_(new GuiGraphics(System.out), 0, 0, 0);
            } else {
                for (AbstractWidget widget : screen.m_6702_()) {
                    if (widget instanceof EditBox box) {
                        box.m_94144_(ask(box.getHint().getString()));
                    } else if (widget instanceof CycleButton<?> cycle) {
                        String wanted = ask(cycle.m_6035_().getString() + " " + cycle.getValues());
                        for (int i = 0; i < cycle.getValues().size() && !cycle.m_168883_().toString().equals(wanted); i++) {
                            cycle.m_5691_();
                        }
                    }
                }
                for (AbstractWidget widget : screen.m_6702_()) {
                    if (widget instanceof Button button && minecraft.f_91080_ == screen) {
                        System.out.println("  [" + button.m_6035_().getString() + "]");
                        button.m_5691_();
                    }
                }
            }
            if (minecraft.f_91080_ == screen) screen.m_7379_();
        }
    }
}
