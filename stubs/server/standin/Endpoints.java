// Stand-in for the app's backend: the endpoints the app calls, each doing the real work over the
// catalogue and the users' data.
package standin;

import com.google.gson.JsonObject;
import java.util.Map;
import standin.StandInServer.ApiError;
import standin.StandInServer.User;

final class Endpoints {
    private Endpoints() {
    }

    static void register(StandInServer server) {
        // The advert switch: ads are off.
        server.on("app-api/adverts/switches/check", (p, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("stauts", 0);
            return data;
        });
        server.on("login/doRegisterTourist", (p, user) -> login(server.newUser(null)));
        server.on("center/getVipInfo", (p, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_member", Boolean.TRUE.equals(signedIn(user).data.get("vip")) ? 1 : 0);
            data.addProperty("expire_time", "");
            return data;
        });
    }

    static User signedIn(User user) {
        if (user == null) throw new ApiError(401, "请先登录");
        return user;
    }

    static JsonObject login(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", user.token);
        data.addProperty("id", String.valueOf(user.id));
        data.addProperty("nickname", user.nickname);
        data.addProperty("headimgurl", "");
        data.addProperty("mobile", user.mobile);
        return data;
    }

    static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) throw new ApiError(400, "缺少参数" + name);
        return value;
    }
}
