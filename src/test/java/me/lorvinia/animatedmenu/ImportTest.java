/*
 * Checks that menus in the upper-case format under chestcommands/ are converted into menus/, open
 * and run their commands, and that ListenerPlugin, loaded as a second plug-in, can cancel loads
 * and clicks through menu events. Also checks that a file that can't be parsed loads nothing and
 * that a broken menu is reported and unloaded. Each test works in its own temporary folder, and
 * start writes SHOP before the server starts.
 */
package me.lorvinia.AnimatedMenu;

import static me.lorvinia.AnimatedMenu.Harness.has;
import static me.lorvinia.AnimatedMenu.Harness.lacks;
import static me.lorvinia.AnimatedMenu.Harness.yml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Upper-case menus from chestcommands/, the menu events, menus that can't be read. */
class ImportTest {
    /**
     * POSITION-X and POSITION-Y count from 1, so vip at (1,1) lands in slot 0 and sword at (3,2)
     * in slot (2-1)*9 + (3-1) = 11, as the first test asserts.
     */
    static final String SHOP = yml("menu-settings: {name: '&2Shop', rows: 2, open-action: 'sound: note pling', command: shop,",
            "  open-with-item: {id: 'compass:0'}}",
            "sword: {ID: diamond sword, POSITION-X: 3, POSITION-Y: 2, NAME: '&bSword', LORE: ['&7sharp'],",
            "  ENCHANTMENT: 'fire aspect, 2', COMMAND: 'tell: hi {player}; open: main', KEEP-OPEN: true}",
            "vip: {ID: 'wool:14', POSITION-X: 1, POSITION-Y: 1, NAME: Vip, COMMAND: 'tell: {player} in',",
            "  PERMISSION: shop.vip, PERMISSION-MESSAGE: '&cNo'}");

    @TempDir
    File dir;

    Harness start(String config) throws Exception {
        new File(dir, "plugins/AnimatedMenu/chestcommands").mkdirs();
        // Written before the Harness exists, so the import happens at start-up.
        Files.write(new File(dir, "plugins/AnimatedMenu/chestcommands/shop.yml").toPath(), SHOP.getBytes("UTF-8"));
        return new Harness(dir, config);
    }

    @Test
    void anUpperCaseMenuImportsOpensAndRunsItsCommands() throws Exception {
        Harness h = start(CoreTest.MENUS);
        // A lacks shop.vip, so clicking slot 0 gives the permission message; B joins with it and
        // opens shop by using the compass.
        String out = h.run("join A", "join B shop.vip", "chat A /shop", "view A", "click A 0", "click A 11", "view A",
                "use B COMPASS", "click B 0", "view B");
        // Sword keeps the menu open and its open: main switches A to Main Menu; B's click on vip
        // leaves no menu open.
        has(out, "[A] sound NOTE_PLING pitch 1.0", "[view] §2Shop (18 slots)", "  0 WOOL x", "  11 DIAMOND_SWORD x1 §r§bSword\n      §f§7sharp",
                "[A] §cNo", "[A] hi A", "[view] §aMain Menu", "[B] B in", "[view] (none)");
        // No unknown-command reply means the imported /shop was registered.
        lacks(out, "[A] A in", "Unknown command");
        // The converted file uses the newer keys: {player} becomes %p, tell becomes message and
        // open becomes menu.
        has(h.read("menus/shop.yml"), "Command: /shop", "Menu-Opener: compass", "Slot: 11", "- FIRE_ASPECT:2", "- 'message: hi %p'", "- 'menu: main'");
    }

    @Test
    void aFileThatCantBeReadLoadsNothingAndNoMenuLoadsTwice() throws Exception {
        Harness.listener(dir);
        // The count below checks that shop loads once with SeparateFiles on, even though it is
        // imported from chestcommands/.
        Harness h = start("SeparateFiles: true\n");
        // An unknown enchantment makes bad.yml fail to parse.
        h.write("chestcommands/bad.yml", SHOP.replace("fire aspect", "fire power"));
        h.write("menus/other.yml", yml("Menu-Name: Other", "Rows: 1"));
        String out = h.run("am reload", "join A", "chat A /am open");
        has(out, "[WARNING] [AnimatedMenu] Failed to parse chest commands menu!", "[A] §b»§a shop", "[A] §b»§a other",
                "[Listener] MenuLoadEvent shop (imported)\n", "[Listener] MenuLoadEvent other\n");
        lacks(out, "§a bad");
        assertFalse(h.file("menus/bad.yml").exists());
        // Splitting on the event name gives one more part than occurrences: two loads give three
        // parts.
        assertEquals(2, out.split("MenuLoadEvent").length - 1);
    }

    @Test
    void listenersCancelAMenusLoadAndAClicksCommands() throws Exception {
        // Each entry is matched against the logged EVENT menu line, so only other's load and
        // main's clicks are cancelled.
        Harness.listener(dir, "MenuLoadEvent other", "MenuClickEvent main");
        Harness h = new Harness(dir, CoreTest.MENUS);
        has(h.run("am reload", "join A", "chat A /am open other", "chat A /am open main", "view A"), "[A] §cMenu 'other' not found.", "[view] §aMain Menu");
        // Slot 3 of main says hi A when the click goes through, as the last test shows, so its
        // absence means the click was cancelled.
        lacks(h.run("click A 3"), "[A] hi A");
    }

    @Test
    void aMenuThatCantBeReadIsReportedInColourAndUnloaded() throws Exception {
        Harness.listener(dir);
        // An unknown Material makes broken fail at Items.x.Material.
        Harness h = new Harness(dir, CoreTest.MENUS + "  broken: {Menu-Name: B, Rows: 1, Items: {x: {Slot: 0, Material: nothing}}}\n");
        // The console report in the start-up output colours its parts with escape sequences;
        // players get § codes instead, asserted below.
        has(h.started, "In menu \u001b[0;31;22mbroken\u001b[0;31;1m at path \u001b[0;31;22mItems.x.Material\u001b[m");
        // After reload, broken is unloaded with its reason while main keeps working.
        String out = h.run("am reload", "join A", "chat A /am open broken", "chat A /am open main", "click A 3");
        has(out, "[A] §cMenu 'broken' not found.", "[A] hi A", "[Listener] MenuUnloadEvent broken\n",
                "§cIn menu §4broken§c at path §4Items.x.Material§r");
    }
}
