/*
 * Wraps the AdNetwork rewarded-video calls behind an eagerly created singleton. init records
 * whether AdNetwork started. showRewardVideo reports false at once if it did not start, and
 * otherwise passes the close result through. onExit destroys AdNetwork and clears the flag, so
 * init must run again before more videos can be shown.
 */
package com.lanbebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adnetwork.sdk.AdNetwork;

/**
 * 广告接口：奖励视频
 */
public class LTAdsManager
{
    public interface RewardVideoCallback
    {
        /**
         * @param rewarded 视频看完，可以发放奖励
         */
        void onRewardVideoEnd(boolean rewarded);
    }

    private static LTAdsManager s_instance = new LTAdsManager();
    private boolean m_hasInit = false;

    public static LTAdsManager getInstance()
    {
        return s_instance;
    }

    public void init(Context context)
    {
        m_hasInit = AdNetwork.init(context.getApplicationContext());
        Log.i(LanbeBexManager.TAG, "ads init: " + m_hasInit);
    }

    public boolean hasInit()
    {
        return m_hasInit;
    }

    public void showRewardVideo(Activity activity, final RewardVideoCallback callback)
    {
        if (!m_hasInit) {
            // Without a successful init the caller still gets a callback, with no reward, instead
            // of waiting for a video that will not play.
            callback.onRewardVideoEnd(false);
            return;
        }
        AdNetwork.showRewardVideo(activity, new AdNetwork.RewardListener() {
            @Override
            public void onClose(boolean completed)
            {
                callback.onRewardVideoEnd(completed);
            }
        });
    }

    public void onExit(Activity activity)
    {
        // The guard makes repeated onExit calls harmless, because destroy runs only while the flag
        // is set.
        if (m_hasInit) {
            AdNetwork.destroy();
            m_hasInit = false;
        }
    }
}
