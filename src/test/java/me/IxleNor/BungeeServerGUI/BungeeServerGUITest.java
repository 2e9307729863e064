/*
 * Runs the plugin in an in-process Server with a Proxy listing five game servers, and reads
 * System.out for console replies, player messages and connect lines. The tests share one server,
 * one player and one buffer, and NAME_ASCENDING runs them a to d, so later tests rely on earlier
 * state, such as Steve left in gui by c.
 */
package me.IxleNor.BungeeServerGUI;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import standin.Proxy;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BungeeServerGUITest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static ByteArrayOutputStream out = new ByteArrayOutputStream();
	static Server server = new Server();
	static Player steve;

	@BeforeClass
	public static void enable() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// lobby is this server; survival and creative answer pings with their counts, minigames
		// gets a closed port, and void's port stays open but never replies.
		new Proxy(server, "lobby", "survival:3/20", "creative:0/10", "minigames", "void:silent");
		server.load(BungeeServerGUITest.class.getClassLoader(), folder.getRoot());
		steve = server.join("Steve");
		// Each tick sleeps 50 ms, so 105 ticks allow about 5 s for the first discovery and pings.
		server.tick(105);
	}

	static String said() throws Exception {
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}

	@Test
	public void a_enableSavesConfigAndAnswersCommands() throws Exception {
		assertTrue(new File(folder.getRoot(), "BungeeServerGUI/config.yml").exists());
		assertTrue(new File(folder.getRoot(), "bStats/config.yml").exists());
		// System.out::println acts as the console, which gets the player-only refusal and, with no
		// reload argument, the usage line.
		server.dispatchCommand(System.out::println, "servers");
		server.dispatchCommand(System.out::println, "bungeeservergui");
		assertEquals("§cOnly players can use this command.\n/bungeeservergui reload\n", said());
	}

	@Test
	public void b_discoveryFillsMenuWithAllServers() {
		// void, which never replies, and lobby are not listed, and slot 1 is empty.
		assertEquals("§8Servers (9 slots)"
				+ "\n0: COMPASS x1 §acreative [§7Status: §aonline, §7Players: §f0/10]"
				+ "\n2: COMPASS x1 §cminigames [§7Status: §coffline, §7Players: §f0/0]"
				+ "\n3: GRASS_BLOCK x1 §asurvival [§7Status: §aonline, §7Players: §f3/20]", BungeeServerGUI.inventory.toString());
	}

	@Test
	public void c_serversOpensMenuWhereClicksConnect() throws Exception {
		steve.openInventory(Bukkit.createInventory(null, 9, "Chest"));
		assertFalse(steve.click(0).isCancelled());
		server.dispatchCommand(steve, "servers");
		assertSame(BungeeServerGUI.inventory, steve.getOpenInventory().getTopInventory());
		assertTrue(BungeeServerGUI.gui.contains(steve));
		// Clicks on items, empty slots, Steve's own inventory (12) and outside (-1) must all be
		// cancelled, each within 200 ms (200000000 ns).
		for (int slot : new int[] {0, 2, 4, 5, 12, -1}) {
			long start = System.nanoTime();
			assertTrue(steve.click(slot).isCancelled());
			assertTrue(System.nanoTime() - start < 200000000);
			server.tick(2);
		}
		// Of the six clicks only creative connects, and two report offline.
		server.tick(10);
		assertEquals("Steve -> creative\n[Steve] §cThat server is currently offline.\n[Steve] §cThat server is currently offline.\n", said());
	}

	@Test
	public void d_reloadShowsOnlineServersOnlyAndKeepsPlayerUntilClose() throws Exception {
		Path config = folder.getRoot().toPath().resolve("BungeeServerGUI/config.yml");
		// Every false in config.yml becomes true and 500 becomes 300; the reload must then give
		// online-only and a timeout of 300.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("false", "true").replace("500", "300").getBytes("UTF-8"));
		server.dispatchCommand(System.out::println, "bungeeservergui reload");
		assertEquals("§aBungeeServerGUI config reloaded.\n", said());
		assertEquals(300, BungeeServerGUI.timeout);
		server.tick(120);
		assertEquals("§8Servers (9 slots)"
				+ "\n0: COMPASS x1 §acreative [§7Status: §aonline, §7Players: §f0/10]"
				+ "\n1: COMPASS x1 §alobby [§7Status: §aonline, §7Players: §f1/20]"
				+ "\n2: GRASS_BLOCK x1 §asurvival [§7Status: §aonline, §7Players: §f3/20]", steve.getOpenInventory().getTopInventory().toString());
		// The rebuild keeps Steve in gui; only closing the menu or quitting removes him.
		assertTrue(BungeeServerGUI.gui.contains(steve));
		steve.closeInventory();
		assertFalse(BungeeServerGUI.gui.contains(steve));
		server.dispatchCommand(steve, "servers");
		server.quit("Steve");
		assertTrue(BungeeServerGUI.gui.isEmpty());
	}
}
