// Stand-in for the app's backend, the personal centre: the user's profile, collected rings and
// videos, the rings of a ring sheet and editing or deleting a sheet, codes texted to
// verify and bind a phone number, and uploads: STS-style upload credentials and an OSS-style object
// store (PUT an object, GET it back under the credentials' public address) at this server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import standin.StandInServer.ApiError;
import standin.StandInServer.User;

public final class MineEndpoints {
    /** The OSS bucket the app uploads to, and the public prefix its objects are read back under. */
    static final String BUCKET = "sqkj-money";
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final Set<String> ossTokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private MineEndpoints() {
    }

    /** The last verification code texted to this number, or null. */
    public static String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    static void register(StandInServer server) {
        server.on("center/mineInfo", (p, user) -> Endpoints.login(Endpoints.signedIn(user)));
        server.on("center/myCollect", (p, user) -> {
            User me = Endpoints.signedIn(user);
            boolean videos = "2".equals(p.get("type"));
            Set<String> ids = PlayerEndpoints.collected(me, videos ? "collectedVideos" : "collectedRings");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : server.list(videos ? "videos" : "rings")) {
                if (ids.contains(item.getAsJsonObject().get("id").getAsString())) items.add(item.getAsJsonObject());
            }
            JsonArray data = new JsonArray();
            for (JsonObject item : SearchEndpoints.page(items, p)) {
                data.add(videos ? PlayerEndpoints.video(server, item, me) : PlayerEndpoints.ring(server, item, me));
            }
            return wrap(data);
        });
        server.on("center/myRingSheetItem", (p, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement id : sheet(user, Endpoints.param(p, "sheetId")).getAsJsonArray("items")) {
                data.add(PlayerEndpoints.ring(server, PlayerEndpoints.findRing(server, id.getAsString()), user));
            }
            return wrap(data);
        });
        server.on("center/delRingSheetItem", (p, user) -> {
            JsonArray items = sheet(user, Endpoints.param(p, "sheetId")).getAsJsonArray("items");
            if (!items.remove(new JsonPrimitive(Endpoints.param(p, "id")))) throw new ApiError(404, "铃声不在铃单中");
            return new JsonObject();
        });
        server.on("center/editRingSheet", (p, user) -> {
            JsonObject sheet = sheet(user, Endpoints.param(p, "id"));
            String name = Endpoints.param(p, "name");
            if (name.trim().isEmpty()) throw new ApiError(400, "铃单名称不能为空");
            sheet.addProperty("sheet_name", name);
            if (p.containsKey("desc")) sheet.addProperty("desc", p.get("desc"));
            if (p.containsKey("coverImg")) {
                String cover = p.get("coverImg");
                String prefix = server.baseUrl() + "/oss/";
                if (!cover.startsWith(prefix) || !objects.containsKey(cover.substring(prefix.length()))) {
                    throw new ApiError(400, "封面未上传");
                }
                sheet.addProperty("cover_img", cover);
            }
            return new JsonObject();
        });
        server.on("center/delRingSheet", (p, user) -> {
            if (!PlayerEndpoints.sheets(Endpoints.signedIn(user)).remove(sheet(user, Endpoints.param(p, "id")))) {
                throw new ApiError(404, "铃单不存在");
            }
            return new JsonObject();
        });
        server.on("login/sendVerifyCode", (p, user) -> {
            String mobile = Endpoints.param(p, "mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) throw new ApiError(400, "手机号格式错误");
            sentCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
            return new JsonObject();
        });
        server.on("center/checkMobileVerifyCode", (p, user) -> {
            String mobile = Endpoints.param(p, "mobile");
            if (!mobile.equals(Endpoints.signedIn(user).mobile)) throw new ApiError(400, "不是当前绑定的手机号");
            useCode(mobile, p.get("code"));
            return new JsonObject();
        });
        server.on("center/bindingMobile", (p, user) -> {
            User me = Endpoints.signedIn(user);
            String mobile = Endpoints.param(p, "mobile");
            User other = server.userByMobile(mobile);
            if (other != null && other != me) throw new ApiError(400, "该手机号已绑定其他账号");
            useCode(mobile, p.get("code"));
            me.mobile = mobile;
            return new JsonObject();
        });
        // Upload credentials for a short while: the store's address (this server) and a token.
        server.on("upload/getOssToken", (p, user) -> {
            Endpoints.signedIn(user);
            String token = UUID.randomUUID().toString();
            // Issued tokens stay valid for as long as the process runs in this stub. STS security
            // tokens expire after their set duration.
            ossTokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("endpoint", server.baseUrl());
            data.addProperty("accessKeyId", "STS." + user.id);
            data.addProperty("accessKeySecret", UUID.randomUUID().toString());
            data.addProperty("securityToken", token);
            data.addProperty("cname", publicHost(server));
            return data;
        });
    }

    /**
     * The object store: a PUT of /BUCKET/KEY carrying an issued security token stores the body; a GET
     * of the public address /oss/BUCKET/KEY gives it back. Answers false for any other request.
     */
    static boolean ossObject(StandInServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            // This stub checks only that the token was issued and that the path is under the
            // bucket. OSS itself also checks the request's signature, made with the access key
            // secret, which this stub never reads.
            if (token == null || !ossTokens.contains(token) || !path.startsWith("/" + BUCKET + "/")) {
                StandInServer.send(exchange, 403, "text/plain", "AccessDenied".getBytes());
            } else {
                objects.put(path.substring(1), exchange.getRequestBody().readAllBytes());
                exchange.getResponseHeaders().set("ETag", "\"" + UUID.randomUUID() + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
            return true;
        }
        if (!path.startsWith("/oss/")) return false;
        byte[] body = objects.get(path.substring("/oss/".length()));
        // In this stub, every stored object is served back as image/jpeg, whatever it was uploaded
        // as. OSS answers a GET with the Content-Type saved from the upload.
        StandInServer.send(exchange, body == null ? 404 : 200, "image/jpeg", body == null ? new byte[0] : body);
        return true;
    }

    /** The bytes stored under this public address, or null. */
    public static byte[] object(StandInServer server, String url) {
        String prefix = server.baseUrl() + "/oss/";
        return url.startsWith(prefix) ? objects.get(url.substring(prefix.length())) : null;
    }

    private static String publicHost(StandInServer server) {
        return server.baseUrl() + "/oss/" + BUCKET;
    }

    private static void useCode(String mobile, String code) {
        String sent = sentCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new ApiError(400, "验证码错误");
        sentCodes.remove(mobile);
    }

    private static JsonObject sheet(User user, String id) {
        for (JsonObject sheet : PlayerEndpoints.sheets(Endpoints.signedIn(user))) {
            if (sheet.get("id").getAsString().equals(id)) return sheet;
        }
        throw new ApiError(404, "铃单不存在");
    }

    private static JsonObject wrap(JsonElement list) {
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }
}
