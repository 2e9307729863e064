// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent {
	private final Player whoClicked;
	private final InventoryView view;
	private final Inventory clicked;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, InventoryView view, Inventory clicked, int slot) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.clicked = clicked;
		this.slot = slot;
	}

	public Player getWhoClicked() { return whoClicked; }

	public InventoryView getView() { return view; }

	public Inventory getClickedInventory() { return clicked; }

	public int getSlot() { return slot; }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
