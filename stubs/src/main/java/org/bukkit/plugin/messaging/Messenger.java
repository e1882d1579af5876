/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Set<String> outgoing = new HashSet<String>();
    private final List<Object[]> incoming = new ArrayList<Object[]>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(plugin.getName() + ":" + channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(plugin.getName() + ":" + channel);
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // The plugin argument is ignored here, unlike Bukkit, which keeps it with the
        // registration.
        incoming.add(new Object[] {channel, listener});
    }

    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Object[] registration : incoming)
            if (registration[0].equals(channel))
                ((PluginMessageListener) registration[1]).onPluginMessageReceived(channel, source, message);
    }
}
