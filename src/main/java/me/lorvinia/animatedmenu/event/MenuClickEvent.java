/*
 * A cancellable player event fired by MenuListener when a player clicks an item in a menu's top
 * inventory. It carries the menu and the slot index inside that inventory, and cancelling it stops
 * the item's click listener from running.
 */
package me.lorvinia.AnimatedMenu.event;

import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class MenuClickEvent extends PlayerEvent implements Cancellable {
	/**
	 * Bukkit looks up handlers through the static getHandlerList, so it must return the same list
	 * as getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Menu menu;
	private final int slot;
	private boolean cancel = false;

	public MenuClickEvent(Player clicked, Menu menu, int slot) {
		super(clicked);
		this.menu = menu;
		this.slot = slot;
	}

	public Menu getMenu() {
		return menu;
	}

	public int getSlot() {
		return slot;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
