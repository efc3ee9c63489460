/* Stand-in for the server: a part of a config, as far as its keys. */
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);
}
