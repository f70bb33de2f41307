/*
 * Client screens for viewing and issuing documents. DocumentScreen draws a received image scaled
 * to the window and overlays static texts, tag values and player heads at positions taken from a
 * DocumentDefinition. Each editor collects its inputs into a CompoundTag and adds the recipient's
 * UUID. It then sends the tag to the server in a SaveDocumentPacket and closes. The three fixed
 * editors also record the local player as issuer, while DynamicEditorScreen builds one text box
 * per definition field.
 */
package com.mivetor;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class MiveTorScreens {

    // --- MODALITÀ VISUALIZZAZIONE ---
    @OnlyIn(Dist.CLIENT)
    public static class DocumentScreen extends Screen {
        /**
         * Holds the document values read at render time: each field key is looked up here, and
         * player_uuid selects the head skin.
         */
        private final CompoundTag nbt;
        private ResourceLocation texture;
        private DocumentDefinition def;
        /**
         * These stay 0, and texture stays null, when no bytes arrive or decoding fails, which
         * makes render skip everything but the background.
         */
        private int texW, texH;

        protected DocumentScreen(CompoundTag nbt, DocumentDefinition def, byte[] imageBytes) {
            super(Component.m_237113_("Documento"));
            this.nbt = nbt;
            this.def = def;
            // With empty or missing image data the screen has no texture, and render then draws
            // nothing of the document.
            if (imageBytes != null && imageBytes.length > 0) {
                loadTextureFromBytes(imageBytes);
            }
        }

        private void loadTextureFromBytes(byte[] bytes) {
            try {
                // Any decoding failure is caught below and only printed, which leaves texture
                // null.
                NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
                this.texW = img.m_84982_();
                this.texH = img.m_85084_();
                DynamicTexture dynamicTexture = new DynamicTexture(img);
                // The millisecond suffix gives images loaded at different times different ids, so
                // a new image does not reuse an earlier one's id.
                this.texture = new ResourceLocation(MiveTor.MODID, "doc_tex_" + System.currentTimeMillis());
                // Registers the texture under that id so it can be drawn by location.
                Minecraft.m_91087_().m_91097_().m_118495_(this.texture, dynamicTexture);
            } catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partial) {
            this.m_280273_(gui);
            // Without a definition or a decoded image there is no layout to draw, so only the
            // background is shown.
            if (def == null || texture == null || texW == 0 || texH == 0) return;

            // Scala automatica per adattarsi allo schermo
            int baseW = def.width > 0 ? def.width : texW;
            int baseH = def.height > 0 ? def.height : texH;
            // A positive definition size wins over the image size, and all element positions are
            // in that base space. Example: a 480x270 window and a 400x300 base give min(1.2, 0.9)
            // * 0.8 = 0.72, so the document is drawn at 288x216 with a margin.
            float scale = Math.min((float)this.f_96543_ / baseW, (float)this.f_96544_ / baseH) * 0.8f;

            int drawW = (int) (baseW * scale);
            int drawH = (int) (baseH * scale);
            // Centres the document; with the numbers above, dx = 240 - 144 = 96 and dy = 135 - 108
            // = 27.
            int dx = this.f_96543_ / 2 - drawW / 2;
            int dy = this.f_96544_ / 2 - drawH / 2;

            // DISEGNA TEXTURE DI SFONDO
            RenderSystem.setShaderTexture(0, texture);
            // The whole texW x texH image is stretched to drawW x drawH, so the image's aspect
            // ratio may differ from the base size.
            gui.m_280411_(texture, dx, dy, drawW, drawH, 0.0F, 0.0F, texW, texH, texW, texH);

            // DISEGNA TESTI STATICI
            if (def.static_texts != null) {
                for (DocumentDefinition.StaticText t : def.static_texts) {
                    // Only positions and the wrap width are scaled; the text keeps its normal font
                    // size and wraps at t.width * scale.
                    int x = dx + (int) (t.x * scale);
                    int y = dy + (int) (t.y * scale);
                    gui.m_280554_(this.f_96547_, Component.m_237113_(t.text), x, y, (int)(t.width * scale), parseColor(t.color));
                }
            }

            // DISEGNA I DATI DINAMICI (NBT)
            if (def.fields != null) {
                for (DocumentDefinition.Field f : def.fields) {
                    int x = dx + (int) (f.x * scale);
                    int y = dy + (int) (f.y * scale);
                    // A key missing from the tag draws an empty string, so an absent value leaves
                    // its slot blank.
                    String val = nbt.m_128441_(f.key) ? nbt.m_128461_(f.key) : "";
                    // Field values are drawn on a single line without wrapping, unlike the static
                    // texts.
                    gui.m_280488_(this.f_96547_, val, x, y, parseColor(f.color));
                }
            }
            // DISEGNA IMMAGINI DINAMICHE
            if (def.images != null) {
                // Only images of type player_head are drawn; other types are skipped. The head
                // belongs to player_uuid from the tag, or to the local player when the tag has
                // none.
                for (DocumentDefinition.Image img : def.images) {

                    // Se l'immagine è una testa del player
                    if ("player_head".equalsIgnoreCase(img.type)) {
                        // Recupera l'UUID del giocatore dai dati del documento (o usa il tuo come fallback)
                        UUID uuid = nbt.m_128403_("player_uuid") ? nbt.m_128342_("player_uuid") : Minecraft.m_91087_().f_91074_.m_20148_();

                        // Ottieni la skin del giocatore
                        ResourceLocation skin = DefaultPlayerSkin.m_118627_(uuid);
                        // The default skin derived from the UUID is replaced by the real skin only
                        // when the connection's player list has an entry for that UUID.
                        PlayerInfo playerInfo = Minecraft.m_91087_().m_91403_().m_104949_(uuid);
                        if (playerInfo != null) {
                            skin = playerInfo.m_105337_();
                        }

                        int ix = dx + (int) (img.x * scale);
                        int iy = dy + (int) (img.y * scale);
                        // The head is a square of side size * scale; for example, size 32 at scale
                        // 0.72 gives 23 pixels.
                        int is = (int) (img.size * scale);

                        // --- INIZIO RENDERING TESTA MANUALE ---
                        RenderSystem.setShaderTexture(0, skin);
                        // The face is the 8x8 region at (8,8) of the 64x64 skin and the hat layer
                        // the one at (40,8). Blending lets the hat's transparent pixels show the
                        // face drawn first, so the two draws must keep this order.
                        RenderSystem.enableBlend();

                        // Disegna la base della testa (Face)
                        gui.m_280411_(skin, ix, iy, is, is, 8.0F, 8.0F, 8, 8, 64, 64);

                        // Disegna il sovrapelo (Hat Layer)
                        gui.m_280411_(skin, ix, iy, is, is, 40.0F, 8.0F, 8, 8, 64, 64);

                        // Blending is turned off again so it does not affect later draws.
                        RenderSystem.disableBlend();
                        // --- FINE RENDERING ---
                    }
                }
            }
        }

        /**
         * Color names match case-insensitively. Anything else goes through Integer.decode, so
         * "0xFF8800", "#FF8800" and "16746496" all work, while null or an unparsable value becomes
         * black. The results carry no alpha byte.
         */
        private int parseColor(String c) {
            if (c == null) return 0x000000;
            return switch(c.toLowerCase()) {
                case "white" -> 0xFFFFFF; case "red" -> 0xFF0000; case "green" -> 0x00FF00;
                case "blue" -> 0x0000FF; case "yellow" -> 0xFFFF00; case "gray" -> 0xAAAAAA;
                case "black" -> 0x000000; default -> { try { yield Integer.decode(c); } catch(Exception e) { yield 0x000000; } }
            };
        }
    }

    // --- EDITOR DI FALLBACK ---
    @OnlyIn(Dist.CLIENT)
    public static class EditorScreen extends Screen {
        /**
         * The recipient, written to both player_uuid and target_uuid and passed to the packet.
         */
        private final UUID target;
        private final String type;
        private EditBox nome, eta, rilascio, scadenza, firma;
        protected EditorScreen(UUID target, String type) { super(Component.m_237113_("Editor Documento")); this.target = target; this.type = type; }

        /**
         * Builds five boxes in a 200-wide centred column, starting at y 40 and 30 pixels apart,
         * plus the confirm button at y 200. Widgets must be registered here to be drawn and to
         * receive input.
         */
        @Override
        protected void m_7856_() {
            // Inizializza box testo
            nome = new EditBox(this.f_96547_, this.f_96543_/2-100, 40, 200, 20, Component.m_237113_("Nome")); nome.m_257771_(Component.m_237113_("Inserisci nome"));
            eta = new EditBox(this.f_96547_, this.f_96543_/2-100, 70, 200, 20, Component.m_237113_("Età")); eta.m_257771_(Component.m_237113_("Età RP"));
            rilascio = new EditBox(this.f_96547_, this.f_96543_/2-100, 100, 200, 20, Component.m_237113_("Rilascio")); rilascio.m_257771_(Component.m_237113_("Data rilascio (YYYY-MM-DD)"));
            scadenza = new EditBox(this.f_96547_, this.f_96543_/2-100, 130, 200, 20, Component.m_237113_("Scadenza")); scadenza.m_257771_(Component.m_237113_("Data Scadenza (YYYY-MM-DD)"));
            firma = new EditBox(this.f_96547_, this.f_96543_/2-100, 160, 200, 20, Component.m_237113_("Firma")); firma.m_257771_(Component.m_237113_("Ente di Rilascio"));
            this.m_142416_(nome); this.m_142416_(eta); this.m_142416_(rilascio); this.m_142416_(scadenza); this.m_142416_(firma);
            this.m_142416_(Button.m_253074_(Component.m_237113_("Conferma"), b -> send()).m_252987_(this.f_96543_/2-50, 200, 100, 20).m_253136_());
        }

        /**
         * The raw box texts are stored without validation; empty boxes send empty strings, and the
         * date hints are not enforced.
         */
        private void send() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("nome", nome.m_94155_()); tag.m_128359_("eta", eta.m_94155_()); tag.m_128359_("rilascio", rilascio.m_94155_()); tag.m_128359_("scadenza", scadenza.m_94155_()); tag.m_128359_("firma", firma.m_94155_());

            tag.m_128362_("player_uuid", target);

            // The local player is recorded as issuer.
            tag.m_128362_("issuer_uuid", Minecraft.m_91087_().f_91074_.m_20148_());
            tag.m_128362_("target_uuid", target);

            // The type is stored in the tag as well as sent as the packet type, so the viewer can
            // later resolve the definition from doc_type.
            tag.m_128359_("doc_type", type);
            MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(target, type, tag));
            // The screen closes right after sending, without waiting for any reply.
            this.m_7379_();
        }

        @Override public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gui);
            gui.m_280137_(this.f_96547_, "Compila Documento", this.f_96543_/2, 15, 0xFFFFFF);
            // The background and title are drawn first, then super draws the registered widgets on
            // top.
            super.m_88315_(gui, mouseX, mouseY, partialTick);
        }
    }

    // --- EDITOR FATTURA ---
    @OnlyIn(Dist.CLIENT)
    public static class FatturaScreen extends Screen {
        private final UUID target;
        private EditBox cliente, importo, descrizione;

        protected FatturaScreen(UUID target) {
            super(Component.m_237113_("Fattura"));
            this.target = target;
        }

        @Override
        protected void m_7856_() {
            cliente = new EditBox(this.f_96547_, this.f_96543_/2-100, 40, 200, 20, Component.m_237113_("Cliente")); cliente.m_257771_(Component.m_237113_("Nome cliente"));
            // The amount is free text; nothing here checks that it is a number.
            importo = new EditBox(this.f_96547_, this.f_96543_/2-100, 70, 200, 20, Component.m_237113_("Importo")); importo.m_257771_(Component.m_237113_("€ Importo"));
            descrizione = new EditBox(this.f_96547_, this.f_96543_/2-100, 100, 200, 20, Component.m_237113_("Descrizione")); descrizione.m_257771_(Component.m_237113_("Descrizione fattura"));
            this.m_142416_(cliente); this.m_142416_(importo); this.m_142416_(descrizione);
            this.m_142416_(Button.m_253074_(Component.m_237113_("Crea Fattura"), b -> send()).m_252987_(this.f_96543_/2-50, 150, 100, 20).m_253136_());
        }

        /**
         * Unlike the fallback editor, this one writes no doc_type to the tag; the type travels
         * only as the packet's "fattura" argument.
         */
        private void send() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("cliente", cliente.m_94155_());
            tag.m_128359_("importo", importo.m_94155_());
            tag.m_128359_("descrizione", descrizione.m_94155_());

            // Destinatario del documento
            tag.m_128362_("player_uuid", target);
            // A new invoice always starts as unpaid.
            tag.m_128379_("pagata", false);

            // Il "rilasciato da" è il Player locale
            tag.m_128362_("issuer_uuid", Minecraft.m_91087_().f_91074_.m_20148_());

            MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(target, "fattura", tag));
            this.m_7379_();
        }

        @Override
        public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gui);
            gui.m_280137_(this.f_96547_, "Crea Fattura", this.f_96543_/2, 15, 0xFFFFFF);
            super.m_88315_(gui, mouseX, mouseY, partialTick);
        }
    }

    // --- EDITOR PORTO D'ARMI ---
    @OnlyIn(Dist.CLIENT)
    public static class PortoArmiScreen extends Screen {
        private final UUID target;
        private EditBox nome, rilascio, scadenza, ente;
        private CycleButton<String> categoria;

        protected PortoArmiScreen(UUID target) {
            super(Component.m_237113_("Porto d'Armi"));
            this.target = target;
        }

        @Override
        protected void m_7856_() {
            // The category cycles through five fixed ids, starting at difesa_personale.
            // ClientProxy later uses the chosen id to form the definition id
            // porto_armi_<category>.
            categoria = CycleButton.<String>m_168894_(val -> Component.m_237113_(val))
                    .m_168961_("difesa_personale", "caccia", "sportivo", "nulla_osta", "guardia_giurata")
                    .m_168948_("difesa_personale")
                    .m_168930_(this.f_96543_/2-100, 40, 200, 20, Component.m_237113_("Categoria"));

            nome = new EditBox(this.f_96547_, this.f_96543_/2-100, 70, 200, 20, Component.m_237113_("Nome")); nome.m_257771_(Component.m_237113_("Nome titolare"));
            rilascio = new EditBox(this.f_96547_, this.f_96543_/2-100, 100, 200, 20, Component.m_237113_("Rilascio")); rilascio.m_257771_(Component.m_237113_("Data rilascio (YYYY-MM-DD)"));
            scadenza = new EditBox(this.f_96547_, this.f_96543_/2-100, 130, 200, 20, Component.m_237113_("Scadenza")); scadenza.m_257771_(Component.m_237113_("Data scadenza (YYYY-MM-DD)"));
            ente = new EditBox(this.f_96547_, this.f_96543_/2-100, 160, 200, 20, Component.m_237113_("Ente")); ente.m_257771_(Component.m_237113_("Questura"));

            this.m_142416_(categoria); this.m_142416_(nome); this.m_142416_(rilascio); this.m_142416_(scadenza); this.m_142416_(ente);
            this.m_142416_(Button.m_253074_(Component.m_237113_("Crea Porto d'Armi"), b -> send()).m_252987_(this.f_96543_/2-50, 200, 100, 20).m_253136_());
        }

        private void send() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("nome", nome.m_94155_());
            // Stores the id currently selected on the cycle button.
            tag.m_128359_("categoria", categoria.m_168883_());
            tag.m_128359_("rilascio", rilascio.m_94155_());
            tag.m_128359_("scadenza", scadenza.m_94155_());
            tag.m_128359_("ente", ente.m_94155_());

            // Destinatario del documento
            tag.m_128362_("player_uuid", target);

            // Il "rilasciato da" è il Player locale
            tag.m_128362_("issuer_uuid", Minecraft.m_91087_().f_91074_.m_20148_());

            // No doc_type is written here either; the packet type is fixed to porto_armi.
            MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(target, "porto_armi", tag));
            this.m_7379_();
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class DynamicEditorScreen extends Screen {
        private final UUID target;
        private final String type;
        private final DocumentDefinition def;
        /**
         * Maps each field key to its box, and send reads only this map. A key repeated in the
         * definition keeps only its last box, although every box stays on screen.
         */
        private final Map<String, EditBox> inputs = new HashMap<>();

        public DynamicEditorScreen(UUID target, String type, DocumentDefinition def) {
            // def must be non-null because its name is read for the title; openEditorScreen builds
            // this screen only when a definition exists.
            super(Component.m_237113_(def.name != null ? def.name : "Editor Documento"));
            this.target = target;
            this.type = type;
            this.def = def;
        }

        @Override
        protected void m_7856_() {
            // init can run again, for example after a window resize, so boxes from an earlier run
            // are dropped before new ones are built.
            inputs.clear();

            int startY = 40;
            int spacing = 30;

            // Costruzione dinamica del form
            if (def.fields != null) {
                for (int i = 0; i < def.fields.length; i++) {
                    DocumentDefinition.Field field = def.fields[i];
                    // Boxes stack 30 pixels apart from y 40, so field i sits at 40 + 30i.
                    EditBox box = new EditBox(this.f_96547_, this.f_96543_/2 - 100, startY + (i * spacing), 200, 20, Component.m_237113_(field.key));

                    // Usa l'etichetta se presente, altrimenti la chiave
                    String hint = (field.label != null && !field.label.isEmpty()) ? field.label : field.key;
                    // A null or empty label falls back to the key as the hint.
                    box.m_257771_(Component.m_237113_(hint));

                    inputs.put(field.key, box);
                    this.m_142416_(box);
                }
            }

            // Pulsante Invio
            int buttonY = startY + ((def.fields != null ? def.fields.length : 0) * spacing) + 20;
            // The button sits 20 pixels below the last box slot. With 3 fields at y 40, 70 and 100
            // it lands at 40 + 90 + 20 = 150; with no fields it lands at y 60.
            this.m_142416_(Button.m_253074_(Component.m_237113_("Rilascia Documento"), b -> send())
                    .m_252987_(this.f_96543_ / 2 - 75, buttonY, 150, 20)
                    .m_253136_());
        }

        private void send() {
            CompoundTag tag = new CompoundTag();

            // Salva i dati inseriti nei campi
            for (Map.Entry<String, EditBox> entry : inputs.entrySet()) {
                // Every box text is written under its field key, even when empty. A definition key
                // named player_uuid or doc_type is overwritten by the values set after this loop.
                tag.m_128359_(entry.getKey(), entry.getValue().m_94155_());
            }

            // Salva l'UUID di chi deve ricevere il documento (il giocatore davanti a te)
            tag.m_128362_("player_uuid", target);

            // Salva il tipo di documento (es. 'carta_identita')
            tag.m_128359_("doc_type", type);

            // Invia al server
            MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(target, type, tag));
            // The screen closes right after sending.
            this.m_7379_();
        }

        @Override
        public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gui);
            // The title falls back to the type id when the definition has no name.
            String title = (def.name != null) ? def.name : "Compila: " + type;
            gui.m_280137_(this.f_96547_, title, this.f_96543_/2, 15, 0xFFFFFF);
            super.m_88315_(gui, mouseX, mouseY, partialTick);
        }
    }
}
