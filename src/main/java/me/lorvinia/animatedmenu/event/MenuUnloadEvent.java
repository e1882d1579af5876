/*
 * An event carrying a menu that is being unloaded, plus the message lines that explain why, such
 * as the report MenuReadException builds. It cannot be cancelled.
 */
package me.lorvinia.AnimatedMenu.event;

import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MenuUnloadEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Menu menu;
	private final String[] reason;

	public MenuUnloadEvent(Menu menu, String[] reason) {
		this.menu = menu;
		this.reason = reason;
	}

	public Menu getMenu() {
		return menu;
	}

	public String[] getReason() {
		return reason;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
