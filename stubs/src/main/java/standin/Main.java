// Stand-in for the server console: loads the plug-in jar into the stand-in server and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import org.bukkit.Server;

public class Main {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		new Proxy(server, args[1], Arrays.copyOfRange(args, 2, args.length));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) try {
			String[] w = line.trim().split(" +");
			if (w[0].startsWith("/")) server.dispatchCommand(System.out::println, line.trim().substring(1));
			else if (w.length > 1 && w[1].startsWith("/")) server.dispatchCommand(server.getPlayer(w[0]), line.substring(line.indexOf('/') + 1));
			else if (w[0].equals("join")) server.join(w[1]);
			else if (w[0].equals("quit")) server.quit(w[1]);
			else if (w[0].equals("wait")) server.tick(Integer.parseInt(w[1]));
			else if (w[0].equals("click")) server.getPlayer(w[1]).click(Integer.parseInt(w[2]));
			else if (w[0].equals("close")) server.getPlayer(w[1]).closeInventory();
			else if (w[0].equals("show")) System.out.println(server.getPlayer(w[1]).getOpenInventory().getTopInventory());
		} catch (RuntimeException e) {
			System.out.println(e);
		}
		server.disable();
		System.exit(0);
	}
}
