package standin;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the game server's port as far as the login screen's status pill sees it
 * (unnamed.LoginScreenTask kind 0 connects to the setting "game.server", port 6900): it takes
 * each connection on 127.0.0.1:6900 and closes it. The game itself talks to no server (the engine
 * stand-in records login calls). When another run on this machine already holds the port, that
 * one answers and this one stays idle.
 */
public final class GameServerStandIn
{
    public static final int PORT = 6900;

    private static ServerSocket server;

    private GameServerStandIn()
    {
    }

    /** Starts listening once (a daemon thread accepts and closes connections). */
    public static synchronized void start() throws IOException
    {
        if (server != null) return;
        try
        {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        }
        catch (BindException taken)
        {
            return;
        }
        ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed())
            {
                try (Socket client = listening.accept())
                {
                    // connected: that is all the status check asks
                }
                catch (IOException closed)
                {
                    return;
                }
            }
        }, "game-server-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops listening and frees the port. */
    public static synchronized void stop() throws IOException
    {
        if (server == null) return;
        server.close();
        server = null;
    }
}
