// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return items.length; }

	public String getTitle() { return title; }

	public synchronized ItemStack getItem(int slot) { return items[slot]; }

	public synchronized void setItem(int slot, ItemStack item) { items[slot] = item; }
}
