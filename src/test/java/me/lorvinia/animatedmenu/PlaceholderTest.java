/*
 * Checks how placeholders in item names resolve, including counts from game-server pings, bungee
 * counts, worlds and regions, and that each viewer sees items built for them. Every test builds
 * its menu with names and reads item names from view output, mostly after tick 2 so the updating
 * items have refreshed. Outside counts are set through console lines such as bungee, mvlimit and
 * region.
 */
package me.lorvinia.AnimatedMenu;

import static me.lorvinia.AnimatedMenu.Harness.has;
import static me.lorvinia.AnimatedMenu.Harness.lacks;
import static me.lorvinia.AnimatedMenu.Harness.yml;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Placeholders in names and lore, outside servers, and the items each viewer gets. */
class PlaceholderTest {
    @TempDir
    File dir;

    /** A menu "m" of one row whose items have these names, slot by slot, and update every other tick. */
    static String names(String... names) {
        // Names go into single-quoted YAML so characters like % and & stay text; names("a", "b")
        // gives item i0 in slot 0 and i1 in slot 1.
        StringBuilder items = new StringBuilder(yml("Inventories:", "  m:", "    Menu-Name: M", "    Rows: 1", "    Items:"));
        for (int i = 0; i < names.length; i++)
            items.append("      i" + i + ": {Slot: " + i + ", Frame-Delay: 1, Name: '" + names[i] + "'}\n");
        return items.toString();
    }

    @Test
    void textPlaceholdersAndColours() throws Exception {
        // %x and &c are expanded too, to █ and §c; the invalid unicode placeholder leaves nothing,
        // giving ab.
        Harness h = new Harness(dir, names("%unicode:263A% %x &cRed", "a%unicode:zz%b"));
        has(h.started, "[AnimatedMenu] §c'zz' isn't a valid unicode character!");
        has(h.run("join A", "chat A /am open m", "view A"), "0 STONE x1 §r\u263A \u2588 §cRed\n", "1 STONE x1 §rab\n");
    }

    @Test
    void pingAsksAGameServer() throws Exception {
        int port;
        // The socket is closed again before the Harness gets the port, so the port is free for the
        // server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String at = "localhost:" + port;
        // A server that closes without a reply gives no count.
        try (ServerSocket closing = new ServerSocket(0)) {
            // The thread accepts and closes each connection until the socket is closed at the end
            // of the try, which makes accept throw.
            new Thread(() -> {
                try {
                    while (true)
                        closing.accept().close();
                } catch (IOException ex) {
                    // the test is over
                }
            }).start();
            // The pinged address uses the port given to this Harness, and the expected values
            // follow: 1 online, 20 max, 21 for both in one name; localhost:1 gives 0 and the
            // socket that closes gives -1.
            Harness h = new Harness(dir, names("%ping-online/" + at + "%", "%ping-max/" + at + "%",
                    "%ping-online/" + at + ",ping-max/" + at + "%", "%ping-max/localhost:1%",
                    "%ping-online/localhost:" + closing.getLocalPort() + "%"), port);
            has(h.run("join A", "chat A /am open m", "tick 2", "view A"), "0 STONE x1 §r1\n", "1 STONE x1 §r20\n",
                    "2 STONE x1 §r21\n", "3 STONE x1 §r0\n", "4 STONE x1 §r-1\n");
        }
    }

    @Test
    void testCommandSendsTheMotdOfPlayExample() throws Exception {
        Harness h = new Harness(dir, null, 26076);
        has(h.run("join A", "chat A /am test"), "[A] A Minecraft Server\n");
    }

    @Test
    void bungeeCountShowsOnALaterUpdate() throws Exception {
        Harness h = new Harness(dir, names("%bungee-online/lobby%"));
        // The count set by the bungee line is not shown when the menu opens or after the first
        // update; it appears on the second.
        has(h.run("bungee lobby 7", "join A", "chat A /am open m", "view A"), "0 STONE x1 §r0\n");
        has(h.run("tick 2", "view A"), "0 STONE x1 §r0\n");
        has(h.run("tick 2", "view A"), "0 STONE x1 §r7\n");
    }

    @Test
    void worldsCountTheirPlayersAndGiveTheirLimit() throws Exception {
        Harness h = new Harness(dir, names("%mv-online/world%", "%mv-max/world%", "%mv-online/nether%"));
        // B moves to nether, so world and nether each hold one player; mvlimit sets world's limit
        // to 50.
        has(h.run("join A", "join B", "tp B nether 0 0 0", "mvlimit world 50", "chat A /am open m", "tick 2", "view A"),
                "0 STONE x1 §r1\n", "1 STONE x1 §r50\n", "2 STONE x1 §r1\n");
    }

    @Test
    void regionsCountThePlayersStandingInThem() throws Exception {
        Harness h = new Harness(dir, names("%region/world,spawn%", "%region/world,spawn,region/world,hill%", "%region/world,nope%"));
        // B stands at (25,70,25), inside hill's corners (20,0,20) and (30,100,30); the two-region
        // name sums to 2 with A counted in spawn, as asserted.
        String out = h.run("region world spawn 0 0 0 10 100 10", "region world hill 20 0 20 30 100 30", "join A", "join B",
                "tp B world 25 70 25", "chat A /am open m", "tick 2", "view A");
        // An unknown region gives 0 and an error line rather than an exception.
        has(out, "0 STONE x1 §r1\n", "1 STONE x1 §r2\n", "2 STONE x1 §r0\n", "§cError: Region 'nope' does not exist!");
        lacks(out, "ArrayIndexOutOfBounds");
    }

    @Test
    void eachViewerGetsItsOwnItems() throws Exception {
        Harness h = new Harness(dir, names("Hi %p") + "      s: {Slot: 1, Frame-Delay: 1, Name: Secret, Permission: menu.vip, Hide: true}\n");
        // Splitting on [view] leaves the text before the first view at index 0, then A, B, A, B.
        String[] views = h.run("join A", "join B menu.vip", "chat A /am open m", "chat B /am open m", "view A", "view B",
                "tick 2", "view A", "view B").split("\\[view\\]");
        // i is 1 then 3, checking A and B before and after the update.
        for (int i = 1; i < 5; i += 2) {
            has(views[i], "0 STONE x1 §rHi A\n");
            lacks(views[i], "Secret");
            // B has menu.vip, so the hidden Secret item shows for B only, and each name uses its
            // own viewer's %p.
            has(views[i + 1], "0 STONE x1 §rHi B\n", "1 STONE x1 §rSecret\n");
        }
    }
}
