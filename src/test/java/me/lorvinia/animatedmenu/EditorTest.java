/*
 * Drives the menu editor through Harness scripts. A player opens /am edit, clicks a field's slot
 * and types its value in chat, and closing the editor saves the data. The tests check the editor
 * views, the prompts and messages, and what config.yml or a menu's own file holds afterwards.
 */
package me.lorvinia.AnimatedMenu;

import static me.lorvinia.AnimatedMenu.Harness.has;
import static me.lorvinia.AnimatedMenu.Harness.lacks;
import static me.lorvinia.AnimatedMenu.Harness.yml;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu editor: /am edit, menu fields, items, item fields, Material, Lore, close and quit. */
class EditorTest {
    /**
     * shop sets every menu key and has an animated item and an item with Change-Material; bare
     * sets only some keys, and its item's command opens bare's editor.
     */
    static final String MENUS = yml("SeparateFiles: false", "Inventories:",
            "  shop:",
            "    Menu-Name: '&aShop'",
            "    Rows: 1",
            "    Open-Sound: note-pling",
            "    Open-Sound-Pitch: 2",
            "    Command: /shop",
            "    Menu-Opener: compass",
            "    Items:",
            "      gem: {Slot: 2, Name: '&bGem', Material: diamond, Frames: 2, Frame-Delay: 1,",
            "        Lore: {1: ['&7one'], 2: ['&7two']}}",
            "      ch: {Slot: 4, Name: Rock, Change-Material: true, Material: {1: 'stone:1:0', 2: 'dirt:1:0'}}",
            "  bare:",
            "    Menu-Name: Bare",
            "    Rows: 1",
            "    Items:",
            "      a: {Slot: 0, Name: A, Material: stone, Commands: ['am edit bare']}");
    /**
     * The message expected only when closing the editor saves the data.
     */
    static final String SHUT = "You closed the menu editor, data has been saved.";

    @TempDir
    File dir;

    @Test
    void editListsTheMenusAndOpensOnesEditor() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // The console is refused, names match regardless of case, and C, who is no operator, is
        // refused; the editor shows the menu fields in slots 1 to 7.
        String out = h.run("am edit", "join A op", "chat A /am edit", "chat A /am edit nope", "chat A /am edit SHOP", "view A",
                "join C", "chat C /am edit shop");
        has(out, "§cYou must be a player for that!", "[A] §b»§a shop", "[A] §b»§a bare", "[A] §cMenu 'nope' not found.",
                "[C] §cYou don't have permission for that!",
                "[view] §9Menu editor - shop (9 slots)\n  1 SIGN x1 §aMenu Name\n      §r§aShop\n  2 STONE_BUTTON x1 §aMenu Opener\n"
                        + "      §rcompass\n  3 NOTE_BLOCK x1 §aOpen Sound\n      §rnote-pling\n  4 REDSTONE x1 §aOpen Sound Pitch\n"
                        + "      §r2\n  5 WOOD_STAIRS x1 §aRows\n      §r1\n  6 COMMAND x1 §aCommand\n      §r/shop\n  7 CHEST x1 §aItems\n");
        // A menu item's command opens the editor of a menu that sets only some keys.
        out = h.run("join B op", "chat B /am open bare", "click B 0", "view B", "click B 7", "view B");
        // bare's unset fields show empty, and moving from the menu editor to the item editor must
        // not save.
        has(out, "[view] §9Menu editor - bare (9 slots)\n  1 SIGN x1 §aMenu Name\n      §rBare\n  2 STONE_BUTTON x1 §aMenu Opener\n"
                + "      §r\n  3 NOTE_BLOCK x1 §aOpen Sound\n      §r\n", "[view] §9Item editor - bare (9 slots)\n  0 STONE x1 §rA\n");
        lacks(out, SHUT);
    }

    @Test
    void aMenuFieldIsTypedInChatAndTheCloseSavesIt() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // Choosing a field closes the inventory and prompts. The typed "&cNew" becomes the value
        // and is never broadcast as chat, "cancel" keeps Open Sound, and "remove" clears Command.
        String out = h.run("join A op", "join B", "chat A /am edit shop", "click A 1", "view A", "chat A &cNew", "tick", "view A",
                "click A 3", "chat A cancel", "tick", "click A 6", "chat A remove", "tick", "view A");
        has(out, "[A] §6Please enter value for Menu Name:", "[view] (none)", "1 SIGN x1 §aMenu Name\n      §r§cNew\n",
                "3 NOTE_BLOCK x1 §aOpen Sound\n      §rnote-pling\n", "6 COMMAND x1 §aCommand\n      §r\n");
        lacks(out, "<A>", SHUT);
        out = h.run("tick 6", "close A", "chat A /am open shop", "view A", "chat A /shop");
        // After the close, opening shop plays Open-Sound, upper-cased with '-' turned into '_',
        // shows the new title, and /shop no longer answers because Command was removed.
        has(out, "[A] §b" + SHUT, "[A] sound NOTE_PLING", "[view] §cNew (9 slots)", "Unknown command");
        has(h.read("config.yml"), "Menu-Name: §cNew");
        lacks(h.read("config.yml"), "/shop");
    }

    @Test
    void anItemsFieldsAreTypedInChatAndReadBack() throws Exception {
        Harness h = new Harness(dir, MENUS);
        String out = h.run("join A op", "chat A /am edit bare", "click A 7", "click A 0", "view A");
        has(out, "[view] §9Item editor - a (9 slots)\n  1 SIGN x1 §aName\n      A\n  2 WOOD_STAIRS x1 §aSlot\n      §r0\n"
                + "  3 WORKBENCH x1 §aMaterial\n      stone\n  4 COMMAND x1 §aCommands\n      §ram edit bare\n"
                + "  5 PAINTING x1 §aFrames\n      §r1\n  6 WATCH x1 §aFrame Delay\n      §r\n  7 BOOK x1 §aLore\n");
        h.run("click A 2", "chat A 5", "tick", "click A 4", "chat A message: &ayo", "tick", "click A 5", "chat A 2", "tick",
                "click A 6", "chat A 1", "tick", "click A 3", "chat A gold-ingot:3:0", "tick 6", "close A");
        // The one typed command is stored as a single value, which AnimatedMenu.list reads as a
        // list of one, so clicking a at its new slot 5 sends §ayo; 'gold-ingot:3:0' gives an
        // amount of 3.
        out = h.run("chat A /am edit bare", "click A 7", "click A 5", "view A", "tick 6", "close A",
                "chat A /am open bare", "tick 3", "click A 5", "view A");
        has(out, "2 WOOD_STAIRS x1 §aSlot\n      §r5\n  3 WORKBENCH x1 §aMaterial\n      gold-ingot:3:0\n"
                + "  4 COMMAND x1 §aCommands\n      §rmessage: §ayo\n  5 PAINTING x1 §aFrames\n      §r2\n"
                + "  6 WATCH x1 §aFrame Delay\n      §r1\n", "[A] §ayo", "5 GOLD_INGOT x3 §rA\n");
        // No error text may appear anywhere in the output.
        lacks(out, "rror");
    }

    @Test
    void materialsAreTypedOneALineUntilDone() throws Exception {
        Harness h = new Harness(dir, MENUS);
        String out = h.run("join A op", "chat A /am edit shop", "click A 7", "click A 4", "view A", "click A 3",
                "chat A gold", "chat A gold-ingot:2:0", "chat A done", "tick", "view A");
        // ch's two materials are listed one a line; "gold" is refused, a valid line is added, and
        // "done" replaces the list with what was typed.
        has(out, "3 WORKBENCH x1 §aMaterial\n      §fstone:1:0\n      §fdirt:1:0\n", "[A] §cInvalid material, please try again.",
                "[A] §aAdded '§rgold-ingot:2:0§a'", "3 WORKBENCH x1 §aMaterial\n      §fgold-ingot:2:0\n  4");
        // cancel leaves the materials as they were
        out = h.run("click A 3", "chat A iron-ingot:1:0", "chat A cancel", "tick", "view A", "tick 6", "close A",
                "chat A /am open shop", "view A");
        // With Change-Material, frame 1 reads Items.ch.Material.1; that key is absent, so
        // AnimatedMenu.get takes entry 0 of the one-entry list at Items.ch.Material, giving
        // GOLD_INGOT x2.
        has(out, "3 WORKBENCH x1 §aMaterial\n      §fgold-ingot:2:0\n  4", "4 GOLD_INGOT x2 §rRock");
        lacks(out, "Invalid", "<A>");
    }

    @Test
    void loreIsTypedFrameByFrame() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // A click on the compass in the player's own inventory, below the lore editor, changes nothing.
        String out = h.run("join A op", "chat A /am item shop", "chat A /am edit shop", "click A 7", "click A 2", "click A 7",
                "view A", "click A 9", "click A 1", "chat A &eNew", "chat A two", "chat A done", "tick", "view A");
        // Clicking frame 2 and typing two lines, then done, replaces that frame; the Added message
        // echoes the raw text, while the view shows it coloured.
        has(out, "[view] §9Lore editor - gem (9 slots)\n  0 ITEM_FRAME x1 §aLore 1\n      §r§7one\n  1 ITEM_FRAME x1 §aLore 2\n      §r§7two\n",
                "[A] §aAdded '§r&eNew§a'", "1 ITEM_FRAME x1 §aLore 2\n      §r§eNew\n      §rtwo\n");
        lacks(out, "Could not pass");
        // cancel leaves the frame as it was
        out = h.run("click A 0", "chat A x", "chat A cancel", "tick", "view A", "tick 6", "close A",
                "chat A /am open shop", "tick 2", "view A");
        // Two ticks after opening, gem shows frame 2: the lines typed earlier.
        has(out, "0 ITEM_FRAME x1 §aLore 1\n      §r§7one\n  1", "2 DIAMOND x1 §r§bGem\n      §f§eNew\n      §ftwo\n");
        lacks(out, "<A>", "§rcancel");
    }

    @Test
    void aMenuInItsOwnFileIsSavedThere() throws Exception {
        // With SeparateFiles true, am reload picks up menus/sep.yml, and saving writes both the
        // menu name and the item name there while config.yml stays without them.
        Harness h = new Harness(dir, yml("SeparateFiles: true"));
        h.write("menus/sep.yml", yml("Menu-Name: Sep", "Rows: 1", "Items:", "  a: {Slot: 1, Name: A, Material: stone}"));
        String out = h.run("am reload", "join A op", "chat A /am edit sep", "click A 1", "chat A &dSep2", "tick", "click A 7",
                "click A 1", "click A 1", "chat A &fB", "tick 6", "close A", "chat A /am open sep", "view A");
        has(out, "[view] §dSep2 (9 slots)\n  1 STONE x1 §r§fB\n");
        has(h.read("menus/sep.yml"), "Menu-Name: §dSep2", "Name: §fB");
        lacks(h.read("config.yml"), "Sep2");
    }

    @Test
    void aPlayerWhoQuitsLeavesNoSession() throws Exception {
        Harness h = new Harness(dir, MENUS);
        // A leaves while a prompt waits; after rejoining, "hello" must pass as ordinary chat
        // rather than being taken as a value.
        String out = h.run("join A op", "chat A /am edit shop", "click A 1", "quit A", "join A op", "chat A hello");
        has(out, "[A] <A> hello");
    }
}
