/*
 * Reports an exception raised while reading a menu and disables that menu. print gets the report
 * lines from constructMessage, which also unloads the menu and gives those same lines as the
 * reason. color then turns the chat color codes in each line into ANSI sequences before the line
 * is written to standard output.
 */
package me.lorvinia.AnimatedMenu;

import java.util.HashMap;
import java.util.Map;

import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.ChatColor;
import org.fusesource.jansi.Ansi;

public class MenuReadException {
	
	/**
	 * Maps DARK_RED to plain red, RED to bold red, and RESET to an ANSI reset; these are the only
	 * codes the report lines use.
	 */
	private static final Map<ChatColor, String> replacements = new HashMap<ChatColor, String>();

	static {
		replacements.put(ChatColor.DARK_RED, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.RED).boldOff().toString());
		replacements.put(ChatColor.RED, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.RED).bold().toString());
		replacements.put(ChatColor.RESET, Ansi.ansi().a(Ansi.Attribute.RESET).toString());
	}
	
	public static void print(Exception ex, Menu menu, String path) {
		String[] message = constructMessage(ex, menu, path);
		
		for (String s : message) {
			System.out.println(color(s));
		}
	}
	
	private static final String color(String input) {
		// Every place a color's code string, such as "§c", appears is replaced; replaceAll reads
		// that string as a regular expression.
		for (ChatColor color : replacements.keySet().toArray(new ChatColor[0])) {
			if (input.contains(color.toString())) {
				input = input.replaceAll(color.toString(), replacements.get(color));
			}
		}
		
		return input;
	}
	
	private static final String[] constructMessage(Exception ex, Menu menu, String path) {
		int pos = 0;
		
		// Find the first stack frame belonging to the plugin
		for (; !ex.getStackTrace()[pos].getClassName().contains("AnimatedMenu"); pos++);
		
		String[] out = new String[7];
		out[0] = "§r[AnimatedMenu] §cAn error occured:§r";
		out[1] = "§cIn menu §4" + menu.getName() + "§c at path §4" + path + ChatColor.RESET;
		out[2] = "§c(" + ex.getClass().getSimpleName() + " in class " + ex.getStackTrace()[pos].getClassName() + " at line " + ex.getStackTrace()[pos].getLineNumber() + ")§r";
		out[3] = "§cIf this error keeps occuring§r";
		out[4] = "§cand you can't fix it yourself,§r";
		out[5] = "§cPlease report this to the author.§r";
		out[6] = "§cFor now, the menu is disabled§r";
		
		// Building the message also unloads the menu, with the report lines as the reason.
		AnimatedMenuPlugin.getInstance().getUtil().unloadMenu(menu, out);
		
		return out;
	}
	
}
