package me.lorvinia.AnimatedMenu.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

public class Connection
{

    /** The last player count that the BungeeCord proxy gave for each server. */
    private static final Map<String, Integer> playerCounts = new HashMap<String, Integer>();

    private String motd;
    private int online;
    private int max;
    private Socket sock;
    private DataOutputStream out;
    private DataInputStream in;

    /**
     * Forgets the counts of an earlier load.
     */
    public Connection()
    {
	playerCounts.clear();
    }

    public Connection(String ip, int port)
    {

	try {
	    sock = new Socket(ip, port);
	    out = new DataOutputStream(sock.getOutputStream());
	    in = new DataInputStream(sock.getInputStream());
	    // Legacy server list ping
	    out.write(0xFE);
	    int b;
	    // Skips the 0xFF that starts the reply and the two bytes of its length.
	    in.skipBytes(3);
	    StringBuffer builder = new StringBuffer();
	    while ((b = in.read()) != -1) {
		// Keeps printable bytes only, dropping zero, control bytes and 0xFF.
		if (b != 0 && b > 16 && b != 255 && b != 23 && b != 24)
		    builder.append((char)b);
	    }
	    // Fields are split on '§' in the order motd, online, max.
	    String[] data = builder.toString().split("§");
	    motd = data[0];
	    try {
		online = Integer.parseInt(data[1]);
	    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		// -1 marks an unreadable count; a failed connection leaves both counts at 0.
		online = -1;
	    }
	    try {
		max = Integer.parseInt(data[2]);
	    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		max = -1;
	    }
	} catch (UnknownHostException ex) {
	    System.err.println("You are trying to connect to an unknown host!");
	} catch (IOException ex) {
	    ex.printStackTrace();
	} finally {
	    try {
		if (in != null) in.close();
		if (out != null) out.close();
		if (sock != null) sock.close();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
    }

    public String getMOTD()
    {
	return motd;
    }

    public int getOnlinePlayers()
    {
	return online;
    }

    public int getMaxPlayers()
    {
	return max;
    }

    /**
     * BungeeCord's PlayerCount: the request goes out through a player, and the proxy's reply
     * reaches the listener registered on the BungeeCord channel, so a count shows from the next
     * update on.
     */
    public static class ThroughBungee implements PluginMessageListener
    {
	private String server;

	public ThroughBungee()
	{
	}

	public ThroughBungee(Player player, String server)
	{
	    this.server = server;
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    DataOutputStream data = new DataOutputStream(bytes);
	    try {
		data.writeUTF("PlayerCount");
		data.writeUTF(server);
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	    player.sendPluginMessage(AnimatedMenuPlugin.getInstance(), "BungeeCord", bytes.toByteArray());
	}

	public int getPlayerCount()
	{
	    Integer count = playerCounts.get(server);
	    return count == null ? 0 : count;
	}

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message)
	{
	    DataInputStream data = new DataInputStream(new ByteArrayInputStream(message));
	    try {
		if (data.readUTF().equals("PlayerCount"))
		    playerCounts.put(data.readUTF(), data.readInt());
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
    }

    /**
     * A world of the multiworld plug-in (Multiverse-Core): its players and its player limit; 0
     * for a world it doesn't know.
     */
    public static class ThroughMultiverse
    {
	private final MultiverseWorld world;

	public ThroughMultiverse(String world)
	{
	    MultiverseCore core = (MultiverseCore) Bukkit.getPluginManager().getPlugin("Multiverse-Core");
	    this.world = core == null ? null : core.getMVWorldManager().getMVWorld(world);
	}

	public int getOnlinePlayers()
	{
	    return world == null ? 0 : world.getCBWorld().getPlayers().size();
	}

	public int getMaxPlayers()
	{
	    return world == null ? 0 : world.getPlayerLimit();
	}
    }
}
