package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the game's server on its socket side: a plain echo on this machine's loopback that
 * sends each client back what it sends. Run: java stubs/standin/EchoServer.java [port]
 */
public class EchoServer implements Runnable {
	public final ServerSocket server;

	public EchoServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	@Override
	public void run() {
		while (true) {
			final Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;
			}
			new Thread(() -> {
				try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					System.err.println("echo: " + e);
				}
			}).start();
		}
	}

	public static void main(String[] args) throws IOException {
		EchoServer echo = new EchoServer(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		System.out.println("echo server on 127.0.0.1:" + echo.server.getLocalPort());
		echo.run();
	}
}
