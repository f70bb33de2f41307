// Stand-in for Minecraft's Player (with what it takes from Entity): id, name, Forge's persistent data, inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final UUID uuid;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    private final Inventory inventory = new Inventory();

    protected Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** sendSystemMessage: an entity has no chat */
    public void m_213846_(Component message) {
    }
}
