// Stand-in for the app's backend: the video endpoints (a video's detail with its like count, and
// liking a video: ring/collect with type=2, per user), over the catalogue's videos.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import standin.StandInServer.ApiError;
import standin.StandInServer.Endpoint;
import standin.StandInServer.User;

public final class VideoEndpoints {
    private VideoEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("video/getVideoInfo", (p, user) -> {
            JsonObject video = find(server, Endpoints.param(p, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("collects_count", likes(server, video));
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.addProperty("is_collect", user != null && liked(user).contains(id(video)) ? 1 : 0);
            return data;
        });
        // Other types of ring/collect go to the endpoint registered before this one.
        Endpoint other = server.endpoint("ring/collect");
        server.on("ring/collect", (p, user) -> {
            if (!"2".equals(p.get("type"))) {
                if (other == null) throw new ApiError(400, "不支持的收藏类型");
                return other.handle(p, user);
            }
            String id = id(find(server, Endpoints.param(p, "id")));
            Set<String> liked = liked(Endpoints.signedIn(user));
            if ("1".equals(Endpoints.param(p, "isCollect"))) liked.add(id);
            else liked.remove(id);
            return new JsonObject();
        });
    }

    /** A catalogue video as the app reads it (VideoBean), for this caller (may be null). */
    public static JsonObject video(StandInServer server, JsonObject item, User user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id(item));
        bean.addProperty("title", item.get("title").getAsString());
        bean.addProperty("videoUrl", server.baseUrl() + "/media/" + item.get("video").getAsString());
        bean.addProperty("coverImgUrl", server.baseUrl() + "/media/" + item.get("img").getAsString());
        bean.addProperty("listencount", item.get("listencount").getAsString());
        bean.addProperty("collectCount", String.valueOf(likes(server, item)));
        bean.addProperty("isCollect", user != null && liked(user).contains(id(item)) ? "1" : "0");
        return bean;
    }

    private static JsonObject find(StandInServer server, String id) {
        for (JsonElement item : server.list("videos")) {
            if (id(item.getAsJsonObject()).equals(id)) return item.getAsJsonObject();
        }
        throw new ApiError(404, "视频不存在");
    }

    private static String id(JsonObject video) {
        return video.get("id").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> liked(User user) {
        return (Set<String>) user.data.computeIfAbsent("likedVideos", k -> ConcurrentHashMap.newKeySet());
    }

    /** The catalogue's count plus this server's users who like it. */
    private static int likes(StandInServer server, JsonObject video) {
        int count = video.get("collects_count").getAsInt();
        for (User user : server.users()) {
            if (liked(user).contains(id(video))) count++;
        }
        return count;
    }
}
