package me.lorvinia.AnimatedMenu.utilities;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An inventory of rows * 9 slots with an item in some of them. A menu that is not an AnimatedMenu
 * is a custom menu: its items keep their stacks, and it can't be edited.
 */
public class Menu {

	/**
	 * Runs when a player clicks the item in an open menu.
	 */
	public interface OnClickListener {
		void onClick(Player player, Item item, ClickType click);
	}

	public static class Item {
		private final String name;
		private final ItemStack itemStack;
		private final OnClickListener listener;

		public Item(String name, ItemStack itemStack, OnClickListener listener) {
			this.name = name;
			this.itemStack = itemStack;
			this.listener = listener;
		}

		public String getName() {
			return name;
		}

		public ItemStack getItemStack() {
			return itemStack;
		}

		public OnClickListener getOnClickListener() {
			return listener;
		}
	}

	private final String name;
	private final int rows;
	private final Inventory inventory;
	private final Map<Integer, Item> items = new TreeMap<Integer, Item>();

	public Menu(String name, String title, int rows) {
		this.name = name;
		this.rows = rows;
		this.inventory = Bukkit.createInventory(null, rows * 9, title);
	}

	public String getName() {
		return name;
	}

	public int getRows() {
		return rows;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Item getItemBySlot(int slot) {
		return items.get(slot);
	}

	public Collection<Item> getItems() {
		return items.values();
	}

	public void setItem(int slot, Item item) {
		items.put(slot, item);
		update(slot);
	}

	public void removeItem(int slot) {
		items.remove(slot);
		inventory.setItem(slot, null);
	}

	/**
	 * Puts the slot's item, as it is now, into the inventory.
	 */
	public void update(int slot) {
		Item item = items.get(slot);
		inventory.setItem(slot, item == null ? null : item.getItemStack());
	}

	/**
	 * The item that opens this menu when a player uses it; a custom menu has none.
	 */
	public ItemStack getMenuOpener() {
		return null;
	}

	/**
	 * Opens the menu and puts the player on the opened list, whose packets are rewritten per player.
	 */
	public void open(Player player) {
		player.openInventory(inventory);
		List<UUID> opened = AnimatedMenuPlugin.getInstance().getOpened();
		if (!opened.contains(player.getUniqueId()))
			opened.add(player.getUniqueId());
	}
}
