// Stand-in for the app's backend, the find tab's part: the singers, most played first (their rings
// counted, their plays summed, their collects counted over the users), a singer's rings, the scenes,
// the themes, the languages and the special lists (a category's rings), all paged but the themes and languages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import standin.StandInServer.User;

final class FindEndpoints {
    private FindEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("ring/getSingers", (p, user) -> {
            List<JsonObject> singers = new ArrayList<>();
            for (JsonObject singer : objects(server.list("singers"))) {
                List<JsonObject> rings = ringsOf(server, singer.get("id").getAsString());
                int listens = 0;
                int collects = 0;
                for (JsonObject ring : rings) {
                    listens += ring.get("listencount").getAsInt();
                    for (User u : server.users()) {
                        if (PlayerEndpoints.collected(u, "collectedRings").contains(ring.get("id").getAsString())) collects++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", singer.get("id").getAsInt());
                row.addProperty("name", singer.get("name").getAsString());
                row.addProperty("img", PlayerEndpoints.media(server, singer.get("img").getAsString()));
                row.addProperty("all_count", rings.size());
                row.addProperty("listen_count", listens);
                row.addProperty("collect_count", collects);
                singers.add(row);
            }
            // The hot singers: the most played first.
            singers.sort(Comparator.comparingInt((JsonObject s) -> s.get("listen_count").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            page(singers, p).forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.on("ring/getSingerRings", (p, user) -> {
            JsonArray data = new JsonArray();
            for (JsonObject ring : page(ringsOf(server, Endpoints.param(p, "id")), p)) {
                data.add(PlayerEndpoints.ring(server, ring, user));
            }
            return wrap(data);
        });
        server.on("scene/getScenes", (p, user) -> {
            JsonArray data = new JsonArray();
            for (JsonObject scene : page(objects(server.list("scenes")), p)) {
                JsonObject row = scene.deepCopy();
                row.addProperty("scene_pic", PlayerEndpoints.media(server, scene.get("scene_pic").getAsString()));
                data.add(row);
            }
            return wrap(data);
        });
        server.on("ring/getThemes", (p, user) -> wrap(server.list("themes")));
        server.on("ring/getLangCate", (p, user) -> wrap(server.list("languages")));
        server.on("ring/getSpecialList", (p, user) -> HomeEndpoints.categoryPage(server, p, user));
    }

    private static List<JsonObject> ringsOf(StandInServer server, String singerId) {
        List<JsonObject> rings = new ArrayList<>();
        for (JsonObject ring : objects(server.list("rings"))) {
            if (ring.get("singer_id").getAsString().equals(singerId)) rings.add(ring);
        }
        return rings;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : array) list.add(item.getAsJsonObject());
        return list;
    }

    /** The items of the asked page (from 1, of pageSize items, 20 by default). */
    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> p) {
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = Math.min(items.size(), (page - 1) * pageSize);
        return items.subList(from, Math.min(items.size(), from + pageSize));
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }
}
