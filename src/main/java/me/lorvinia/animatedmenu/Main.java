package me.lorvinia.AnimatedMenu;

import com.bobacadodl.imgmessage.ImageChar;
import com.bobacadodl.imgmessage.ImageMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	public static Map<String, Inventory> invs; // <-- Map<InventoryName, Inventory>!
	static Map<String, Integer> counter; // <-- Frame counter for each item, keyed by "inventory_item"
	Main plugin = this;
	static boolean started = false;

	public void onEnable(){ // Load everything, then mark the plugin as started
		pluginLoader();
		started = true;
	}
	
	public void pluginLoader(){ // Load the plugin! (also used by /am reload)
		saveDefaultConfig();
		reloadConfig();
		// Tasks from an earlier load must stop before the maps are rebuilt. Otherwise they keep
		// running alongside the new ones and update the same counter keys.
		Bukkit.getServer().getScheduler().cancelTasks(this); // Cancel old AM tasks in case they still exist
		invs = new HashMap<String, Inventory>(); // Initiate the map
		new Values(this); // Get lots of 'values' from config
		Set<String> inventories = Values.getInventories();
		for(String inv : inventories){ // Check for error in config, like if a row has more then 6 rows or less then 1
			// Rows are clamped to 1..6 in the loaded config only, before the inventories are
			// created below, so the size rows * 9 stays between 9 and 54.
			if(getConfig().getInt("Inventories." + inv + ".Rows") > 6){ 
				getConfig().set("Inventories." + inv + ".Rows", 6);
			} 
			if(getConfig().getInt("Inventories." + inv + ".Rows") < 1){
				getConfig().set("Inventories." + inv + ".Rows", 1);
			}
		}
		counter = new HashMap<String, Integer>(); // Initiate the map
		new Events(this); // Register Events
		new AttachedCommands(this);
		for(String inv : inventories){ // For each inventory
			// Size is rows * 9, e.g. 3 rows give 27 slots. "&" becomes "§" so config colour codes
			// work in the title.
			invs.put(inv, Bukkit.createInventory(null, getConfig().getInt("Inventories." + inv + ".Rows") * 9, getConfig().getString("Inventories." + inv + ".Menu-Name").replaceAll("&", "§")));
			// ^^^ Add new inventory to map and set the Name, Size
		}
		ItemPlacer(); // Call Item Placer!
	}
	
	/**
	 * shrt is the item's data/damage value, stored as a short.
	 */
	public ItemStack make(Material material, int amount, int shrt, String displayname, List<String> lore){
		// Method that makes the ItemStack
		ItemStack item = new ItemStack(material,amount, (short) shrt); // Create new ItemStack
		ItemMeta meta = item.getItemMeta(); // Create new MetaData
		meta.setDisplayName(displayname); // Set display name
		meta.setLore(lore); // Set lore
		item.setItemMeta(meta); // Set metadata
		return item; // Return
	}	
	
	public void ItemPlacer(){
		Set<String> inventories = Values.getInventories();
		for(String inv : inventories){
			Set<String> Items = Values.getItems(inv);
			for(String is : Items){
				// Frame numbers start at 1 to match the config keys, such as Lore.1 and
				// Material.1, that the tasks read with this counter.
				counter.put(inv + "_" + is, 1);
				if(getConfig().getInt("Inventories." + inv + ".Items." + is + ".Frames") < 1){ // Make sure there is at least one frame
					getConfig().set("Inventories." + inv + ".Items." + is + ".Frames", "1");
				}
			}
		}
		for(final String inv : inventories){
			Set<String> Items = Values.getItems(inv);
			for(final String is : Items){
				// One repeating task per item. It starts after 0 ticks, so the first frame is
				// placed at once, then repeats every Frame-Delay ticks.
				Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){							
					@Override
					public void run() {
						// Lore is read per frame: on frame 2 this reads the Lore.2 list.
						List<String> lore = getConfig().getStringList("Inventories." + inv + ".Items." + is + ".Lore." + counter.get(inv + "_" + is));	
						List<String> lr = new ArrayList<String>();
						String[] parts = { "stone", "1", "0" } ;
						if(getConfig().get("Inventories." + inv + ".Items." + is + ".Change-Material") != null){
							if(getConfig().getBoolean("Inventories." + inv + ".Items." + is + ".Change-Material")){
								// With Change-Material true, each frame has its own
								// "name:amount:data" entry. Otherwise one Material entry is used
								// for every frame.
								parts = getConfig().getString("Inventories." + inv + ".Items." + is + ".Material." + counter.get(inv + "_" + is)).split(":"); // Variable Material
							} else {
								parts = getConfig().getString("Inventories." + inv + ".Items." + is + ".Material").split(":"); // Normal Material
							}
						} else {
							parts = getConfig().getString("Inventories." + inv + ".Items." + is + ".Material").split(":"); // Normal Material
						}
						// Names are upper-cased and "-" becomes "_", so "stained-glass" looks up
						// STAINED_GLASS.
						Material material = Material.getMaterial(parts[0].toUpperCase().replaceAll("-", "_")); // Get material			
						int amount = Integer.parseInt(parts[1]); // Get Amount
						byte data = (byte) Integer.parseInt(parts[2]); // Get data value
						for(String l : lore){ // Transform into colored if there are colors.
							// A "file: <name>" lore line loads images/<name>.png from the data
							// folder and expands it into one lore line per pixel row of block
							// characters.
							if(l.startsWith("file: ")){
								BufferedImage image = null;
								try {
									image = ImageIO.read(new File(getDataFolder() + File.separator + "images" + File.separator + l.replaceFirst("file: ", "") + ".png"));
								} catch (IOException e) {
									e.printStackTrace();
								}
								if(image != null){ // Skip images that could not be read
									ImageMessage message = new ImageMessage(image, image.getHeight(), ImageChar.BLOCK.getChar());
									for(String line : message.getLines()){
										lr.add(line);
									}
								}
							} else {
								// Each line starts with "§r" to reset formatting. "%X" becomes a
								// block character.
								lr.add("§r" + l.replaceAll("&", "§").replaceAll("%X", "▉"));
								// ^^^ Add each lorline you want with COLORS!
							}
						}
						invs.get(inv).setItem(getConfig().getInt("Inventories." + inv + ".Items." + is + ".Slot"), make(material, amount, data, "§r" + getConfig().getString("Inventories." + inv + ".Items." + is + ".Name").replaceAll("&", "§"), lr));
						// ^^^ Set Item into inventory from map on slot specified in config with config values.
						if(counter.get(inv + "_" + is) >= getConfig().getInt("Inventories." + inv + ".Items." + is + ".Frames")){ // Wrap around after the last frame
							// Wrap after the last frame: reset to 0 so the increment below gives 1
							// again. With Frames = 3 the item cycles 1, 2, 3, 1, ...
							counter.put(inv + "_" + is, 0);
						}
						counter.put(inv + "_" + is, counter.get(inv + "_" + is) + 1);
					}
				}, 0, getConfig().getInt("Inventories." + inv + ".Items." + is + ".Frame-Delay"));
				// ^^^ Repeat every Frame-Delay ticks
			}
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("animatedmenu")){
			if(args.length == 0){ // Help command
				if(sender instanceof Player){ // If executed by player
					Player p = (Player) sender;
					if(p.hasPermission("animatedmenu.command.help")){
						p.sendMessage("§b#################");
						p.sendMessage("§b#   §2Animated Menu§b  #");
						p.sendMessage("§b#         §6Help§b        #");
						p.sendMessage("§b#################");
						p.sendMessage("§b#     §3/am open      §b#");
						p.sendMessage("§b#     §3/am reload    §b#");
						p.sendMessage("§b#################");
						p.sendMessage("§b#         §5v1.1         §b#");
						p.sendMessage("§b#   §4By exampledev  §b#");
						p.sendMessage("§b#################");
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission for that!");
					}
				} else { // Else, executed by console or command block or etc.
					System.out.println("#################");
					System.out.println("# Animated Menu #");
					System.out.println("#      Help     #");
					System.out.println("#    (Console)  #");
					System.out.println("#################");
					System.out.println("#   /am reload  #");
					System.out.println("#################");
					System.out.println("#      v1.1     #");
					System.out.println("# By exampledev#");
					System.out.println("#################");
				}
			} else if(args.length == 1){
				if(args[0].equalsIgnoreCase("open")){
					if(sender instanceof Player){
						Player p = (Player) sender;
						if(p.hasPermission("animatedmenu.command.open")){
							p.sendMessage("§b#################");
							p.sendMessage("§b#   §2Animated Menu§b  #");
							p.sendMessage("§b#    §6Inventories§b    #");
							p.sendMessage("§b#################");
							Set<String> inventories = Values.getInventories(); // Get names of all loaded inventories(from config)
							for(String inv : inventories){ // Loop through all inventories
								p.sendMessage("§b#§a " + inv); // Send Message replacing the inv variable with the current inventory
							}
							p.sendMessage("§b#################");
							return true;
						} else {
							p.sendMessage(ChatColor.RED + "You don't have permission for that!");
						}
					} else {
						System.out.println("You must be a player to do that!");
					}
				} else if(args[0].equalsIgnoreCase("reload")){
					// Console reload only reloads the config, recreates the inventories and
					// restarts the item tasks. It does not run pluginLoader, so the counter map
					// is not redone; the rows are clamped to 1..6 here.
					if(!(sender instanceof Player)){
						reloadConfig();
						Set<String> inventories = Values.getInventories();
						for(String inv : inventories){
							invs.put(inv, Bukkit.createInventory(null, Math.max(1, Math.min(6, getConfig().getInt("Inventories." + inv + ".Rows"))) * 9, getConfig().getString("Inventories." + inv + ".Menu-Name").replaceAll("&", "§")));
						}
						// Tasks are cancelled after the new inventories are in the map and before
						// ItemPlacer schedules new ones.
						Bukkit.getServer().getScheduler().cancelTasks(plugin);
						ItemPlacer();
						System.out.println("AnimatedMenu Reloaded!");
						return true;
					} else {
						Player p = (Player) sender;
						if(p.hasPermission("animatedmenu.command.reload")){
							pluginLoader();
							p.sendMessage(ChatColor.GREEN + "AnimatedMenu" + ChatColor.GOLD + " Reloaded!");
						} else {
							p.sendMessage(ChatColor.RED + "You don't have permission for that!");
						}
					}
				} else {
					if(sender instanceof Player){
						Player p = (Player) sender;
						p.sendMessage(ChatColor.RED + "Invalid argument(s), type /am for help.");
					} else {
						System.out.println("Invalid argument(s), type /am for help.");
					}
				}
			} else if(args.length == 2){
				if(args[0].equalsIgnoreCase("open")){
					if(sender instanceof Player){
						Player p = (Player) sender;
						if(p.hasPermission("animatedmenu.command.open")){
							boolean invExists = false;
							Set<String> inventories = Values.getInventories(); // Get names of all loaded inventories(from config)
							for(String inv : inventories){ // Loop through all inventories
								// Inventory names match case-insensitively.
								if(inv.equalsIgnoreCase(args[1])){
									p.openInventory(invs.get(inv));
									invExists = true;
								}
							}
							if(!invExists){
								p.sendMessage("§cInvalid inventory.");
							}
							return true;
						} else {
							p.sendMessage(ChatColor.RED + "You don't have permission for that!");
						}
					} else {
						System.out.println("You must be a player to do that!");
					}
				}
			} else {
				if(sender instanceof Player){
					Player p = (Player) sender;
					p.sendMessage(ChatColor.RED + "Invalid argument(s), type /am for help.");
				} else {
					System.out.println("Invalid argument(s), type /am for help.");
				}
			}
		}
		// Always returns true, so Bukkit never prints the command's usage message.
		return true;
	}
}
