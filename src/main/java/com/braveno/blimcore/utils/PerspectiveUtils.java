package com.braveno.blimcore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole comes to the foreground or goes to the background,
 * by counting its started activities. Going to the background is reported after a short delay,
 * so moving from one activity to another does not count.
 */
public class PerspectiveUtils implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    private static final long BACKGROUND_DELAY_MS = 500;
    private static PerspectiveUtils instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int started;
    private boolean foreground;
    private Runnable pendingBackground;

    public static PerspectiveUtils get(Application application) {
        if (instance == null) {
            instance = new PerspectiveUtils();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Binding addListener(final Listener listener) {
        listeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (pendingBackground != null) {
            handler.removeCallbacks(pendingBackground);
            pendingBackground = null;
        }
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
        if (started == 0 && foreground) {
            pendingBackground = new Runnable() {
                @Override
                public void run() {
                    pendingBackground = null;
                    if (started == 0 && foreground) {
                        foreground = false;
                        for (Listener listener : listeners) {
                            listener.onBecameBackground();
                        }
                    }
                }
            };
            handler.postDelayed(pendingBackground, BACKGROUND_DELAY_MS);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
