/*
 * Stand-in for the game's server, which cannot be had: serves /RC3_Service?action=login|upload|download
 * on this machine only, keeps the saves in memory and prints a line per request.
 * Run: java stubs/ArchiveServer.java <port, 0 for a free one> <account>...
 */
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.*;

public class ArchiveServer {
    public static void main(String[] args) throws IOException {
        List<String> accounts = Arrays.asList(args).subList(1, args.length);
        Map<String, String> saves = new HashMap<>();
        String[] user = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/RC3_Service", exchange -> {
            String action = String.valueOf(exchange.getRequestURI().getQuery());
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(reply);
            String log = null;
            synchronized (saves) {
                if (action.equals("action=login")) {
                    log = in.readUTF();
                    user[0] = accounts.contains(log) ? log : null;
                    out.writeBoolean(user[0] != null);
                } else if (action.equals("action=upload")) {
                    log = in.readUTF();
                    if (user[0] != null) {
                        saves.put(user[0], log);
                    }
                    out.writeBoolean(user[0] != null);
                } else if (action.equals("action=download")) {
                    log = user[0] == null ? null : saves.get(user[0]);
                    out.writeBoolean(log != null);
                    if (log != null) {
                        out.writeInt(log.length());
                        out.writeUTF(user[0]);
                        out.writeUTF(log);
                    }
                }
            }
            System.out.println(action + " " + user[0] + ": " + (reply.size() > 0 ? "replied " + reply.toByteArray()[0] + ", " : "") + String.valueOf(log).replace('\n', '/'));
            exchange.sendResponseHeaders(reply.size() > 0 ? 200 : 404, reply.size());
            exchange.getResponseBody().write(reply.toByteArray());
            exchange.close();
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }
}
