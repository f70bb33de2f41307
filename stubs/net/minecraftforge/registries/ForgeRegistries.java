// Stand-in for Forge's ForgeRegistries: the item registry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>() {
        private final Map<ResourceLocation, Item> entries = new HashMap<>();

        @Override
        public void register(ResourceLocation key, Item value) {
            entries.put(key, value);
        }

        @Override
        public Item getValue(ResourceLocation key) {
            // An unknown id gives null in this stub, unlike Forge's item registry, which gives its
            // default, air.
            return entries.get(key);
        }
    };
}
