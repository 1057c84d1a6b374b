package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.fenmerix.game.LoginScreenView;

/**
 * Login screen jobs, chosen by kind. 0 runs on its own thread: it checks whether the game server
 * takes a connection on its port and shows the answer on the status pill (ActionRunnable kind 3).
 * Any other kind is posted once the view is attached and laid out, and builds the first login
 * card.
 */
public final class LoginScreenTask implements Runnable
{
    public final LoginScreenView screen;
    public final byte kind;

    public LoginScreenTask(LoginScreenView screen, byte kind)
    {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        if (kind != 0)
        {
            screen.showLoginScreen("");
            return;
        }
        boolean online;
        // The setting "game.server" names another host for the check (a stand-in on this machine).
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(System.getProperty("game.server", "203.0.113.10"), 6900), 5000);
            online = true;
        }
        catch (IOException e)
        {
            online = false;
        }
        screen.handler.post(new ActionRunnable(screen, online ? "Server online" : "Server offline", online, (byte) 3));
    }
}
