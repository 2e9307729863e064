/*
 * Builds a chest menu of the proxy's servers for a Bukkit server behind BungeeCord, showing each
 * server's status and player counts. onPluginMessageReceived fills Servers and serverSlot from the
 * proxy's replies and records this server's own name. A timer task pings the servers off the main
 * thread and builds a fresh inventory. In online-only mode it lists only servers that answered, at
 * onlineSlot positions; otherwise every server but this one gets an icon at its serverSlot
 * position. Players in gui are then added to update and shown the new inventory, which is how
 * Events tells a refresh from a real close.
 */
package me.IxleNor.BungeeServerGUI;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitRunnable;

public class BungeeServerGUI extends JavaPlugin implements PluginMessageListener{

	/**
	 * Server name to its "ip:port" address, filled by ServerIP replies; callers split it back on
	 * the colon.
	 */
	public static HashMap<String, String> Servers = new HashMap<String, String>();
	/**
	 * Server name to its slot in the full menu, numbered from 0 in the order ServerIP replies
	 * arrive.
	 */
	public static HashMap<String, Integer> serverSlot = new HashMap<String, Integer>();
	/**
	 * Gate so only the first GetServers reply sends out ServerIP requests; it is cleared right
	 * after.
	 */
	public static boolean open = true;
	public static String serverName = "";
	/**
	 * Players currently viewing the menu, who are reopened onto each newly built inventory.
	 */
	public static List<Player> gui = new ArrayList<Player>();
	public static Inventory inventory = null;
	public static int timeout = 0;
	public static boolean onlineOnly;
	/**
	 * Fields of servers that answered the latest ping round, as status, online, max, color;
	 * concurrent because async ping tasks write it while the main thread copies it.
	 */
	public Map<String, String[]> onlineInfo = new ConcurrentHashMap<String, String[]>();
	/**
	 * Server name to slot in the online-only menu, rebuilt every round in sorted name order.
	 */
	public static HashMap<String, Integer> onlineSlot = new HashMap<String, Integer>();
	/**
	 * Players being reopened by a refresh; Events.onInvClose uses it to keep them in gui when
	 * their old view closes.
	 */
	public static List<Player> update = new ArrayList<Player>();
	
	@Override
    public void onEnable() {
		// Metrics
	    int pluginId = 8908;
	    new Metrics(this, pluginId);
	    // Kept in a final local so the anonymous tasks below can pass it to the scheduler.
	    final Plugin plugin = BungeeServerGUI.getPlugin(BungeeServerGUI.class);
		this.saveDefaultConfig();
		onlineOnly = plugin.getConfig().getBoolean("Settings.Only-Show-Online-Servers");
		inventory = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.Inventory-Name")));
		timeout = this.getConfig().getInt("Settings.Ping-Timeout");
		// The channel is registered both ways: outgoing for requests, incoming so replies reach
		// onPluginMessageReceived.
		this.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		this.getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", this);
		Bukkit.getServer().getPluginManager().registerEvents(new Events(), this);
		new ServersCmd(this);
		new BungeeServerGUICmd(this);
		// Runs once at once, then every 100 ticks, rebuilding the menu from fresh pings each time.
		new BukkitRunnable(){
			public void run(){
				if(getOnlineOnly()){
					// Both maps are emptied so servers that stopped answering drop out of this
					// round's menu.
					onlineInfo.clear();
					onlineSlot.clear();
					for(final Map.Entry<String, String> s : Servers.entrySet()){
						new BukkitRunnable(){
							public void run(){
								final String[] ip = s.getValue().split(":");
								// A blocking socket ping, hence the async task; only an "online"
								// result is recorded.
								String[] info = BungeeServerGUI.getServerStatus(ip[0], Integer.valueOf(ip[1])).split(":");
								if(info[0].equals("online")){
									onlineInfo.put(s.getKey(), info);
								}
							}
						}.runTaskAsynchronously(plugin);
					}
					// Waits Update-Delay ticks for the pings; any ping finishing after this point
					// is left out of this round's menu.
					new BukkitRunnable(){ 
						public void run(){
							// Snapshot, so async pings finishing late cannot change the set while
							// it is sorted and laid out.
							Map<String, String[]> found = new HashMap<String, String[]>(onlineInfo);
							List<String> sort = new ArrayList<String>();
							sort.addAll(found.keySet());
							Collections.sort(sort, Collator.getInstance());
							for(String s : sort){
								// Each name takes the next free slot, so sorted names fill 0, 1, 2
								// and so on; Games and Lobby get 0 and 1.
								onlineSlot.put(s, onlineSlot.size());
							}
							// Rounds up to whole rows of 9: 10 servers give (10+8)/9 = 2 rows, 18
							// slots; none gives 0, raised to 1 so the inventory has at least 9
							// slots.
							int rows = (onlineSlot.size() + 8) / 9;
							if(rows == 0) rows = 1;
							final Inventory inv = Bukkit.createInventory(null, rows * 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Settings.Inventory-Name")));
							for(Map.Entry<String, String[]> s : found.entrySet()){
								// The icon comes from Default-Item, with Data passed as the item's
								// short damage value; a Custom-Server-Icons entry for this name
								// replaces only the material.
								ItemStack item = new ItemStack(Material.matchMaterial(getConfig().getString("Default-Item.Material")), getConfig().getInt("Default-Item.Amount"), (short)getConfig().getInt("Default-Item.Data"));
								if(getConfig().getConfigurationSection("Custom-Server-Icons") != null)
									if(getConfig().getConfigurationSection("Custom-Server-Icons").contains(s.getKey()))
										item.setType(Material.matchMaterial(getConfig().getString("Custom-Server-Icons." + s.getKey())));
								ItemMeta meta = item.getItemMeta();
								// Hides attribute and potion lines from the tooltip.
								meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
								meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
								// Placeholders come from the ping fields: "online:5:20:" plus
								// green gives %status% online, %online% 5, %max% 20, then & codes
								// become colors.
								meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Default-Item.Name")
										.replaceAll("%server%", s.getKey())
										.replaceAll("%statuscolor%", s.getValue()[3])
										.replaceAll("%status%", s.getValue()[0])
										.replaceAll("%online%", s.getValue()[1])
										.replaceAll("%max%", s.getValue()[2])));
								List<String> lore = new ArrayList<String>();
								for(String l : getConfig().getStringList("Default-Item.Lore")){
									lore.add(ChatColor.translateAlternateColorCodes('&', l
											.replaceAll("%server%", s.getKey())
											.replaceAll("%statuscolor%", s.getValue()[3])
											.replaceAll("%status%", s.getValue()[0])
											.replaceAll("%online%", s.getValue()[1])
											.replaceAll("%max%", s.getValue()[2])));
								}
								meta.setLore(lore);
								item.setItemMeta(meta);
								inv.setItem(onlineSlot.get(s.getKey()), item);
							}
							inventory = inv;
							// Each viewer is marked in update before the reopen, because opening
							// the new inventory closes the old view and fires InventoryCloseEvent;
							// Events.onInvClose then clears the mark instead of dropping the
							// player from gui.
							for(Player p : gui){
								update.add(p);
								p.openInventory(inv);
							}
						}
					}.runTaskLater(plugin, getConfig().getInt("Settings.Update-Delay"));
				}else{
					// Full mode: every known server gets a slot, online or not, so the size comes
					// from Servers.
					int rows = (Servers.size() + 8) / 9;
					if(rows == 0) rows = 1;
					final Inventory inv = Bukkit.createInventory(null, rows * 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Settings.Inventory-Name")));
					// The inventory is created here, but the items are set later on the main thread, once
					// each async ping answers. It may be assigned and reopened before all slots are filled.
					for(final Map.Entry<String, String> s : Servers.entrySet()){
						new BukkitRunnable(){
							public void run(){
								final String[] ip = s.getValue().split(":");
								String[] info = BungeeServerGUI.getServerStatus(ip[0], Integer.valueOf(ip[1])).split(":");			
								// No icon for the server this plugin runs on, whose name came from
								// GetServer.
								if(s.getKey().equals(getServerName())) return;
								// Back on the main thread to change the inventory through the
								// Bukkit API.
								new BukkitRunnable(){ public void run(){
									ItemStack item = new ItemStack(Material.matchMaterial(getConfig().getString("Default-Item.Material")), getConfig().getInt("Default-Item.Amount"), (short)getConfig().getInt("Default-Item.Data"));
									if(getConfig().getConfigurationSection("Custom-Server-Icons") != null)
										if(getConfig().getConfigurationSection("Custom-Server-Icons").contains(s.getKey()))
											item.setType(Material.matchMaterial(getConfig().getString("Custom-Server-Icons." + s.getKey())));
									ItemMeta meta = item.getItemMeta();
									meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
									meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
									meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Default-Item.Name")
											.replaceAll("%server%", s.getKey())
											.replaceAll("%statuscolor%", info[3])
											.replaceAll("%status%", info[0])
											.replaceAll("%online%", info[1])
											.replaceAll("%max%", info[2])));
									List<String> lore = new ArrayList<String>();
									for(String l : getConfig().getStringList("Default-Item.Lore")){
										lore.add(ChatColor.translateAlternateColorCodes('&', l
												.replaceAll("%server%", s.getKey())
												.replaceAll("%statuscolor%", info[3])
												.replaceAll("%status%", info[0])
												.replaceAll("%online%", info[1])
												.replaceAll("%max%", info[2])));
									}
															
									meta.setLore(lore);
									item.setItemMeta(meta);
									// The slot is fixed per name by serverSlot, so icons keep
									// their place across rounds.
									inv.setItem(serverSlot.get(s.getKey()), item);
								}}.runTask(plugin);
								}
						}.runTaskAsynchronously(plugin);
					}
					inventory = inv;
					new BukkitRunnable(){
						public void run(){
							for(Player p : gui){
								update.add(p);
								p.openInventory(inv);
							}
						}
					}.runTaskLater(plugin, getConfig().getInt("Settings.Update-Delay"));
				}
			}
		}.runTaskTimer(this, 0, 100);
    }
	
	/**
	 * Handles proxy replies on the BungeeCord channel; each message starts with its subchannel
	 * name, followed by that subchannel's fields.
	 */
	public void onPluginMessageReceived(String channel, Player player, byte[] message){
        if(!channel.equals("BungeeCord")) return;
        ByteArrayDataInput in = ByteStreams.newDataInput(message);  
        String subchannel = in.readUTF();
        if (subchannel.equals("GetServers")) {
        	if(getOpen()){
	            // The reply lists server names joined by ", "; one ServerIP request goes out per
	            // name, in Collator order.
	            List<String> servers = Arrays.asList(in.readUTF().split(", "));
	            Collections.sort(servers, Collator.getInstance());
	            for(String s : servers){
	                ByteArrayDataOutput out = ByteStreams.newDataOutput();
	                out.writeUTF("ServerIP");
	                out.writeUTF(s);
	                player.sendPluginMessage(this, "BungeeCord", out.toByteArray());
	            }
	            // Later GetServers replies are ignored, so the requests go out once.
	            setOpen(false);
        	}
        }else if (subchannel.equals("ServerIP")){
            String server = in.readUTF();
            String ip = in.readUTF();
            // The port is an unsigned short, 0 to 65535.
            int port = in.readUnsignedShort();
            Servers.put(server, ip + ":" + port);
            // The map size before this put is the next free slot.
            serverSlot.put(server, serverSlot.size());
        }else if (subchannel.equals("GetServer")){
        	// This server's own name, used to skip its icon and to find its address in
        	// getServerStatus.
        	setServerName(in.readUTF());
        }
    }
	
	public boolean getOpen(){return open;}
	public static void setOpen(Boolean b){open = b;}
	
	public boolean getOnlineOnly(){return onlineOnly;}
	public static void setOnlineOnly(Boolean b){onlineOnly = b;}
	
	public static String getServerName(){return serverName;}
	public void setServerName(String name){serverName = name;}
	
	/**
	 * Asks the proxy for the server list and this server's name, sent through p's connection, only
	 * while Servers is still empty; Events.onJoin calls it 20 ticks after each join.
	 */
	public static void getServers(Player p){
        final Plugin plugin = BungeeServerGUI.getPlugin(BungeeServerGUI.class);
		if(Servers.size() == 0){
        	ByteArrayDataOutput out = ByteStreams.newDataOutput();
            out.writeUTF("GetServers");
            p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
            out = ByteStreams.newDataOutput();
            out.writeUTF("GetServer");
            p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
		}
	}
	
	/**
	 * Returns "status:online:max:color", which callers split on ":" into indices 0 to 3. It looks
	 * up this server's address under serverName, so the GetServer reply and this server's ServerIP
	 * reply must have arrived first.
	 */
	public static String getServerStatus(String address, int port){
		String[] currentIP = Servers.get(getServerName()).split(":");
		String status;
		String statusColor;
		int online = 0;
		int max = 0;
		// This server itself is not pinged; its counts come straight from Bukkit.
		if(address.equals(currentIP[0]) && port == Integer.valueOf(currentIP[1])){
			status = "online";
			statusColor = String.valueOf(ChatColor.GREEN);
			online = Bukkit.getServer().getOnlinePlayers().size();
			max = Bukkit.getServer().getMaxPlayers();
		}else{
			try (Socket socket = new Socket()) {
			    // timeout, for the connect and each read, is in milliseconds, and 0 waits without limit.
			    socket.connect(new InetSocketAddress(address, port), timeout);
			    socket.setSoTimeout(timeout);
			    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			    DataInputStream in = new DataInputStream(socket.getInputStream());
			    // Sends one request byte, then reads the reply until the remote end closes the
			    // stream.
			    out.write(0xFE);
			    int b;
			    StringBuilder str = new StringBuilder();
			    while ((b = in.read()) != -1) {
			        if (b > 16 && b != 255 && b != 23 && b != 24) str.append((char) b);
			    }
			    // The kept bytes are split on §, and fields 1 and 2 are read as counts: "A§5§20"
			    // gives online 5 and max 20.
			    String[] data = str.toString().split("§");
			    status = "online";
			    statusColor = String.valueOf(ChatColor.GREEN);
			    online = Integer.valueOf(data[1]);
			    max = Integer.valueOf(data[2]);
			} catch (IOException e) {
			    status = "offline";
			    statusColor = String.valueOf(ChatColor.RED);
			}
		}
		return (status + ":" + online + ":" + max + ":" + statusColor);
	}

}
