/*
 * Runs the plug-in through Harness scripts of lines such as join, chat, click, tick, view and tab,
 * each test in a fresh temporary folder. It then checks, with has and lacks, the text the script
 * prints or a file read back.
 */
package me.lorvinia.AnimatedMenu;

import static me.lorvinia.AnimatedMenu.Harness.has;
import static me.lorvinia.AnimatedMenu.Harness.lacks;
import static me.lorvinia.AnimatedMenu.Harness.yml;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's core: enable, help, open, animation, click, reload, alias, tab completion. */
class CoreTest {
    /**
     * main holds gem, whose commands cover a message, a menu and a plain command, and vip, which
     * is guarded by menu.vip and closes after a click; other is the menu that gem opens.
     */
    static final String MENUS = yml("SeparateFiles: false", "Inventories:",
            "  main:",
            "    Menu-Name: '&aMain Menu'",
            "    Rows: 2",
            "    Items:",
            "      gem: {Slot: 3, Name: '&bGem', Material: 'diamond:2:3', Lore: {1: ['&7one']},",
            "        Commands: ['message: hi %p', 'menu: other', '/am']}",
            "      vip: {Slot: 5, Name: VIP, Material: gold-ingot, Permission: menu.vip,",
            "        Permission-Message: '&cNo!', Commands: ['message: secret'], Close: true}",
            "  other:",
            "    Menu-Name: Other",
            "    Rows: 1",
            "    Items:",
            "      b: {Slot: 0, Name: 'Bye %p', Material: stone, Commands: ['message: bye'], Close: true}");

    @TempDir
    File dir;

    @Test
    void enableWritesTheConfigAndAnswersBothLabels() throws Exception {
        Harness h = new Harness(dir, null);
        has(h.started, "Enabling AnimatedMenu v1.2");
        has(h.read("config.yml"), "SeparateFiles: false");
        has(h.run("animatedmenu"), "§6Animated Menu");
        has(h.run("am"), "§6Animated Menu");
    }

    @Test
    void helpShowsPlayersAllLinesAndTheConsoleItsOwn() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // A holds animatedmenu.command.help and B holds nothing; the closing console "am" must
        // list reload but not open, edit or item.
        String out = h.run("join A animatedmenu.command.help", "join B", "chat A /am", "chat B /animatedmenu", "am");
        has(out, "[A] §7» §dopen", "[A] §7» §dedit", "[A] §7» §ditem", "[A] §7» §3v1.2",
                "[B] §cYou don't have permission for that!", "\n§7# §dreload", "\n§7# §6Animated Menu");
        lacks(out, "\n§7# §dopen", "\n§7# §dedit", "\n§7# §ditem", "[B] §7»");
    }

    @Test
    void openListsTheMenusAndShowsOne() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // MAIN finds main because Util.getMenuByName ignores case; Rows 2 gives 18 slots, and
        // 'diamond:2:3' splits into DIAMOND, amount 2, damage 3, shown as x2:3.
        String out = h.run("join A", "chat A /am open", "chat A /am open MAIN", "view A", "chat A /am open nope", "am open main");
        has(out, "[A] §b»§a main", "[A] §b»§a other", "[view] §aMain Menu (18 slots)", "  3 DIAMOND x2:3 §r§bGem\n      §f§7one",
                "  5 GOLD_INGOT x1 §rVIP", "[A] §cMenu 'nope' not found.", "\n§cYou must be a player for that!");
    }

    @Test
    void framesFollowTheTicks() throws Exception {
        // Frames 2 makes AnimatedMenu.update step 1 % 2 + 1 = 2, then 2 % 2 + 1 = 1; Change-Name
        // and Change-Material make frame N read Name.N and Material.N.
        Harness h = new Harness(dir, yml("Inventories:", "  m:", "    Menu-Name: M", "    Rows: 1", "    Items:",
                "      a: {Slot: 0, Frames: 2, Frame-Delay: 1, Lore: {1: [L1], 2: [L2]}, Change-Name: true, Name: {1: N1, 2: N2},",
                "        Change-Material: true, Material: {1: 'stone:1:0', 2: 'dirt:1:0'}}"));
        has(h.run("join A", "chat A /am open m", "view A"), "0 STONE x1 §rN1\n      §fL1");
        // The first tick must still show frame 1; only the second moves to frame 2.
        has(h.run("tick", "view A"), "0 STONE x1 §rN1\n      §fL1");
        has(h.run("tick", "view A"), "0 DIRT x1 §rN2\n      §fL2");
        has(h.run("tick 2", "view A"), "0 STONE x1 §rN1\n      §fL1");
    }

    @Test
    void clickRunsTheItemsCommandsAndLeavesTheItem() throws Exception {
        Harness.listener(dir);
        Harness h = new Harness(dir, MENUS);
        // gem's commands run in order: "hi %p" becomes "hi A", "menu: other" opens other, and
        // "/am" loses its slash and is refused to A.
        String out = h.run("join A", "chat A /am open main", "click A 3", "view A", "inv A");
        has(out, "[A] hi A", "[A] §cYou don't have permission for that!", "[view] Other", "0 STONE x1 §rBye A");
        lacks(out.substring(out.indexOf("[inv] A")), "DIAMOND");
        // Splitting on the name gives one more part than there are occurrences, so exactly one
        // MenuClickEvent must appear.
        assertEquals(1, out.split("MenuClickEvent").length - 1);
        has(h.run("click A 0", "view A"), "[A] bye", "[view] (none)");
    }

    @Test
    void anItemsPermissionKeepsOthersOut() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // A lacks menu.vip, so click returns after the Permission-Message, before the commands and
        // Close, and the menu stays open; B gets both the message and the close.
        String out = h.run("join A", "join B menu.vip", "chat A /am open main", "click A 5", "view A",
                "chat B /am open main", "click B 5", "view B");
        has(out, "[A] §cNo!", "[view] §aMain Menu", "[B] secret", "[view] (none)");
        lacks(out, "[A] secret");
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        Harness h = new Harness(dir, MENUS);
        h.write("config.yml", MENUS + "  added: {Menu-Name: Added, Rows: 1}\n");
        // A is no operator, so its reload is refused and added stays unknown; B's reload finds it,
        // and Rows 1 gives 9 slots.
        String out = h.run("join A", "join B op", "chat A /am reload", "chat A /am open added", "chat B /am reload",
                "chat B /am open added", "view B");
        has(out, "[A] §cYou don't have permission for that!", "[A] §cMenu 'added' not found.",
                "[B] §aAnimatedMenu §6reloaded!", "[view] Added (9 slots)");
    }

    @Test
    void anAliasOpensMenusAfterAReload() throws Exception {
        Harness h = new Harness(dir, MENUS);
        has(h.run("join A", "chat A /menus open main"), "Unknown command");
        h.write("config.yml", MENUS + "Alias: menus\n");
        has(h.run("am reload", "chat A /menus open main", "view A"), "[view] §aMain Menu");
    }

    @Test
    void tabCompletesSubCommandsThenMenus() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // "RE" must match reload regardless of case, "edit o" completes menu names, and "reload m"
        // completes nothing.
        String out = h.run("join A", "tab A /am", "tab A /am RE", "tab A /am edit o", "tab A /am reload m");
        has(out, "Completions: edit, item, open, reload\n", "Completions: reload\n", "Completions: other\n", "Completions: \n");
    }
}
