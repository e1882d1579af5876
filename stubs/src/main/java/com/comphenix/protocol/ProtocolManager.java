/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<PacketAdapter>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public List<PacketAdapter> getPacketListeners() {
        return listeners;
    }
}
