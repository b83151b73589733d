/*
 * Runs a timed, repeating order check after a purchase. Each intent carries a LocalOrderInfo under
 * "orderInfo". The service registers a logout listener with SDKEventManager and starts an
 * InitThread, which posts mHeartRunnable to mHeartHandler five seconds later and makes the first
 * check. Each tick then either starts another InitThread, which posts the next tick and checks
 * again, or calls stopPolling. stopPolling cancels the pending tick and nulls the handler and
 * runnable, so later threads exit early. loopTime and sendTime are shared by all ticks and set the
 * schedule.
 */
package com.obmemex.sdklibrary.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.entity.pay.LocalOrderInfo;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.HTLog;

/**
 * 轮询订单服务
 */

public class OrderPollingService extends IntentService {

    private String TAG = "OrderPollingTag";
    private long sendTime = 0; //mHeartRunnable开始时间
    private int loopTime = 0; //循环次数（默认从0开始）
    private Handler mHeartHandler;
    /**
     * Replaced on every intent, and again inside pollingHttpPost by the platform's order.
     */
    private LocalOrderInfo mOrderInfo;
    private SDKEventManager mEventManager;
    /**
     * A tick goes ahead only when at least (loopTime + 1) × 5 s have passed since sendTime and
     * less than one hour (3,600,000 ms); with loopTime 2 it needs 15,000 ms or more. Any other
     * case stops polling. That includes sendTime still being 0, because the elapsed time then
     * equals the epoch time, far past an hour.
     */
    private Runnable mHeartRunnable = new Runnable() {
        @Override
        public void run() {
            //是否到了需要请求的时间
            if (System.currentTimeMillis() - sendTime >= (loopTime + 1) * 5 * 1000
                    && System.currentTimeMillis() - sendTime < 1 * 60 * 60 * 1000) {
                // Raised before the new thread runs, so the following tick needs another 5 s
                // beyond this one.
                loopTime += 1;
                HTLog.e("loopTime = " + loopTime);
                new InitThread().start();
            } else {
                stopPolling();
            }
        }
    };


    public OrderPollingService() {
        super("orderService");
        mEventManager = SDKEventManager.instance();
        // new Handler() binds to the looper of the thread that constructs the service, so every
        // heartbeat runs there, not on the IntentService worker or an InitThread.
        mHeartHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        HTLog.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            mOrderInfo = (LocalOrderInfo) intent.getSerializableExtra("orderInfo");
            HTLog.e("OrderPollingService LocalOrderInfo == " + mOrderInfo);

            mEventManager.addEventListener(getClass().getSimpleName(), new SDKEventCallBack() {
                @Override
                public void distribute(SDKEvent event) {
                    // Either logout event type ends polling; any other event type is ignored.
                    switch (event.getmEventType()) {
                        case "logout event":
                            stopPolling();
                            break;
                        case "combine logout event":
                            stopPolling();
                            break;
                    }
                }
            });

            // Starts the first round: it schedules the first tick and, when an order was read,
            // makes the first check.
            new InitThread().start();
        }
    }

    private class InitThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Gives this thread its own message loop. Nothing is posted to it, so it is quit at
            // once and Looper.loop below returns, ending the thread.
            Looper.prepare();
            // stopPolling (a logout on the main thread) may have cleared both fields meanwhile.
            Handler handler = mHeartHandler;
            Runnable heart = mHeartRunnable;
            if (handler == null || heart == null) return;
            // Posts onto the handler's own looper, so the tick fires even though this thread's
            // looper quits at once.
            handler.postDelayed(heart, 5000);
            // With no order in the intent, the first check and the setting of sendTime are
            // skipped.
            if (mOrderInfo != null) {
                startPolling();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    //停止轮询
    private void stopPolling() {
        HTLog.e("stopPolling");
        // The null check makes repeated calls harmless. After the fields are nulled, any
        // InitThread still starting returns at its own null check, and no tick is posted again.
        if (mHeartHandler != null) {
            mHeartHandler.removeCallbacks(mHeartRunnable);
            mHeartHandler = null;
            mHeartRunnable = null;
        }
    }

    /**
     * sendTime is taken once, after the first request, so tick intervals count from its end.
     */
    private void startPolling() {
        HTLog.e(TAG, "startPolling");
        pollingHttpPost(mOrderInfo);
        //开始
        if (sendTime == 0) sendTime = System.currentTimeMillis();
    }

    public void pollingHttpPost(LocalOrderInfo orderInfo) {
        // Only an order whose status is "1" goes on.
        if (!orderInfo.getStatus().equals("1")) return;

        // From here on, mOrderInfo is the order held by QLGamePlatform rather than the intent's,
        // and it too must have status "1". Later ticks pass this object back in.
        mOrderInfo = QLGamePlatform.mOrderInfo;
        if (mOrderInfo == null || !mOrderInfo.getStatus().equals("1")) return;

        HTLog.e("Data == " + mOrderInfo.getData());

    }
}
