package me.IxleNor.BungeeServerGUI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ServersCmd implements CommandExecutor{

	public ServersCmd(BungeeServerGUI plugin){
		// Needs "servers" declared in plugin.yml, or getCommand gives null.
		plugin.getCommand("servers").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Others get an error and still return true, so the usage text is not sent as well.
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			return true;
		}
		// The menu is opened before the player is added to gui, since opening it closes the
		// current view and that close removes a player already in gui.
		((Player) sender).openInventory(BungeeServerGUI.inventory);
		BungeeServerGUI.gui.add((Player) sender);
		return true;
	}
	
}
