// Stand-in for the app's ad layer (Pangle feed ads): there is no feed ad to show, so a load answers
// with its error callback at once and the ad slot stays empty, as when no ad is filled.
// The listeners are Java so that callers may take the list and message as nullable or not.
package com.obsadex.ringelves.pangle;

import android.app.Activity;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import java.util.List;

public class FeedAdLoader {
    public interface AdLoadListener {
        void onSuccess(List<TTFeedAd> ads);

        void onError(String message);
    }

    public interface AdShowListener {
    }

    public void loadFeedAds(int widthPx, int heightPx, int count, Activity activity, AdLoadListener listener) {
        listener.onError("no ad");
    }

    public void showFeedAd(TTFeedAd ad, ViewGroup container, Activity activity, AdShowListener listener) {
    }

    public void destroyFeedAds(List<TTFeedAd> ads) {
    }
}
