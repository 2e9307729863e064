// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<Object, Object> map;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public YamlConfiguration(Map<Object, Object> map) { this.map = map == null ? new LinkedHashMap<>() : map; }

	public static YamlConfiguration loadConfiguration(Reader reader) { return new YamlConfiguration(new Yaml().load(reader)); }

	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(null);
		}
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value != null ? value : defaults.get(path);
	}

	public boolean contains(String path) { return get(path) != null; }

	public boolean isSet(String path) { return contains(path); }

	public String getString(String path) { return contains(path) ? get(path).toString() : null; }

	/**
	 * A value that is not a number throws ClassCastException here, unlike Bukkit, which returns 0.
	 */
	public int getInt(String path) { return contains(path) ? ((Number) get(path)).intValue() : 0; }

	public boolean getBoolean(String path) { return getBoolean(path, false); }

	/**
	 * A value that is not a boolean throws here, unlike Bukkit, which returns def.
	 */
	public boolean getBoolean(String path, boolean def) { return contains(path) ? (Boolean) get(path) : def; }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (contains(path)) for (Object line : (List<?>) get(path)) list.add(String.valueOf(line));
		return list;
	}

	@SuppressWarnings("unchecked")
	public YamlConfiguration getConfigurationSection(String path) {
		return get(path) instanceof Map ? new YamlConfiguration((Map<Object, Object>) get(path)) : null;
	}

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public YamlConfigurationOptions options() { return options; }

	public void save(File file) throws IOException {
		// A dotted default such as Settings.X becomes one flat top-level key, unlike Bukkit, which
		// nests it.
		if (options.copyDefaults) defaults.forEach(map::putIfAbsent);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (options.header.replaceAll("(?m)^", "# ") + "\n" + new Yaml().dump(map)).getBytes("UTF-8"));
	}
}
