/*
 * Runs the bungeeservergui command: the constructor makes this object its executor, and "reload"
 * rereads config.yml and copies the online-only flag and ping timeout into BungeeServerGUI's
 * static settings.
 */
package me.IxleNor.BungeeServerGUI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class BungeeServerGUICmd implements CommandExecutor{

	BungeeServerGUI plugin;
	
	public BungeeServerGUICmd(BungeeServerGUI plugin){
		this.plugin = plugin;
		plugin.getCommand("bungeeservergui").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Anything but exactly one "reload" argument returns false, so Bukkit shows the command's
		// usage text.
		if(args.length != 1 || !args[0].equalsIgnoreCase("reload")) return false;
		plugin.reloadConfig();
		BungeeServerGUI.setOnlineOnly(plugin.getConfig().getBoolean("Settings.Only-Show-Online-Servers"));
		BungeeServerGUI.timeout = plugin.getConfig().getInt("Settings.Ping-Timeout");
		sender.sendMessage(ChatColor.GREEN + "BungeeServerGUI config reloaded.");
		return true;
	}
	
}
