/*
 * Records tracking events for ads and sends them over HTTP, keeping each one in a local store
 * until its send succeeds. init must run first, because every public method returns at once while
 * inited is false. Each track method builds one or more report URLs and inserts a TrackRecord for
 * each, typed 0 for expose, 2 for click, 3 for render status and 4 for shake. It then hands the
 * send to ThreadPool, and sendWithRetry deletes the record only after a 200 response.
 * resendPending replays whatever the store still holds, such as records left by an earlier run.
 */
package com.valdanor.report;

import android.content.Context;
import android.os.Build;

import com.valdanor.exception.TrackStatusException;
import com.valdanor.core.ReportEvent;
import com.valdanor.core.ResultCallback;
import com.valdanor.http.HttpResponse;
import com.valdanor.track.TrackRecord;
import com.valdanor.track.TrackUrls;
import com.valdanor.utils.AppInfoUtils;
import com.valdanor.utils.CryptoHelper;
import com.valdanor.utils.Logger;
import com.valdanor.utils.NetworkUtils;
import com.valdanor.event.EventCodeMapper;
import com.valdanor.event.EventType;
import com.valdanor.network.TrackHttpClient;
import com.valdanor.storage.TrackStore;
import com.valdanor.monitor.ErrorReporter;
import com.valdanor.thread.ThreadPool;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 需要定义一个 ReportManager，负责埋点管理
 */
public class ReportManager {
    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * client, store and init state.
     */
    private static ReportManager instance;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }


    /**
     * Stays null until init. Sends run on pool and Timer threads, and they read this field.
     */
    TrackHttpClient httpClient;

    /**
     * Holds records that have not yet been sent successfully. Inserts happen on the caller's
     * thread, and deletes happen on the send threads.
     */
    TrackStore trackStore;

    private Context mContext;

    //应用Id
    String appId;

    /**
     * Every entry point checks this flag, including each retry, so a call made before init neither
     * sends nor stores anything.
     */
    boolean inited = false;

    /**
     * Builds the value for the __WIN_PRICE__ placeholder: the key id, a "!", then the encrypted
     * decimal text of the price. A price of 150 encrypts the string "150".
     */
    private String encryptWinPrice(int winPrice) {
        CryptoHelper cryptoHelper = CryptoHelper.getInstance();
        return cryptoHelper.getKeyId() + "!" + cryptoHelper.encrypt(String.valueOf(winPrice));
    }


    /**
     * 发送埋点请求，失败后每隔 2000 毫秒重试，并通过回调返回结果。
     * url: 发送的url
     * attempt: 当前的发送次数，超过 4 次后回调失败
     */
    void sendWithRetry(final String url, final int attempt, final int sleep, final int eventCode, final ResultCallback<Boolean> callback) {

        // The method returns without calling the callback, so the record stays stored and only
        // resendPending can send it later.
        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        try {
            // Attempts 1 to 4 each send once. A fifth call reports false and makes no request, so
            // a send that keeps failing ends about 8000 ms after the first try.
            if (attempt > 4) {
                callback.onSuccess(false);
                return;
            }

            // 这里一直发送到 200，则不做任何处理
            HttpResponse httpResponse = httpClient.send(url, eventCode);
            // Only status 200 counts as success. Any other code, including other 2xx codes, is
            // thrown so that the catch block treats it like a network error.
            if (httpResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {

                throw new TrackStatusException("trace exception status:" + httpResponse.getStatusCode());

            }

            callback.onSuccess(true);

        }catch (Exception e) {
            // Only the fourth failed send goes to ErrorReporter, so a report that fails every time
            // is reported once, not once per attempt.
            if (attempt == 4) {
                ErrorReporter.getInstance().report(e);
            }

            final int nextAttempt = attempt + 1;

            // Each retry runs on a new Timer thread after 2000 ms, not on the caller's thread. The
            // task cancels its timer first, so the thread ends once the retry has run.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    sendWithRetry(url, nextAttempt, sleep, eventCode, callback);
                }
            }, 2000L);//2000毫秒后执行

            e.printStackTrace();
        }
    }


    /**
     * 发送带请求体的埋点请求，失败后每隔 2000 毫秒重试，并通过回调返回结果。
     * url: 发送的url
     * attempt: 当前的发送次数，超过 4 次后回调失败
     */
    void sendWithRetry(final String url, final byte[] body, final int attempt, final int sleep, final int eventCode, final ResultCallback<Boolean> callback) {

        // Same flow as the URL-only overload: not-inited callers get no callback, there are at
        // most four sends and only status 200 succeeds. The body is passed to httpClient unchanged
        // on every retry.
        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        try {
            if (attempt > 4) {
                callback.onSuccess(false);
                return;
            }

            // 这里一直发送到 200，则不做任何处理
            HttpResponse httpResponse = httpClient.send(url, body, eventCode);
            if (httpResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {

                throw new TrackStatusException("trace exception status:" + httpResponse.getStatusCode());

            }

            callback.onSuccess(true);

        }catch (Exception e) {
            // Reports the exception only on the fourth attempt. The retry below then schedules
            // attempt 5, which calls back with false.
            if (attempt == 4) {
                ErrorReporter.getInstance().report(e);
            }

            final int nextAttempt = attempt + 1;

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    sendWithRetry(url, body, nextAttempt, sleep, eventCode, callback);
                }
            }, 2000L);//2000毫秒后执行

            e.printStackTrace();
        }


    }

    /**
     * Re-sends every record left in the store, such as reports whose retries ran out or that were
     * never sent before the process ended. The loop runs on a single pool task.
     */
    public void resendPending() {

        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    // The first attempt for each record runs synchronously inside this loop. A
                    // record stays stored until its send succeeds; one of a type not sent here is
                    // deleted.
                    for (final TrackRecord record : trackStore.getRecords()) {
                        if (record != null) {
                            int type = record.getType();

                            // Types 0, 1 and 2 hold a full report URL. Type 3 holds the query text
                            // that trackRenderStatus sends as a body. Shake records, stored with
                            // type 4, fall into the final branch.
                            if (type == 0 || type == 1 || type == 2) {
                                sendWithRetry(record.getContent(), 1, 2000, EventType.TRACK , new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        if (success != null && success) {
                                            trackStore.delete(record.getId());
                                        }
                                    }


                                    @Override
                                    public void onFailure(Exception exception) {

                                    }
                                });
                            }else if (type == 3) {
                                // Sends the stored text to the fixed render-status endpoint,
                                // encoding it with the same getBytes call that trackRenderStatus
                                // uses, so a replay sends the same bytes.
                                sendWithRetry("https://tracking.example/s.gif", record.getContent().getBytes(), 1, 2000, EventType.TRACK ,new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean success) {
                                        if (success != null && success) {
                                            trackStore.delete(record.getId());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception exception) {

                                    }
                                });
                            } else {
                                trackStore.delete(record.getId());
                            }


                        }

                    }
                }
            });


    }

    // 曝光链接
    public void trackExpose(ReportEvent reportEvent, String eventName) {

        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        // The event code is worked out once and shared by the sends for every expose URL.
        int eventCode = EventCodeMapper.getInstance().getEventCode(eventName);

        TrackUrls trackUrls = reportEvent.getTrackUrls();

        if (trackUrls == null) {
            return;
        }
        if (trackUrls.getExposeUrls() == null || trackUrls.getExposeUrls().isEmpty()) {
            return;
        }

        int winPrice = reportEvent.getWinPrice();
        // The impression id is stored with each record.
        String impId = reportEvent.getAdInfo().getImpId();

        for (int i = 0; i < trackUrls.getExposeUrls().size(); i++) {
            String sourceUrl = trackUrls.getExposeUrls().get(i);
            // A win price of 0 leaves the __WIN_PRICE__ placeholder in the URL as it is. Otherwise
            // it is encrypted once per URL.
            if (winPrice != 0) {
                sourceUrl = sourceUrl.replace("__WIN_PRICE__", encryptWinPrice(winPrice));
            }
            final String reportUrl = sourceUrl;
            // The record is stored before the send starts, so a send cut off by the process ending
            // can still be picked up by resendPending.
            final TrackRecord record = TrackRecord.create(impId, reportUrl, 0);
            this.trackStore.insert(record);
            // Each expose URL gets its own pool task, so one slow or failing URL does not hold up
            // the others.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendWithRetry(reportUrl, 1, 2000, eventCode, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            if (success != null && success) {
                                trackStore.delete(record.getId());
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {

                        }
                    });
                }
            });

        }
    }


    /**
     * Must run before any other method. Calling it again replaces the HTTP client, store and
     * context with new ones.
     */
    public void init(Context context, String appId, String token) {

        httpClient = TrackHttpClient.create(appId);
        trackStore = TrackStore.create(context);
        mContext = context;
        this.appId = appId;
        this.inited = true;
    }

    // 对外的接口
    public void trackShake(ReportEvent reportEvent, int width, int height, String eventName) {


        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        int eventCode = EventCodeMapper.getInstance().getEventCode(eventName);
        TrackUrls trackUrls = reportEvent.getTrackUrls();
        if (trackUrls == null) {
            return;
        }
        // An empty list needs no check here, because the loop simply runs zero times.
        if (trackUrls.getShakeUrls() == null) {
            return;
        }

        String impId = reportEvent.getAdInfo().getImpId();

        for (int i = 0; i < trackUrls.getShakeUrls().size(); i++) {
            final int index = i;
            final String sourceUrl = trackUrls.getShakeUrls().get(i);
            // Width and height come from the caller, while all four touch coordinates are fixed at
            // -999. For example, 720 and 1280 give __WIDTH__=720 and __HEIGHT__=1280.
            final String url = sourceUrl.replace("__WIDTH__", String.valueOf(width))
                    .replace("__HEIGHT__", String.valueOf(height))
                    .replace("__DOWN_X__", String.valueOf(-999))
                    .replace("__DOWN_Y__", String.valueOf(-999))
                    .replace("__UP_X__", String.valueOf(-999))
                    .replace("__UP_Y__", String.valueOf(-999));


            // Stored with type 4, which resendPending deletes without sending.
            final TrackRecord record = TrackRecord.create(impId, url, 4);
            this.trackStore.insert(record);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendWithRetry(url, 1, 2000,
                            eventCode, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean success) {
                                    if (success != null && success) {
                                        trackStore.delete(record.getId());
                                        // Only the first URL's success is logged, so one shake
                                        // produces at most one log line.
                                        if (index == 0) {
                                            Logger.d("ReportManager", "impId is: " + impId + " track shake success");
                                        }
                                    }
                                }


                                @Override
                                public void onFailure(Exception exception) {

                                }
                            });
                }
            });
        }


    }

    public void trackClick(ReportEvent reportEvent, String eventName) {
        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        int eventCode = EventCodeMapper.getInstance().getEventCode(eventName);

        // 单次点击都只发送一次记录
        String impId = reportEvent.getAdInfo().getImpId();
        // The reported flag makes the click send only once per ReportEvent. The flag is set before
        // the URLs are checked, so an event without click URLs is also marked as reported.
        if (reportEvent.isReported()) {
            return;
        }

        reportEvent.setReported(true);

        // 获取点击链接
        TrackUrls trackUrls = reportEvent.getTrackUrls();
        if (trackUrls == null) {
            return;
        }
        if (trackUrls.getClickUrls() == null || trackUrls.getClickUrls().isEmpty()) {
            return;
        }

        int winPrice = reportEvent.getWinPrice();

        for (int i = 0; i < trackUrls.getClickUrls().size(); i++) {

            String sourceUrl = trackUrls.getClickUrls().get(i);
            if (winPrice != 0) {
                sourceUrl = sourceUrl.replace("__WIN_PRICE__", encryptWinPrice(winPrice));
            }
            final String reportUrl = sourceUrl;
            // Stored with type 2, which resendPending re-sends as a plain URL.
            final TrackRecord record = TrackRecord.create(impId, reportUrl, 2);
            this.trackStore.insert(record);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendWithRetry(reportUrl, 1, 2000,
                            eventCode, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean success) {
                                    if (success != null && success) {
                                        trackStore.delete(record.getId());
                                    }
                                }


                                @Override
                                public void onFailure(Exception exception) {

                                }
                            });
                }
            });
        }


    }



    // 落地页是否渲染成功
    public void trackRenderStatus(final String eventName, String impId, ReportExtras reportExtras) {

        if (!this.inited) {
            Logger.d("ReportManager", "is not Init, just return");
            return;
        }

        // When the network is down, nothing is stored or sent, so this report is dropped rather
        // than queued for resendPending.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return ;
        }

        // 落地页是否渲染成功
        StringBuilder url = new StringBuilder();
        // Builds a query string rather than a URL. request_id and report_time each read the clock
        // separately, so they can differ by a millisecond.
        url.append("sdk_version=").append("3.4.0");
        url.append("&request_id=").append(System.currentTimeMillis());
        url.append("&imp_id=").append(impId);
        url.append("&report_time=").append(System.currentTimeMillis());
        url.append("&app_id=").append(this.appId);
        url.append("&app_bundle_id=").append(mContext.getPackageName());
        url.append("&app_version=").append(AppInfoUtils.getAppVersion(mContext));
        url.append("&os=").append("android");
        url.append("&os_version=").append(Build.VERSION.RELEASE);
        url.append("&model=").append(Build.MODEL);


        // Fields still at -1 are left out. If only setIsRender(1) was called, the text ends with
        // "&model=<model>&is_render=1".
        if (reportExtras.getIsRender() != -1) {
            url.append("&is_render=").append(reportExtras.getIsRender());
        }

        if (reportExtras.getRenderTime() != -1) {
            url.append("&render_time=").append(reportExtras.getRenderTime());
        }

        if (reportExtras.getIsLandingPageLoad() != -1) {
            url.append("&is_landing_page_load=").append(reportExtras.getIsLandingPageLoad());
        }

        if (reportExtras.getLandingPageLoadTime() != -1) {
            url.append("&landing_page_load_time=").append(reportExtras.getLandingPageLoadTime());
        }

        // 意图
        if (reportExtras.getIsDeeplinkLoad() != -1) {
            url.append("&is_deeplink_load=").append(reportExtras.getIsDeeplinkLoad());
        }

        final String reportUrl = url.toString();
        // Stored as type 3, so resendPending sends this same text as a body to the same endpoint.
        final TrackRecord record = TrackRecord.create(impId, reportUrl, 3);
        this.trackStore.insert(record);
        final byte[] body = reportUrl.getBytes();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendWithRetry("https://tracking.example/s.gif", body, 1, 2000,
                        EventCodeMapper.getInstance().getEventCode(eventName), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success != null && success) {
                                    trackStore.delete(record.getId());
                                }
                            }


                            @Override
                            public void onFailure(Exception exception) {

                            }
                        });
            }
        });

    }

}
