package com.mivetor;

/**
 * Layout of one document type. Element x, y, width and size are in width×height units, or in
 * texture pixels where width or height is 0 or less.
 */
public class DocumentDefinition {
    public String id;
    public String name;
    public String texture;
    public int width;
    public int height;
    public String description;

    // Campi dinamici (input utente)
    public Field[] fields;

    // Testi statici (es. Nome Server, Stato)
    public StaticText[] static_texts;

    // Immagini (es. Stemma, Foto fittizia)
    public Image[] images;

    // Configurazione di un singolo campo editabile
    public static class Field {
        public String key;
        public int x, y, width;
        public String color;
        public boolean multiline;
        public String label;
        public String default_value;
    }

    // Configurazione di un testo fisso
    public static class StaticText {
        public String text;
        public int x, y, width;
        public String color;
    }

    // Configurazione di un'immagine
    public static class Image {
        public String type;   // es. "player_head"
        public String key;    // es. "img1"
        public int x, y, size;
    }
}
