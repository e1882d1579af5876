/*
 * Handles the /animatedmenu command and its tab completion for the subcommands open, edit, reload
 * and item, plus an unlisted test subcommand. Each subcommand looks menus up through the plugin's
 * shared util by name, then opens, edits or hands out an opener for the menu found. Failures are
 * reported in red through invalid, which still returns true.
 */
package me.lorvinia.AnimatedMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.lorvinia.AnimatedMenu.utilities.Connection;
import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MenuCommand implements CommandExecutor, TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Only answers for the animatedmenu command; for any other command it returns null.
        if(cmd.getName().equalsIgnoreCase("animatedmenu")) {
            List<String> list = new ArrayList<>();
            if (args.length == 0) list.addAll(Arrays.asList("open", "edit", "reload", "item"));
            else if (args.length == 1) {
                // Filters subcommands by the typed prefix, so "re" yields only "reload"; test is
                // never suggested.
                for(String s : "open, edit, reload, item".split(", ")) {
                    if(s.startsWith(args[0].toLowerCase())) list.add(s);
                }
            }
            else if (args.length == 2 && (args[0].equalsIgnoreCase("open") || args[0].equalsIgnoreCase("edit") || args[0].equalsIgnoreCase("item"))) {
                for(Menu menu : AnimatedMenuPlugin.getInstance().getUtil().getMenus()) {
                    String name = menu.getName();
                    if (name.toLowerCase().startsWith(args[1].toLowerCase())) list.add(name);
                }
            }
            // Sorting keeps suggestions alphabetical whatever order getMenus returns them in.
            Collections.sort(list);
            return list;
        }
        return null;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(args.length == 0) {
            if(sender.hasPermission("animatedmenu.command.help")) {
                String[] sa = new String[]{
                        "&b#################",
                        "&7» &6Animated Menu",
                        "&7» &aHelp",
                        "&b#################",
                        "&7» &dopen",
                        "&7» &dreload",
                        "&7» &dedit",
                        "&7» &ditem",
                        "&b#################",
                        "&7» &3v" + AnimatedMenuPlugin.getInstance().getDescription().getVersion(),
                        "&7» &eBy ExampleAuthor",
                        "&b#################"
                };
                // The checks below compare references, which works because s walks the very same
                // array elements.
                for (String s : sa) {
                    // The open, edit and item lines are only shown to players
                    if(s != sa[4] && s != sa[6] && s != sa[7]) {
                        // Non-player senders see '#' in place of '»'.
                        if (!(sender instanceof Player)) s = s.replace('»', '#');
                        // Turns the '&' colour codes into '§' so the client renders the colours.
                        sender.sendMessage(s.replaceAll("&", "§"));
                    }
                    else if (sender instanceof Player) {
                        sender.sendMessage(s.replaceAll("&", "§"));
                    }
                }
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "You don't have permission for that!");
                return true;
            }
        }
        switch (args[0].toLowerCase()) {
        case "test":
            // Queries a fixed server address and port through Connection and echoes whatever
            // getMOTD returns.
            sender.sendMessage(new Connection("play.example", 26076).getMOTD());
            return true;
        case "item":
            // A menu name is required: "/animatedmenu item shop" gives the opener to the sender,
            // and "/animatedmenu item shop Steve" gives it to Steve.
            if(args.length == 1) return invalid(sender, "/animatedmenu item <menu> [player]");
            if(!(sender instanceof Player) && args.length == 2) return invalid(sender,
                    "From the console, a player must be specified");
            Player p = null;
            // A third argument takes precedence over the sender, so a player can give the opener
            // to someone else.
            if(args.length == 3) p = Bukkit.getPlayer(args[2]);
            else if(sender instanceof Player) p = (Player) sender;
            // p can only be null here when a third argument was supplied, so args[2] exists for
            // the message.
            if(p == null) return invalid(sender, "Player '" + args[2] + "' not found.");
            Menu menu = AnimatedMenuPlugin.getInstance().getUtil().getMenuByName(args[1]);
            if(menu == null) return invalid(sender, "Menu '" + args[1] + "' not found.");
            ItemStack opener = menu.getMenuOpener();
            if(opener == null) return invalid(sender, "That menu doesn't have an opener!");
            // If the inventory is full, addItem hands back what did not fit, and that result is
            // ignored here.
            p.getInventory().addItem(opener);
            return true;
        case "open":
            if(!(sender instanceof Player)) return invalid(sender, "You must be a player for that!");
            // With no menu name, lists every loaded menu instead of opening one.
            if(args.length == 1) {
                List<String> msg = new ArrayList<>();
                msg.addAll(Arrays.asList(
                        "§b#################",
                        "§b» §6Animated Menu".replace('»', sender instanceof Player ? '»' : '#'),
                        "§b» §aInventories".replace('»', sender instanceof Player ? '»' : '#'),
                        "§b#################"));
                for (Menu m : AnimatedMenuPlugin.getInstance().getUtil().getMenus())
                    msg.add("§b»§a ".replace('»', sender instanceof Player ? '»' : '#') + m.getName());
                msg.add("§b#################");
                sender.sendMessage(msg.toArray(new String[0]));
                return true;
            }
            // Reuses the menu variable declared in the item case, since all cases of the switch
            // share one scope.
            menu = AnimatedMenuPlugin.getInstance().getUtil().getMenuByName(args[1]);
            if(menu == null) return invalid(sender, "Menu '" + args[1] + "' not found.");
            menu.open((Player) sender);
            return true;
        case "reload":
            // Unlike open, reload and edit are permission-gated.
            if(!sender.hasPermission("animatedmenu.command.reload"))
                return invalid(sender, "You don't have permission for that!");
            // Reloads through the plugin instance, so later getMenus and getMenuByName calls see
            // the new menus.
            AnimatedMenuPlugin.getInstance().loadPlugin(true);
            sender.sendMessage(ChatColor.GREEN + "AnimatedMenu " + ChatColor.GOLD + "reloaded!");
            return true;
        case "edit":
            if(!sender.hasPermission("animatedmenu.command.edit"))
                return invalid(sender, "You don't have permission for that!");
            if(!(sender instanceof Player)) return invalid(sender, "You must be a player for that!");
            if(args.length == 1) {
                List<String> msg = new ArrayList<>();
                msg.addAll(Arrays.asList(
                        "§b#################",
                        "§b» §6Animated Menu".replace('»', sender instanceof Player ? '»' : '#'),
                        "§b» §aInventories".replace('»', sender instanceof Player ? '»' : '#'),
                        "§b#################"));
                for (Menu m : AnimatedMenuPlugin.getInstance().getUtil().getMenus())
                    msg.add("§b»§a ".replace('»', sender instanceof Player ? '»' : '#') + m.getName());
                msg.add("§b#################");
                sender.sendMessage(msg.toArray(new String[0]));
                return true;
            }
            menu = AnimatedMenuPlugin.getInstance().getUtil().getMenuByName(args[1]);
            if(menu == null) return invalid(sender, "Menu '" + args[1] + "' not found.");
            // Only AnimatedMenu instances can be edited; any other Menu implementation is refused.
            if(!(menu instanceof AnimatedMenu)) return invalid(sender, "Can't edit a custom menu!");
            new MenuEditor((Player) sender, (AnimatedMenu) menu);
            return true;
        }
        // Reached for any first argument not matched by a case above.
        return invalid(sender, "Invalid argument(s), type /animatedmenu for help");
    }
    /**
     * Returns true so that Bukkit does not also print the command's usage text after the red
     * reason.
     */
    private boolean invalid(CommandSender sender, String reason) {
        sender.sendMessage(ChatColor.RED + reason);
        return true;
    }
}
