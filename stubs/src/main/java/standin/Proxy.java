// Stand-in for the BungeeCord proxy, and for its game servers: one listed with counts answers the legacy
// ping on 127.0.0.1; one without gets a port with nothing behind it (offline); name:silent never answers.
package standin;

import com.google.common.collect.Lists;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Proxy implements BiConsumer<Player, byte[]> {
	private final Server server;
	private final String self;
	private final Map<String, Integer> ports = new LinkedHashMap<>();
	private final List<ServerSocket> silent = new ArrayList<>();

	public Proxy(Server server, String self, String... servers) throws IOException {
		this.server = server;
		this.self = self;
		List<ServerSocket> offline = new ArrayList<>();
		for (String spec : Lists.asList(self, servers)) {
			String[] parts = spec.split("[:/]");
			ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			ports.put(parts[0], socket.getLocalPort());
			if (parts.length < 2) offline.add(socket);
			else if (parts.length < 3) silent.add(socket);
			else new Thread(() -> answer(socket, parts[0] + "\u00a7" + parts[1] + "\u00a7" + parts[2])).start();
		}
		for (ServerSocket socket : offline) socket.close();
		server.proxy = this;
	}

	private static void answer(ServerSocket socket, String text) {
		while (true) try (Socket client = socket.accept()) {
			if (client.getInputStream().read() != 0xFE) continue;
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			out.write(0xFF);
			out.writeShort(text.length());
			out.writeChars(text);
		} catch (IOException e) {
			return;
		}
	}

	@Override
	public void accept(Player player, byte[] message) {
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		String subchannel = in.readUTF();
		if (subchannel.equals("Connect")) {
			// Only prints who connects where, unlike BungeeCord, which moves the player to that
			// server.
			System.out.println(player.getName() + " -> " + in.readUTF());
			return;
		}
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF(subchannel);
		if (subchannel.equals("GetServers")) out.writeUTF(String.join(", ", ports.keySet()));
		else if (subchannel.equals("GetServer")) out.writeUTF(self);
		else {
			String name = in.readUTF();
			out.writeUTF(name);
			out.writeUTF("127.0.0.1");
			out.writeShort(ports.get(name));
		}
		server.reply(player, "BungeeCord", out.toByteArray());
	}
}
