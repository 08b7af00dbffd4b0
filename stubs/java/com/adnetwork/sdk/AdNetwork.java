// Stand-in for the ad network SDK behind LTAdsManager (not served by any registry). It shows no ad:
// a reward video "plays" at once and reports that it was watched to the end.
package com.adnetwork.sdk;

import android.app.Activity;
import android.content.Context;

public class AdNetwork {

    public interface RewardListener {
        void onClose(boolean completed);
    }

    private static Context s_context;

    public static boolean init(Context context) {
        s_context = context;
        System.out.println("AdNetwork(stand-in): init");
        return true;
    }

    public static void showRewardVideo(Activity activity, RewardListener listener) {
        System.out.println("AdNetwork(stand-in): reward video watched");
        listener.onClose(s_context != null);
    }

    public static void destroy() {
        s_context = null;
    }
}
