package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (not the real service): a plain socket.io server on loopback
 * (netty-socketio) that keeps accounts, devices, settings, events, user access and activity logs
 * in memory. Each message is an event named after the app's MessageType with one JSON argument;
 * it is answered through the ack or pushed to the sockets of the same account, from what was
 * sent. Sign-in tokens (Firebase ID tokens and the custom tokens this server hands out) are
 * base64url JSON {uid, email, name}, the format of the Firebase Auth stand-in.
 * Run: java backend.Backend [port] (the app reads the URL from -Dnora.server.url).
 */
public final class Backend {
    /** One account and all it owns. */
    public static final class Account {
        public final String uid;
        public String email, name, cookie, twoFactorCode;
        public final int id;
        public int deviceLimit = Integer.MAX_VALUE;
        public final Map<String, Object> settings = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        public final List<Map<String, Object>> events = new ArrayList<>();
        public final List<Map<String, Object>> userAccess = new ArrayList<>();
        public final List<Map<String, Object>> activityLogs = new ArrayList<>();

        Account(String uid, int id) {
            this.uid = uid;
            this.id = id;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private final SocketIOServer server;

    public Backend(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // netty-socketio hands a client's binary attachment on as base64 broken into lines, inside a JSON string.
        config.setJsonSupport(new com.corundumstudio.socketio.protocol.JacksonJsonSupport() {
            @Override
            protected void init(ObjectMapper mapper) {
                super.init(mapper);
                mapper.configure(com.fasterxml.jackson.core.JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
            }
        });
        server = new SocketIOServer(config);
        try {
            files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(config.getHostname(), 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        files.createContext("/", exchange -> {
            java.io.File file = uploaded(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
            if (file.isFile()) java.nio.file.Files.copy(file.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.setPipelineFactory(new com.corundumstudio.socketio.SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(io.netty.channel.ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                // netty-socketio 2.0.12 puts engine.io 3's type byte (4) before each binary
                // websocket frame; engine.io 4 clients take it as data, so it is cut off here.
                pipeline.addLast(new io.netty.channel.ChannelOutboundHandlerAdapter() {
                    @Override
                    public void write(io.netty.channel.ChannelHandlerContext ctx, Object msg, io.netty.channel.ChannelPromise promise) {
                        if (msg instanceof io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame) {
                            ((io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame) msg).content().skipBytes(1);
                        }
                        ctx.write(msg, promise);
                    }
                });
            }
        });
        on("MSG_AUTHENTICATE", this::authenticate);
        server.addEventListener("logout", Object.class, (client, data, ack) -> {
            Account account = account(client);
            if (account != null) account.cookie = null;
            client.del("uid");
            client.leaveRoom(roomOf(client));
        });
        server.addDisconnectListener(client -> {
            client.leaveRooms(client.getAllRooms());
            // A device whose socket drops (and has no other one open) is offline since then, as if it had said so.
            synchronized (this) {
                Account account = account(client);
                Map<String, Object> device = account == null ? null : account.devices.get(client.get("uuid"));
                if (device == null || socketOf(account, client.get("uuid")) != null) return;
                device.put("state", 0);
                device.putIfAbsent("offlineSince", System.currentTimeMillis() / 1000);
                toOthers(client, "MSG_DEVICE_INFO_UPDATE", device);
            }
        });
        onAccount("MSG_FCM_TOKEN", (client, account, data, ack) -> {
            device(client, account).put("FCMToken", data.get("FCMToken"));
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_ACCOUNT_SYNC_SETTINGS", (client, account, data, ack) -> {
            long mine = ((Number) account.settings.getOrDefault("timestamp", 0L)).longValue();
            long theirs = ((Number) data.getOrDefault("timestamp", 0L)).longValue();
            if (mine > theirs) client.sendEvent("MSG_ACCOUNT_LOAD_SETTINGS", account.settings);
            else if (theirs > mine) client.sendEvent("MSG_ACCOUNT_SYNC_SETTINGS", Map.of());
        });
        onAccount("MSG_ACCOUNT_UPDATE_SETTINGS", (client, account, data, ack) -> {
            account.settings.putAll(data);
            toOthers(client, "MSG_ACCOUNT_LOAD_SETTINGS", account.settings);
        });
        onAccount("MSG_UPDATE_DEVICE_INFO", (client, account, data, ack) -> {
            String uuid = (String) data.get("uuid");
            if (uuid == null || uuid.isEmpty()) uuid = UUID.randomUUID().toString();
            client.set("uuid", uuid);
            Map<String, Object> device = account.devices.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
            device.putAll(data);
            device.put("uuid", uuid);
            device.put("ownerUid", account.uid);
            // A device that reports itself offline is offline since then (server seconds).
            if (Integer.valueOf(0).equals(device.get("state"))) device.putIfAbsent("offlineSince", System.currentTimeMillis() / 1000);
            else device.remove("offlineSince");
            toOthers(client, "MSG_DEVICE_INFO_UPDATE", device);
            Map<String, Object> answer = new LinkedHashMap<>(Map.of("uuid", uuid));
            if (device.containsKey("settingsTimestamp")) answer.put("settingsTimestamp", device.get("settingsTimestamp"));
            ack.sendAckData(answer);
        });
        onAccount("MSG_UPDATE_DEVICE_SETTINGS", (client, account, data, ack) -> {
            // A monitor changes a camera's settings by naming it in "uuid".
            Map<String, Object> device = account.devices.containsKey(data.get("uuid")) ? account.devices.get(data.get("uuid")) : device(client, account);
            Object uuid = device.get("uuid");
            device.putAll(data);
            // A device keeps its id: settings sent before the sender knew its own id (uuid "") don't rename it.
            if (uuid != null) device.put("uuid", uuid);
            device.put("settingsTimestamp", data.getOrDefault("timestamp", System.currentTimeMillis() / 1000));
            toOthers(client, "MSG_DEVICE_SETTINGS_UPDATE", device);
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_GET_DEVICE_SETTINGS", (client, account, data, ack) -> ack.sendAckData(device(client, account)));
        onAccount("MSG_GET_DEVICE_LIST", (client, account, data, ack) -> {
            List<Map<String, Object>> list = new ArrayList<>(account.devices.values());
            client.sendEvent("MSG_INITIAL_DEVICE_LIST", list);
            ack.sendAckData(list);
        });
        for (String rtc : new String[] {"MSG_RTC_OFFER", "MSG_RTC_ANSWER", "MSG_RTC_ICE_CANDIDATE"}) {
            // The sender names its peer in "uuid"; the peer gets the sender's uuid there instead.
            onAccount(rtc, (client, account, data, ack) -> {
                SocketIOClient peer = socketOf(account, (String) data.get("uuid"));
                if (peer == null) {
                    client.sendEvent("MSG_RTC_CONNECT_FAILED", Map.of("uuid", String.valueOf(data.get("uuid"))));
                    return;
                }
                Map<String, Object> relayed = new LinkedHashMap<>(data);
                relayed.put("uuid", client.get("uuid"));
                peer.sendEvent(rtc, relayed);
            });
        }
        onAccount("MSG_REMOTE_START", (client, account, data, ack) -> {
            Map<String, Object> camera = account.devices.get((String) data.get("uuid"));
            SocketIOClient socket = socketOf(account, (String) data.get("uuid"));
            if (camera == null || !Boolean.TRUE.equals(camera.get("remoteStartAuthorized")) || socket == null) {
                ack.sendAckData(Map.of("error", "REMOTE_START_FAILED"));
                return;
            }
            socket.sendEvent("MSG_REMOTE_START", Map.of("uuid", String.valueOf((Object) client.get("uuid"))));
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_DEACTIVATE_CAMERA", (client, account, data, ack) -> {
            SocketIOClient camera = socketOf(account, (String) data.get("uuid"));
            if (camera != null) camera.sendEvent("MSG_DEACTIVATE_CAMERA", Map.of());
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_UPDATE_THUMBNAIL", (client, account, data, ack) -> {
            Map<String, Object> device = device(client, account);
            device.put("thumbnail", data);
            toOthers(client, "MSG_LATEST_THUMBNAIL", thumbnailOf(device));
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_GET_DEVICE_THUMBNAIL", (client, account, data, ack) -> {
            Map<String, Object> device = account.devices.get((String) data.get("deviceUuid"));
            ack.sendAckData(device == null || !device.containsKey("thumbnail") ? Map.of("error", "NO_THUMBNAIL") : thumbnailOf(device));
        });
        onAccount("MSG_REQUEST_LATEST_THUMBNAIL", (client, account, data, ack) -> {
            long newerThan = ((Number) data.getOrDefault("newerThan", 0)).longValue();
            for (Map<String, Object> device : account.devices.values()) {
                Map<String, Object> thumbnail = thumbnailOf(device);
                if (thumbnail != null && ((Number) thumbnail.get("timestamp")).longValue() > newerThan) {
                    client.sendEvent("MSG_LATEST_THUMBNAIL", thumbnail);
                }
                SocketIOClient camera = socketOf(account, (String) device.get("uuid"));
                if (Boolean.TRUE.equals(data.get("refreshCameraThumbnails")) && camera != null) {
                    camera.sendEvent("MSG_REQUEST_LATEST_THUMBNAIL", Map.of());
                }
            }
        });
        for (String kind : new String[] {"MSG_DEVICE_MOVEMENT_DETECTED", "MSG_DEVICE_STORAGE_EVENT", "MSG_DEVICE_THERMAL_EVENT"}) {
            onAccount(kind, (client, account, data, ack) -> {
                Map<String, Object> device = device(client, account);
                boolean motion = kind.equals("MSG_DEVICE_MOVEMENT_DETECTED");
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("device.setting.name", device.getOrDefault("name", ""));
                log.put("logType", motion ? 1 : 0);
                log.put("logData", motion ? "" : data.toString());
                log.put("createdAt", new java.util.Date().toString());
                account.activityLogs.add(log);
                if (motion) {
                    Map<String, Object> event = new LinkedHashMap<>(data);
                    // A stored event keeps its own id, camera and day (an offline one synced later keeps its day).
                    event.put("uuid", data.containsKey("eventUuid") ? data.get("eventUuid") : UUID.randomUUID().toString());
                    event.putIfAbsent("deviceUuid", device.get("uuid"));
                    event.put("timestamp", System.currentTimeMillis() / 1000);
                    long epoch = data.containsKey("eventEpoch") ? ((Number) data.get("eventEpoch")).longValue() : System.currentTimeMillis() / 1000;
                    event.put("date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(epoch * 1000)));
                    account.events.add(event);
                    // The monitors count a new event for the camera.
                    toOthers(client, "MSG_BATTERY_LEVEL_UPDATE", Map.of("deviceUuid", String.valueOf(device.get("uuid"))));
                }
                ack.sendAckData(Map.of());
            });
        }
        onAccount("MSG_GET_EVENT_CALENDAR_DATA", (client, account, data, ack) -> {
            List<Object> dates = new ArrayList<>();
            for (Map<String, Object> event : account.events) if (!dates.contains(event.get("date"))) dates.add(event.get("date"));
            ack.sendAckData(Map.of("dates", dates));
        });
        onAccount("MSG_GET_EVENTS_TIME_PERIOD", (client, account, data, ack) -> {
            String from = String.valueOf(data.getOrDefault("dateFrom", "")), to = String.valueOf(data.getOrDefault("dateTo", "99999999"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> event : account.events) {
                String date = (String) event.get("date");
                if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) found.add(withUploadedClip(event));
            }
            ack.sendAckData(found);
        });
        onAccount("MSG_EVENT_DELETE", (client, account, data, ack) -> {
            List<?> uuids = (List<?>) data.getOrDefault("eventUuids", List.of());
            account.events.removeIf(event -> uuids.contains(event.get("uuid")));
            toOthers(client, "MSG_EVENT_DELETE", data);
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_EVENT_SET_STATE", (client, account, data, ack) -> {
            // The app sends {events: [{eventUuid, newState}]}.
            for (Object sent : (List<?>) data.getOrDefault("events", List.of())) {
                Map<?, ?> change = (Map<?, ?>) sent;
                for (Map<String, Object> event : account.events) if (change.get("eventUuid").equals(event.get("uuid"))) event.put("state", change.get("newState"));
            }
            ack.sendAckData(Map.of());
        });
        onAccount("MSG_GET_USER_ACCESS_LIST", (client, account, data, ack) -> {
            // Access is granted by device uuid; the list names each device as the account holds it.
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> access : account.userAccess) {
                Map<String, Object> entry = new LinkedHashMap<>(access);
                List<Object> devices = new ArrayList<>();
                for (Object uuid : (List<?>) access.getOrDefault("devices", List.of())) devices.add(account.devices.getOrDefault(String.valueOf(uuid), Map.of("uuid", uuid)));
                entry.put("devices", devices);
                list.add(entry);
            }
            ack.sendAckData(list);
        });
        onAccount("MSG_GRANT_USER_ACCESS", (client, account, data, ack) -> {
            Map<String, Object> access = new LinkedHashMap<>(data);
            access.put("id", account.userAccess.size() + 1);
            access.putIfAbsent("devices", List.of());
            boolean known = false;
            for (Account other : accounts.values()) known |= other.email != null && other.email.equalsIgnoreCase(String.valueOf(data.get("email")));
            account.userAccess.add(access);
            ack.sendAckData(Map.of("success", true, "inviteNeeded", !known));
        });
        onAccount("MSG_UPDATE_USER_ACCESS", (client, account, data, ack) -> {
            for (Map<String, Object> access : account.userAccess) if (access.get("id").equals(data.get("id"))) access.putAll(data);
            ack.sendAckData(Map.of("success", true));
        });
        onAccount("MSG_REMOVE_USER_ACCESS", (client, account, data, ack) -> {
            account.userAccess.removeIf(access -> access.get("id").equals(data.get("id")));
            ack.sendAckData(Map.of("success", true));
        });
        onAccount("MSG_GENERATE_PAIRING_CODE", (client, account, data, ack) ->
                ack.sendAckData(Map.of("token", String.format("%06d", new java.util.Random().nextInt(1000000)), "ttl", 300)));
        onAccount("MSG_GET_ACTIVITY_LOGS", (client, account, data, ack) -> ack.sendAckData(account.activityLogs));
    }

    public void start() {
        server.start();
        files.start();
    }

    public void stop() {
        server.stop();
        files.stop(0);
    }

    /**
     * The Storage stand-in's uploaded files, served on loopback beside the socket server: an event whose clip the
     * camera uploaded (to events/<deviceUuid>/<eventUuid>.mp4, its snapshot beside it as .jpg) is listed with those
     * files' URLs, as the account's monitors fetch them; a file goes out as uploaded (encrypted or not).
     */
    private final com.sun.net.httpserver.HttpServer files;

    private static java.io.File uploaded(String path) {
        return com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child(path).getFile();
    }

    private Map<String, Object> withUploadedClip(Map<String, Object> event) {
        String path = "events/" + event.get("deviceUuid") + "/" + event.get("eventUuid") + ".mp4";
        if (!uploaded(path).isFile()) return event;
        Map<String, Object> listed = new LinkedHashMap<>(event);
        String served = "http://" + files.getAddress().getHostString() + ":" + files.getAddress().getPort() + "/";
        listed.put("videoUrl", served + path);
        String snapshot = path.replace(".mp4", ".jpg");
        if (uploaded(snapshot).isFile()) listed.put("snapshotUrl", served + snapshot);
        return listed;
    }

    public int port() {
        return server.getConfiguration().getPort();
    }

    /** A sign-in token as the Firebase Auth stand-in writes it. */
    public static String token(String uid, String email, String name) {
        try {
            Map<String, String> claims = new LinkedHashMap<>();
            claims.put("uid", uid);
            claims.put("email", email);
            claims.put("name", name);
            return Base64.getUrlEncoder().encodeToString(new ObjectMapper().writeValueAsBytes(claims));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void authenticate(SocketIOClient client, Map<String, Object> data, AckRequest ack) throws Exception {
        Account account;
        if ("cookie".equals(data.get("type"))) {
            account = accounts.get(String.valueOf(data.get("uid")));
            if (account == null || account.cookie == null || !account.cookie.equals(data.get("cookie"))) {
                ack.sendAckData(Map.of("error", "LOGIN_ERR_INVALID_CREDENTIALS"));
                return;
            }
        } else {
            Object token = data.containsKey("authCode") ? data.get("authCode") : data.get("token");
            Map<?, ?> claims;
            try {
                claims = json.readValue(Base64.getUrlDecoder().decode(String.valueOf(token)), Map.class);
            } catch (Exception e) {
                ack.sendAckData(Map.of("error", "LOGIN_ERR_INVALID_CREDENTIALS"));
                return;
            }
            String uid = String.valueOf(claims.get("uid"));
            account = accounts.computeIfAbsent(uid, k -> new Account(k, accounts.size() + 1));
            account.email = (String) claims.get("email");
            account.name = (String) claims.get("name");
            if (account.twoFactorCode != null && !account.twoFactorCode.equals(data.get("TFACode"))) {
                ack.sendAckData(data.containsKey("TFACode")
                        ? Map.of("error", "LOGIN_ERR_INVALID_CREDENTIALS") : Map.of("requires2FAVerification", true));
                return;
            }
            // A device-limit answer names the devices to sign out of the account (their uuids); with it the sign-in goes on.
            List<?> answer = (List<?>) data.get("deviceLimitAnswer");
            if (answer != null) for (Object uuid : answer) account.devices.remove(String.valueOf(uuid));
            if (answer == null && account.devices.size() >= account.deviceLimit) {
                // Each entry as the device-limit screen reads it: offline devices carry offlineSince (0: unknown).
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> device : account.devices.values()) {
                    Map<String, Object> entry = new LinkedHashMap<>(device);
                    entry.putIfAbsent("state", 0);
                    entry.putIfAbsent("offlineSince", 0);
                    list.add(entry);
                }
                ack.sendAckData(Map.of("requiresDeviceLimitAnswer", true, "deviceList", list));
                return;
            }
            account.cookie = UUID.randomUUID().toString();
        }
        client.set("uid", account.uid);
        client.joinRoom(roomOf(client));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("uid", account.uid);
        answer.put("cookie", account.cookie);
        answer.put("id", String.valueOf(account.id));
        if (Boolean.TRUE.equals(data.get("requestToken"))) answer.put("token", token(account.uid, account.email, account.name));
        ack.sendAckData(answer);
    }

    private interface Handler {
        void on(SocketIOClient client, Map<String, Object> data, AckRequest ack) throws Exception;
    }

    private interface AccountHandler {
        void on(SocketIOClient client, Account account, Map<String, Object> data, AckRequest ack) throws Exception;
    }

    /** Handlers run one at a time (netty calls them on several threads; the accounts are plain maps). */
    @SuppressWarnings("unchecked")
    private void on(String event, Handler handler) {
        server.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (this) {
                try {
                    handler.on(client, data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>(), ack);
                } catch (RuntimeException e) {
                    e.printStackTrace(); // netty-socketio's own log has no binding here
                    throw e;
                }
            }
        });
    }

    /** Messages that need a signed-in socket; others get an error. */
    private void onAccount(String event, AccountHandler handler) {
        on(event, (client, data, ack) -> {
            Account account = account(client);
            if (account == null) ack.sendAckData(Map.of("error", "NOT_AUTHENTICATED"));
            else handler.on(client, account, data, ack);
        });
    }

    private Account account(SocketIOClient client) {
        String uid = client.get("uid");
        return uid == null ? null : accounts.get(uid);
    }

    private static String roomOf(SocketIOClient client) {
        return "account:" + client.get("uid");
    }

    private Map<String, Object> device(SocketIOClient client, Account account) {
        String uuid = client.get("uuid");
        return uuid == null ? new LinkedHashMap<>() : account.devices.computeIfAbsent(uuid, k -> new LinkedHashMap<>(Map.of("uuid", k)));
    }

    private SocketIOClient socketOf(Account account, String uuid) {
        for (SocketIOClient client : server.getRoomOperations("account:" + account.uid).getClients()) {
            if (uuid != null && uuid.equals(client.get("uuid"))) return client;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> thumbnailOf(Map<String, Object> device) {
        Map<String, Object> sent = (Map<String, Object>) device.get("thumbnail");
        if (sent == null) return null;
        Map<String, Object> thumbnail = new LinkedHashMap<>(sent);
        thumbnail.put("uuid", device.get("uuid"));
        // Binary arrives here as base64 text; it goes out as binary again.
        if (thumbnail.get("thumbnail") instanceof String) thumbnail.put("thumbnail", Base64.getMimeDecoder().decode((String) thumbnail.get("thumbnail")));
        return thumbnail;
    }

    private void toOthers(SocketIOClient sender, String event, Object data) {
        for (SocketIOClient client : server.getRoomOperations(roomOf(sender)).getClients()) {
            if (!client.getSessionId().equals(sender.getSessionId())) client.sendEvent(event, data);
        }
    }

    public static void main(String[] args) {
        new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 3917).start();
    }
}
