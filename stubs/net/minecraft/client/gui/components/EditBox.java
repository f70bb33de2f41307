// Stand-in for Minecraft's EditBox: a text field with a hint, 32 characters at most.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, message);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue */
    public void m_94144_(String value) {
        this.value = value.length() > 32 ? value.substring(0, 32) : value;
    }
}
