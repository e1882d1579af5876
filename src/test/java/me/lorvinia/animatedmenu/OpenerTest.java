/*
 * Drives the plug-in through console lines to check how menus open: by command with a sound, by an
 * opener item, by clicking a mob, from separate files, with image lore, and the update notice for
 * operators. Most tests share MENUS, where each menu exercises one opener rule; the others write
 * their own files and call am reload, or pass null for no config. The update test serves a local
 * HTTP page during start-up and ends with a second server in its own subfolder.
 */
package me.lorvinia.AnimatedMenu;

import static me.lorvinia.AnimatedMenu.Harness.has;
import static me.lorvinia.AnimatedMenu.Harness.lacks;
import static me.lorvinia.AnimatedMenu.Harness.yml;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Menu openers, the open sound, separate menu files, lore images and the update notice. */
class OpenerTest {
    /**
     * plain has no sound or opener and serves as the contrast case; bob and joe differ in
     * Mob-Opener-IgnoreColor.
     */
    static final String MENUS = yml("Inventories:",
            "  shop: {Menu-Name: Shop, Rows: 1, Command: /shop, Menu-Opener: compass, Open-Sound: note-pling, Open-Sound-Pitch: 2}",
            "  plain: {Menu-Name: Plain, Rows: 1}",
            "  any: {Menu-Name: Any, Rows: 1, Mob-Opener: villager}",
            "  bob: {Menu-Name: Bob, Rows: 1, Mob-Opener: iron-golem, Mob-Opener-Name: '§aBob', Mob-Opener-IgnoreColor: true}",
            "  joe: {Menu-Name: Joe, Rows: 1, Mob-Opener: zombie, Mob-Opener-Name: '§cJoe'}");

    @TempDir
    File dir;

    @Test
    void aMenusCommandOpensItWithItsSound() throws Exception {
        Harness h = new Harness(dir, MENUS);
        String out = h.run("join A", "chat A /shop", "view A");
        has(out, "[A] sound NOTE_PLING pitch 2.0", "[view] Shop");
        // No unknown-command reply means /shop was registered as a command.
        lacks(out, "Unknown command");
        lacks(h.run("chat A /am open plain"), "sound");
    }

    @Test
    void theOpenerItemOpensAndIsHandedOut() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // Using the compass, shop's Menu-Opener, opens shop.
        has(h.run("join A", "use A compass", "view A"), "[view] Shop");
        // A gets its item by chat and B gets one from the console; each lands in slot 0.
        has(h.run("join B", "chat A /am item shop", "am item shop B", "inv A", "inv B"),
                "[inv] A\n  0 COMPASS x1\n[inv] B\n  0 COMPASS x1");
        // A shift-click on a plain item of one's own leaves it there while a menu is open.
        has(h.run("chat A /am open plain", "click A 9 SHIFT_LEFT", "inv A"), "[inv] A\n  0 COMPASS x1");
        // Each call fails for a different reason, matched in order below: no menu named, console
        // with no player, unknown player, unknown menu, a menu without an opener.
        String out = h.run("chat A /am item", "am item shop", "am item shop Nobody", "chat A /am item nope", "chat A /am item plain");
        has(out, "[A] §c/animatedmenu item <menu> [player]", "§cFrom the console, a player must be specified",
                "§cPlayer 'Nobody' not found.", "[A] §cMenu 'nope' not found.", "[A] §cThat menu doesn't have an opener!");
    }

    @Test
    void aMobOpensItsMenuByTypeAndName() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // villager has no name set, so any villager opens Any.
        has(h.run("join A", "interact A villager", "view A"), "[view] Any");
        // With IgnoreColor, §bBOB matches §aBob: colour and case are both ignored.
        has(h.run("interact A iron_golem §bBOB", "view A"), "[view] Bob");
        // The menu is closed first, so the view shows that a golem without the name opens nothing.
        has(h.run("close A", "interact A iron_golem", "view A"), "[view] (none)");
        // Without IgnoreColor the colour must match: an uncoloured Joe opens nothing, while §cjoe,
        // differing only in case, opens Joe.
        has(h.run("interact A zombie Joe", "view A"), "[view] (none)");
        has(h.run("interact A zombie §cjoe", "view A"), "[view] Joe");
    }

    @Test
    void separateFilesLoadAndReload() throws Exception {
        // With SeparateFiles on, menus come from files in menus/, written after start and loaded
        // by am reload.
        Harness h = new Harness(dir, "SeparateFiles: true\n");
        h.write("menus/shop.yml", yml("Menu-Name: Shop", "Rows: 1", "Items:", "  a: {Slot: 2, Name: A, Material: stone}"));
        has(h.run("am reload", "join A op", "chat A /am open shop", "view A"), "[view] Shop (9 slots)", "2 STONE x1 §rA");
        h.write("menus/shop.yml", yml("Menu-Name: Shop", "Rows: 2"));
        // The op can reload by chat, and the rewritten Rows 2 gives 18 slots where Rows 1 gave 9.
        has(h.run("chat A /am reload", "chat A /am open shop", "view A"), "[view] Shop (18 slots)");
    }

    @Test
    void aLoreImageIsOneLineOfBlocksPerPixelRow() throws Exception {
        Harness h = new Harness(dir, null);
        // Pixel (0,1) is left at zero, fully transparent, so its place in the second row becomes a
        // space.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFFF5555);
        image.setRGB(1, 0, 0xFF5555FF);
        image.setRGB(1, 1, 0xFFFFFFFF);
        h.file("images").mkdirs();
        ImageIO.write(image, "png", h.file("images/face.png"));
        // A file that isn't a PNG makes item b fail to load.
        h.write("images/bad.png", "not a picture");
        // 'file: none' names no image and adds no lore line, as the expected lore shows; items
        // without a Material show as STONE.
        h.write("config.yml", yml("Inventories:", "  m:", "    Menu-Name: M", "    Rows: 1", "    Items:",
                "      a: {Slot: 0, Name: A, Lore: {1: ['file: face', 'file: none', text]}}",
                "      b: {Slot: 1, Name: B, Lore: {1: ['file: bad']}}"));
        // The config is written after start, so am reload applies it.
        String out = h.run("am reload", "join A", "chat A /am open m", "view A");
        // Each opaque pixel becomes a █ after a colour code, one lore line per pixel row; the
        // transparent pixel is the extra space before §f█.
        has(out, "0 STONE x1 §rA\n      §c█§9█\n       §f█\n      §ftext\n",
                "[AnimatedMenu] §cAn error occured on reading file 'bad'", "[AnimatedMenu] §cTo stop the console from spamming,",
                "[AnimatedMenu] §cThe item(b in menu m) is disabled");
        // The disabled item b is left out of the menu.
        lacks(out, "§rB");
    }

    @Test
    void aNewVersionIsToldToThoseWhoMaySeeIt() throws Exception {
        // Port 0 lets the system pick a free port for the page.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", x -> {
            // The page carries the version text that the notice below reports as the newest.
            byte[] body = "<a href=x>AnimatedMenu v9.9</a>".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        page.start();
        // The page's port is published through http.proxyPort before the server starts, since the
        // check runs at start.
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        try {
            Harness h = new Harness(dir, null);
            String out = h.run("join A op", "join B");
            // Only the operator A is told.
            has(out, "[A] §8[§6Animated Menu§8] §aA new version is available (using: 1.2, newest version: 9.9)!");
            lacks(out, "[B] §8");
        } finally {
            // The property is reset and the page stopped even if an assertion fails, so the next
            // server reaches no page.
            System.setProperty("http.proxyPort", "9");
            page.stop(0);
        }
        // A subfolder is used because copying the jar again into dir's plugins/ would fail on the
        // existing file.
        Harness h = new Harness(new File(dir, "offline"), null);
        // Without the page the check fails at start, and an operator then gets no notice.
        has(h.started, "[INFO] [AnimatedMenu] Failed to check for update");
        lacks(h.run("join A op"), "[A] §8");
    }
}
