// Stand-in for the app's backend, the player's part: ring info, collecting rings and videos, a
// ring's videos, the user's ring sheets, and login by a code texted to a phone number.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import standin.StandInServer.ApiError;
import standin.StandInServer.User;

public final class PlayerEndpoints {
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextSheetId = new AtomicInteger(1);
    private static final Random random = new Random();

    private PlayerEndpoints() {
    }

    /** The last login code texted to this number, or null. */
    public static String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    static void register(StandInServer server) {
        server.on("ring/getRingInfo", (p, user) -> {
            JsonObject reply = new JsonObject();
            reply.add("data", ring(server, findRing(server, Endpoints.param(p, "id")), user));
            return reply;
        });
        server.on("ring/collect", (p, user) -> {
            String id = Endpoints.param(p, "id");
            String kind = "2".equals(p.get("type")) ? "collectedVideos" : "collectedRings";
            if ("1".equals(p.get("isCollect"))) {
                collected(Endpoints.signedIn(user), kind).add(id);
            } else {
                collected(Endpoints.signedIn(user), kind).remove(id);
            }
            return new JsonObject();
        });
        server.on("ring/getRingVideo", (p, user) -> {
            findRing(server, Endpoints.param(p, "id"));
            int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "10"));
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            JsonArray videos = server.list("videos");
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(videos.size(), page * pageSize); i++) {
                data.add(video(server, videos.get(i).getAsJsonObject(), user));
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
        server.on("center/myRingSheet", (p, user) -> {
            JsonArray data = new JsonArray();
            for (JsonObject sheet : sheets(Endpoints.signedIn(user))) {
                JsonArray items = sheet.getAsJsonArray("items");
                JsonObject row = new JsonObject();
                row.addProperty("id", sheet.get("id").getAsString());
                row.addProperty("sheet_name", sheet.get("sheet_name").getAsString());
                row.addProperty("ring_sheet_items_count", String.valueOf(items.size()));
                row.addProperty("cover_img", sheet.has("cover_img") ? sheet.get("cover_img").getAsString() : items.size() == 0 ? ""
                        : media(server, findRing(server, items.get(0).getAsString()).get("img").getAsString()));
                row.addProperty("desc", sheet.has("desc") ? sheet.get("desc").getAsString() : "");
                data.add(row);
            }
            return data;
        });
        server.on("center/addRingSheet", (p, user) -> {
            String name = Endpoints.param(p, "name");
            JsonObject sheet = new JsonObject();
            sheet.addProperty("id", String.valueOf(nextSheetId.getAndIncrement()));
            sheet.addProperty("sheet_name", name);
            sheet.add("items", new JsonArray());
            sheets(Endpoints.signedIn(user)).add(sheet);
            return new JsonObject();
        });
        server.on("center/addRingSheetItem", (p, user) -> {
            String sheetId = Endpoints.param(p, "sheetId");
            String ringId = findRing(server, Endpoints.param(p, "id")).get("id").getAsString();
            for (JsonObject sheet : sheets(Endpoints.signedIn(user))) {
                if (!sheet.get("id").getAsString().equals(sheetId)) continue;
                JsonArray items = sheet.getAsJsonArray("items");
                if (!items.contains(new JsonPrimitive(ringId))) items.add(ringId);
                return new JsonObject();
            }
            throw new ApiError(404, "歌单不存在");
        });
        server.on("login/sendMobileCode", (p, user) -> {
            String mobile = Endpoints.param(p, "mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) throw new ApiError(400, "手机号格式错误");
            sentCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
            return new JsonObject();
        });
        server.on("login/doRegisterByMobile", (p, user) -> {
            String mobile = Endpoints.param(p, "mobile");
            String code = sentCodes.get(mobile);
            if (code == null || !code.equals(p.get("code"))) throw new ApiError(400, "验证码错误");
            sentCodes.remove(mobile);
            User account = server.userByMobile(mobile);
            if (account == null) {
                account = server.newUser(null);
                account.mobile = mobile;
            }
            return Endpoints.login(account);
        });
    }

    static String media(StandInServer server, String name) {
        return server.baseUrl() + "/media/" + name;
    }

    static JsonObject findRing(StandInServer server, String id) {
        for (JsonElement ring : server.list("rings")) {
            if (ring.getAsJsonObject().get("id").getAsString().equals(id)) return ring.getAsJsonObject();
        }
        throw new ApiError(404, "铃声不存在");
    }

    /** A catalogue ring as the app reads it, with absolute media URLs and the caller's collect flag. */
    static JsonObject ring(StandInServer server, JsonObject ring, User user) {
        JsonObject out = new JsonObject();
        String id = ring.get("id").getAsString();
        out.addProperty("id", id);
        out.addProperty("audiourl", media(server, ring.get("audio").getAsString()));
        out.addProperty("imgurl", media(server, ring.get("img").getAsString()));
        out.addProperty("title", ring.get("title").getAsString());
        out.addProperty("singer", ring.get("singer").getAsString());
        out.addProperty("duration", ring.get("duration").getAsString());
        out.addProperty("listencount", ring.get("listencount").getAsString());
        out.addProperty("aword", ring.get("aword").getAsString());
        out.addProperty("isCollect", user != null && collected(user, "collectedRings").contains(id) ? "1" : "0");
        return out;
    }

    static JsonObject video(StandInServer server, JsonObject video, User user) {
        JsonObject out = new JsonObject();
        String id = video.get("id").getAsString();
        out.addProperty("id", id);
        out.addProperty("title", video.get("title").getAsString());
        out.addProperty("videoUrl", media(server, video.get("video").getAsString()));
        out.addProperty("coverImgUrl", media(server, video.get("img").getAsString()));
        out.addProperty("listencount", video.get("listencount").getAsString());
        out.addProperty("collectCount", String.valueOf(VideoEndpoints.likes(server, video)));
        out.addProperty("isCollect", user != null && collected(user, "collectedVideos").contains(id) ? "1" : "0");
        return out;
    }

    @SuppressWarnings("unchecked")
    static Set<String> collected(User user, String kind) {
        return (Set<String>) user.data.computeIfAbsent(kind, k -> ConcurrentHashMap.newKeySet());
    }

    /** The user's ring sheets: id, sheet_name and the ring ids in "items". */
    @SuppressWarnings("unchecked")
    static List<JsonObject> sheets(User user) {
        return (List<JsonObject>) user.data.computeIfAbsent("ringSheets", k -> new CopyOnWriteArrayList<JsonObject>());
    }
}
