// Stand-in for the ad networks' SDKs that the union SDK's adapters call (gdt, tt, ks, ssp, vv, op,
// pdd, mtg, hw, smb, ymb/mvt/upy, adx/ctest). Those ad services cannot be had here. It answers a load
// with an ad for any non-empty id and with an error for an empty one, and it logs and keeps each win
// and loss notice that it receives.
package com.adnetwork;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {

    private static final String TAG = "AdNetwork";
    private static final List<Notice> notices = new ArrayList<>();
    private static int loaded;

    private AdNetwork() {
    }

    public interface LoadListener {
        void onLoaded(String adToken);

        void onError(int code, String message);
    }

    /** A win or loss notice as the network received it. */
    public static final class Notice {
        public final boolean win;
        public final String network;
        public final String unitId;
        public final double price;
        public final String otherSource;

        Notice(boolean win, String network, String unitId, double price, String otherSource) {
            this.win = win;
            this.network = network;
            this.unitId = unitId;
            this.price = price;
            this.otherSource = otherSource;
        }

        @Override
        public String toString() {
            return (win ? "win " : "loss ") + network + " " + unitId + " " + price + " " + otherSource;
        }
    }

    /** Asks the network for an ad under the id (a unit or placement id), with an optional floor price. */
    public static synchronized void load(String network, String appId, String id, String floorPrice, LoadListener listener) {
        Log.d(TAG, "load " + network + " app=" + appId + " id=" + id + " floor=" + floorPrice);
        if (TextUtils.isEmpty(id)) {
            listener.onError(400, network + ": no ad id");
            return;
        }
        listener.onLoaded(network + "-" + id + "-" + (++loaded));
    }

    public static synchronized void notifyWin(String network, String unitId, double price, String otherSource) {
        keep(new Notice(true, network, unitId, price, otherSource));
    }

    public static synchronized void notifyLoss(String network, String unitId, double price, String otherSource) {
        keep(new Notice(false, network, unitId, price, otherSource));
    }

    private static void keep(Notice notice) {
        Log.d(TAG, notice.toString());
        notices.add(notice);
    }

    public static synchronized List<Notice> getNotices() {
        return new ArrayList<>(notices);
    }

    public static synchronized void clearNotices() {
        notices.clear();
    }
}
