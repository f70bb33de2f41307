// Stand-in for Minecraft's Item: what an item does when used, its name and its tooltip.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    public Item(Properties properties) {
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public static class Properties {
        /** stacksTo: every stack here holds one item */
        public Properties m_41487_(int maxStackSize) {
            return this;
        }
    }
}
