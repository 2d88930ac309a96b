// Stand-in for the app's backend: a video's detail, with its like count (the catalogue's count plus
// the users who like it, through ring/collect with type=2) and the caller's like.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.ApiError;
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
    }

    /** A catalogue video as the app reads it (VideoBean), for this caller (may be null). */
    public static JsonObject video(StandInServer server, JsonObject item, User user) {
        return PlayerEndpoints.video(server, item, user);
    }

    /** The catalogue's count plus this server's users who like it. */
    static int likes(StandInServer server, JsonObject video) {
        int count = video.get("collects_count").getAsInt();
        for (User user : server.users()) {
            if (liked(user).contains(id(video))) count++;
        }
        return count;
    }

    private static java.util.Set<String> liked(User user) {
        return PlayerEndpoints.collected(user, "collectedVideos");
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
}
