/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    private final Iterable<? extends PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, Iterable<? extends PacketType> types,
            ListenerOptions... options) {
        this.types = types;
    }

    public boolean listensTo(PacketType type) {
        for (PacketType t : types)
            if (t == type)
                return true;
        return false;
    }

    public void onPacketSending(PacketEvent event) {
    }
}
