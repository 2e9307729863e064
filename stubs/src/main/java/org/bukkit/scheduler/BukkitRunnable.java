// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * The same runnable may be scheduled again, unlike Bukkit, which throws IllegalStateException.
	 */
	public void runTaskLater(Plugin plugin, long delay) { Bukkit.getServer().schedule(this, delay, 0); }

	public void runTaskTimer(Plugin plugin, long delay, long period) { Bukkit.getServer().schedule(this, delay, period); }

	public void runTask(Plugin plugin) { runTaskLater(plugin, 0); }

	public void runTaskAsynchronously(Plugin plugin) { Bukkit.getServer().runAsync(this); }
}
