// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	STONE, GRASS_BLOCK, COMPASS, DIAMOND_SWORD, PAPER, BOOK;

	/**
	 * Only an exact name, in any case, matches, unlike Bukkit, which also turns spaces into
	 * underscores and drops a minecraft: prefix.
	 */
	public static Material matchMaterial(String name) {
		for (Material material : values()) if (material.name().equalsIgnoreCase(name)) return material;
		return null;
	}
}
