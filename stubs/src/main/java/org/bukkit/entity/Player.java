// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {
	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private InventoryView view;
	private boolean online = true;

	public Player(String name) { this.name = name; }

	public String getName() { return name; }

	public boolean isOnline() { return online; }

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

	public void sendPluginMessage(Plugin source, String channel, byte[] message) { Bukkit.getServer().sendPluginMessage(this, channel, message); }

	public InventoryView getOpenInventory() { return view; }

	/**
	 * Fires no InventoryOpenEvent, unlike Bukkit, which does.
	 */
	public void openInventory(Inventory top) {
		closeInventory();
		view = new InventoryView(top);
	}

	public void closeInventory() {
		if (view != null) Bukkit.getServer().callEvent(new InventoryCloseEvent(this));
		view = null;
	}

	public InventoryClickEvent click(int slot) {
		Inventory top = view.getTopInventory();
		// A negative slot is passed on as is, unlike Bukkit, whose outside clicks report -999.
		Inventory clicked = slot < 0 ? null : slot < top.getSize() ? top : inventory;
		return Bukkit.getServer().callEvent(new InventoryClickEvent(this, view, clicked, clicked == inventory ? slot - top.getSize() : slot));
	}

	public void quit() {
		online = false;
		closeInventory();
	}
}
