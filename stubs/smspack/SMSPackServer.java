/*
 * Stand-in for the SMS pack server (a billing service) that SMSPackInfoReader asks over HTTP. It
 * answers any path with a pack built from the request's parameters (appId, channel, packId,
 * packCode, price), in the order the reader reads it. It serves pack data only and marks nothing
 * paid. Start: java -cp target/game-stubs.jar smspack.SMSPackServer [port], on 127.0.0.1.
 */
package smspack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SMSPackServer implements HttpHandler {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("SMS pack server on http://127.0.0.1:" + server.getAddress().getPort() + "/smspack");
    }

    /** Port 0 takes a free port; the server's address tells which. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SMSPackServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        byte[] body;
        int status = 200;
        try {
            int price = Integer.parseInt(params.get("price"));
            String number = "1065" + params.get("packCode");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(number);
            out.writeUTF(params.get("appId") + params.get("channel") + params.get("packId"));
            out.writeInt(price);
            out.writeInt(1);
            out.writeUTF("请按“点播”发送短信完成购买。");
            out.writeUTF(number);
            out.writeUTF("ZC" + params.get("appId"));
            out.writeBoolean(false);
            body = bytes.toByteArray();
        } catch (NumberFormatException e) {
            status = 400;
            body = "price missing".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
