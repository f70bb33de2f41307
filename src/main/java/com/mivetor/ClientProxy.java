/*
 * Client-side entry points that open the document viewer and the document editors.
 * openDocumentScreen looks up a definition in the shared MiveTor.DEFINITIONS map when none is
 * passed, then hands the tag, the definition and the image bytes to DocumentScreen.
 * openEditorScreen gives two types their own fixed editors and sends every other type to a
 * definition-driven editor or a plain one.
 */
package com.mivetor;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientProxy {
    public static void openDocumentScreen(CompoundTag data, DocumentDefinition def, byte[] imageBytes) {
        String type = data.m_128461_("doc_type");

        // --- DEBUG CLIENT ---
        System.out.println("=== CLIENT OPEN DOC DEBUG ===");
        System.out.println("TYPE = " + type);

        // The lookup runs only when no definition was passed. If doc_type is missing or its id is
        // not in the map, def stays null and DocumentScreen draws just its background.
        if (def == null && type != null) {
            // Fallback per tipi specifici se le definizioni non sono caricate
            type = type.toLowerCase().trim();

            // A gun licence is keyed by its category as well. For example, doc_type "Porto_Armi "
            // with categoria "Caccia" becomes the id "porto_armi_caccia".
            if (type.equals("porto_armi") && data.m_128441_("categoria")) {
                type = "porto_armi_" + data.m_128461_("categoria").toLowerCase().trim();
            }

            // Usa l'ID completo
            def = MiveTor.DEFINITIONS.get(type);
        }

        Minecraft.m_91087_().m_91152_(new MiveTorScreens.DocumentScreen(data, def, imageBytes));
    }

    public static void openEditorScreen(UUID target, String type, DocumentDefinition def) {
        Minecraft mc = Minecraft.m_91087_();

        // type must be non-null here. These two types always get their fixed screens, even when a
        // definition for them exists.
        if (type.equalsIgnoreCase("porto_armi")) {
            mc.m_91152_(new MiveTorScreens.PortoArmiScreen(target));
        }
        else if (type.equalsIgnoreCase("fattura")) {
            mc.m_91152_(new MiveTorScreens.FatturaScreen(target));
        }
        else if (def != null) {
            mc.m_91152_(new MiveTorScreens.DynamicEditorScreen(target, type, def));
        }
        else {
            // Se non c'è una definizione, apri l'editor di fallback
            mc.m_91152_(new MiveTorScreens.EditorScreen(target, type));
        }
    }
}
