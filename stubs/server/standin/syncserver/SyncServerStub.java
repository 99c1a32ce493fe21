/*
 * Stand-in for the sync-server companion app (the LAN "POS server" of the order manager device),
 * the part of it this app talks to: a plain WebSocket and an HTTP form POST on one port (8080 by
 * default), and the activation state its content providers report (SyncServerAppConfigsProvider,
 * SyncServerAppVersionProvider). Written from the client's calls (POSSyncClient_Local,
 * BasePosSyncClient, CommonNetworkService and its Network*Service callers).
 *
 * WebSocket: every PM, CD or CP message is stored, acked by its g (PA, CDA, CA), then relayed to
 * its destination device(s) as SM (SC for CP) under a new g, and kept until that device acks it
 * (SA, SCA); unacked relays are sent again when the device reconnects. Order messages (a1034 with
 * an order UID) get a server order id, are forwarded to the cloud stand-in when a cloud URL is
 * set, and the result goes back to the devices as a6001/s6007.
 * HTTP: POST /?_action=..&_subAction=.. with a form body; the reply is
 * {"status":"Y"|"N","dataMap":{...string values...},"error":...}.
 * socket.io (remote waiter devices, POSSyncClient_Remote; netty-socketio on its own port, see
 * startSocketIo): the same messages as events pSycServer (in) and pSycClient (out).
 */
package standin.syncserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncServerStub {
    public static final int DEFAULT_PORT = 8080;
    /** Sender id of the messages the sync server itself sends (cloud results, device list). */
    public static final String SERVER_DEVICE_ID = "SS";

    private static volatile SyncServerStub current;

    private final int port;
    private final String cloudUrl;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;
    private SocketIOServer socketIoServer;

    /** Person id the companion app was activated with; 0 = not activated. */
    private volatile int activatedPersonId;

    private final Map<String, Channel> devices = new ConcurrentHashMap<>();
    private final Map<String, String> deviceNames = new ConcurrentHashMap<>();
    /** Relayed messages not yet acked, by destination device, then by their g. */
    private final Map<String, Map<String, String>> unacked = new ConcurrentHashMap<>();
    /** Every PM, CD and CP message received, in arrival order. */
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> serverOrderIds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> serverDetailIds = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrderId = new AtomicInteger(5001);
    private final AtomicInteger nextDetailId = new AtomicInteger(70001);
    /** How many times each relayed g was acked (SA, SCA). */
    private final Map<String, Integer> ackCounts = new ConcurrentHashMap<>();
    private final Map<String, String> printerLocks = new ConcurrentHashMap<>();
    private final Map<String, String> connectCodes = new ConcurrentHashMap<>();

    private static final AttributeKey<String> DEVICE_ID = AttributeKey.valueOf("deviceid");
    private static final AttributeKey<WebSocketServerHandshaker> HANDSHAKER = AttributeKey.valueOf("handshaker");

    /**
     * @param port     port to listen on (the app uses 8080)
     * @param cloudUrl base URL of the cloud stand-in (ending with "/"), or null to keep order
     *                 results local
     */
    public SyncServerStub(int port, String cloudUrl) {
        this.port = port;
        this.cloudUrl = cloudUrl;
    }

    public SyncServerStub() {
        this(DEFAULT_PORT, null);
    }

    /** The running stand-in, read by its content providers. */
    public static SyncServerStub current() {
        return current;
    }

    public synchronized SyncServerStub start() throws InterruptedException {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(4 * 1024 * 1024), new Handler());
                    }
                });
        serverChannel = bootstrap.bind(port).sync().channel();
        current = this;
        return this;
    }

    /**
     * Also serves the socket.io relay of remote waiter devices on the given port. A device names
     * itself by the userIdRoomKey query parameter, is told the sync server is online (synSvrConn),
     * and gets a channel of its own that hands what is written to it on as pSycClient, so its
     * pSycServer messages go through the same acks, relays and cloud results as the WebSocket's.
     */
    public synchronized SyncServerStub startSocketIo(int socketIoPort) {
        Configuration config = new Configuration();
        config.setPort(socketIoPort);
        socketIoServer = new SocketIOServer(config);
        socketIoServer.addConnectListener(client -> {
            String deviceId = client.getHandshakeData().getSingleUrlParam("userIdRoomKey");
            EmbeddedChannel channel = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
                @Override
                public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                    client.sendEvent("pSycClient", ((TextWebSocketFrame) msg).text());
                    ReferenceCountUtil.release(msg);
                    promise.setSuccess();
                }
            });
            channel.attr(DEVICE_ID).set(deviceId);
            client.set("channel", channel);
            client.sendEvent("synSvrConn");
            onDeviceConnected(channel, deviceId, null, false);
        });
        socketIoServer.addEventListener("pSycServer", String.class,
                (client, text, ackRequest) -> onTextMessage(client.get("channel"), text));
        socketIoServer.addDisconnectListener(client -> {
            Channel channel = client.get("channel");
            devices.remove(channel.attr(DEVICE_ID).get(), channel);
        });
        socketIoServer.start();
        return this;
    }

    public void stop() {
        // not under the lock: a socket.io or netty thread may be waiting for it in onTextMessage
        if (socketIoServer != null) {
            socketIoServer.stop();
            socketIoServer = null;
        }
        Channel channel;
        EventLoopGroup workers;
        EventLoopGroup boss;
        synchronized (this) {
            channel = serverChannel;
            workers = workerGroup;
            boss = bossGroup;
            serverChannel = null;
            workerGroup = null;
            for (Channel ch : devices.values()) {
                ch.close();
            }
            devices.clear();
            if (current == this) {
                current = null;
            }
        }
        if (channel != null) {
            channel.close().awaitUninterruptibly();
        }
        if (workers != null) {
            workers.shutdownGracefully().awaitUninterruptibly();
            boss.shutdownGracefully().awaitUninterruptibly();
        }
    }

    public int getPort() {
        return port;
    }

    /** What the companion app's own activation (its login) leaves behind. */
    public void activate(int personId) {
        activatedPersonId = personId;
    }

    public int getActivatedPersonId() {
        return activatedPersonId;
    }

    public List<JsonObject> getReceivedMessages() {
        return new ArrayList<>(received);
    }

    public boolean isDeviceConnected(String deviceId) {
        Channel ch = devices.get(deviceId);
        return ch != null && ch.isActive();
    }

    public int getAckCount(String gmid) {
        return ackCounts.getOrDefault(gmid, 0);
    }

    public Integer getServerOrderId(String ordUID) {
        return serverOrderIds.get(ordUID);
    }

    /**
     * Sends a message to one device as if another device had published it: stored for that device
     * until acked, like any relay.
     */
    public String sendAsFromDevice(String fromDeviceId, String toDeviceId, String action, String subAction, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("o", fromDeviceId);
        header.addProperty("d", toDeviceId);
        header.addProperty("a", action);
        header.addProperty("s", subAction);
        if (body.has("ordUID")) {
            header.addProperty("ou", body.get("ordUID").getAsString());
        }
        header.addProperty("t", System.currentTimeMillis());
        return deliver(toDeviceId, header, body, "SM");
    }

    // ------------------------------------------------------------------ WebSocket messages

    private synchronized void onTextMessage(Channel channel, String text) {
        JsonObject msg;
        JsonObject header;
        String type;
        String gmid;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
            header = msg.getAsJsonObject("h");
            type = header.get("m").getAsString();
            gmid = header.get("g").getAsString();
        } catch (RuntimeException e) {
            return; // without a header, a type and a g there is nothing to ack or relay
        }
        String fromDevice = channel.attr(DEVICE_ID).get();

        if ("SA".equals(type) || "SCA".equals(type)) {
            ackCounts.merge(gmid, 1, Integer::sum);
            Map<String, String> pending = unacked.get(fromDevice);
            if (pending != null) {
                pending.remove(gmid);
            }
            return;
        }
        if (!"PM".equals(type) && !"CD".equals(type) && !"CP".equals(type)) {
            return;
        }

        received.add(msg);
        JsonObject ack = new JsonObject();
        JsonObject ackHeader = new JsonObject();
        ackHeader.addProperty("m", "PM".equals(type) ? "PA" : ("CD".equals(type) ? "CDA" : "CA"));
        ackHeader.addProperty("g", gmid);
        ack.add("h", ackHeader);
        channel.writeAndFlush(new TextWebSocketFrame(ack.toString()));

        JsonObject body = msg.has("b") && msg.get("b").isJsonObject() ? msg.getAsJsonObject("b") : new JsonObject();
        String action = optString(header, "a");
        String subAction = optString(header, "s");
        String sender = optString(header, "o");

        // Requests addressed to the sync server itself.
        if ("a1034".equals(action) && "s4043".equals(subAction)) {
            sendDeviceList(sender);
            return;
        }
        if ("a1034".equals(action) && "s6019".equals(subAction)) {
            sendAllOrders(sender);
            return;
        }
        if ("a1040".equals(action) && "s1003".equals(subAction)) {
            notifyLoginStatus(sender, "N");
        }

        relay(header, body, "CP".equals(type) ? "SC" : "SM");

        if ("PM".equals(type) && "a1034".equals(action)) {
            String ordUID = optString(body, "ordUID");
            if (ordUID.isEmpty()) {
                ordUID = optString(header, "ou");
            }
            recordOrderDetails(ordUID, body);
            if (serverOrderIds.containsKey(ordUID) || body.has("orderData")) {
                syncOrderToCloud(ordUID, action, subAction, body);
            }
        }
    }

    private void relay(JsonObject header, JsonObject body, String relayType) {
        String sender = optString(header, "o");
        String destination = optString(header, "d");
        if ("*".equals(destination) || destination.isEmpty()) {
            for (String deviceId : knownDevices()) {
                if (!deviceId.equals(sender)) {
                    deliver(deviceId, header, body, relayType);
                }
            }
        } else if (!destination.equals(sender)) {
            deliver(destination, header, body, relayType);
        }
    }

    private List<String> knownDevices() {
        List<String> list = new ArrayList<>(devices.keySet());
        for (String deviceId : unacked.keySet()) {
            if (!list.contains(deviceId)) {
                list.add(deviceId);
            }
        }
        return list;
    }

    /** Stores the message for the device under a new g and sends it if the device is connected. */
    private synchronized String deliver(String deviceId, JsonObject header, JsonObject body, String relayType) {
        JsonObject relayHeader = header.deepCopy();
        String gmid = SERVER_DEVICE_ID + "_" + System.currentTimeMillis() + "_" + ThreadLocalRandom.current().nextInt(0, 9999);
        relayHeader.addProperty("m", relayType);
        relayHeader.addProperty("g", gmid);
        JsonObject relayMsg = new JsonObject();
        relayMsg.add("h", relayHeader);
        relayMsg.add("b", body);
        String text = relayMsg.toString();
        unacked.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).put(gmid, text);
        Channel ch = devices.get(deviceId);
        if (ch != null && ch.isActive()) {
            ch.writeAndFlush(new TextWebSocketFrame(text));
        }
        return gmid;
    }

    private synchronized void onDeviceConnected(Channel channel, String deviceId, String userName, boolean afterLogin) {
        Channel old = devices.put(deviceId, channel);
        if (old != null && old != channel) {
            old.close();
        }
        if (userName != null) {
            deviceNames.put(deviceId, userName);
        }
        Map<String, String> pending = unacked.get(deviceId);
        if (pending != null) {
            for (String text : new ArrayList<>(pending.values())) {
                channel.writeAndFlush(new TextWebSocketFrame(text));
            }
        }
        if (afterLogin) {
            notifyLoginStatus(deviceId, "Y");
        }
    }

    /** a1040/s4036 tells the other devices that a waiter logged in or out. */
    private void notifyLoginStatus(String deviceId, String actStatus) {
        if (deviceId == null || !deviceId.startsWith("WT_")) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("waiterId", Integer.parseInt(deviceId.substring(3)));
        body.addProperty("actStatus", actStatus);
        fromServerToAll("a1040", "s4036", body, deviceId);
    }

    private void sendDeviceList(String toDeviceId) {
        JsonArray list = new JsonArray();
        for (String deviceId : devices.keySet()) {
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", deviceId);
            device.addProperty("deviceName", deviceNames.getOrDefault(deviceId, deviceId));
            list.add(device);
        }
        JsonObject body = new JsonObject();
        body.addProperty("listDevices", list.toString());
        deliver(toDeviceId, serverHeader("a1034", "s4040", toDeviceId), body, "SM");
    }

    /** s6019: the orders published so far, in their original order, then s6048. */
    private void sendAllOrders(String toDeviceId) {
        for (JsonObject msg : received) {
            JsonObject header = msg.getAsJsonObject("h");
            if ("PM".equals(optString(header, "m")) && "a1034".equals(optString(header, "a"))
                    && !"s6019".equals(optString(header, "s")) && msg.has("b") && msg.get("b").isJsonObject()) {
                deliver(toDeviceId, header, msg.getAsJsonObject("b"), "SM");
            }
        }
        deliver(toDeviceId, serverHeader("a1034", "s6048", toDeviceId), new JsonObject(), "SM");
    }

    private void fromServerToAll(String action, String subAction, JsonObject body, String exceptDeviceId) {
        for (String deviceId : knownDevices()) {
            if (!deviceId.equals(exceptDeviceId)) {
                deliver(deviceId, serverHeader(action, subAction, deviceId), body, "SM");
            }
        }
    }

    private JsonObject serverHeader(String action, String subAction, String toDeviceId) {
        JsonObject header = new JsonObject();
        header.addProperty("o", SERVER_DEVICE_ID);
        header.addProperty("d", toDeviceId);
        header.addProperty("a", action);
        header.addProperty("s", subAction);
        header.addProperty("t", System.currentTimeMillis());
        return header;
    }

    // ------------------------------------------------------------------ orders and the cloud

    /** Remembers the order's line UIDs from the payloads that carry them. */
    private void recordOrderDetails(String ordUID, JsonObject body) {
        if (ordUID.isEmpty()) {
            return;
        }
        Map<String, Integer> details = serverDetailIds.computeIfAbsent(ordUID, k -> new ConcurrentHashMap<>());
        JsonObject orderData = parseEmbedded(body, "orderData");
        if (orderData != null && orderData.has("listOrderDetails") && orderData.get("listOrderDetails").isJsonArray()) {
            for (JsonElement detail : orderData.getAsJsonArray("listOrderDetails")) {
                addDetail(details, detail.getAsJsonObject());
            }
        }
        addDetail(details, parseEmbedded(body, "orderDetailData"));
        JsonObject add2OrderResponse = parseEmbedded(body, "add2OrderResponse");
        if (add2OrderResponse != null && add2OrderResponse.has("orderDetailData") && add2OrderResponse.get("orderDetailData").isJsonObject()) {
            addDetail(details, add2OrderResponse.getAsJsonObject("orderDetailData"));
        }
    }

    private void addDetail(Map<String, Integer> details, JsonObject detail) {
        if (detail == null) {
            return;
        }
        String oddUID = optString(detail, "ordDetailUID");
        if (!oddUID.isEmpty() && !details.containsKey(oddUID)) {
            details.put(oddUID, nextDetailId.getAndIncrement());
        }
    }

    /** The server order id of the order, given once; the cloud's id when it answers with one. */
    private int serverOrderId(String ordUID, String action, String subAction, JsonObject body) {
        Integer known = serverOrderIds.get(ordUID);
        int cloudId = forwardToCloud(ordUID, action, subAction, body);
        if (cloudId > 0) {
            serverOrderIds.put(ordUID, cloudId);
            return cloudId;
        }
        if (known != null) {
            return known;
        }
        int id = nextOrderId.getAndIncrement();
        serverOrderIds.put(ordUID, id);
        return id;
    }

    /** Pushes the order change to the cloud and sends the result to every device (a6001/s6007). */
    private int syncOrderToCloud(String ordUID, String action, String subAction, JsonObject body) {
        int orderId = serverOrderId(ordUID, action, subAction, body);
        JsonObject svrResp = new JsonObject();
        svrResp.addProperty("orderId", String.valueOf(orderId));
        JsonArray oddIds = new JsonArray();
        for (Map.Entry<String, Integer> detail : serverDetailIds.getOrDefault(ordUID, Map.of()).entrySet()) {
            oddIds.add(detail.getKey() + "~" + detail.getValue() + "~Y");
        }
        JsonObject result = new JsonObject();
        result.addProperty("ordUID", ordUID);
        JsonObject orderData = parseEmbedded(body, "orderData");
        result.addProperty("ordStatus", orderData != null ? optString(orderData, "orderStatus") : "");
        result.addProperty("svrResp", svrResp.toString());
        result.add("listOddIdsToUpdate", oddIds);
        result.addProperty("updatedAtCloud", System.currentTimeMillis());
        fromServerToAll("a6001", "s6007", result, null);
        return orderId;
    }

    /**
     * Posts the order message to the cloud stand-in as a form (the body's values, objects as JSON
     * text, plus ordUID); an "orderId" in its JSON dataMap becomes the server order id, and its
     * "orderDetailIds" (line UID to id) the ids of the order's lines.
     */
    private int forwardToCloud(String ordUID, String action, String subAction, JsonObject body) {
        if (cloudUrl == null) {
            return 0;
        }
        try {
            StringBuilder form = new StringBuilder();
            appendField(form, "ordUID", ordUID);
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                JsonElement value = field.getValue();
                appendField(form, field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(cloudUrl + "AppRequestProcessor?_action=" + action
                    + "&_subAction=" + subAction + "&_reqSrc=S").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = JsonParser.parseString(reply);
            if (json.isJsonObject() && json.getAsJsonObject().has("dataMap")) {
                JsonObject dataMap = json.getAsJsonObject().getAsJsonObject("dataMap");
                if (dataMap.has("orderDetailIds")) {
                    // the cloud's ids of the order's lines (by their UID) replace the local ones
                    Map<String, Integer> details = serverDetailIds.computeIfAbsent(ordUID, k -> new ConcurrentHashMap<>());
                    for (Map.Entry<String, JsonElement> d : JsonParser.parseString(optString(dataMap, "orderDetailIds")).getAsJsonObject().entrySet()) {
                        details.put(d.getKey(), d.getValue().getAsInt());
                    }
                }
                String orderId = optString(dataMap, "orderId");
                return orderId.isEmpty() ? 0 : Integer.parseInt(orderId);
            }
        } catch (Exception e) {
            // the cloud is unreachable or answered without an id: the local id stands
        }
        return 0;
    }

    private static void appendField(StringBuilder form, String key, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ HTTP requests

    private synchronized JsonObject onHttpRequest(Channel channel, String action, String subAction, Map<String, String> form) {
        JsonObject dataMap = new JsonObject();
        boolean ok = true;
        String error = null;
        String key = action + "/" + subAction;
        switch (key) {
            case "a1034/s6035": {
                // printer lock: free, or already held for the same order
                String holder = printerLocks.putIfAbsent(form.getOrDefault("macAddress", ""), form.getOrDefault("ordUID", ""));
                ok = holder == null || holder.equals(form.getOrDefault("ordUID", ""));
                break;
            }
            case "a1034/s6036":
                printerLocks.remove(form.getOrDefault("macAddress", ""), form.getOrDefault("ordUID", ""));
                break;
            case "a1034/s6007": {
                String ordUID = form.getOrDefault("ordUID", "");
                dataMap.addProperty("serverOrderId", String.valueOf(syncOrderToCloud(ordUID, "a1034", "s6007", new JsonObject())));
                break;
            }
            case "a1034/s6016": {
                // every order is pushed as its messages arrive, so none is left pending
                JsonObject syncResponse = new JsonObject();
                syncResponse.addProperty("isOrderPending4Sync", false);
                syncResponse.addProperty("hasChanges", false);
                syncResponse.add("ordList", new JsonArray());
                dataMap.addProperty("orderListSyncResponse", syncResponse.toString());
                break;
            }
            case "a1034/s4019": {
                // order confirmed on one device: the others confirm it too
                JsonObject body = new JsonObject();
                body.addProperty("ordUID", form.getOrDefault("ordUID", ""));
                body.addProperty("sendSms", form.getOrDefault("sendSms", ""));
                body.addProperty("sendEmail", form.getOrDefault("sendEmail", ""));
                fromServerToAll("a1034", "s4019", body, form.get("frmDevId"));
                break;
            }
            case "a1034/s2588": {
                // the order manager, which owns the printers, makes the auto-print instruction
                JsonObject body = new JsonObject();
                body.addProperty("ordUID", form.getOrDefault("ordUID", ""));
                for (String deviceId : knownDevices()) {
                    if (deviceId.startsWith("OM_")) {
                        deliver(deviceId, serverHeader("a1034", "s2588", deviceId), body, "SM");
                    }
                }
                break;
            }
            case "a1034/s2350":
                break;
            case "a1040/s1003":
                notifyLoginStatus(form.getOrDefault("usrObjType", "") + "_" + form.getOrDefault("usrObjId", ""), "N");
                break;
            case "a1040/s6001": {
                // the last 3 digits name this host on the local /24, as authConnectCode expects
                int host = ((InetSocketAddress) channel.localAddress()).getAddress().getAddress()[3] & 0xff;
                String code = String.format("%03d%03d", ThreadLocalRandom.current().nextInt(0, 1000), host);
                connectCodes.put(code, form.getOrDefault("loginKey", ""));
                dataMap.addProperty("code", code);
                break;
            }
            case "a1040/s6000": {
                String loginKey = connectCodes.remove(form.getOrDefault("connectCode", ""));
                ok = loginKey != null;
                if (ok) {
                    dataMap.addProperty("loginKey", loginKey);
                } else {
                    error = "APP_EXCEP_VAL01  Invalid connect code";
                }
                break;
            }
            case "a1040/s6023": {
                // the code is the person id of a connected POS device; it becomes the parent
                String code = form.getOrDefault("code", "");
                String parent = null;
                for (String deviceId : devices.keySet()) {
                    if (deviceId.endsWith("_" + code)) {
                        parent = deviceId;
                    }
                }
                ok = parent != null;
                if (ok) {
                    String parentType = parent.substring(0, parent.indexOf('_'));
                    dataMap.addProperty("parentObjId", code);
                    dataMap.addProperty("parentObjType", parentType);
                    JsonObject body = new JsonObject();
                    body.addProperty("waiterId", form.getOrDefault("waiterId", ""));
                    body.addProperty("parentObjId", code);
                    body.addProperty("parentObjType", parentType);
                    fromServerToAll("a1040", "s6023", body, form.get("frmDevId"));
                } else {
                    error = "APP_EXCEP_VAL01  Invalid Code";
                }
                break;
            }
            default:
                ok = false;
                error = "APP_EXCEP_VAL01  Unsupported request " + key;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok ? "Y" : "N");
        reply.add("dataMap", dataMap);
        if (error != null) {
            reply.addProperty("error", error);
        }
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private static String optString(JsonObject obj, String key) {
        JsonElement value = obj == null ? null : obj.get(key);
        return value == null || value.isJsonNull() ? "" : (value.isJsonPrimitive() ? value.getAsString() : value.toString());
    }

    /** Body values holding objects travel as JSON text. */
    private static JsonObject parseEmbedded(JsonObject body, String key) {
        JsonElement value = body.get(key);
        try {
            if (value != null && value.isJsonPrimitive()) {
                JsonElement parsed = JsonParser.parseString(value.getAsString());
                return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
            return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private class Handler extends SimpleChannelInboundHandler<Object> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof FullHttpRequest) {
                onHttp(ctx, (FullHttpRequest) msg);
            } else if (msg instanceof WebSocketFrame) {
                onFrame(ctx, (WebSocketFrame) msg);
            }
        }

        private void onHttp(ChannelHandlerContext ctx, FullHttpRequest req) {
            if (HttpHeaderValues.WEBSOCKET.contentEqualsIgnoreCase(req.headers().get(HttpHeaderNames.UPGRADE, ""))) {
                WebSocketServerHandshakerFactory factory = new WebSocketServerHandshakerFactory(
                        "ws://" + req.headers().get(HttpHeaderNames.HOST) + "/", null, true, 4 * 1024 * 1024);
                WebSocketServerHandshaker handshaker = factory.newHandshaker(req);
                if (handshaker == null) {
                    WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
                    return;
                }
                String deviceId = req.headers().get("deviceid", "");
                String userName = req.headers().get("usrname");
                boolean afterLogin = "true".equalsIgnoreCase(req.headers().get("isuserconnectedafterlogin"));
                ctx.channel().attr(DEVICE_ID).set(deviceId);
                ctx.channel().attr(HANDSHAKER).set(handshaker);
                handshaker.handshake(ctx.channel(), req).addListener((ChannelFutureListener) future -> {
                    if (future.isSuccess()) {
                        onDeviceConnected(future.channel(), deviceId, userName, afterLogin);
                    }
                });
                return;
            }
            QueryStringDecoder query = new QueryStringDecoder(req.uri());
            QueryStringDecoder body = new QueryStringDecoder(req.content().toString(StandardCharsets.UTF_8), false);
            Map<String, String> form = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> field : body.parameters().entrySet()) {
                form.put(field.getKey(), field.getValue().isEmpty() ? "" : field.getValue().get(0));
            }
            String action = first(query, "_action");
            String subAction = first(query, "_subAction");
            JsonObject reply = onHttpRequest(ctx.channel(), action, subAction, form);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(reply.toString(), StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=UTF-8");
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }

        private String first(QueryStringDecoder query, String name) {
            List<String> values = query.parameters().get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        private void onFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
            if (frame instanceof TextWebSocketFrame) {
                onTextMessage(ctx.channel(), ((TextWebSocketFrame) frame).text());
            } else if (frame instanceof PingWebSocketFrame) {
                ctx.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
            } else if (frame instanceof CloseWebSocketFrame) {
                ctx.channel().attr(HANDSHAKER).get().close(ctx.channel(), (CloseWebSocketFrame) frame.retain());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String deviceId = ctx.channel().attr(DEVICE_ID).get();
            if (deviceId != null) {
                devices.remove(deviceId, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
