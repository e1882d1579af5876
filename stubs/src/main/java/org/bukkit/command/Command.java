/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases;
    private List<String> activeAliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<String>(aliases);
        this.activeAliases = new ArrayList<String>(aliases);
    }

    public String getName() {
        return name;
    }

    /** True when the label is the name or an active alias, ignoring case, as the command map sees it. */
    public boolean matches(String label) {
        for (String alias : activeAliases)
            if (alias.equalsIgnoreCase(label))
                return true;
        return name.equalsIgnoreCase(label);
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
