// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

public interface Plugin {
	YamlConfiguration getConfig();
}
