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

	public synchronized void setItem(int slot, ItemStack item) { items[slot] = item; }

	/** The title and size, then each filled slot with its item. */
	@Override
	public synchronized String toString() {
		String text = title + " (" + items.length + " slots)";
		for (int slot = 0; slot < items.length; slot++) if (items[slot] != null) text += "\n" + slot + ": " + items[slot];
		return text;
	}
}
