package me.lorvinia.AnimatedMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class Connection
{

    private String motd;
    private int online;
    private int max;
    private Socket sock;
    private DataOutputStream out;
    private DataInputStream in;

    public Connection(String ip, int port)
    {

	try {
	    sock = new Socket(ip, port);
	    out = new DataOutputStream(sock.getOutputStream());
	    in = new DataInputStream(sock.getInputStream());
	    // Legacy server list ping
	    out.write(0xFE);
	    int b;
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
	    } catch (NumberFormatException e) {
		// -1 marks an unreadable count; a failed connection leaves both counts at 0.
		online = -1;
	    }
	    try {
		max = Integer.parseInt(data[2]);
	    } catch (NumberFormatException e) {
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

    public String getMotd()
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
}
