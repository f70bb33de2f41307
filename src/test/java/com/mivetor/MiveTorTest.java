/*
 * Runs the mod end to end through example.Game. start writes four document definitions and a
 * 200x100 PNG into a fresh temporary game folder, then starts a Game in which alice is the
 * operator and bob and eve are plain players. Most tests feed typed lines through play, which
 * returns what the game printed while System.out is redirected. They then check that text, or the
 * records and items bob ends up with. Most documents come from alice's segna for bob, whose editor
 * reads the lines after the command as its field values; other tests send network packets directly
 * to an editor left open.
 */
package com.mivetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import example.Game;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;
import javax.imageio.ImageIO;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.permission.PermissionAPI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of shared/JOBS.md as the game runs it: the example host loads the mod, players type and click. */
class MiveTorTest {
    /**
     * Fixed when the class loads. Relative dates built from it, such as
     * TODAY.plusYears(10).plusDays(1), land one day past the limits the tests expect the mod to
     * enforce.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Each test gets a new empty folder as its game folder, so files written by one test are never
     * seen by another.
     */
    @TempDir
    Path dir;
    /**
     * Receives everything printed once start redirects System.out; play resets it before each run.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real standard output, kept so restore can put it back after each test.
     */
    private final PrintStream stdout = System.out;
    private Game game;
    private ServerPlayer bob;

    @BeforeEach
    void start() throws IOException {
        // The only definition with layout: a static text, a player head, and three fields. Their
        // order, nome, rilascio, scadenza, is the order in which issueCartaIdentita supplies
        // values. Only scadenza has a position and the colour red, which the drawing test looks
        // for.
        define("carta_identita", "\"name\": \"Carta d'identità\", \"texture\": \"carta.png\", \"description\": \"Documento di riconoscimento\", "
                + "\"static_texts\": [{\"text\": \"REPUBBLICA RP\", \"x\": 10, \"y\": 5, \"width\": 100}], "
                + "\"images\": [{\"type\": \"player_head\", \"x\": 5, \"y\": 20, \"size\": 30}], "
                + "\"fields\": [{\"key\": \"nome\"}, {\"key\": \"rilascio\"}, {\"key\": \"scadenza\", \"x\": 50, \"y\": 60, \"color\": \"red\"}]");
        // An id-only definition. porto_armi and fattura still open their own screens, and
        // porto_armi_caccia shares the prefix port, so completion offers two types.
        define("porto_armi", "");
        define("porto_armi_caccia", "\"texture\": \"carta.png\", \"fields\": [{\"key\": \"categoria\", \"x\": 7, \"y\": 9}]");
        define("fattura", "");
        // The texture folder must exist before ImageIO writes carta.png into it, at the 200x100
        // size the drawing test expects.
        Files.createDirectories(dir.resolve("config/mivetor/textures"));
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("config/mivetor/textures/carta.png").toFile());
        // Redirected before the Game is built, so the join lines and the client start message land
        // in out. loadingTheModRegistersTheItemAndStartsTheClient reads that message without
        // calling play.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // alice comes first, so the Game acts as her until a line says otherwise; her :op suffix
        // makes her the operator.
        game = new Game(dir, "alice:op", "bob", "eve");
        bob = game.player("bob");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    private void define(String id, String rest) throws IOException {
        // For example, define("fattura", "") writes config/mivetor/documenti/fattura.json holding
        // {"id": "fattura"}. A non-empty rest is appended after a comma inside the same object.
        Path file = dir.resolve("config/mivetor/documenti/" + id + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"id\": \"" + id + "\"" + (rest.isEmpty() ? "" : ", " + rest) + "}");
    }

    /** Runs the lines as the players type them; what the game printed. */
    private String play(String... lines) {
        // Drops earlier output, such as the join lines, so the returned text belongs to these
        // lines alone.
        out.reset();
        // A screen opened by one line reads the following lines as its field values, so a command
        // and its answers travel in one call.
        game.run(new Scanner(String.join("\n", lines)));
        return out.toString(StandardCharsets.UTF_8);
    }

    private String issueCartaIdentita(String nome, Object rilascio, Object scadenza) {
        // The three lines after the command fill nome, rilascio and scadenza in that order.
        // LocalDate arguments print as yyyy-MM-dd, the form the save accepts.
        return play("as alice", "/docplus segna bob carta_identita", nome, rilascio.toString(), scadenza.toString());
    }

    /** Alice's segna for bob, leaving his editor open and unfilled. */
    private void openEditorForBob(String type) throws CommandSyntaxException {
        // Dispatched directly instead of through play, so Game never visits the screen and the
        // editor stays open for the test to answer with packets. A syntax error is thrown instead
        // of printed.
        game.dispatcher.execute("docplus segna bob " + type, new CommandSourceStack(game.player("alice")));
    }

    private CompoundTag stored(String docId) {
        // Looks up bob's record under documents, then under the given id, such as 00001.
        return bob.getPersistentData().m_128469_("documents").m_128469_(docId);
    }

    @Test
    void loadingTheModRegistersTheItemAndStartsTheClient() {
        assertInstanceOf(MiveTor.DocumentoItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("mivetor", "documento")));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[MiveTor] Client inizializzato"));
    }

    @Test
    void definitionsLoadUnderLowerCasedIdsAndABrokenFileIsSkipped() throws IOException {
        // A truncated file that cannot be parsed; the expected list shows it contributes nothing.
        Files.writeString(dir.resolve("config/mivetor/documenti/rotto.json"), "{\"id\": ");
        // The key comes from the id inside the file, trimmed and lower-cased, not from the file
        // name: " Passaporto " becomes passaporto.
        Files.writeString(dir.resolve("config/mivetor/documenti/pass.json"), "{\"id\": \" Passaporto \"}");
        new Game(dir, "alice");
        // Sorted, because the map's own order is not what is checked. DEFINITIONS is static, so it
        // holds whatever the last Game loaded.
        assertEquals(List.of("carta_identita", "fattura", "passaporto", "porto_armi", "porto_armi_caccia"),
                MiveTor.DEFINITIONS.keySet().stream().sorted().toList());
        // A folder with no config at all: loading creates the definitions and textures folders.
        new Game(dir.resolve("nuovo"), "alice");
        assertTrue(Files.isDirectory(dir.resolve("nuovo/config/mivetor/documenti")));
        assertTrue(Files.isDirectory(dir.resolve("nuovo/config/mivetor/textures")));
    }

    @Test
    void permissionNodesAreGatheredAndPlayersWithoutThemAreRefused() {
        assertEquals(List.of("mivetor.use.segna", "mivetor.use.rinnova", "mivetor.use.clear", "mivetor.admin"),
                PermissionAPI.getRegisteredNodes().stream().map(n -> n.getNodeName()).toList());
        // Issued first, so the refused rinnova by eve can be shown to leave scadenza at
        // 2021-01-01.
        issueCartaIdentita("Mario", "2020-01-01", "2021-01-01");
        List<String> commands = List.of("docplus segna eve fattura", "docplus clear bob", "docplus rinnova bob 00001 2030-01-01",
                "docplus paga bob 00001", "docplus reload");
        // The join puts a slash before every command, one per line, all typed by eve.
        String played = play("as eve", "/" + String.join("\n/", commands));
        // Each command, paga and reload included, is refused to eve as unknown or incomplete; the
        // command itself serves as the assertion message.
        commands.forEach(command -> assertTrue(played.contains("! Unknown or incomplete command: " + command), command));
        assertEquals("2021-01-01", stored("00001").m_128461_("scadenza"));
    }

    @Test
    void segnaSuggestsTypesRefusesUnknownOnesAndOpensTheRightEditor() throws Exception {
        // Completing port offers both porto types, sorted, and neither fattura nor carta_identita.
        assertEquals(List.of("porto_armi", "porto_armi_caccia"), game.dispatcher
                .getCompletionSuggestions("docplus segna bob port", new CommandSourceStack(game.player("alice"))).get().getList());
        assertTrue(play("/docplus segna bob patente").contains("§cDocumento 'patente' non trovato nei file JSON!"));
        assertTrue(issueCartaIdentita("Mario", "2020-01-01", "2030-01-01").contains("== bob's screen DynamicEditorScreen: Carta d'identità"));
        // Five answer lines, one per widget of the porto_armi editor in screen order.
        assertTrue(play("/docplus segna bob porto_armi", "caccia", "Mario", "2020-01-01", "2030-01-01", "Roma")
                .contains("== bob's screen PortoArmiScreen: Porto d'Armi"));
        // The upper-case type is still found, and the fattura editor takes three answers.
        assertTrue(play("/docplus segna bob FATTURA", "Ugo", "5", "Pane").contains("== bob's screen FatturaScreen: Fattura"));
    }

    @Test
    void anEditorAskedForWithoutDefinitionIsTheFallbackEditor() throws Exception {
        openEditorForBob("carta_identita");
        // Replaces the open editor with one sent without a definition, so the fallback
        // EditorScreen takes over.
        MiveTor.CHANNEL.send(PacketDistributor.PLAYER.with(() -> bob), new MiveTor.OpenEditorPacket(bob.m_20148_(), "carta_identita", null));
        // The inv line only makes Game.run look at the screens; the five lines after it fill the
        // fallback editor.
        assertTrue(play("inv", "Mario", "30", "2020-01-01", "2030-01-01", "Comune").contains("== bob's screen EditorScreen: Editor Documento"));
        assertEquals("carta_identita", stored("00001").m_128461_("doc_type"));
        // The last answer ends up as firma in bob's record.
        assertEquals("Comune", stored("00001").m_128461_("firma"));
    }

    @Test
    void theEditorGivesTheTargetANumberedDocumentAndStoresIt() throws Exception {
        issueCartaIdentita("Mario Rossi", "2020-01-01", "2030-01-01");
        // The two issued cards take ids 00001 and 00002, in bob's slots 0 and 1.
        issueCartaIdentita("Anna", "2020-01-01", "2030-01-01");
        openEditorForBob("fattura");
        play("as eve");
        // A save sent by eve for the editor opened for bob.
        MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(bob.m_20148_(), "fattura", new CompoundTag()));
        play("as bob");
        // A save by bob naming carta_identita while the open editor was for fattura.
        MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(bob.m_20148_(), "carta_identita", new CompoundTag()));
        // Slot 2 staying empty shows that none of the saves after the two cards gave bob a third
        // item.
        assertTrue(bob.m_150109_().f_35974_.get(2).m_41619_());
        ItemStack second = bob.m_150109_().f_35974_.get(1);
        // The item carries the same id and type as its stored record.
        assertEquals("00002", second.m_41783_().m_128461_("doc_id"));
        assertEquals("carta_identita", second.m_41783_().m_128461_("doc_type"));
        assertEquals("Mario Rossi", stored("00001").m_128461_("nome"));
        assertEquals(bob.m_20148_(), stored("00002").m_128342_("player_uuid"));
    }

    @Test
    void saveRefusesBadDatesAndOrder() {
        // Each case is refused and no item is given. The cases are a slash-separated scadenza, a
        // scadenza of 1899-12-31, a scadenza one day more than ten years after today, a thirteenth
        // month in rilascio, and a scadenza one day before rilascio.
        assertTrue(issueCartaIdentita("A", "2020-01-01", "2030/01/01").contains("[bob] §cFormato data non valido!"));
        assertTrue(issueCartaIdentita("A", "2020-01-01", "1899-12-31").contains("[bob] §cFormato data non valido!"));
        assertTrue(issueCartaIdentita("A", "2020-01-01", TODAY.plusYears(10).plusDays(1)).contains("[bob] §cFormato data non valido!"));
        assertTrue(issueCartaIdentita("A", "2020-13-01", "2030-01-01").contains("[bob] §cFormato data rilascio non valido!"));
        assertTrue(issueCartaIdentita("A", "2020-01-02", "2020-01-01").contains("[bob] §cLa scadenza non può essere prima del rilascio!"));
        assertTrue(bob.m_150109_().f_35974_.get(0).m_41619_());
    }

    @Test
    void saveRefusesAnUnknownGunLicenceCategory() throws Exception {
        CompoundTag data = new CompoundTag();
        // bazooka is not one of the categories the save accepts.
        data.m_128359_("categoria", "bazooka");
        openEditorForBob("porto_armi");
        MiveTor.CHANNEL.sendToServer(new MiveTor.SaveDocumentPacket(bob.m_20148_(), "porto_armi", data));
        // There is no play call here, so out still holds everything since the last reset,
        // including the reply to the packet.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[bob] §cCategoria non valida!"));
        assertTrue(bob.m_150109_().f_35974_.get(0).m_41619_());
    }

    @Test
    void usingADocumentDrawsItWithItsDefinitionTextureAndHead() {
        issueCartaIdentita("Mario Rossi", "2020-01-01", "2030-01-01");
        String shown = play("as bob", "use 0");
        assertTrue(shown.contains("== bob's screen DocumentScreen"));
        // The definition's carta.png is registered under a numbered mivetor:doc_tex_ name and
        // reported at its 200x100 size.
        assertTrue(shown.matches("(?s).*texture mivetor:doc_tex_\\d+ of 200x100 \\(loaded image 200x100\\).*"));
        assertTrue(shown.contains("text \"REPUBBLICA RP\""));
        // scadenza is drawn at its own position, in the red colour from its definition.
        assertTrue(shown.contains("text \"2030-01-01\" at 128,137 colour #FF0000"));
        // The player head image draws a texture from Minecraft's entity textures.
        assertTrue(shown.contains("texture minecraft:textures/entity/"));
        play("as alice", "/docplus segna bob porto_armi", "caccia", "Mario", "2020-01-01", "2030-01-01", "Roma");
        // The porto_armi issued second sits in slot 1 and shows the category chosen in its editor.
        assertTrue(play("as bob", "use 1").contains("text \"caccia\""));
    }

    @Test
    void anExpiredDocumentIsNotShown() {
        // A scadenza in the past makes using the item print an error instead of opening the
        // screen.
        issueCartaIdentita("Mario", "2020-01-01", "2021-01-01");
        String shown = play("as bob", "use 0");
        assertTrue(shown.contains("[bob] §cDocumento scaduto!"));
        assertFalse(shown.contains("DocumentScreen"));
    }

    @Test
    void itemNameAndTooltipShowTypeHolderAndStatus() {
        // Five documents for bob: slot 0 already expired; slot 1, with an empty name, expiring in
        // 10 days; slot 2 expiring in 31 days; then fatture 00004 and 00005, of which only 00005
        // gets paid.
        issueCartaIdentita("Mario Rossi", "2020-01-01", "2020-06-01");
        issueCartaIdentita("", "2020-01-01", TODAY.plusDays(10));
        issueCartaIdentita("Anna", "2020-01-01", TODAY.plusDays(31));
        play("/docplus segna bob fattura", "Ugo", "5", "Pane", "/docplus segna bob fattura", "Ivo", "9", "Vino", "/docplus paga bob 00005");
        String inventory = play("inv bob");
        assertTrue(inventory.contains("slot 0: Carta d'identità - Mario Rossi\n    §8Documento di riconoscimento\n"
                + "    §7Nome: §fMario Rossi\n    §7Tipo: §fCarta d'identità\n    🔴 Stato: Scaduto <RED>\n    §7Scadenza: §f2020-06-01"));
        // With no holder name, the item name falls back to type and id.
        assertTrue(inventory.contains("slot 1: Carta d'identità 00002"));
        assertTrue(inventory.contains("🟡 Stato: In scadenza <YELLOW>"));
        assertTrue(inventory.contains("🟢 Stato: Valido <GREEN>"));
        assertTrue(inventory.contains("slot 3: Fattura - Ugo"));
        assertTrue(inventory.contains("❌ Stato: Non Pagata <RED>"));
        assertTrue(inventory.contains("✅ Stato: Pagata <GREEN>"));
    }

    @Test
    void infoListsDocumentsByTypeThenExpiryWithAClickToOpen() {
        // Issue order is fattura 00001, then Tardi 00002, then Presto 00003.
        play("/docplus segna bob fattura", "Ugo", "5", "Pane");
        issueCartaIdentita("Tardi", "2020-01-01", "2031-01-01");
        issueCartaIdentita("Presto", "2020-01-01", "2029-01-01");
        String info = play("/docplus info bob");
        int carta = info.indexOf("📂 Carta d'identità"), presto = info.indexOf("Presto"), tardi = info.indexOf("Tardi");
        // Carta d'identità is listed before Fattura. Within it, Presto, expiring in 2029, comes
        // before Tardi, expiring in 2031, although Presto was issued later.
        assertTrue(carta < presto && presto < tardi && tardi < info.indexOf("📂 Fattura"), info);
        // Each entry carries a click that runs open for that document.
        assertTrue(info.contains("[alice]   🟢 Presto §7[00003] <GREEN> <click: /docplus open bob 00003>"));
    }

    @Test
    void openShowsADocumentOnlyToItsOwnerOrAnOperator() {
        issueCartaIdentita("Mario", "2020-01-01", "2030-01-01");
        // As operator, alice may open bob's document; an id he does not hold gives not found.
        assertTrue(play("/docplus open bob 00001").contains("== alice's screen DocumentScreen"));
        assertTrue(play("/docplus open bob 00009").contains("[alice] Documento non trovato"));
        assertTrue(play("as bob", "/docplus open bob 00001").contains("== bob's screen DocumentScreen"));
        // eve is neither the owner nor an operator.
        String refused = play("as eve", "/docplus open bob 00001");
        assertTrue(refused.contains("[eve] §cNon hai accesso"));
        assertFalse(refused.contains("DocumentScreen"));
    }

    @Test
    void reloadOnTheClientReadsNewDefinitionsForSegna() throws IOException {
        // Written after the Game started, so whether segna finds patente depends on the reload
        // typed before it.
        define("patente", "\"name\": \"Patente\"");
        String played = play("/docplus reload", "/docplus segna bob patente", "/docplus segna bob carta_identita", "M", "2020-01-01", "2030-01-01");
        assertTrue(played.contains("[alice] §a[MiveTor] Configurazioni e JSON ricaricati correttamente!"));
        assertTrue(played.contains("== bob's screen DynamicEditorScreen: Patente"));
        assertTrue(played.contains("== bob's screen DynamicEditorScreen: Carta d'identità"));
    }

    @Test
    void clearEmptiesTheDocumentsAndRestartsTheIds() {
        issueCartaIdentita("Mario", "2020-01-01", "2030-01-01");
        assertTrue(play("/docplus clear bob").contains("[alice] Documenti resettati per bob"));
        assertTrue(bob.getPersistentData().m_128469_("documents").m_128431_().isEmpty());
        issueCartaIdentita("Anna", "2020-01-01", "2030-01-01");
        // Numbering starts again, so the next card is 00001.
        assertEquals("Anna", stored("00001").m_128461_("nome"));
    }

    @Test
    void rinnovaRenewsOnlyAnExpiredDocumentWithinItsLimitsEverywhere() {
        issueCartaIdentita("Valido", "2020-01-01", "2030-01-01");
        // 00002 was issued two years ago and expired yesterday.
        issueCartaIdentita("Scaduto", TODAY.minusYears(2), TODAY.minusDays(1));
        // 00003 spans from sixteen years ago to one year ago.
        issueCartaIdentita("Vecchio", TODAY.minusYears(16), TODAY.minusYears(1));
        // In order: 00001 has not expired, and 00009 does not exist. 2031-02-30 is not a date, and
        // three years ago falls before 00002's rilascio of two years ago. Tomorrow would give
        // 00003 a span of sixteen years and a day, over fifteen.
        String refused = play("/docplus rinnova bob 00001 2031-01-01", "/docplus rinnova bob 00009 2031-01-01",
                "/docplus rinnova bob 00002 2031-02-30", "/docplus rinnova bob 00002 " + TODAY.minusYears(3),
                "/docplus rinnova bob 00003 " + TODAY.plusDays(1));
        assertTrue(refused.contains("[alice] §eIl documento non è scaduto"));
        assertTrue(refused.contains("[alice] §cDocumento non trovato"));
        assertTrue(refused.contains("[alice] §cData non valida! Usa formato YYYY-MM-DD"));
        assertTrue(refused.contains("[alice] §cLa scadenza non può essere prima del rilascio!"));
        assertTrue(refused.contains("[alice] §cDurata documento troppo lunga (max 15 anni)"));

        List<ItemStack> items = bob.m_150109_().f_35974_;
        List<ItemStack> copies = List.of(items.get(1), new ItemStack(items.get(1).m_41720_()), new ItemStack(items.get(1).m_41720_()));
        copies.forEach(copy -> copy.m_41751_(items.get(1).m_41783_().m_6426_()));
        // The two new stacks go into lists other than f_35974_, so the renewal has to reach copies
        // outside the main list.
        bob.m_150109_().f_35975_.set(3, copies.get(1));
        bob.m_150109_().f_35976_.set(0, copies.get(2));
        String renewed = TODAY.plusYears(1).toString();
        // A date one year ahead renews the expired 00002.
        assertTrue(play("/docplus rinnova bob 00002 " + renewed).contains("[alice] §aDocumento 00002 rinnovato: " + renewed));
        assertEquals(renewed, stored("00002").m_128461_("scadenza"));
        // Every stack holding 00002, wherever it sits, shows the new date.
        copies.forEach(copy -> assertEquals(renewed, copy.m_41783_().m_128461_("scadenza")));
        // The other document, 00001, keeps its date.
        assertEquals("2030-01-01", items.get(0).m_41783_().m_128461_("scadenza"));
    }

    @Test
    void pagaMarksAnUnpaidInvoicePaid() {
        issueCartaIdentita("Mario", "2020-01-01", "2030-01-01");
        play("/docplus segna bob fattura", "Ugo", "5", "Pane");
        // 00001 is a carta and 00002 the fattura, which is then paid twice.
        String played = play("/docplus paga bob 00001", "/docplus paga bob 00002", "/docplus paga bob 00002");
        assertTrue(played.contains("[alice] §cIl documento non è una fattura"));
        assertTrue(played.contains("[alice] §aFattura 00002 pagata con successo"));
        assertTrue(played.contains("[alice] §eFattura già pagata"));
        assertTrue(stored("00002").m_128471_("pagata"));
        // Payment is marked both on the record and on bob's item in slot 1.
        assertTrue(bob.m_150109_().f_35974_.get(1).m_41783_().m_128471_("pagata"));
    }
}
