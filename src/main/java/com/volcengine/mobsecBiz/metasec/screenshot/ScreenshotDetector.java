/*
 * Watches the internal and external MediaStore image collections and reports one event when a
 * newly added image looks like a screenshot. The constructor resolves an application context and
 * the screen size. startObserving then starts a single handler thread and registers two
 * MediaStoreObserver instances on it. Each content change runs queryLatestScreenshot for that
 * observer's URI, which reads the first row and applies size, age, path-keyword and duplicate
 * checks, in that order, before calling EventReporter. finalize unregisters both observers and
 * quits the thread.
 */
package com.volcengine.mobsecBiz.metasec.screenshot;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ms.base.bridge.core.EventReporter;
import ms.base.bridge.core.NativeBridge;
import ms.base.bridge.core.SdkManager;

public class ScreenshotDetector {
    /**
     * Projection choice: the two-entry set is used below API 16, where width and height are not
     * looked up, and the four-entry set from API 16 on.
     */
    private static final String[] legacyColumnNames = {
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{})
    };

    private static final String[] columnNames = {
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{})
    };

    /**
     * Substrings looked for in the lowercased path; one match is enough to treat the image as a
     * screenshot.
     */
    private static final String[] screenshotKeywords = {
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}),
            (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{})
    };

    private Context context;
    /**
     * Result of getScreenSize; when it is null, the size check accepts every image.
     */
    private final Point screenSize;
    /**
     * Set once and never cleared, so the HandlerThread, which can only be started once, is never
     * started twice.
     */
    private boolean started = false;
    private boolean notifyDescendants = false;

    private MediaStoreObserver internalObserver;

    private MediaStoreObserver externalObserver;

    /**
     * Paths already reported, oldest first, capped at 20; only queryLatestScreenshot touches it.
     */
    private final List<String> recentPaths = new ArrayList<>();

    private final HandlerThread handlerThread;

    public ScreenshotDetector(Context context) {
        // Prefers the application context; if that is not an Application, a reflective lookup is
        // tried, and the original context is kept when the lookup returns null.
        this.context = context.getApplicationContext();
        if (!(this.context instanceof Application)) {
            Context application = findCurrentApplication();
            this.context = application == null ? this.context : application;
        }
        this.screenSize = getScreenSize(context);
        this.handlerThread = new HandlerThread((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
        // From Android Q on, the observers also receive changes to URIs below each collection URI.
        this.notifyDescendants = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    @Override
    protected void finalize() throws Throwable {
        // Each step has its own try so a failing unregister does not stop the other one or the
        // thread quit; nulling the fields keeps the unregister from running twice.
        synchronized (this) {
            if (internalObserver != null) {
                try {
                    this.context.getContentResolver().unregisterContentObserver(internalObserver);
                } catch (Throwable ignored) {
                }
                internalObserver = null;
            }
            if (externalObserver != null) {
                try {
                    this.context.getContentResolver().unregisterContentObserver(externalObserver);
                } catch (Throwable ignored) {
                }
                externalObserver = null;
            }
            if (handlerThread != null) {
                try {
                    handlerThread.quit();
                } catch (Throwable ignored) {
                }
            }
        }
        super.finalize();
    }

    /**
     * Loads a class by a name from NativeBridge and invokes a public static no-argument method on
     * it, casting the result to Application; any failure, including a result of the wrong type,
     * yields null.
     */
    private Application findCurrentApplication() {
        try {
            Class<?> activityThreadClass = Class.forName((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            Method method = activityThreadClass.getMethod((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            return (Application) method.invoke(null, new Object[0]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns null when there is no WindowManager. From API 17, getRealSize fills the point; an
     * exception in that first block returns the point as it stands, which may be null or still
     * 0×0. Below API 17, two Display methods looked up by name are invoked; if that fails,
     * getWidth and getHeight are used, then overwritten by getSize when it succeeds.
     */
    private Point getScreenSize(Context context) {
        Point point = null;
        Display display;
        try {
            WindowManager wm = (WindowManager) context.getSystemService((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            if (wm == null) {
                return null;
            }

            point = new Point();
            display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                return point;
            }
        } catch (Throwable ignored) {
            return point;
        }

        try {
            Method method1 = Display.class.getMethod((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            Method method2 = Display.class.getMethod((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            point.set(((Integer) method1.invoke(display)), (Integer) method2.invoke(display));
        } catch (Throwable ignored) {
            try {
                point.set(display.getWidth(), display.getHeight());
                display.getSize(point);
            } catch (Throwable ignoredFallback) {
            }
        }
        return point;
    }

    /**
     * The started flag is set before the try, so a later call does not retry a setup that threw.
     */
    public synchronized void startObserving() {
        if (started) {
            return;
        }

        started = true;
        try {
            handlerThread.start();
            // Both observers share this handler, so their change callbacks, and therefore all
            // queries, run one at a time on the handler thread.
            Handler handler = new Handler(handlerThread.getLooper());

            internalObserver = new MediaStoreObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
            externalObserver = new MediaStoreObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, notifyDescendants, internalObserver);
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyDescendants, externalObserver);
        } catch (Throwable ignored) {
        }
    }

    private void queryLatestScreenshot(Uri contentUri) {

        // Nothing is queried until SdkManager has an instance; an exception from getInstance
        // counts as not ready.
        boolean sdkReady = false;
        try {
            sdkReady = SdkManager.getInstance() != null;
        } catch (Throwable ignored) {
        }
        if (!sdkReady) {
            return;
        }

        Cursor cursor = null;
        try {
            // Only the first row of the result is examined, in the order the sort argument gives.
            cursor = context.getContentResolver().query(contentUri, Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? legacyColumnNames : columnNames, null, null,
                    (String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
                int dateIndex = cursor.getColumnIndex((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));

                // A value of -1 marks size as unknown: below API 16, or when either column is
                // missing from the cursor.
                int widthIndex = -1;
                int heightIndex = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    widthIndex = cursor.getColumnIndex((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
                    heightIndex = cursor.getColumnIndex((String) NativeBridge.call(0x1000001, 0, 0L, "", new byte[]{}));
                }

                String screenshotPath = cursor.getString(pathIndex);
                long screenshotDate = cursor.getLong(dateIndex);
                int width = -1;
                int height = -1;
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex);
                    height = cursor.getInt(heightIndex);
                }

                // Unknown sizes are accepted; known sizes must fit the screen in either orientation.
                boolean isSizeValid = width == -1 || height == -1 || screenSize == null || ((width <= screenSize.x && height <= screenSize.y) || (height <= screenSize.x && width <= screenSize.y));

                // With a 1080×2340 screen, a 2340×1080 image passes through the swapped
                // comparison; 1200×2000 fails because 1200 exceeds 1080 in the first pairing and
                // 2000 exceeds 1080 in the second.
                if (!isSizeValid) {
                    return;
                }
                long currentTime = System.currentTimeMillis();

                // Compared with the millisecond clock: at now 50000, a date of 41000 is 9000
                // behind and passes, while 39000 is 11000 behind and fails; a date after now gives
                // a negative gap and passes.
                boolean isDateValid = currentTime - screenshotDate <= 10000L;
                if (!isDateValid) {
                    return;
                }
                boolean isScreenshot = false;
                if (!TextUtils.isEmpty(screenshotPath)) {
                    String lowerPath = screenshotPath.toLowerCase();
                    for (String keyword : screenshotKeywords) {
                        if (lowerPath.contains(keyword)) {
                            isScreenshot = true;
                            break;
                        }
                    }
                }

                if (!isScreenshot) {
                    return;
                }

                // Remember the last 20 paths so the same image is reported only once.
                boolean pathUnseen = !TextUtils.isEmpty(screenshotPath);
                if (!pathUnseen || recentPaths.contains(screenshotPath)) {
                    pathUnseen = false;
                } else {
                    // Adding a 21st path evicts the one at index 0, so an evicted path can be
                    // reported again later.
                    if (recentPaths.size() >= 20) {
                        recentPaths.remove(0);
                    }
                    recentPaths.add(screenshotPath);
                }

                if (!pathUnseen) {
                    return;
                }

                // Reached only for a recent, size-plausible, keyword-matching path not already
                // stored; the path itself is not passed to the report.
                EventReporter.report(0x10000002);
            }

        } catch (Throwable ignored) {
        } finally {
            // Every exception above is swallowed, and the cursor is still closed here, including
            // after the early returns.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Binds one collection URI to the shared handler; the one-argument onChange carries no changed
     * URI, so every notification re-queries the stored collection URI.
     */
    private class MediaStoreObserver extends ContentObserver {

        private final Uri uri;

        public MediaStoreObserver(Uri contentUri, Handler handler) {
            super(handler);
            uri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestScreenshot(uri);
        }
    }
}
