// Stand-in for Minecraft's Component (and MutableComponent): a chat text with its style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class Component {
    private final String text;
    private Style style = Style.EMPTY;

    private Component(String text) {
        this.text = text;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    /** withStyle */
    public Component m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    /** withStyle */
    public Component m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public String getString() {
        return text;
    }

    /** The text as the chat shows it: its colour, and the command a click runs. */
    @Override
    public String toString() {
        return text + (style.color() == null ? "" : " <" + style.color() + ">")
                + (style.clickEvent() == null ? "" : " <click: " + style.clickEvent().value() + ">");
    }
}
