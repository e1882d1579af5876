/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol.events;

public enum ListenerOptions {
    ASYNC
}
