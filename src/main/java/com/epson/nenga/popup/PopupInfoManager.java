/*
 * Holds process-wide popup state: a singleton with a weakly held context, the last fetched
 * information array, the result callback, and the persisted never-show content ids. loadPopupInfo
 * clears the cache, reads the printer name and firmware, and starts a PopupInfoLoader, which later
 * reports through getCallback and setCachedInformations. getInstance(Context) must run before the
 * no-argument getInstance that the loader uses. NeverShowStore keeps ids as a JSON array in the
 * "popupinfo" preferences, and filterNeverShow drops the dismissed entries.
 */
package com.epson.nenga.popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.nenga.EpsonApplication;
import com.google.gson.Gson;

import printer.ui.PrinterSettings;

import app.res2.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * ポップアップ情報の表示を管理するクラス。
 */
public class PopupInfoManager {
    private static volatile PopupInfoManager instance;

    private static information[] cachedInformations;
    private static WeakReference contextRef;

    /**
     * Refreshes the shared context on every call, so the latest caller's context is used for loads
     * and for preference access.
     */
    public static synchronized PopupInfoManager getInstance(Context context) {
        contextRef = new WeakReference(context);
        if(instance == null) {
            instance = new PopupInfoManager();
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has run. A context set by loadIds alone is not enough,
     * because instance must also exist.
     */
    public static synchronized PopupInfoManager getInstance() {
        if (contextRef == null || instance == null) {
            throw new UnsupportedOperationException("Use getInstance(Context context) instead.");
        } else {
            PopupInfoManager info = instance;
            return info;
        }
    }

    static WeakReference getContextRef() {
        return contextRef;
    }

    static void setContextRef(WeakReference ref) {
        contextRef = ref;
    }

    /**
     * Persists the id at once, merged with earlier ones, and duplicates are stored only once.
     */
    public static void addNeverShowId(String id) {
        PopupInfoManager.NeverShowStore.add(id);
    }

    public void setCallback(PopupInfoCallback callback) {
        this.callback = callback;
    }

    static synchronized void setCachedInformations(information[] informations) {
        cachedInformations = informations;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Needs a live context in contextRef. It writes firstStarted=true to the "prefPopup"
     * preferences.
     */
    public void markFirstStarted() {
        Context context = (Context) contextRef.get();
        SharedPreferences pref = context.getSharedPreferences("prefPopup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstStarted", true);
        editor.apply();
    }

    PopupInfoCallback getCallback() {
        return this.callback;
    }

    private PopupInfoManager() {
        this.callback = null;
    }

    // URL取得処理
    public void loadPopupInfo(boolean filtering,
                              PopupCategory category) {
        // The cache stays null until the loader's onResult sets it for this request.
        cachedInformations = null;
        String categoryCode = category.toString();

        PrinterSettings pSettings = new PrinterSettings((Context) contextRef.get(), null);
        String printerName = pSettings.getPrinterName();
        String printerVersion = pSettings.getFirmware();

        // プリンタ名がリソースの文字列と一致する場合はプリンタ情報を空で送る
        if (printerName.compareToIgnoreCase(
                ((Context) contextRef.get()).getString(StringRes.no_printer_name)
        ) == 0) {
            printerName = "";
            printerVersion = "";
        }

        // The argument order maps the name to userId and the firmware to userToken, which the
        // loader passes on as deviceId and deviceFirmVersion.
        PopupInfoLoader popupInfoLoader = new PopupInfoLoader(
            (Context) contextRef.get(), printerName, printerVersion, filtering, categoryCode);
        popupInfoLoader.start();
    }

    information[] filterNeverShow(information[] informations) {
        if (informations == null) {
            return null;
        }
        // Any END_OF_APP entry wins: the first one is returned alone, and never-show ids are not
        // checked for it.
        for (information info : informations) {
            if (info.getType() == PopupTiming.END_OF_APP) {
                return new information[]{info};
            }
        }

        // Entries whose contents_id is stored are dropped. For example, ids [a] with entries a and
        // b give [b]. With no stored ids, the input comes back unchanged.
        String[] neverShowIds = PopupInfoManager.NeverShowStore.getNeverShowIds();
        if (neverShowIds != null) {
            List filteredInfo = new ArrayList();
            for (information info : informations) {
                if (!Arrays.asList(neverShowIds).contains(info.contents_id)) {
                    filteredInfo.add(info);
                }
            }
            // If every entry was dropped, the result is null rather than an empty array.
            if (filteredInfo.size() > 0) {
                return (information[]) filteredInfo.toArray(new information[0]);
            }
            return null;
        }
        return informations;
    }

    public interface PopupInfoCallback {
        void onResult(information[] informations, PopupResultCode resultCode);
    }

    public static abstract class NeverShowStore {
        static void add(String id) {
            addId(id);
        }

        static String[] getNeverShowIds() {
            return loadIds();
        }

        private static void addId(String id) {
            // Wraps the single id in a one-element list for the merge in saveIds.
            List<String> ids = Collections.singletonList(id);
            saveIds(ids);
        }

        // 今後表示しない指定されたポップアップの情報を保存する
        private synchronized static void saveIds(List<String> ids) {
            // Reads the stored ids first, and loadIds may install the application context when
            // none is set. With no context at all, nothing is saved.
            String[] saved = loadIds();
            if (PopupInfoManager.getContextRef() == null
                || PopupInfoManager.getContextRef().get() == null) {
                return;
            }
            if (saved == null) {
                saved = new String[0];
            }
            ArrayList savedList = new ArrayList(Arrays.asList(saved));
            savedList.addAll(new ArrayList(ids));
            // distinct() keeps the first occurrence in order, so existing ids stay in place. For
            // example, stored [a,b] plus b still stores ["a","b"].
            List mergedList = (List) savedList.stream().distinct()
                .collect(Collectors.toList());
            String mergedSaved = new Gson().toJson(mergedList);
            Context context = (Context) PopupInfoManager.getContextRef().get();
            SharedPreferences.Editor editor =
                context.getSharedPreferences("popupinfo", Context.MODE_PRIVATE)
                    .edit();
            editor.putString("NeverShowID", mergedSaved).apply();
        }

        // 今後表示しない指定されたポップアップの情報があれば読み込む
        private static String[] loadIds() {
            // This uses the same monitor as the synchronized saveIds, so reads and writes of the
            // id list do not interleave. The lock is reentrant, so saveIds can call this method.
            synchronized (PopupInfoManager.NeverShowStore.class) {
                String[] savedIds;
                if (PopupInfoManager.getContextRef() == null
                    || PopupInfoManager.getContextRef().get() == null) {
                    // With no live context, the application context is installed as the shared
                    // context for later calls too. If that context is also null, the result is
                    // null.
                    Context context = EpsonApplication.getAppContext();
                    if (context != null) {
                        PopupInfoManager.setContextRef(
                            new WeakReference<Context>(context.getApplicationContext()));
                        Context ctx = (Context) PopupInfoManager.getContextRef().get();
                        SharedPreferences prefs =
                            ctx.getSharedPreferences("popupinfo", Context.MODE_PRIVATE);
                        String saved = prefs.getString("NeverShowID", "");
                        // Before anything is saved, the stored value is the empty default, which
                        // Gson parses to null. Callers therefore see null rather than an empty
                        // array.
                        savedIds = (String[]) new Gson().fromJson(saved, String[].class);
                    } else {
                        return null;
                    }
                } else {
                    Context ctx = (Context) PopupInfoManager.getContextRef().get();
                    SharedPreferences prefs =
                        ctx.getSharedPreferences("popupinfo", Context.MODE_PRIVATE);
                    String saved = prefs.getString("NeverShowID", "");
                    savedIds = (String[]) new Gson().fromJson(saved, String[].class);
                }
                return savedIds;
            }
        }
    }

    /**
     * Set with setCallback and cleared with clearCallback. The loader reads it when the response
     * arrives, so clearing it first drops that result, including the cache update.
     */
    private PopupInfoCallback callback;
}
