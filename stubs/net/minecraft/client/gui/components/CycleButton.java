// Stand-in for Minecraft's CycleButton: a button that steps through its values when pressed.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private int index;

    private CycleButton(int x, int y, Component name, List<T> values, int index, Function<T, Component> valueStringifier) {
        super(x, y, name);
        this.values = values;
        this.index = index;
        this.valueStringifier = valueStringifier;
    }

    /** builder */
    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    /** getValue */
    public T m_168883_() {
        return values.get(index);
    }

    public List<T> getValues() {
        return values;
    }

    /** onPress: the next value */
    public void m_5691_() {
        // This stub always steps forward, unlike Minecraft's CycleButton, which steps back while
        // Shift is held and calls its value listener.
        index = (index + 1) % values.size();
    }

    /** getMessage: "name: value" */
    @Override
    public Component m_6035_() {
        return Component.m_237113_(super.m_6035_().getString() + ": " + valueStringifier.apply(m_168883_()).getString());
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;

        private Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        /** withValues */
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        /** withInitialValue */
        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }

        /** create */
        public CycleButton<T> m_168930_(int x, int y, int width, int height, Component name) {
            // This stub accepts an empty value list, unlike Minecraft's builder, which throws.
            return new CycleButton<>(x, y, name, values, Math.max(0, values.indexOf(initialValue)), valueStringifier);
        }
    }
}
