/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

import org.bukkit.inventory.ItemStack;

/** A packet's fields by type: WINDOW_ITEMS holds the window id and the items; SET_SLOT the window id, the slot and the item. */
public class PacketContainer {
    private final PacketType type;
    private final StructureModifier<Integer> integers = new StructureModifier<Integer>();
    private final StructureModifier<ItemStack> items = new StructureModifier<ItemStack>();
    private final StructureModifier<ItemStack[]> itemArrays = new StructureModifier<ItemStack[]>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }

    public StructureModifier<ItemStack> getItemModifier() {
        return items;
    }

    public StructureModifier<ItemStack[]> getItemArrayModifier() {
        return itemArrays;
    }
}
