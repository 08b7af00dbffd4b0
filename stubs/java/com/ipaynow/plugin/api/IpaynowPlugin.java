// Stand-in for the payment plugin (not served by any registry). It takes no money: every payment
// answers unpaid, unless a test's own call has set it to answer paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IpaynowPlugin {

    /** The answer of one payment, on the main thread. */
    public interface PayResultListener {
        void onPayResult(boolean paid);
    }

    private static final IpaynowPlugin s_instance = new IpaynowPlugin();
    private static boolean s_answerPaid = false;

    public static IpaynowPlugin getInstance() {
        return s_instance;
    }

    /** Tests only: makes the following payments answer paid. */
    public static void setAnswerPaidForTest(boolean paid) {
        s_answerPaid = paid;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    /** Takes the pay_data of the server's order and answers the listener after this call returns. */
    public void pay(Activity activity, String payData, final PayResultListener listener) {
        Log.i("IpaynowPlugin", "pay " + payData);
        final boolean paid = s_answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(paid);
            }
        });
    }
}
