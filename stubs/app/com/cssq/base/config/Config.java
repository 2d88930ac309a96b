// Stand-in for the maker's base library (com.cssq.base): the app-wide configuration that the
// application object supplies (request hooks, ad switches and ad ids).
package com.cssq.base.config;

import java.util.HashMap;

public interface Config {
    boolean adIsInitialized();

    void setIsInitialized();

    HashMap<String, Object> beforeRequest(HashMap<String, Object> params, String url);

    String beforeResponse(String result);

    HashMap<String, Object> requestCommonParams(HashMap<String, Object> params);

    boolean isADFree();

    boolean isShowAllBlackVideo();

    boolean isShowBlackAd();

    boolean showWechat();

    String pangolinId();

    String splashADMap();

    String feedADMap();

    String rewardADMap();

    String interactionADMap();

    String fullVideoADMap();
}
