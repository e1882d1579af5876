/*
 * A cancellable event carrying a menu that is being loaded. It has no player, and it only records
 * the cancel flag, which the code that fires it has to check.
 */
package me.lorvinia.AnimatedMenu.event;

import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MenuLoadEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Menu menu;
	private boolean cancel = false;

	public MenuLoadEvent(Menu menu) {
		this.menu = menu;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public Menu getMenu() {
		return menu;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
