// Stand-in for the app's backend, search and the video tab: rings and videos matching a keyword,
// the hot words, the charts, the video categories and a category's videos, each list paged.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class SearchEndpoints {
    private SearchEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("ring/searchRing", (p, user) -> {
            String keyword = Endpoints.param(p, "keyword");
            return wrap(rings(server, page(items(server, "rings",
                    r -> text(r, "title").contains(keyword) || text(r, "singer").contains(keyword)), p), user));
        });
        server.on("video/searchVideo", (p, user) -> {
            String keyword = Endpoints.param(p, "keyword");
            return wrap(videos(server, page(items(server, "videos", v -> text(v, "title").contains(keyword)), p), user));
        });
        server.on("ring/getRingHotWords", (p, user) -> wrap(server.list("hotWords")));
        // The charts: the rings of the chart "rankType" (every ring for the hot chart, a type without
        // a list of its own), the most played first.
        server.on("ring/getRingsRank", (p, user) -> {
            JsonElement chart = server.catalogue.getAsJsonObject("charts").get(Endpoints.param(p, "rankType"));
            List<JsonObject> rings = items(server, "rings", r -> chart == null || chart.getAsJsonArray().contains(r.get("id")));
            rings.sort(Comparator.comparingInt((JsonObject r) -> Integer.parseInt(text(r, "listencount"))).reversed());
            return wrap(rings(server, page(rings, p), user));
        });
        server.on("video/getVideoCategory", (p, user) -> {
            JsonObject data = new JsonObject();
            data.add("cols", server.list("videoCategories"));
            return wrap(data);
        });
        server.on("video/getVideoList", (p, user) -> {
            String id = Endpoints.param(p, "id");
            return wrap(videos(server, page(items(server, "videos", v -> text(v, "cate").equals(id)), p), user));
        });
    }

    private static String text(JsonObject item, String name) {
        return item.get(name).getAsString();
    }

    private static List<JsonObject> items(StandInServer server, String list, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : server.list(list)) {
            if (filter.test(item.getAsJsonObject())) out.add(item.getAsJsonObject());
        }
        return out;
    }

    /** The items of the asked page (from 1, of pageSize items, 10 by default). */
    static List<JsonObject> page(List<JsonObject> items, Map<String, String> p) {
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = Math.min(items.size(), (page - 1) * pageSize);
        return items.subList(from, Math.min(items.size(), from + pageSize));
    }

    private static JsonArray rings(StandInServer server, List<JsonObject> items, StandInServer.User user) {
        JsonArray out = new JsonArray();
        for (JsonObject ring : items) out.add(PlayerEndpoints.ring(server, ring, user));
        return out;
    }

    private static JsonArray videos(StandInServer server, List<JsonObject> items, StandInServer.User user) {
        JsonArray out = new JsonArray();
        for (JsonObject video : items) out.add(PlayerEndpoints.video(server, video, user));
        return out;
    }

    /** The reply as the app's list beans read it: the list under "data". */
    private static JsonObject wrap(JsonElement list) {
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }
}
