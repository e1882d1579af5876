/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/** The fields of one type in a packet, by index. */
public class StructureModifier<T> {
    private final List<T> fields = new ArrayList<T>();

    public T read(int index) {
        return fields.get(index);
    }

    public StructureModifier<T> write(int index, T value) {
        while (fields.size() <= index)
            fields.add(null);
        fields.set(index, value);
        return this;
    }
}
