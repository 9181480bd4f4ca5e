/*
 * Runs one popup-information fetch and hands the outcome to the callback registered on
 * PopupInfoManager. start() submits a ResultTask to a new thread pool. The task builds a
 * RequestQueryData, queues the HTTP request, posts an empty delivery step to the main looper and
 * shuts the pool down. The actual outcome arrives later through the fetcher's callbacks, which
 * reach onResult via a weak self-reference with a two-slot array holding the information list and
 * a PopupResultCode. onResult caches the array on PopupInfoManager, optionally filters never-show
 * entries, and calls back.
 */
package com.epson.nenga.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// ポップアップ情報の取得
class PopupInfoLoader implements ResultListener {
    private ExecutorService executor;
    /**
     * This is a weak reference to this loader as a ResultListener, and the fetch callbacks resolve
     * it on each response.
     */
    private final WeakReference selfRef;

    /**
     * This field is static, so every loader shares it, and the most recently constructed loader's
     * context is the one used for requests.
     */
    private static WeakReference contextRef;

    @Override // ResultListener
    public void onResult(Object[] data) {
        // PopupInfoManager must already have been created with a context, or getInstance() throws.
        // If no callback is registered, nothing is cached either.
        PopupInfoManager.PopupInfoCallback callback = PopupInfoManager.getInstance().getCallback();
        if (callback != null) {
            List informations = (List) PopupInfoLoader.identity(data[0]);
            PopupResultCode resultCode = (PopupResultCode) data[1];
            information[] infoArray = null;

            // Only a NoError result with a non-empty list yields an array. Errors and empty lists
            // leave it null.
            if (resultCode == PopupResultCode.NoError) {
                information[] infoResult = (information[]) informations.toArray(new information[0]);
                if (infoResult.length != 0) {
                    infoArray = infoResult;
                }
            }
            PopupInfoManager.setCachedInformations(infoArray);

            PopupInfoManager.PopupInfoCallback infoCallback = callback;
            // When filterNeverShow is false, the manager's filter runs. When it is true, the
            // cached array is passed on unchanged.
            information[] filteredInfo = this.filterNeverShow
                ? infoArray
                : PopupInfoManager.getInstance().filterNeverShow(infoArray);
            PopupResultCode result = resultCode;
            information[] returnInfo = filteredInfo;
            infoCallback.onResult(returnInfo, result);
        }
    }

    // バックグラウンド処理結果返却用タスク
    private class ResultTask implements Runnable {
        private Object[] result;
        private final Handler handler;

        private ResultTask() {
            // This placeholder holds until run() replaces it with the request-building result.
            this.result = new Object[] { 0 };
            this.handler = new Handler(Looper.getMainLooper());
        }

        private void deliver() {
            PopupInfoLoader.deliverResults(PopupInfoLoader.this, result);
        }

        @Override
        public void run() {
            PopupInfoLoader.onStartTask(PopupInfoLoader.this);

            // This step only queues the HTTP request, and the returned array holds a single null
            // rather than the response.
            Object[] taskResult = PopupInfoLoader.invokeBuildResult(PopupInfoLoader.this);
            result = taskResult;

            final ResultTask taskInstance = this;
            Handler postHandler = handler;
            Runnable deliverCallback = () -> taskInstance.deliver();
            // Delivery is posted to the main looper. onResultsReceived has an empty body, so this
            // step carries no data to the callback.
            postHandler.post((Runnable) identity(deliverCallback));

            // The pool exists for this one task, so it is shut down once the request is queued.
            PopupInfoLoader.getExecutor(PopupInfoLoader.this).shutdownNow();
        }
    }

    private Object[] buildAndSendRequest() {
        Object[] result = new Object[1];
        // Both arguments read the same static weak reference, so its context must still be alive
        // here.
        fetchInfo(new RequestQueryData(
            (Context) contextRef.get(),
            userId,
            userToken,
            categoryCode
        ), (Context) contextRef.get());
        return result;
    }

    private final boolean filterNeverShow;
    private Future task;
    private final String categoryCode;
    private final String userId;
    private final String userToken;

    public PopupInfoLoader(
        Context context,
        String userId,
        String userToken,
        boolean filterding,
        String categoryCode
    ) {
        // This overwrites the shared static context reference for all loaders.
        contextRef = (WeakReference) identity(new WeakReference<Context>(context));
        selfRef = (WeakReference) identity(new WeakReference<ResultListener>(this));
        this.userId = userId;
        this.userToken = userToken;
        this.filterNeverShow = filterding;

        this.categoryCode = categoryCode;
    }

    private void onResultsReceived(Object[] results) {
    }

    private void onPreExecute() {
    }

    private void startTask() {
        // Each start() creates a fresh pool, so calling start() twice creates two pools and sends
        // two requests.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executor = executorService;

        Runnable taskRunnable = new ResultTask();
        Future taskFuture = executorService.submit((Runnable) identity(taskRunnable));
        task = taskFuture;
    }

    static WeakReference getSelfRef(PopupInfoLoader outer) {
        return outer.selfRef;
    }

    void start() {
        startTask();
    }

    // 情報の取得をするためのメイン関数
    public final void fetchInfo(RequestQueryData data, Context context) {
        new PopupInfoFetcher().fetchPopupInfo(data, context,
            (Function1) identity(new Function1() {
                public void onResponse(String response) {
                    new StringBuilder().append("☆☆ response = ").append(response);
                    Object[] result = {
                        ((informations) new Gson().fromJson(response, informations.class)).getInformations(),
                        PopupResultCode.NoError
                    };
                    ((ResultListener) PopupInfoLoader.getSelfRef(PopupInfoLoader.this).get()).onResult(result);
                }

                @Override
                public Object invoke(Object value) {
                    onResponse((String) value);
                    return Unit.INSTANCE;
                }
            }),
            (Function1) identity(new Function1() {
                public void onError(PopupInfoFetcher.FetchError error) {
                    new StringBuilder().append("☆☆ error = ").append(error);
                    // Every FetchError is reported as ServerError, and the list slot is left null.
                    Object[] result = new Object[2];
                    result[1] = PopupResultCode.ServerError;
                    ((ResultListener) PopupInfoLoader.getSelfRef(PopupInfoLoader.this).get()).onResult(result);
                }

                @Override
                public Object invoke(Object value) {
                    onError((PopupInfoFetcher.FetchError) value);
                    return Unit.INSTANCE;
                }
            }));
    }

    static ExecutorService getExecutor(PopupInfoLoader outer) {
        return outer.executor;
    }

    static Object[] invokeBuildResult(PopupInfoLoader outer) {
        return outer.buildAndSendRequest();
    }

    static void deliverResults(PopupInfoLoader outer, Object[] results) {
        outer.onResultsReceived(results);
    }

    static void onStartTask(PopupInfoLoader outer) {
        outer.onPreExecute();
    }

    /**
     * Returns its argument unchanged, so the casts around its calls do all the type work.
     */
    public static Object identity(Object value) {
        return value;
    }
}
