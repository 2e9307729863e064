/*
 * Listens for player and inventory events to drive the menu: it requests the server list shortly
 * after each join, keeps the shared gui and update lists in step with quits and closes, and turns
 * a click on a menu slot into a ping followed by a Connect request to the proxy.
 */
package me.IxleNor.BungeeServerGUI;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Events implements Listener{

	Plugin plugin = BungeeServerGUI.getPlugin(BungeeServerGUI.class);
	
	@EventHandler
	public void onJoin(final PlayerJoinEvent e){
		 new BukkitRunnable(){
			@Override
			public void run() {
				 BungeeServerGUI.getServers(e.getPlayer());
			}	          
       	}.runTaskLater(plugin, 20L);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		if(BungeeServerGUI.gui.contains(e.getPlayer())) BungeeServerGUI.gui.remove(e.getPlayer());
		if(BungeeServerGUI.update.contains(e.getPlayer())) BungeeServerGUI.update.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onInvClose(InventoryCloseEvent e){
		// Closes from players who have left only drop them from gui.
		if(!((Player) e.getPlayer()).isOnline()){
			BungeeServerGUI.gui.remove(e.getPlayer());
			return;
		}
		// A close caused by a refresh reopen only clears the update mark, keeping the player in
		// gui; closes by players not in gui are ignored.
		if(BungeeServerGUI.update.contains(e.getPlayer()) || !BungeeServerGUI.gui.contains(e.getPlayer())){
			if(BungeeServerGUI.update.contains(e.getPlayer())) BungeeServerGUI.update.remove(e.getPlayer());
			return;
		}
		// A real close stops further refreshes for this player.
		BungeeServerGUI.gui.remove(e.getPlayer());
	}
	
    @EventHandler(priority = EventPriority.LOWEST)
	public void onInvClick(InventoryClickEvent e){
		// The menu is recognized by its configured title alone; every click in it is cancelled so
		// items cannot be taken.
		if(e.getView().getTitle().equals(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Settings.Inventory-Name")))){
			e.setCancelled(true);
			// Negative slots are outside the window, and clicks in the player's own inventory are
			// not server picks.
			if(e.getSlot() < 0 || e.getClickedInventory() != e.getView().getTopInventory()) return;
			String server = null;
			// Finds the server whose slot matches, in the slot map of the current mode.
			if(BungeeServerGUI.onlineOnly)
				for(Map.Entry<String, Integer> s : BungeeServerGUI.onlineSlot.entrySet()){
					if(s.getValue() == e.getSlot()){
						server = s.getKey();
						break;
					}
				}
			else
				for(Map.Entry<String, Integer> s : BungeeServerGUI.serverSlot.entrySet()){
					if(s.getValue() == e.getSlot()){
						server = s.getKey();
						break;
					}
				}
			if(server == null) return;
			String[] ip = BungeeServerGUI.Servers.get(server).split(":");
			final String target = server;
			// The chosen server is pinged again off the main thread before Connect is sent, so
			// picking an offline server gets a message instead.
			new BukkitRunnable(){ public void run(){
			String[] info = BungeeServerGUI.getServerStatus(ip[0], Integer.valueOf(ip[1])).split(":");
			if(info[0].equals("online")){
				ByteArrayDataOutput out = ByteStreams.newDataOutput();
				out.writeUTF("Connect");
				out.writeUTF(target);
				((Player) e.getWhoClicked()).sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
			}else e.getWhoClicked().sendMessage(ChatColor.RED + "That server is currently offline.");
			}}.runTaskAsynchronously(plugin);
		}
	}
	
}
