package me.lorvinia.AnimatedMenu;

import me.lorvinia.AnimatedMenu.event.MenuClickEvent;
import me.lorvinia.AnimatedMenu.event.MenuLoadEvent;
import me.lorvinia.AnimatedMenu.event.MenuUnloadEvent;
import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Another plug-in that depends on AnimatedMenu, in a jar of its own (Harness.listener): it logs each menu event as
 * "EVENT menu", and cancels those that its config.yml lists under cancel.
 */
public class ListenerPlugin extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onLoad(MenuLoadEvent e) {
        e.setCancelled(seen(e, e.getMenu()));
    }

    @EventHandler
    public void onClick(MenuClickEvent e) {
        e.setCancelled(seen(e, e.getMenu()));
    }

    @EventHandler
    public void onUnload(MenuUnloadEvent e) {
        seen(e, e.getMenu());
        getLogger().info(String.join("\n", e.getReason()));
    }

    private boolean seen(Event e, Menu menu) {
        String line = e.getClass().getSimpleName() + " " + menu.getName();
        getLogger().info(line + (menu instanceof AnimatedMenu && ((AnimatedMenu) menu).isChestCommand() ? " (imported)" : ""));
        return getConfig().getStringList("cancel").contains(line);
    }
}
