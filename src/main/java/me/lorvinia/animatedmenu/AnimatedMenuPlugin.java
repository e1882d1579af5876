/*
 * Runs a menu plugin: on enable it loads config and menus, checks a remote page for a newer
 * release, and with ProtocolLib rewrites outgoing inventory packets per viewer. loadPlugin builds
 * the Util that supplies the menus, registers commands and listeners on first load, and starts the
 * per-tick animation timer via schedule. The packet listener and the MenuListener share the static
 * opened list of player UUIDs, which decides whose packets are rewritten. translateItemName
 * expands %...% placeholders, which may query remote servers, BungeeCord, Multiverse or
 * WorldGuard, and translateLore builds on it, also turning image files into lore lines.
 */
package me.lorvinia.AnimatedMenu;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerOptions;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import me.lorvinia.AnimatedMenu.utilities.Connection;
import me.lorvinia.AnimatedMenu.utilities.ImageMessage;
import me.lorvinia.AnimatedMenu.utilities.Menu;
import me.lorvinia.AnimatedMenu.utilities.MenuConfiguration;
import me.lorvinia.AnimatedMenu.utilities.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AnimatedMenuPlugin extends JavaPlugin {

    /**
     * Read from the SeparateFiles config key on each load; when true, each menu's own
     * configuration file is reloaded by loadPlugin.
     */
    private static boolean separateFiles = false;

    /**
     * Per-slot tick counters keyed as menu name + "%20" + slot, e.g. "shop%2013"; schedule
     * advances them to decide when a slot's next frame is shown.
     */
    private Map<String, Integer> itemTicks = new HashMap<String, Integer>();

    /**
     * The running animation timer; kept so a reload can cancel it before starting a new one,
     * leaving one timer active.
     */
    private BukkitRunnable task;
    private static AnimatedMenuPlugin instance;

    private String alias;

    private Util util;

    private MenuListener listener;

    /**
     * Update notice text; stays empty unless checkVersion finds a differing published version.
     */
    private String update = "";

    /**
     * UUIDs of players whose inventory packets should be rewritten; static and cleared on every
     * load, so a reload forgets all open menus.
     */
    private static List<UUID> opened = new ArrayList<UUID>();

    @Override
    public void onEnable() {
        instance = this;
        loadPlugin(false);

        checkVersion();

        if (hasPlugin("ProtocolLib")) {
            ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this,
                    ListenerPriority.NORMAL,
                    Arrays.asList(PacketType.Play.Server.WINDOW_ITEMS, PacketType.Play.Server.SET_SLOT),
                    ListenerOptions.ASYNC) {
                @Override
                public void onPacketSending(PacketEvent event) {
                    Player p = event.getPlayer();
                    // Packets for players not in opened pass through untouched; the listener is
                    // async, so it only reads menu state here.
                    if (p == null || !opened.contains(p.getUniqueId())) return;
                    AnimatedMenu menu = null;
                    // If several AnimatedMenus list this player as a viewer, the last one in the
                    // Util order is used.
                    for (Menu m : AnimatedMenuPlugin.getInstance().getUtil().getMenus())
                        if (m.getInventory().getViewers().contains(p) && m instanceof AnimatedMenu)
                            menu = (AnimatedMenu) m;
                    if (menu == null) return;
                    // WINDOW_ITEMS carries the whole window contents; the other case is SET_SLOT,
                    // which carries one slot.
                    if (event.getPacketType() == PacketType.Play.Server.WINDOW_ITEMS) {
                        ItemStack[] contents = event.getPacket().getItemArrayModifier().read(0);
                        for (int i = 0; i < contents.length; i++) {
                            Menu.Item item = menu.getItemBySlot(i);
                            if (item != null) {
                                String permission;
                                // An item is hidden only when it has a non-empty Permission, the
                                // player lacks it, and Hide is "true" (any case); hidden slots are
                                // sent as empty.
                                if (!(permission = menu.get("Items." + item.getName() +
                                        ".Permission", "", false).toString()).isEmpty()) {
                                    if (!p.hasPermission(permission)) {
                                        if (menu.get("Items." + item.getName() + ".Hide",
                                                        "", false).toString()
                                                        .equalsIgnoreCase("true")) {
                                            contents[i] = null;
                                            continue;
                                        }
                                    }
                                }
                            }
                            ItemStack is = contents[i];
                            if (is == null) continue;
                            ItemMeta meta = is.getItemMeta();
                            // Display name and lore are expanded per player, so each viewer sees
                            // their own variable values in the same shared inventory.
                            if (meta.getDisplayName() != null)
                                meta.setDisplayName(AnimatedMenuPlugin.this.util.invokeVariables(p,
                                        meta.getDisplayName()));
                            if (meta.getLore() != null)
                                meta.setLore(AnimatedMenuPlugin.this.util.invokeVariablesForLore(p,
                                        meta.getLore()));
                            is.setItemMeta(meta);
                        }
                        // The edited array must be written back, or the client receives the
                        // unmodified contents.
                        event.getPacket().getItemArrayModifier().write(0, contents);
                    } else {
                        // Integer field 1 of SET_SLOT is the slot index used to look up the menu
                        // item.
                        int slot = event.getPacket().getIntegers().read(1);
                        Menu.Item item = menu.getItemBySlot(slot);
                        if (item != null) {
                            String permission = menu.get("Items." + item.getName() +
                                    ".Permission", "", false).toString();
                            if (!permission.isEmpty() && !p.hasPermission(permission)) {
                                boolean hide = menu.get("Items." + item.getName() +
                                        ".Hide", "", false).toString().equalsIgnoreCase("true");
                                // Cancelling drops the packet, so the client keeps showing
                                // whatever that slot held before.
                                if (hide)
                                    event.setCancelled(true);
                            }
                        }
                        ItemStack is = event.getPacket().getItemModifier().read(0);
                        if (is == null) return;
                        ItemMeta meta = is.getItemMeta();
                        if (meta.getDisplayName() != null)
                            meta.setDisplayName(AnimatedMenuPlugin.this.util.invokeVariables(p,
                                    meta.getDisplayName()));
                        if (meta.getLore() != null)
                            meta.setLore(AnimatedMenuPlugin.this.util.invokeVariablesForLore(p,
                                    meta.getLore()));
                        is.setItemMeta(meta);
                        event.getPacket().getItemModifier().write(0, is);
                    }
                }
            });
        }
    }

    private void checkVersion() {
        Scanner scanner = null;
        try {
            URLConnection connection =
                    new URL("http://dev.bukkit.org/bukkit-plugins/animated-menu/files/")
                            .openConnection();
            scanner = new Scanner(connection.getInputStream());
            // The \Z delimiter makes next() return the whole response body as one token.
            scanner.useDelimiter("\\Z");
            String content = scanner.next();
            // Takes the text from the first "AnimatedMenu" up to the next "</a>", splits on spaces
            // and drops the first character of the second word; e.g. "AnimatedMenu v2.1</a>" gives
            // "v2.1", then "2.1".
            String version = content.substring(content.indexOf("AnimatedMenu"));
            version = version.substring(0, version.indexOf("</a>")).split(" ")[1].substring(1);
            String current = getDescription().getVersion();
            // Any mismatch with the running version, older or newer, sets the notice; comparison
            // ignores case.
            if (!current.equalsIgnoreCase(version))
                update = "§8[§6Animated Menu§8] §aA new version is available (using: "
                      + current
                      + ", newest version: "
                      + version
                      + ")!";
        } catch (Exception ex) {
            // Network or parsing failures of any kind only log at INFO; update stays empty.
            getLogger().log(Level.INFO, "Failed to check for update");
        } finally {
            if (scanner != null)
                scanner.close();
        }
    }

    protected String getUpdate() {
        return update;
    }

    public List<UUID> getOpened() {

        return opened;
    }

    protected Util getUtil() {
        return util;
    }

    public static AnimatedMenuPlugin getInstance() {
        return instance;
    }

    public static boolean getSeparateFiles() {

        return separateFiles;
    }

    public static boolean hasPlugin(String name) {
        return Bukkit.getPluginManager().getPlugin(name) != null;
    }

    protected String getAlias() {
        return alias;
    }

    public MenuListener getListener() {
        return listener;
    }

    public void log(String message) {
        // Converts & colour codes to section signs before sending to the console.
        Bukkit.getConsoleSender().sendMessage("[AnimatedMenu] " + message.replaceAll("&", "§"));
    }

    /**
     * Shared by enable and reload: isReload false does one-time registration, true only re-reads
     * config before rebuilding the menus and restarting the timer.
     */
    public void loadPlugin(boolean isReload) {
        new Connection();
        saveDefaultConfig();
        if (!isReload) {
            PluginCommand cmd = getCommand("animatedmenu");
            cmd.setExecutor(new MenuCommand());
            // Both channel directions are needed so Connection.ThroughBungee can send player-count
            // requests and receive the replies.
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord",
                    new Connection.ThroughBungee());
            Bukkit.getServer().getPluginManager().registerEvents(new MenuEditor(), this);
            listener = new MenuListener();
            Bukkit.getServer().getPluginManager().registerEvents(listener, this);
        } else
            reloadConfig();
        opened.clear();
        // Cancelling the old timer stops two timers from advancing the same tick counters.
        if (task != null)
            task.cancel();
        // Writes a default of false so the key exists in the saved file on first run.
        if (getConfig().get("SeparateFiles") == null) {
            getConfig().set("SeparateFiles", false);
            saveConfig();
        }
        separateFiles = Boolean.parseBoolean(getConfig().getString("SeparateFiles"));
        // A fresh Util is built on every load, so menu objects from a previous load are replaced.
        util = new Util(this);
        String alias = getConfig().getString("Alias");
        // Registers the configured alias by reflection: it is added to both alias lists of the
        // command, replacing the alias set by the previous load.
        if (alias != null) try {
            Field field;
            PluginCommand cmd = getCommand("animatedmenu");
            for (String s : "aliases, activeAliases".split(", ")) {
                field = Command.class.getDeclaredField(s);
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) field.get(cmd);
                if(this.alias != null && list.contains(this.alias))
                    list.remove(this.alias);
                list.add(alias);
                field.set(cmd, list);
            }
            field = Bukkit.getServer().getClass().getDeclaredField("commandsConfiguration");
            field.setAccessible(true);
            ConfigurationSection config = (ConfigurationSection) field.get(Bukkit.getServer());
            // Also maps the alias in the server's commands configuration to "animatedmenu $1-", so
            // all arguments after the alias are passed on.
            config.set("aliases." + alias, Arrays.asList("animatedmenu $1-"));
            field.set(Bukkit.getServer(), config);
        } catch(Exception ex) {
            // Reflection failures only log the exception type; the alias is still recorded below
            // so the next reload tries to remove it.
            log("An error occured on initialising alias for command("
                    + ex.getClass().getSimpleName() + ")");
        }
        this.alias = alias;

        Menu[] menus = util.getMenus();
        // With separate files, each menu reloads its own configuration, except AnimatedMenus
        // marked as chest commands.
        if(separateFiles)
            for(Menu menu : menus)
                if(!(menu instanceof AnimatedMenu) || !((AnimatedMenu) menu).isChestCommand())
                    new MenuConfiguration(menu.getName()).reload();

        for (Menu menu : menus) {
            if(menu instanceof AnimatedMenu && !((AnimatedMenu) menu).isChestCommand())
                ((AnimatedMenu) menu).loadData();
            for (int slot = 0; slot < menu.getRows() * 9; slot++) {
                Menu.Item item = menu.getItemBySlot(slot);
                if (item == null)continue;
                // Seeds a counter for each occupied slot so the timer can read and increment it.
                itemTicks.put(menu.getName() + "%20" + slot, 0);
            }
        }
        schedule();
    }

    /**
     * Lines starting "file: " load images/<name>.png from the data folder and add one lore line
     * per pixel row drawn with the full-block character; a missing file adds nothing. Other lines
     * get a white prefix and placeholder expansion.
     */
    public List<String> translateLore(Menu menu, Menu.Item item, int slot, List<String> oldLore) {
        List<String> lore = new ArrayList<String>();
        for (String s : oldLore.toArray(new String[0]))
            if (s.startsWith("file: ")) {
                String fileName = s.replaceFirst("file: ", "");
                File file = new File(getDataFolder(), "images" + File.separator + fileName + ".png");
                if(file.exists()) {
                    try {
                        BufferedImage image = ImageIO.read(file);
                        ImageMessage message = new ImageMessage(image, image.getHeight(), '\u2588');
                        lore.addAll(Arrays.asList(message.getLines()));
                    } catch (Exception ex) {
                        log("&cAn error occured on reading file '" + fileName + "'");
                        log("&cTo stop the console from spamming,");
                        log("&cThe item(" + item.getName() + " in menu " + menu.getName() + ") is disabled");
                        // On an unreadable image the item is removed from the menu and an empty
                        // lore is returned, so the error is not logged again on later updates.
                        menu.removeItem(slot);
                        return new ArrayList<String>();
                    }
                }
            } else
                lore.add(ChatColor.WHITE + translateItemName(menu, s));
        return lore;
    }

    public String translateItemName(Menu menu, String itemName) {
        // Splitting on % puts placeholders at odd positions, e.g. "&aOnline:
        // %ping-online/host:25566% now" gives ["&aOnline: ", "ping-online/host:25566", " now"].
        String[] split = itemName.split("%");
        if (split.length >= 2) {
            // Starts at index 0 and next() pre-increments, so the first piece, text before any %,
            // is never treated as a placeholder.
            class ArrayIterator<T> {
                private final T[] array;

                private int pos = 0;

                ArrayIterator(T[] array) {
                    this.array = array;
                }

                boolean hasNext() {
                    return array.length > pos + 1;
                }

                T next() {
                    if (!hasNext())
                        throw new NoSuchElementException();
                    return array[++pos];
                }
            }
            ArrayIterator<String> it = new ArrayIterator<String>(split);
            try {
                while (it.hasNext()) {
                    String s = it.next();
                    // Stops once the piece is followed by no further % in the current text; in the
                    // example, " now" ends the loop.
                    if (!itemName.substring(itemName.indexOf(s)).contains("%"))
                        break;
                    if (s.startsWith("unicode:")) {
                        String chr = me.lorvinia.AnimatedMenu.utilities.Character.valueOf(s.replaceFirst("unicode:", ""));
                        itemName = itemName.replaceAll("%" + s + "%", chr);
                    } else if (s.startsWith("ping-")) {
                        // Comma-separated ping entries are summed; host and optional port follow
                        // the slash, defaulting to port 25565 when no ":port" is given.
                        String[] pings = s.split(",");
                        int out = 0;
                        for (String ping : pings)
                            if (ping.startsWith("ping-online/")) {
                                String[] socket = ping.replaceFirst("ping-online/", "").split(":");
                                // e.g. "ping-online/host" contacts host on 25565 and adds its
                                // online count to out.
                                Connection c = new Connection(socket[0], socket.length > 1 ? Integer.parseInt(socket[1]) : 25565);
                                out += c.getOnlinePlayers();
                            } else if (ping.startsWith("ping-max/")) {
                                String[] socket = ping.replaceFirst("ping-max/", "").split(":");
                                Connection c = new Connection(socket[0], socket.length > 1 ? Integer.parseInt(socket[1]) : 25565);
                                out += c.getMaxPlayers();
                            }
                        itemName = itemName.replaceAll("%" + s + "%", String.valueOf(out));
                    } else if (s.startsWith("bungee-online/")) {
                        String[] data = s.split(",");
                        int out = 0;
                        for(String server : data)
                            try {
                                // A plugin message needs a player to carry it, so any online
                                // player is used; with nobody online the lookup throws and that
                                // server adds 0.
                                Player rand = null;
                                Object online = Bukkit.getOnlinePlayers();
                                // Handles both forms getOnlinePlayers can return across Bukkit API
                                // versions, a Collection or a Player array.
                                if (online instanceof Collection<?>)
                                    rand = ((Collection<? extends Player>) online).iterator().next();
                                else
                                    rand = ((Player[]) online)[0];
                                Connection.ThroughBungee con = new Connection.ThroughBungee(rand, server.replaceFirst("bungee-online/", ""));
                                out += con.getPlayerCount();
                            } catch (ArrayIndexOutOfBoundsException | NoSuchElementException e) {

                            }
                        itemName = itemName.replaceAll("%" + s + "%", String.valueOf(out));
                    } else if (s.startsWith("mv-")) {
                        String[] data = s.split(",");
                        int out = 0;
                        for(String mv : data) {
                            // Everything after the first slash names the world; mv-online adds its
                            // player count, mv-max its limit, other prefixes add nothing.
                            Connection.ThroughMultiverse con = new Connection.ThroughMultiverse(mv.substring(mv.indexOf('/') + 1));
                            if(mv.startsWith("mv-online"))
                                out += con.getOnlinePlayers();
                            else if(mv.startsWith("mv-max"))
                                out += con.getMaxPlayers();
                        }
                        itemName = itemName.replaceAll("%" + s + "%", String.valueOf(out));
                    } else if(s.startsWith("region/")) {
                        // Splits only on commas followed by "region/", so
                        // "region/world,spawn,region/world,arena" becomes two entries, each
                        // holding world and region name.
                        String[] data = s.split(",(?=region/)");
                        int out = 0;
                        for(String region : data) {
                            String[] parts = region.split("/")[1].split(",");
                            World w = Bukkit.getWorld(parts[0]);
                            // An unknown world is skipped and adds 0; an unknown region logs an
                            // error in getPlayersIn and adds 0.
                            if(w != null)
                                out += getPlayersIn(w, parts[1]).size();
                        }
                        itemName = itemName.replaceAll("%" + s + "%", String.valueOf(out));
                    }
                }
            } catch (NoSuchElementException ignored) {
            }
        }
        // Applies & colour codes and replaces %X in any case with the full-block character, even
        // when no placeholder loop ran.
        return ChatColor.translateAlternateColorCodes('&', itemName).replaceAll("(?i)%X",
                String.valueOf('\u2588'));
    }

    /**
     * Counts players whose block coordinates lie inside the named WorldGuard region; the name must
     * match the region key exactly.
     */
    protected List<Player> getPlayersIn(World w, String wgRegionName) {
        Map<String, ProtectedRegion> rgs = WorldGuardPlugin.inst().getRegionManager(w).getRegions();
        List<Player> ps = new ArrayList<Player>();
        if (rgs.containsKey(wgRegionName)) {
            ProtectedRegion rg = rgs.get(wgRegionName);
            for (Player o : w.getPlayers()) {
                Location l = o.getLocation();
                if (rg.contains(l.getBlockX(), l.getBlockY(), l.getBlockZ()))
                    ps.add(o);
            }
            return ps;
        }
        log("&cError: Region '" + wgRegionName + "' does not exist!");
        return new ArrayList<Player>();
    }

    /**
     * Resets every AnimatedMenu slot counter, raises Frames below 1 to 1, then starts a timer that
     * runs every tick from the first.
     */
    private void schedule() {
        Menu[] menus = util.getMenus();
        for(Menu m : menus) {
            if(m instanceof AnimatedMenu) {
                AnimatedMenu menu = (AnimatedMenu) m;
                for (int slot = 0; slot < menu.getRows() * 9; slot++) {
                    Menu.Item item = menu.getItemBySlot(slot);
                    if (item != null) {
                        itemTicks.put(menu.getName() + "%20" + slot, 0);
                        if (Integer.parseInt(menu.get("Items." + item.getName() + ".Frames", 1, true).toString()) < 1)
                            menu.setData("Items." + item.getName() + ".Frames", 1);
                    }
                }
            }
        }
        task = new BukkitRunnable() {
            @Override
            public void run() {
                for (Menu m : util.getMenus()) {
                    if(m instanceof AnimatedMenu) {
                        AnimatedMenu menu = (AnimatedMenu) m;
                        for (int slot = 0; slot < menu.getRows() * 9; ++slot) {
                            Menu.Item item;
                            if ((item = menu.getItemBySlot(slot)) == null) continue;
                            String info = menu.getName() + "%20" + slot;
                            // Assumes the counter exists; it was seeded for each occupied slot in
                            // this method or in loadPlugin.
                            itemTicks.put(info, itemTicks.get(info) + 1);
                            // A slot is redrawn only when its counter exceeds Frame-Delay (default
                            // 20); with 20 the counter climbs 1..21, resets at 21 and updates, so
                            // one frame per 21 ticks.
                            if (itemTicks.get(info) > Integer.parseInt(menu.get("Items." + item.getName() + ".Frame-Delay", 20, true).toString()))
                                itemTicks.put(info, 0);
                            else continue;
                            menu.update(slot);
                        }
                    } else
                        for (int slot = 0; slot < m.getRows() * 9; slot++)
                            m.update(slot);
                }
            }
        };
        task.runTaskTimer(this, 0, 1L);
    }
}
