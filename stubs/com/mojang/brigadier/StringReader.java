// Stand-in for Brigadier's StringReader: reads a command line word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public char peek() {
        return string.charAt(cursor);
    }

    /**
     * Stops only at a space or a double quote; Brigadier stops at any character besides letters,
     * digits and _-.+.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ' && peek() != '"') cursor++;
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') return readUnquotedString();
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
        String value = string.substring(cursor + 1, end);
        cursor = end + 1;
        return value;
    }
}
