/*
 * Implements a server-driven document system: a single item carries a document as an NBT tag, and
 * chat commands issue, list, open, renew, pay and clear documents. Definitions are JSON files in
 * the config folder. loadDefinitionsServer reads them into DEFINITIONS at server start and on
 * reload, and both the item and the commands look them up by lowercase type. Issuing takes two
 * steps. The segna command records the target in OPEN_EDITORS and sends an OpenEditorPacket. The
 * client answers with a SaveDocumentPacket, which is validated, stamped with a per-player counter
 * id, given to the player as an item and mirrored into the player's persistent "documents"
 * compound. Opening a document sends a DocPacket with the tag, definition and texture bytes so the
 * client can draw it.
 */
package com.mivetor;

import com.google.gson.Gson;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

@Mod(MiveTor.MODID)
public class MiveTor {

    /**
     * Shared namespace for the permission nodes, the item registry, the network channel name and
     * the config subfolder.
     */
    public static final String MODID = "mivetor";
    /**
     * Client and server both compare against this string, so a peer with a different value is
     * refused the channel.
     */
    private static final String PROTOCOL_VERSION = "1";

    // ================= PERMESSI =================

    public static final PermissionNode<Boolean> PERM_USE_SEGNA = new PermissionNode<>(
            MODID, "use.segna", PermissionTypes.BOOLEAN,
            (player, playerUUID, context) -> false
    );

    /**
     * Like the other three nodes, its default resolver returns false for everyone. A player
     * without operator level 2 can pass a command's requires check only when a permission handler
     * grants this node or PERM_ADMIN.
     */
    public static final PermissionNode<Boolean> PERM_USE_RINNOVA = new PermissionNode<>(
            MODID, "use.rinnova", PermissionTypes.BOOLEAN,
            (player, playerUUID, context) -> false
    );

    public static final PermissionNode<Boolean> PERM_USE_CLEAR = new PermissionNode<>(
            MODID, "use.clear", PermissionTypes.BOOLEAN,
            (player, playerUUID, context) -> false
    );

    public static final PermissionNode<Boolean> PERM_ADMIN = new PermissionNode<>(
            MODID, "admin", PermissionTypes.BOOLEAN,
            (player, playerUUID, context) -> false
    );

    /**
     * Declares the four nodes to Forge's permission system; a node must be declared here for
     * PermissionAPI.getPermission to resolve it.
     */
    @SubscribeEvent
    public void onPermissionGather(PermissionGatherEvent.Nodes event) {
        event.addNodes(
                PERM_USE_SEGNA,
                PERM_USE_RINNOVA,
                PERM_USE_CLEAR,
                PERM_ADMIN
        );
    }

    // ================= ITEM =================

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * The only item the mod registers. Every issued, renewed or paid document is an instance of
     * it, told apart only by its NBT tag.
     */
    public static final RegistryObject<Item> DOC_ITEM =
            ITEMS.register("documento", () -> new DocumentoItem(new Item.Properties().m_41487_(1)));

    // ================= NETWORK =================

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    // ================= DATA =================

    public static final Map<String, DocumentDefinition> DEFINITIONS = new HashMap<>();

    // Editor aperti da segna: giocatore -> tipo di documento che può salvare
    private static final Map<UUID, String> OPEN_EDITORS = new HashMap<>();

    /**
     * The five built-in type keys. They match the cases in formatTipo and getTipoPriority, which
     * give these types names and sort positions.
     */
    private static final List<String> VALID_DOC_TYPES = List.of(
            "carta_identita",
            "patente",
            "passaporto",
            "fattura",
            "porto_armi"
    );

    /**
     * Case-insensitive membership test against VALID_DOC_TYPES; type must be non-null, because it
     * is lowercased before the lookup.
     */
    private static boolean isValidDocumentType(String type) {
        return VALID_DOC_TYPES.contains(type.toLowerCase());
    }

    // ================= INIT =================

    public MiveTor() {

        // The deferred item register must be attached to the mod bus during construction so
        // DOC_ITEM is created when registries fire.
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Registers this instance so its @SubscribeEvent methods get permission, server-start and
        // command events.
        MinecraftForge.EVENT_BUS.register(this);

        // Discriminators 0, 1 and 2 pick the codec for each incoming message, so both sides must
        // register the same classes under the same numbers.
        CHANNEL.registerMessage(
                0,
                DocPacket.class,
                DocPacket::encode,
                DocPacket::decode,
                DocPacket::handle
        );

        CHANNEL.registerMessage(
                1,
                OpenEditorPacket.class,
                OpenEditorPacket::encode,
                OpenEditorPacket::decode,
                OpenEditorPacket::handle
        );

        CHANNEL.registerMessage(
                2,
                SaveDocumentPacket.class,
                SaveDocumentPacket::encode,
                SaveDocumentPacket::decode,
                SaveDocumentPacket::handle
        );

        // Client-only setup runs only on the physical client; DistExecutor keeps the MiveTorClient
        // reference from being loaded on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> MiveTorClient::initClient);
        }
    }

    // ================= SERVER START =================

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

        // Resolves config/mivetor; definitions live in its documenti subfolder and images in
        // textures.
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(MODID);
        File configDir = configPath.toFile();

        File documentiDir = new File(configDir, "documenti");
        File texturesDir = new File(configDir, "textures");

        // Creates both folders on first start so server owners have a place to drop JSON and image
        // files.
        if (!documentiDir.exists()) documentiDir.mkdirs();
        if (!texturesDir.exists()) texturesDir.mkdirs();

        // Definitions must be loaded before any player uses an item or runs segna, because both
        // look the type up in DEFINITIONS.
        loadDefinitionsServer();
    }

    // ================= LOAD SERVER JSON DA CONFIG =================

    public static void loadDefinitionsServer() {

        // Rebuilds DEFINITIONS from every .json file in config/mivetor/documenti, keyed by each
        // definition's id in lowercase with spaces trimmed. It is also called by the reload
        // command.
        File dir = FMLPaths.CONFIGDIR.get()
                .resolve(MODID + "/documenti")
                .toFile();
        if (!dir.exists()) dir.mkdirs();

        // Diagnostic output to standard out showing which folder was scanned.
        System.out.println("[DOC] DIR = " + dir.getAbsolutePath());
        System.out.println("[DOC] EXISTS = " + dir.exists());

        // Clearing first makes a reload drop definitions whose files were deleted. Until the loop
        // below finishes, lookups see a partial map.
        DEFINITIONS.clear();

        // listFiles returns null when the path cannot be listed, for example on an I/O error; in
        // that case the map stays empty.
        File[] files = dir.listFiles();
        if (files == null) return;

        Gson gson = new Gson();

        // Files without the .json suffix, such as images or notes, are skipped silently.
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                try (FileReader r = new FileReader(f)) {

                    // A malformed file, or one with no id (def.id null), throws here; the catch
                    // prints the trace and skips only that file.
                    DocumentDefinition def = gson.fromJson(r, DocumentDefinition.class);
                    String key = def.id.toLowerCase().trim();

                    // Two files with the same id after lowercasing and trimming overwrite each
                    // other, and which one wins depends on listFiles order.
                    DEFINITIONS.put(key, def);

                    System.out.println("[DOC LOAD] " + key);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ================= ITEM LOGIC =================

    public static class DocumentoItem extends Item {
        /**
         * Item behaviour for documents: right-click opens the document view, and the display name
         * and tooltip are built from the stack's tag.
         */
        public DocumentoItem(Properties props) { super(props); }

        /**
         * Right-click handler. An expired tagged document is refused. Otherwise, on the server,
         * the tag's type is resolved to a definition, the texture is read and everything is sent
         * to the holder in a DocPacket.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {

            ItemStack stack = player.m_21120_(hand);

            // Untagged stacks skip the expiry check; they have no scadenza to test.
            if (stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();
                if (isExpired(tag)) {
                    // The refusal message is sent only from the logical server, so the player does
                    // not get it twice.
                    if (!level.f_46443_) {
                        player.m_213846_(Component.m_237113_(
                                "§cDocumento scaduto!\n§7Usa: §e/docplus rinnova"
                        ));
                    }
                    // Returning a fail result stops the use, so an expired document cannot be
                    // opened by right-click.
                    return InteractionResultHolder.m_19100_(stack);
                }
            }

            // Only the server reads config files and owns the channel sender, so the lookup and
            // send happen only there.
            if (!level.f_46443_ && stack.m_41782_()) {

                CompoundTag tag = stack.m_41783_();
                String type = tag.m_128461_("doc_type");
                DocumentDefinition def = null;

                if (type != null && !type.isEmpty()) {

                    // DEFINITIONS keys are lowercase and trimmed, so the tag value is normalised
                    // the same way before lookup.
                    type = type.toLowerCase().trim();

                    // GESTIONE PORTO ARMI CATEGORIE
                    if (type.equals("porto_armi") && tag.m_128441_("categoria")) {
                        // A weapons permit resolves to a category-specific definition: categoria
                        // "caccia" turns the key into "porto_armi_caccia". Without that JSON id,
                        // def stays null.
                        String categoria = tag.m_128461_("categoria").toLowerCase().trim();
                        type = "porto_armi_" + categoria;
                    }

                    // A type with no matching definition leaves def null; the packet is still
                    // sent, with an empty image.
                    def = DEFINITIONS.get(type);
                }

                // Empty array rather than null, so the packet codec always has an array to write.
                byte[] imageBytes = new byte[0];

                if (def != null && def.texture != null) {
                    try {
                        // Texture names come from the definition and are resolved under
                        // config/mivetor/textures. A missing file leaves the array empty, and a
                        // read error is printed and ignored.
                        Path texPath = FMLPaths.CONFIGDIR.get()
                                .resolve(MODID + "/textures/" + def.texture);

                        if (Files.exists(texPath)) {
                            imageBytes = Files.readAllBytes(texPath);
                        }

                    } catch (IOException e) { e.printStackTrace(); }
                }

                // The cast holds because this branch runs only on the logical server, where the
                // player is a ServerPlayer.
                CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                        new DocPacket(tag, def, imageBytes)
                );
            }

            // Returns success on both sides, with the client flag deciding how the hand swing is
            // reported.
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        /**
         * Builds the stack's display name from the tag: the type label plus the holder's name, or
         * the document id, or the plain word "Documento".
         */
        @Override
        public Component m_7626_(ItemStack stack) {

            if (stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();

                String tipo = tag.m_128461_("doc_type");
                String nome = tag.m_128461_("nome");
                String id = tag.m_128461_("doc_id");

                // senza nome si usa il cliente (fatture)
                if (nome.isEmpty() && tag.m_128441_("cliente")) {
                    // Invoices have no nome, so the cliente field is used as the name when
                    // present.
                    nome = tag.m_128461_("cliente");
                }

                // Inside this class formatTipo means the item's own version, so an unrecognised
                // type shows as "Documento" here, not as a capitalised key.
                String tipoFormattato = formatTipo(tipo);

                // A patente with nome "Nome" shows "Patente - Nome"; with no name but doc_id 00007
                // it shows "Patente 00007".
                if (!nome.isEmpty()) {
                    return Component.m_237113_(tipoFormattato + " - " + nome);
                }
                if (!id.isEmpty()) {
                    return Component.m_237113_(tipoFormattato + " " + id);
                }
            }

            return Component.m_237113_("Documento");
        }

        /**
         * Label for the five known types, any case; every other type, including category keys such
         * as porto_armi_caccia, falls back to "Documento".
         */
        private String formatTipo(String tipo) {
            return switch (tipo.toLowerCase()) {
                case "carta_identita" -> "Carta d'identità";
                case "patente" -> "Patente";
                case "passaporto" -> "Passaporto";
                case "fattura" -> "Fattura";
                case "porto_armi" -> "Porto d'armi";
                default -> "Documento";
            };
        }

        /**
         * Item-side expiry test: true only when scadenza parses as an ISO date strictly before
         * today. It has no invoice exemption, unlike the outer isExpired, so a dated invoice can
         * be refused on use.
         */
        private boolean isExpired(CompoundTag doc) {
            if (!doc.m_128441_("scadenza")) return false;
            try {
                java.time.LocalDate scadenza =
                        java.time.LocalDate.parse(doc.m_128461_("scadenza"));
                return scadenza.isBefore(java.time.LocalDate.now());
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Tooltip lines, in order: the definition description, name, type, coloured status and
         * expiry date. Untagged stacks get no extra lines.
         */
        @Override
        public void m_7373_(ItemStack stack, Level level,
                            List<Component> tooltip, TooltipFlag flag) {

            // A fresh, untagged document item adds nothing to the tooltip.
            if (!stack.m_41782_()) return;

            CompoundTag tag = stack.m_41783_();

            String tipo = tag.m_128461_("doc_type");
            String nome = tag.m_128461_("nome");

            String tipoFormattato = formatTipo(tipo);

            // The lookup uses the plain doc_type, with no porto_armi category suffix, so a
            // permit's description comes from the "porto_armi" definition if one exists.
            DocumentDefinition def = null;
            String type = tag.m_128461_("doc_type");
            if (type != null) {
                type = type.toLowerCase().trim();
                def = MiveTor.DEFINITIONS.get(type);
            }
            // DESCRIZIONE DAL JSON
            if (def != null && def.description != null) {
                // The §8 prefix renders the description in dark grey.
                tooltip.add(Component.m_237113_("§8" + def.description));
            }

            if (!nome.isEmpty()) {
                tooltip.add(Component.m_237113_("§7Nome: §f" + nome));
            }

            tooltip.add(Component.m_237113_("§7Tipo: §f" + tipoFormattato));

            // STATO
            String status = MiveTor.getStatus(tag);

            // getStatus picks one of five states; the icon, label and colour are all looked up
            // from that same value, so they always agree.
            tooltip.add(Component.m_237113_(
                    MiveTor.getIcon(status) + "Stato: " + MiveTor.formatStatus(status)
            ).m_130940_(MiveTor.getColor(status)));

            // Only documents that carry an expiry date show it; invoices and undated documents
            // omit the line.
            if (tag.m_128441_("scadenza")) {
                tooltip.add(Component.m_237113_(
                        "§7Scadenza: §f" + tag.m_128461_("scadenza")
                ));
            }
        }
    }

    // ================= PACKETS =================

    public record DocPacket(CompoundTag data, DocumentDefinition def, byte[] imageBytes) {

        /**
         * Writes the tag, the definition as a JSON string and the image bytes. decode must read
         * them back in exactly this order.
         */
        public static void encode(DocPacket packet, FriendlyByteBuf buf) {
            buf.m_130079_(packet.data);
            buf.m_130070_(new Gson().toJson(packet.def));
            buf.m_130087_(packet.imageBytes);
        }

        /**
         * A null definition was written by Gson as the literal "null", which Gson reads back as
         * null, so def can be null on the client.
         */
        public static DocPacket decode(FriendlyByteBuf buf) {
            return new DocPacket(
                    buf.m_130260_(),
                    new Gson().fromJson(buf.m_130277_(), DocumentDefinition.class),
                    buf.m_130052_()
            );
        }

        /**
         * Screen opening is queued onto the client main thread, because network handlers run off
         * it.
         */
        public static void handle(DocPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {

            contextSupplier.get().enqueueWork(() ->
                    ClientProxy.openDocumentScreen(packet.data, packet.def, packet.imageBytes)
            );

            contextSupplier.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client request to open the document editor for a player, carrying the target's
     * UUID, the type key and its definition.
     */
    public record OpenEditorPacket(UUID target, String type, DocumentDefinition def) {

        public static void encode(OpenEditorPacket packet, FriendlyByteBuf buf) {
            buf.m_130077_(packet.target);
            buf.m_130070_(packet.type);
            buf.m_130070_(new Gson().toJson(packet.def));
        }

        public static OpenEditorPacket decode(FriendlyByteBuf buf) {
            return new OpenEditorPacket(
                    buf.m_130259_(),
                    buf.m_130277_(),
                    new Gson().fromJson(buf.m_130277_(), DocumentDefinition.class)
            );
        }

        /**
         * DistExecutor makes the editor call happen only on a client, inside work queued for the
         * main thread.
         */
        public static void handle(OpenEditorPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {

            contextSupplier.get().enqueueWork(() ->
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientProxy.openEditorScreen(packet.target, packet.type, packet.def))
            );

            contextSupplier.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server submission of the filled-in editor: the target UUID, the type key chosen by
     * segna and the field values as NBT.
     */
    public record SaveDocumentPacket(UUID target, String type, CompoundTag data) {

        public static void encode(SaveDocumentPacket packet, FriendlyByteBuf buf) {
            buf.m_130077_(packet.target);
            buf.m_130070_(packet.type);
            buf.m_130079_(packet.data);
        }

        public static SaveDocumentPacket decode(FriendlyByteBuf buf) {
            return new SaveDocumentPacket(
                    buf.m_130259_(),
                    buf.m_130277_(),
                    buf.m_130260_()
            );
        }

        /**
         * Runs on the server thread. It checks the submission against the pending editor,
         * validates dates and category, then creates the document, hands it over as an item and
         * records it in persistent data.
         */
        public static void handle(SaveDocumentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            contextSupplier.get().enqueueWork(() -> {

                // The sender is null when the packet did not come from a connected player, and
                // such packets are dropped.
                ServerPlayer sender = contextSupplier.get().getSender();
                if (sender == null) return;
                // The sender may save only for itself and only the exact type opened by segna.
                // remove consumes the pending entry before validation, so a save rejected by a
                // later check needs a new segna.
                if (!sender.m_20148_().equals(packet.target) || !packet.type.equals(OPEN_EDITORS.remove(packet.target))) return;

                // Looks the target up by UUID in the server's player list; after the check above
                // this is the sender's own entry.
                ServerPlayer player =
                        sender.f_8924_.m_6846_().m_11259_(packet.target);

                if (player == null) return;

                // ================= VALIDAZIONI =================

                if (packet.data.m_128441_("scadenza")) {
                    // isValidDate requires YYYY-MM-DD, a year from 1900 to 2100 and no more than
                    // ten years ahead.
                    String data = packet.data.m_128461_("scadenza");

                    if (!MiveTor.isValidDate(data)) {
                        sender.m_213846_(Component.m_237113_(
                                        "§cFormato data non valido!\n§7Usa: §eYYYY-MM-DD"
                                ));
                        return;
                    }
                }

                // Permits must carry a known categoria. A missing key reads as an empty string,
                // which is not in the list, so it is rejected.
                if (packet.type.equalsIgnoreCase("porto_armi")) {
                    String cat = packet.data.m_128461_("categoria");

                    if (!MiveTor.isValidCategoria(cat)) {
                        sender.m_213846_(Component.m_237113_(
                                        "§cCategoria non valida!\n§7Usa: difesa_personale, caccia, sportivo, nulla_osta, guardia_giurata"
                                ));
                        return;
                    }
                }

                // The issue date gets the same format and range checks as the expiry date.
                if (packet.data.m_128441_("rilascio")) {
                    String data = packet.data.m_128461_("rilascio");

                    if (!MiveTor.isValidDate(data)) {
                        sender.m_213846_(Component.m_237113_(
                                        "§cFormato data rilascio non valido!\n§7Usa: §eYYYY-MM-DD"
                                ));
                        return;
                    }
                }

                // ================= VALIDAZIONE DATE LOGICA =================

                if (packet.data.m_128441_("scadenza") && packet.data.m_128441_("rilascio")) {
                    // Both dates already passed isValidDate, so the catch below only fires on an
                    // unexpected parse failure.
                    try {
                        java.time.LocalDate rilascio =
                                java.time.LocalDate.parse(packet.data.m_128461_("rilascio"));

                        java.time.LocalDate scadenza =
                                java.time.LocalDate.parse(packet.data.m_128461_("scadenza"));

                        // An expiry on the same day as issue is accepted; only an expiry strictly
                        // earlier is refused.
                        if (scadenza.isBefore(rilascio)) {
                            sender.m_213846_(Component.m_237113_(
                                            "§cLa scadenza non può essere prima del rilascio!"
                                    ));
                            return;
                        }

                    } catch (Exception e) {
                        sender.m_213846_(Component.m_237113_(
                                        "§cErrore nel formato delle date!"
                                ));
                        return;
                    }
                }

                // ================= SALVATAGGIO =================

                CompoundTag tag = packet.data.m_6426_();
                // Working on a copy of the submitted data, the server sets doc_type itself so the
                // stored type is always the one segna approved.
                tag.m_128359_("doc_type", packet.type);

                // Per-player counter in persistent data; a missing key reads as 0, so a player's
                // first document gets id 1.
                int id = player.getPersistentData().m_128451_("doc_counter") + 1;
                player.getPersistentData().m_128405_("doc_counter", id);

                // Zero-padded to five digits: counter 7 gives "00007". Numbers of six digits or
                // more are written as they are, for example "123456".
                tag.m_128359_("doc_id", String.format("%05d", id));

                // The new item carries the full tag, so later use, name and tooltip logic reads
                // everything from it.
                ItemStack stack = new ItemStack(MiveTor.DOC_ITEM.get());
                stack.m_41751_(tag);
                player.m_36356_(stack);

                // The same tag is also filed under the player's persistent "documents" compound,
                // keyed by doc_id, which the info, open, rinnova and paga commands read.
                CompoundTag persistent = player.getPersistentData();
                CompoundTag docs;

                // The documents compound is created on first use and written back below, so the
                // first save starts it.
                if (persistent.m_128441_("documents")) {
                    docs = persistent.m_128469_("documents");
                } else {
                    docs = new CompoundTag();
                }

                // Keys are doc_ids, so a counter reset by clear can reuse an id and replace an
                // older entry with the same key.
                docs.m_128365_(tag.m_128461_("doc_id"), tag);

                // Writing the compound back stores a newly created one under the key; for an
                // existing one the entry simply stays.
                persistent.m_128365_("documents", docs);
            });

            contextSupplier.get().setPacketHandled(true);
        }
    }

    /**
     * Registers the /docplus tree with subcommands segna, info, open, reload, clear, rinnova and
     * paga. Each subcommand's checks run in its requires or executes block.
     */
    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // All subcommands hang off this single literal root, registered with the dispatcher at the
        // end of the method.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.m_82127_("docplus");

        // ================= SEGNA =================
        root.then(Commands.m_82127_("segna")

                .requires(s -> {
                    // Operator level 2 passes at once; other sources need a player entity holding
                    // the segna node or the admin node, and the console without level 2 fails.
                    if (s.m_6761_(2)) return true;

                    if (s.m_81373_() instanceof ServerPlayer player) {
                        return PermissionAPI.getPermission(player, PERM_USE_SEGNA)
                                || PermissionAPI.getPermission(player, PERM_ADMIN);
                    }

                    return false;
                })

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .then(Commands.m_82129_("tipo", StringArgumentType.word())

                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                        DEFINITIONS.keySet(), builder))

                                .executes(ctx -> {

                                    ServerPlayer issuer =
                                            ctx.getSource().m_81375_();

                                    ServerPlayer target =
                                            EntityArgument.m_91474_(ctx, "player");

                                    // The type is lowercased so that it matches the lowercase
                                    // DEFINITIONS keys; the word argument cannot contain spaces.
                                    String type =
                                            StringArgumentType.getString(ctx, "tipo").toLowerCase();

                                    DocumentDefinition def =
                                            DEFINITIONS.get(type);

                                    // Only types that were loaded from JSON can be issued;
                                    // suggestions above come from the same key set.
                                    if (def == null) {
                                        issuer.m_213846_(
                                                Component.m_237113_("§cDocumento '" + type + "' non trovato nei file JSON!")
                                        );
                                        return 0;
                                    }

                                    // Recording the pending editor before sending is what lets the
                                    // matching SaveDocumentPacket pass its check. A second segna
                                    // for the same target replaces the earlier type.
                                    OPEN_EDITORS.put(target.m_20148_(), type);
                                    CHANNEL.send(
                                            PacketDistributor.PLAYER.with(() -> target),
                                            new OpenEditorPacket(target.m_20148_(), type, def)
                                    );

                                    issuer.m_213846_(
                                            Component.m_237113_("§aAperto editor per " + type +
                                                    " su " + target.m_7755_().getString())
                                    );

                                    return 1;
                                })
                        )
                )
        );

        // ================= INFO =================
        root.then(Commands.m_82127_("info")

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .executes(ctx -> {

                            // Lists the target's stored documents to the caller, grouped by type
                            // in a fixed priority order, with each entry clickable to open it.
                            ServerPlayer target =
                                    EntityArgument.m_91474_(ctx, "player");

                            ServerPlayer viewer =
                                    ctx.getSource().m_81375_();

                            // An absent documents compound reads as an empty one, so a player with
                            // no documents gets only the header lines.
                            CompoundTag docs =
                                    target.getPersistentData().m_128469_("documents");

                            viewer.m_213846_(
                                    Component.m_237113_("§6📑 Documenti di " +
                                            target.m_7755_().getString())
                            );
                            viewer.m_213846_(
                                    Component.m_237113_("§8------------------------")
                            );

                            List<CompoundTag> listaDocs = new ArrayList<>();

                            // Each entry is copied and tagged with its storage key as __id, so
                            // sorting and display never change the stored data and still know the
                            // id.
                            for (String k : docs.m_128431_()) {
                                CompoundTag doc = docs.m_128469_(k).m_6426_();
                                doc.m_128359_("__id", k);
                                listaDocs.add(doc);
                            }

                            // ORDINAMENTO
                            listaDocs.sort((a, b) -> {

                                // The sort puts types in priority order first (carta_identita,
                                // patente, passaporto, porto_armi, fattura, then all others), then
                                // sorts by expiry within a type.
                                String tipoA = a.m_128461_("doc_type");
                                String tipoB = b.m_128461_("doc_type");

                                int tipoCompare = Integer.compare(
                                        getTipoPriority(tipoA),
                                        getTipoPriority(tipoB)
                                );

                                if (tipoCompare != 0) return tipoCompare;

                                try {
                                    // Undated documents compare as LocalDate.MAX, so they come
                                    // after every dated one of the same type.
                                    java.time.LocalDate dataA = a.m_128441_("scadenza")
                                            ? java.time.LocalDate.parse(a.m_128461_("scadenza"))
                                            : java.time.LocalDate.MAX;

                                    java.time.LocalDate dataB = b.m_128441_("scadenza")
                                            ? java.time.LocalDate.parse(b.m_128461_("scadenza"))
                                            : java.time.LocalDate.MAX;

                                    return dataA.compareTo(dataB);

                                } catch (Exception e) {
                                    // If either expiry fails to parse, the pair is treated as
                                    // equal.
                                    return 0;
                                }
                            });

                            // RAGGRUPPAMENTO
                            Map<String, List<CompoundTag>> gruppi = new LinkedHashMap<>();

                            // LinkedHashMap keeps groups in first-seen order, which after sorting
                            // is priority order. Unknown types that share priority 99 still form
                            // one group each.
                            for (CompoundTag doc : listaDocs) {
                                String tipo = doc.m_128461_("doc_type");
                                gruppi.computeIfAbsent(tipo, key -> new ArrayList<>()).add(doc);
                            }

                            for (String tipo : gruppi.keySet()) {

                                // Here formatTipo is the outer version, so an unknown key such as
                                // "porto_armi_caccia" is shown as "Porto Armi Caccia".
                                String tipoFormattato = formatTipo(tipo);

                                // TITOLO CATEGORIA
                                viewer.m_213846_(Component.m_237113_("§6📂 " + tipoFormattato));

                                for (CompoundTag doc : gruppi.get(tipo)) {

                                    String nome = doc.m_128461_("nome");
                                    String id = doc.m_128461_("__id");

                                    // Nameless entries such as invoices are listed as "Documento".
                                    if (nome.isEmpty()) nome = "Documento";

                                    // STATO
                                    String status = getStatus(doc);

                                    // Clicking runs the open subcommand with the target's name and
                                    // this entry's id; the hover text repeats the id.
                                    Component msg = Component.m_237113_(
                                                    "  " + getIcon(status) + nome + " §7[" + id + "]"
                                            )
                                            .m_130938_(style -> style
                                                    .m_131140_(getColor(status))

                                                    .m_131142_(new ClickEvent(
                                                            ClickEvent.Action.RUN_COMMAND,
                                                            "/docplus open " + target.m_7755_().getString() + " " + id
                                                    ))

                                                    .m_131144_(new HoverEvent(
                                                            HoverEvent.Action.f_130831_,
                                                            Component.m_237113_("§7Clicca per aprire\n§8ID: " + id)
                                                    ))
                                            );

                                    viewer.m_213846_(msg);
                                }

                                // An empty message leaves a blank line between type groups.
                                viewer.m_213846_(Component.m_237113_(""));
                            }

                            return 1;
                        })
                )
        );

        // ================= OPEN =================
        root.then(Commands.m_82127_("open")

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .then(Commands.m_82129_("docid", StringArgumentType.string())

                                .executes(ctx -> {

                                    // Sends one stored document to the caller's client in the same
                                    // packet the item uses, so it can be viewed without holding
                                    // the item.
                                    ServerPlayer viewer = ctx.getSource().m_81375_();
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    String docId = StringArgumentType.getString(ctx, "docid");

                                    CompoundTag docs =
                                            target.getPersistentData().m_128469_("documents");

                                    // A player may open their own documents; viewing someone
                                    // else's needs permission level 2.
                                    if (!viewer.equals(target) && !viewer.m_20310_(2)) {
                                        viewer.m_213846_(Component.m_237113_("§cNon hai accesso"));
                                        return 0;
                                    }

                                    // The id must match a key in the persistent compound exactly,
                                    // including leading zeros such as "00007".
                                    if (!docs.m_128441_(docId)) {
                                        viewer.m_213846_(Component.m_237113_("Documento non trovato"));
                                        return 0;
                                    }

                                    CompoundTag doc = docs.m_128469_(docId);

                                    // definizione e texture del documento
                                    DocumentDefinition def = null;
                                    // As in the tooltip, the definition comes from the plain
                                    // doc_type with no porto_armi category suffix.
                                    String type = doc.m_128461_("doc_type");
                                    if (type != null) {
                                        type = type.toLowerCase().trim();
                                        def = DEFINITIONS.get(type);
                                    }

                                    byte[] imageBytes = new byte[0];

                                    // Texture loading matches the item path: missing files give an
                                    // empty array, and read errors are logged to standard error.
                                    if (def != null && def.texture != null) {
                                        try {
                                            Path texPath = FMLPaths.CONFIGDIR.get()
                                                    .resolve(MODID + "/textures/" + def.texture);

                                            if (Files.exists(texPath)) {
                                                imageBytes = Files.readAllBytes(texPath);
                                            }
                                        } catch (IOException e) {
                                            System.err.println("[MiveTor] Errore lettura texture nel comando open: " + e.getMessage());
                                        }
                                    }

                                    // The packet always goes to the viewer, who may be a different
                                    // player from the document's owner.
                                    CHANNEL.send(
                                            PacketDistributor.PLAYER.with(() -> viewer),
                                            new DocPacket(doc, def, imageBytes)
                                    );

                                    return 1;
                                })
                        )
                )
        );

        // ================= RELOAD =================
        root.then(Commands.m_82127_("reload")

                .requires(source -> source.m_6761_(2))

                .executes(ctx -> {

                    // SE SEI CLIENT → RELOAD ANCHE LATO CLIENT
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        // On the physical client, which runs an integrated server, the client's
                        // own definitions are reloaded too.
                        MiveTorClient.loadDefinitions();
                    }

                    // Clears and refills DEFINITIONS from disk, so edited JSON takes effect
                    // without a restart.
                    loadDefinitionsServer();

                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("§a[MiveTor] Configurazioni e JSON ricaricati correttamente!"),
                            true
                    );

                    return 1;
                })
        );

        // ================= CLEAR =================
        root.then(Commands.m_82127_("clear")

                .requires(s -> {
                    // Same gate as segna, but with the clear node.
                    if (s.m_6761_(2)) return true;

                    if (s.m_81373_() instanceof ServerPlayer player) {
                        return PermissionAPI.getPermission(player, PERM_USE_CLEAR)
                                || PermissionAPI.getPermission(player, PERM_ADMIN);
                    }

                    return false;
                })

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .executes(ctx -> {

                            ServerPlayer target =
                                    EntityArgument.m_91474_(ctx, "player");

                            // Replaces all stored documents with an empty compound and sets the
                            // counter back to 0, so the next issued id is "00001". Items already
                            // in inventories keep their tags.
                            target.getPersistentData().m_128365_("documents", new CompoundTag());
                            target.getPersistentData().m_128405_("doc_counter", 0);

                            ctx.getSource().m_243053_(
                                    Component.m_237113_("Documenti resettati per " +
                                            target.m_7755_().getString())
                            );

                            return 1;
                        })
                )
        );

        // ================= RINNOVA =================
        root.then(Commands.m_82127_("rinnova")

                .requires(s -> {
                    // Same gate as segna, but with the rinnova node.
                    if (s.m_6761_(2)) return true;

                    if (s.m_81373_() instanceof ServerPlayer player) {
                        return PermissionAPI.getPermission(player, PERM_USE_RINNOVA)
                                || PermissionAPI.getPermission(player, PERM_ADMIN);
                    }

                    return false;
                })

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .then(Commands.m_82129_("docid", StringArgumentType.string())

                                .then(Commands.m_82129_("nuovadata", StringArgumentType.string())

                                        .executes(ctx -> {

                                            // Sets a new expiry date on an expired stored document
                                            // and on every copy of it carried in the target's
                                            // inventory lists.
                                            ServerPlayer target =
                                                    EntityArgument.m_91474_(ctx, "player");

                                            String docId =
                                                    StringArgumentType.getString(ctx, "docid");

                                            String nuovaData =
                                                    StringArgumentType.getString(ctx, "nuovadata");

                                            // ================= VALIDAZIONE FORMATO =================

                                            if (!isValidDate(nuovaData)) {
                                                ctx.getSource().m_243053_(
                                                        Component.m_237113_("§cData non valida! Usa formato YYYY-MM-DD")
                                                );
                                                return 0;
                                            }

                                            // The date is checked with isValidDate before the
                                            // lookup, so a bad date is reported even for an
                                            // unknown id.
                                            CompoundTag docs =
                                                    target.getPersistentData().m_128469_("documents");

                                            if (!docs.m_128441_(docId)) {
                                                ctx.getSource().m_243053_(
                                                        Component.m_237113_("§cDocumento non trovato")
                                                );
                                                return 0;
                                            }

                                            CompoundTag doc = docs.m_128469_(docId);

                                            // This is the outer isExpired, which never reports an
                                            // invoice as expired, so invoices cannot be renewed; a
                                            // document still in date is refused too.
                                            if (!isExpired(doc)) {
                                                ctx.getSource().m_243053_(
                                                        Component.m_237113_("§eIl documento non è scaduto")
                                                );
                                                return 0;
                                            }

                                            // ================= VALIDAZIONE LOGICA =================

                                            if (doc.m_128441_("rilascio")) {
                                                java.time.LocalDate rilascio =
                                                        java.time.LocalDate.parse(doc.m_128461_("rilascio"));

                                                // When an issue date is stored, the new expiry must
                                                // lie from that day up to fifteen years later. With
                                                // issue date D, D+15 years is accepted and the next
                                                // day is refused.
                                                java.time.LocalDate nuova =
                                                        java.time.LocalDate.parse(nuovaData);

                                                if (nuova.isBefore(rilascio)) {
                                                    ctx.getSource().m_243053_(
                                                            Component.m_237113_("§cLa scadenza non può essere prima del rilascio!")
                                                    );
                                                    return 0;
                                                }

                                                // durata massima 15 anni dal rilascio
                                                if (nuova.isAfter(rilascio.plusYears(15))) {
                                                    ctx.getSource().m_243053_(
                                                            Component.m_237113_("§cDurata documento troppo lunga (max 15 anni)")
                                                    );
                                                    return 0;
                                                }
                                            }

                                            // UPDATE DATI PERSISTENTI
                                            doc.m_128359_("scadenza", nuovaData);
                                            // The document is written back under its id, and the
                                            // compound under "documents", so the change is stored.
                                            docs.m_128365_(docId, doc);

                                            target.getPersistentData().m_128365_("documents", docs);

                                            // UPDATE ITEM INVENTARIO
                                            for (ItemStack stack : target.m_150109_().f_35974_) {
                                                // Items are matched by doc_id, so every copy of this
                                                // id in the main stack list gets the new expiry.
                                                if (stack.m_41782_()) {
                                                    CompoundTag tag = stack.m_41783_();
                                                    if (tag.m_128441_("doc_id") &&
                                                            tag.m_128461_("doc_id").equals(docId)) {

                                                        tag.m_128359_("scadenza", nuovaData);
                                                        stack.m_41751_(tag);
                                                    }
                                                }
                                            }

                                            // The same update for the second stack list of the
                                            // inventory.
                                            for (ItemStack stack : target.m_150109_().f_35976_) {
                                                if (stack.m_41782_()) {
                                                    CompoundTag tag = stack.m_41783_();
                                                    if (tag.m_128441_("doc_id") &&
                                                            tag.m_128461_("doc_id").equals(docId)) {

                                                        tag.m_128359_("scadenza", nuovaData);
                                                        stack.m_41751_(tag);
                                                    }
                                                }
                                            }

                                            // The same update for the third stack list, so a
                                            // document held in any slot is renewed.
                                            for (ItemStack stack : target.m_150109_().f_35975_) {
                                                if (stack.m_41782_()) {
                                                    CompoundTag tag = stack.m_41783_();
                                                    if (tag.m_128441_("doc_id") &&
                                                            tag.m_128461_("doc_id").equals(docId)) {

                                                        tag.m_128359_("scadenza", nuovaData);
                                                        stack.m_41751_(tag);
                                                    }
                                                }
                                            }

                                            ctx.getSource().m_243053_(
                                                    Component.m_237113_("§aDocumento " + docId + " rinnovato: " + nuovaData)
                                            );

                                            return 1;
                                        })
                                )
                        )
                )
        );

        // Operator-only: marks a stored invoice as paid and updates matching stacks in the
        // inventory list f_35974_.
        root.then(Commands.m_82127_("paga")

                .requires(s -> s.m_6761_(2)) // solo admin

                .then(Commands.m_82129_("player", EntityArgument.m_91466_())

                        .then(Commands.m_82129_("docid", StringArgumentType.string())

                                .executes(ctx -> {

                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    String docId = StringArgumentType.getString(ctx, "docid");

                                    CompoundTag docs =
                                            target.getPersistentData().m_128469_("documents");

                                    if (!docs.m_128441_(docId)) {
                                        ctx.getSource().m_243053_(Component.m_237113_("§cDocumento non trovato"));
                                        return 0;
                                    }

                                    CompoundTag doc = docs.m_128469_(docId);

                                    // Only invoices can be paid; the type comparison ignores case.
                                    if (!doc.m_128461_("doc_type").equalsIgnoreCase("fattura")) {
                                        ctx.getSource().m_243053_(
                                                Component.m_237113_("§cIl documento non è una fattura")
                                        );
                                        return 0;
                                    }

                                    // The flag counts only when it is present and true; paying
                                    // twice is refused.
                                    boolean pagata = doc.m_128441_("pagata") && doc.m_128471_("pagata");

                                    if (pagata) {
                                        ctx.getSource().m_243053_(Component.m_237113_("§eFattura già pagata"));
                                        return 0;
                                    }

                                    // The stored invoice is updated and written back before the
                                    // items, as in rinnova.
                                    doc.m_128379_("pagata", true);
                                    docs.m_128365_(docId, doc);
                                    target.getPersistentData().m_128365_("documents", docs);

                                    // UPDATE ITEM
                                    for (ItemStack stack : target.m_150109_().f_35974_) {
                                        // Matching stacks get the flag directly on their existing
                                        // tag.
                                        if (stack.m_41782_() && stack.m_41783_().m_128441_("doc_id")) {
                                            if (stack.m_41783_().m_128461_("doc_id").equals(docId)) {
                                                stack.m_41783_().m_128379_("pagata", true);
                                            }
                                        }
                                    }

                                    ctx.getSource().m_243053_(
                                            Component.m_237113_("§aFattura " + docId + " pagata con successo")
                                    );

                                    return 1;
                                })
                        )
                )
        );

        event.getDispatcher().register(root);
    }

    /**
     * Command-side expiry test used by rinnova: invoices never expire, undated or unparseable
     * documents are not expired, and others expire once the date is strictly before today.
     */
    private boolean isExpired(CompoundTag doc) {

        // Invoices are checked for payment, not expiry, so any scadenza on them is ignored here.
        if (doc.m_128461_("doc_type").equalsIgnoreCase("fattura")) {
            return false;
        }

        if (!doc.m_128441_("scadenza")) return false;
        try {
            java.time.LocalDate scadenza =
                    java.time.LocalDate.parse(doc.m_128461_("scadenza"));

            return scadenza.isBefore(java.time.LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    // stato: fatture pagata/non_pagata, altri scaduto/in_scadenza (entro 30 giorni)/valido
    private static String getStatus(CompoundTag doc) {

        // Invoices report only paid or unpaid; a missing pagata flag reads as false, so a new
        // invoice is "non_pagata".
        if (doc.m_128461_("doc_type").equalsIgnoreCase("fattura")) {
            return doc.m_128471_("pagata") ? "pagata" : "non_pagata";
        }

        // Undated documents, and dates that fail to parse below, are reported as valid.
        if (!doc.m_128441_("scadenza")) return "valido";

        try {
            java.time.LocalDate scadenza =
                    java.time.LocalDate.parse(doc.m_128461_("scadenza"));

            java.time.LocalDate oggi = java.time.LocalDate.now();

            if (scadenza.isBefore(oggi)) return "scaduto";

            // Example: expiry 20 days from today minus 30 days is 10 days ago, before today, so
            // "in_scadenza". Expiry exactly 30 days ahead minus 30 days is today, not before
            // today, so "valido".
            if (scadenza.minusDays(30).isBefore(oggi)) {
                return "in_scadenza";
            }

            return "valido";

        } catch (Exception e) {
            return "valido";
        }
    }

    /**
     * Chat colour per status; unknown values get green, the same as "valido".
     */
    private static net.minecraft.ChatFormatting getColor(String status) {
        return switch (status) {
            case "scaduto" -> net.minecraft.ChatFormatting.RED;
            case "in_scadenza" -> net.minecraft.ChatFormatting.YELLOW;
            case "non_pagata" -> net.minecraft.ChatFormatting.RED;
            case "pagata" -> net.minecraft.ChatFormatting.GREEN;
            default -> net.minecraft.ChatFormatting.GREEN;
        };
    }

    /**
     * Icon prefix per status, including its trailing space; unknown values get the green circle,
     * the same as "valido".
     */
    private static String getIcon(String status) {
        return switch (status) {
            case "scaduto" -> "🔴 ";
            case "in_scadenza" -> "🟡 ";
            case "non_pagata" -> "❌ ";
            case "pagata" -> "✅ ";
            default -> "🟢 ";
        };
    }

    /**
     * Readable label per status; anything unmatched, including "valido", reads "Valido".
     */
    private static String formatStatus(String status) {
        return switch (status) {
            case "scaduto" -> "Scaduto";
            case "in_scadenza" -> "In scadenza";
            case "pagata" -> "Pagata";
            case "non_pagata" -> "Non Pagata";
            default -> "Valido";
        };
    }

    /**
     * Labels for the five known types; any other key has underscores replaced by spaces and each
     * word capitalised, so "porto_armi_caccia" becomes "Porto Armi Caccia".
     */
    private static String formatTipo(String tipo) {
        return switch (tipo.toLowerCase()) {
            case "carta_identita" -> "Carta d'identità";
            case "patente" -> "Patente";
            case "passaporto" -> "Passaporto";
            case "porto_armi" -> "Porto d'armi";
            case "fattura" -> "Fattura";
            default -> capitalize(tipo.replace("_", " "));
        };
    }

    /**
     * Upper-cases the first letter of each space-separated word, keeps the rest as is, and trims
     * the trailing space. Null or empty input is returned unchanged.
     */
    private static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;

        String[] words = text.split(" ");
        StringBuilder result = new StringBuilder();

        for (String word : words) {
            result.append(word.substring(0, 1).toUpperCase())
                    .append(word.substring(1))
                    .append(" ");
        }

        return result.toString().trim();
    }

    // PRIORITÀ TIPI DOCUMENTO
    private int getTipoPriority(String tipo) {
        // Sort key for info: the five built-in types take 1 to 5 and every other type shares 99,
        // so unknown types come last.
        return switch (tipo.toLowerCase()) {
            case "carta_identita" -> 1;
            case "patente" -> 2;
            case "passaporto" -> 3;
            case "porto_armi" -> 4;
            case "fattura" -> 5;
            default -> 99;
        };
    }

    /**
     * Allowed weapons-permit categories, compared in lowercase; an empty categoria fails.
     */
    private static boolean isValidCategoria(String cat) {
        return List.of("difesa_personale", "caccia", "sportivo", "nulla_osta", "guardia_giurata")
                .contains(cat.toLowerCase());
    }

    /**
     * Date check shared by the editor save and rinnova: strict YYYY-MM-DD with two-digit month and
     * day, a real calendar date, a year from 1900 to 2100, and no later than ten years from today.
     */
    private static boolean isValidDate(String input) {
        try {
            if (input == null) return false;

            // formato obbligatorio
            if (!input.matches("\\d{4}-\\d{2}-\\d{2}")) return false;

            // The regex allows impossible values such as month 13 or day 30 in February; parse
            // throws on those and the catch returns false. "2024-2-5" already fails the regex.
            java.time.LocalDate date = java.time.LocalDate.parse(input);

            // anno assurdo (es. 0001 o 9999)
            int year = date.getYear();
            // Years outside this range are refused even when well-formed.
            if (year < 1900 || year > 2100) return false;

            // non oltre 10 anni nel futuro
            if (date.isAfter(java.time.LocalDate.now().plusYears(10))) {
                // The ten-year limit is measured from today, so the newest accepted expiry moves
                // forward each day.
                return false;
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Display names for the five permit categories; any other value comes back unchanged.
     */
    private static String getLabel(String val) {
        return switch (val) {
            case "difesa_personale" -> "Difesa Personale";
            case "caccia" -> "Caccia";
            case "sportivo" -> "Sportivo";
            case "nulla_osta" -> "Nulla Osta";
            case "guardia_giurata" -> "Guardia Giurata";
            default -> val;
        };
    }
}
