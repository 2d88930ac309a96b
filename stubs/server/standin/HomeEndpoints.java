// Stand-in for the app's backend, the home tab's part: the ring categories (also served as the
// colour-ring sheets), the recommendations (the most played rings), a category's rings page by
// page and the video rank.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import standin.StandInServer.User;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("ring/getRingCategory", (p, user) -> {
            JsonObject cols = new JsonObject();
            cols.add("cols", server.list("ringCategories"));
            return wrap(cols);
        });
        server.on("ring/getShowRingsCategory", (p, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement category : server.list("ringCategories")) {
                JsonObject row = category.getAsJsonObject().deepCopy();
                row.addProperty("cate_ids", row.get("id").getAsString());
                data.add(row);
            }
            return data;
        });
        server.on("colorRing/getColorRingSheet", (p, user) -> wrap(server.list("ringCategories")));
        server.on("ring/getRingRecommend", (p, user) -> wrap(rings(server, mostPlayed(server), user, 1, 6)));
        server.on("ring/getRingList", (p, user) -> categoryPage(server, p, user));
        server.on("ring/getShowRingsListById", (p, user) -> categoryPage(server, p, user));
        server.on("colorRing/getColorRingSheetList", (p, user) -> categoryPage(server, p, user));
        server.on("video/getVideoRank", (p, user) -> {
            List<JsonObject> videos = objects(server.list("videos"));
            videos.sort(Comparator.comparingInt((JsonObject v) -> v.get("listencount").getAsInt()).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject video : videos.subList(0, Math.min(10, videos.size()))) {
                data.add(PlayerEndpoints.video(server, video, user));
            }
            return data;
        });
    }

    /** The rings of the category "id", one page of them. */
    static JsonObject categoryPage(StandInServer server, Map<String, String> p, User user) {
        String id = Endpoints.param(p, "id");
        List<JsonObject> rings = new ArrayList<>();
        for (JsonObject ring : objects(server.list("rings"))) {
            if (ring.get("cate").getAsString().equals(id)) rings.add(ring);
        }
        return wrap(rings(server, rings, user, page(p), pageSize(p)));
    }

    private static List<JsonObject> mostPlayed(StandInServer server) {
        List<JsonObject> rings = objects(server.list("rings"));
        rings.sort(Comparator.comparingInt((JsonObject r) -> r.get("listencount").getAsInt()).reversed());
        return rings;
    }

    private static JsonArray rings(StandInServer server, List<JsonObject> rings, User user, int page, int pageSize) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(rings.size(), page * pageSize); i++) {
            data.add(PlayerEndpoints.ring(server, rings.get(i), user));
        }
        return data;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : array) list.add(item.getAsJsonObject());
        return list;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
    }

    private static int pageSize(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("pageSize", "20"));
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }
}
