// Stand-in for the Bukkit server: players, 50 ms ticks and tasks, events, plugin messages, one plug-in.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiConsumer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Server {
	public BiConsumer<Player, byte[]> proxy;
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Set<String> outgoing = new HashSet<>();
	private final Map<String, PluginMessageListener> incoming = new HashMap<>();
	private final List<Map.Entry<Long, Runnable>> tasks = new CopyOnWriteArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(run -> {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		return thread;
	});
	private JavaPlugin plugin;
	private long ticks;

	public Server() { Bukkit.server = this; }

	/**
	 * Returns the server itself, unlike Bukkit, which returns separate Messenger and PluginManager
	 * objects.
	 */
	public Server getMessenger() { return this; }

	public Server getPluginManager() { return this; }

	public Collection<Player> getOnlinePlayers() { return players.values(); }

	/**
	 * Always 20, unlike Bukkit, which takes the limit from server settings.
	 */
	public int getMaxPlayers() { return 20; }

	public Player getPlayer(String name) { return players.get(name); }

	public JavaPlugin load(ClassLoader loader, File folder) throws Exception {
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), "UTF-8"));
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
		plugin.init(description, new File(folder, description.getString("name")));
		plugin.setEnabled(true);
		return plugin;
	}

	public void disable() { plugin.setEnabled(false); }

	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

	/**
	 * Runs matching handlers in listener registration order, ignoring priority, unlike Bukkit,
	 * which runs LOWEST before NORMAL; only the exact event class matches.
	 */
	public <T> T callEvent(T event) {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
		return event;
	}

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.add(channel); }

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) { incoming.put(channel, listener); }

	/**
	 * Drops messages on unregistered channels silently, unlike Bukkit, which throws
	 * ChannelNotRegisteredException.
	 */
	public void sendPluginMessage(Player player, String channel, byte[] message) {
		if (outgoing.contains(channel)) proxy.accept(player, message);
	}

	public void reply(Player player, String channel, byte[] message) {
		schedule(() -> incoming.get(channel).onPluginMessageReceived(channel, player, message), 1, 0);
	}

	public Player join(String name) {
		players.put(name, new Player(name));
		return callEvent(new PlayerJoinEvent(players.get(name))).getPlayer();
	}

	public void quit(String name) {
		players.get(name).quit();
		callEvent(new PlayerQuitEvent(players.remove(name)));
	}

	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = plugin.getCommand(words[0]);
		if (command == null) sender.sendMessage("Unknown command.");
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void schedule(Runnable run, long delay, long period) {
		tasks.add(new AbstractMap.SimpleEntry<>(ticks + Math.max(1, delay), period > 0 ? () -> {
			schedule(run, period, period);
			run.run();
		} : run));
	}

	public void runAsync(Runnable run) { pool.execute(run); }

	public void tick(int count) throws InterruptedException {
		for (int i = 0; i < count; i++, Thread.sleep(50)) {
			ticks++;
			for (Map.Entry<Long, Runnable> task : tasks) if (task.getKey() <= ticks && tasks.remove(task)) task.getValue().run();
		}
	}
}
