/*
 * Routes Bukkit player events to the menus held in the plugin's menu list. Clicks inside a
 * registered menu's top inventory are cancelled, announced as a MenuClickEvent, and then passed to
 * the clicked item's own listener. Typed commands, held items and right-clicked mobs open menus
 * according to each AnimatedMenu's settings. The redirected list is shared state: callers fill it
 * through getRedirections, and an entry makes the player's next inventory close skip removal from
 * the plugin's opened list.
 */
package me.lorvinia.AnimatedMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lorvinia.AnimatedMenu.event.MenuClickEvent;
import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class MenuListener implements Listener {

	/**
	 * Each UUID here covers one close: onInventoryClose removes the entry and does nothing else
	 * for that close.
	 */
	private List<UUID> redirected = new ArrayList<UUID>();

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (e.getCurrentItem() != null) {
			Menu menu = null;
			// Player inventories are never treated as menus.
			if (e.getInventory().getType() == InventoryType.PLAYER) {
				return;
			}
			// Menus are matched by inventory title, ignoring case; if several menus share a title,
			// the last one in the list wins.
			for (Menu m : AnimatedMenuPlugin.getInstance().getUtil().getMenus()) {
				if (m.getInventory().getName().equalsIgnoreCase(e.getInventory().getName())) {
					menu = m;
				}
			}
			if (menu != null) {
				// Cancelling before the item meta check means even plain items inside a menu
				// cannot be taken or moved.
				e.setCancelled(true);
				if (!e.getCurrentItem().hasItemMeta()) {
					return;
				}
				Menu.Item clicked = menu.getItemBySlot(e.getSlot());
				Inventory clickedInventory;

				// Raw slots number the top inventory first, so in a 27-slot menu raw slots 0 to 26
				// are the menu and 27 and up are the player's own inventory; negative values are
				// clicks outside the window.
				int slot = e.getRawSlot();
				InventoryView view = e.getView();

				// Only clicks inside the top (menu) inventory count
				if (slot < 0) {
					clickedInventory = null;
				} else if (view.getTopInventory() != null && slot < view.getTopInventory().getSize()) {
					clickedInventory = view.getTopInventory();
				} else {
					clickedInventory = null;
				}

				if (clickedInventory != null && clicked != null) {
					Player p = (Player) e.getWhoClicked();
					MenuClickEvent event = new MenuClickEvent(p, menu, e.getSlot());
					// Other listeners can cancel the MenuClickEvent, and then the item's own click
					// listener is not run.
					Bukkit.getServer().getPluginManager().callEvent(event);
					if (event.isCancelled()) {
						return;
					}
					if (clicked.getOnClickListener() != null) {
						clicked.getOnClickListener().onClick(p, clicked, e.getClick());
					}
				}
			}
		}
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		if (e.isCancelled()) {
			return;
		}
		// Takes the first word of the message, slash included, in lower case: "/Shop buy" gives
		// "/shop", which is compared with the menu's Command setting, ignoring case.
		String command = e.getMessage().split(" ")[0].toLowerCase();
		for (Menu menu : AnimatedMenuPlugin.getInstance().getUtil().getMenus()) {
			if (menu instanceof AnimatedMenu) {
				AnimatedMenu am = (AnimatedMenu) menu;
				// The first matching menu is opened and the command is cancelled, so the server
				// never runs it.
				if (am.get("Command", null, false) != null) {
					String cmd = am.get("Command", null, false).toString();
					if (cmd.equalsIgnoreCase(command)) {
						am.open(e.getPlayer());
						e.setCancelled(true);
						return;
					}
				}
			}
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getItem() == null) {
			return;
		}
		for (Menu menu : AnimatedMenuPlugin.getInstance().getUtil().getMenus()) {
			// Only the material type of the held item is compared, and every menu whose opener
			// matches is opened.
			if (menu.getMenuOpener() != null)
				if (menu.getMenuOpener().getType() == e.getItem().getType()) {
					e.setCancelled(true);
					menu.open(p);
				}
		}
	}

	@EventHandler
	public void onEntityInteract(PlayerInteractEntityEvent e) {
		Player p = e.getPlayer();
		for (Menu menu : AnimatedMenuPlugin.getInstance().getUtil().getMenus()) {
			if (menu instanceof AnimatedMenu) {
				AnimatedMenu m = (AnimatedMenu) menu;
				if (m.get("Mob-Opener", null, false) != null) {
					// The setting is put into enum-name form, e.g. "cave-spider" becomes
					// "CAVE_SPIDER", to match the entity type's name.
					String opener = m.get("Mob-Opener", null, false).toString().toUpperCase().replace('-', '_');
					if (e.getRightClicked().getType().name().equals(opener)) {
						Object name = m.get("Mob-Opener-Name", null, false);
						// Without Mob-Opener-Name, any entity of that type opens the menu.
						if (name == null) {
							menu.open(p);
							return;
						}
						if (e.getRightClicked() instanceof LivingEntity) {
							LivingEntity en = (LivingEntity) e.getRightClicked();
							// An entity without a custom name cannot match a required name, so the
							// search moves on to the next menu.
							if (en.getCustomName() == null) {
								continue;
							}
							// Mob-Opener-IgnoreColor defaults to "false"; Boolean.valueOf is true
							// only for "true", in any case.
							boolean ignoreColor = Boolean.valueOf(m.get("Mob-Opener-IgnoreColor", "false", false).toString());
							if (ignoreColor) {
								if (ChatColor.stripColor(en.getCustomName()).equalsIgnoreCase(ChatColor.stripColor(name.toString()))) {
									menu.open(p);
									return;
								}
							} else
								if (en.getCustomName().equalsIgnoreCase(name.toString())) {
									menu.open(p);
									return;
								}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live list itself, so callers add entries to it directly.
	 */
	public List<UUID> getRedirections() {
		return redirected;
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (redirected.contains(p.getUniqueId())) {
			redirected.remove(p.getUniqueId());
			return;
		}
		// A normal close takes the player off the plugin-wide opened list.
		List<UUID> opened = AnimatedMenuPlugin.getInstance().getOpened();
		if (opened.contains(p.getUniqueId())) {
			opened.remove(p.getUniqueId());
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String update = AnimatedMenuPlugin.getInstance().getUpdate();
		// An empty update string means there is nothing to announce; the message goes only to
		// players with the animatedmenu.seeupdate permission.
		if (!update.isEmpty())
			if (e.getPlayer().hasPermission("animatedmenu.seeupdate"))
				e.getPlayer().sendMessage(update);
	}

}
