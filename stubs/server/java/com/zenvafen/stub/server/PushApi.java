// Part of the stand-in for the OA server (which can't be had): the single-login channel. A
// socket.io server (netty-socketio) on a port of its own, named to the app by the allConfig key
// "app_socket_url". A device connects with its access token; when its account signs in again with
// a password, every device connected for that account is sent the event "logout".
package com.zenvafen.stub.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushApi implements Api {

    public static final String LOGOUT_MESSAGE = "您的账号已在其他设备登录，如非本人操作，请及时修改密码";

    private SocketIOServer io;
    /** The account of each connected device, by socket session. */
    private final Map<UUID, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(freePort());
        io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            Db.User user = server.db.userByToken(client.getHandshakeData().getSingleUrlParam("token"));
            if (user == null) {
                client.disconnect();
            } else {
                sessions.put(client.getSessionId(), user.userId);
            }
        });
        io.addDisconnectListener(client -> sessions.remove(client.getSessionId()));
        io.start();
        server.api(ShellApi.class).config.put("app_socket_url", "http://127.0.0.1:" + config.getPort());
    }

    /** userId signed in: the devices already connected for it are told that it signed in elsewhere. */
    public void signedIn(String userId) {
        for (SocketIOClient client : io.getAllClients()) {
            if (userId.equals(sessions.get(client.getSessionId()))) {
                client.sendEvent("logout", LOGOUT_MESSAGE);
            }
        }
    }

    /** The number of devices connected for userId. */
    public int connected(String userId) {
        int n = 0;
        for (String id : sessions.values()) if (id.equals(userId)) n++;
        return n;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
