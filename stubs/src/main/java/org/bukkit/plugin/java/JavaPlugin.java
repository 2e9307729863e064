// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private YamlConfiguration description, config;
	private File dataFolder;
	private boolean enabled;

	public JavaPlugin() { plugins.put(getClass(), this); }

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) { return type.cast(plugins.get(type)); }

	public void init(YamlConfiguration description, File dataFolder) {
		this.description = description;
		this.dataFolder = dataFolder;
	}

	/**
	 * Disabling runs no onDisable, unlike Bukkit, which calls it when the plugin is disabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) onEnable();
	}

	public void onEnable() {}

	public boolean isEnabled() { return enabled; }

	public Server getServer() { return Bukkit.getServer(); }

	public File getDataFolder() { return dataFolder; }

	public YamlConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/**
	 * Reads only the file, unlike Bukkit, which also sets the jar's config.yml as defaults.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		if (!file.exists()) try {
			Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), file.toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Command getCommand(String name) {
		String path = "commands." + name;
		return description.contains(path) ? commands.computeIfAbsent(name, key -> new Command(description.getString(path + ".usage"))) : null;
	}
}
