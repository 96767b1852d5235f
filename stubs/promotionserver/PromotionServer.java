/*
 * Stand-in for the promotion server, which can't be had here: a small working replacement, plain
 * JDK, that keeps its state in memory, per appId. It answers the SDK's POSTs to
 * /v1/expand/<name>.do, whose data travel as request headers, with a JSON object whose "code" is
 * 100000 on success, and serves the placeholder pictures that page_info.do names.
 * Alone: java stubs/promotionserver/PromotionServer.java [port]   (listens on 127.0.0.1)
 * In-process: PromotionServer.start(0) on a free port, baseUrl(), stop().
 */
package promotionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public final class PromotionServer {
    public static final int SUCCESS = 100000;
    public static final int REFUSED = 100001;
    /** Reward levels: level number to the count of bound players that reaches it. */
    private static final int[][] LEVELS = {{1, 1}, {2, 3}, {3, 5}};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final Map<String, App> apps = new HashMap<>();
    private final Random random = new Random();

    /** One app's players, its codes and the devices that have bound a player. */
    private static final class App {
        final Map<String, Player> players = new HashMap<>();
        final Map<String, Player> owners = new HashMap<>();
        final Set<String> boundDevices = new HashSet<>();
    }

    private static final class Player {
        String expandCode;
        Player boundTo;
        int expandCount;
        /** Claimed level to the serverId/roleId that received it. */
        final Map<Integer, String> claimedLevels = new TreeMap<>();
        String inviteeRewardRole;
    }

    private PromotionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static PromotionServer start(int port) throws IOException {
        PromotionServer promotionServer = new PromotionServer(port);
        promotionServer.server.start();
        return promotionServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PromotionServer promotionServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Promotion server stand-in on " + promotionServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The SDK's base URL and its paths both carry a slash: repeated slashes count as one.
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
        exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/images/")) {
            sendPicture(exchange, path.substring("/images/".length()));
            return;
        }
        String reply;
        synchronized (this) {
            reply = answer(path, exchange);
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String path, HttpExchange exchange) {
        String userId = header(exchange, "userId");
        String appId = header(exchange, "appId");
        if (userId.isEmpty() || appId.isEmpty()) {
            return refused("userId and appId are required");
        }
        App app = apps.computeIfAbsent(appId, id -> new App());
        Player player = app.players.computeIfAbsent(userId, id -> new Player());
        String role = header(exchange, "serverId") + "/" + header(exchange, "roleId");
        switch (path) {
            case "/v1/expand/become_expand.do":
                return becomeExpand(app, player);
            case "/v1/expand/expand_user.do":
                return expandUser(app, player, header(exchange, "expandCode"), header(exchange, "deviceId"));
            case "/v1/expand/page_info.do":
                return pageInfo(player, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            case "/v1/expand/expand_reward.do":
                return expandReward(player, role);
            case "/v1/expand/to_expand_reward.do":
                return toExpandReward(player, role);
            default:
                return refused("unknown call " + path);
        }
    }

    private String becomeExpand(App app, Player player) {
        if (player.expandCode == null) {
            String code;
            do {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                code = builder.toString();
            } while (app.owners.containsKey(code));
            player.expandCode = code;
            app.owners.put(code, player);
        }
        return success(",\"expandCode\":\"" + player.expandCode + "\"");
    }

    private String expandUser(App app, Player player, String expandCode, String deviceId) {
        Player owner = app.owners.get(expandCode);
        if (owner == null) {
            return refused("unknown expandCode");
        }
        if (owner == player) {
            return refused("a player can't use his own code");
        }
        if (player.boundTo != null) {
            return refused("this player has used a code already");
        }
        if (app.boundDevices.contains(deviceId)) {
            return refused("this device has used a code already");
        }
        player.boundTo = owner;
        owner.expandCount++;
        app.boundDevices.add(deviceId);
        return success("");
    }

    private String pageInfo(Player player, String base) {
        StringBuilder levels = new StringBuilder();
        for (int[] level : LEVELS) {
            levels.append(levels.length() == 0 ? "" : ",")
                    .append("{\"level\":").append(level[0]).append(",\"count\":").append(level[1]).append('}');
        }
        return success(",\"expandCount\":" + player.expandCount
                + ",\"rewardLevel\":[" + levels + "]"
                + ",\"maxExpandCount\":" + LEVELS[LEVELS.length - 1][1]
                + ",\"isHadReward\":" + (unclaimedLevels(player).isEmpty() ? 0 : 1)
                + ",\"isExpand\":" + (player.expandCode != null ? 1 : 0)
                + ",\"isToExpand\":" + (player.boundTo != null ? 1 : 0)
                + ",\"isToExpandReward\":" + (player.inviteeRewardRole != null ? 1 : 0)
                + ",\"pageLeft\":\"" + base + "images/left.png\""
                + ",\"pageTop\":\"" + base + "images/top.png\""
                + ",\"pageDown\":\"" + base + "images/down.png\""
                + ",\"downloadUrl\":\"" + base + "download\"");
    }

    private static Set<Integer> unclaimedLevels(Player player) {
        Set<Integer> levels = new HashSet<>();
        for (int[] level : LEVELS) {
            if (player.expandCount >= level[1] && !player.claimedLevels.containsKey(level[0])) {
                levels.add(level[0]);
            }
        }
        return levels;
    }

    private String expandReward(Player player, String role) {
        Set<Integer> levels = unclaimedLevels(player);
        if (levels.isEmpty()) {
            return refused("no reached level is left to claim");
        }
        for (Integer level : levels) {
            player.claimedLevels.put(level, role);
        }
        return success(",\"claimedLevels\":" + levels.size());
    }

    private String toExpandReward(Player player, String role) {
        if (player.boundTo == null) {
            return refused("this player has used no code");
        }
        if (player.inviteeRewardRole != null) {
            return refused("the invitee reward is claimed already");
        }
        player.inviteeRewardRole = role;
        return success("");
    }

    /** A solid rectangle, one colour per picture. */
    private static void sendPicture(HttpExchange exchange, String name) throws IOException {
        Color color = name.equals("left.png") ? Color.ORANGE
                : name.equals("top.png") ? Color.CYAN : name.equals("down.png") ? Color.PINK : null;
        if (color == null) {
            send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static String success(String fields) {
        return "{\"code\":" + SUCCESS + fields + "}";
    }

    private static String refused(String message) {
        return "{\"code\":" + REFUSED + ",\"msg\":\"" + message + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
