/*
 * Keeps three newest-first lists of weakly held activities (every created one, those started and
 * not yet stopped, and those resumed and not yet paused) and lets other code read them or
 * subscribe to each lifecycle event. The lists are fed by a lifecycle callback object that
 * register installs on an Application, so nothing is tracked until register has been called. Each
 * callback first updates its list under activityLock and reads the new size. It then releases that
 * lock and calls a copy of the matching listener list under listenerLock, passing a flag that says
 * whether this event took the count to 1 or down to 0. All static methods work on the one shared
 * instance, so callers never hold a reference to it.
 */
package com.selrovan.usersdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 跟踪器，用于跟踪应用启动的所有 Activity
 */
public class ActivityTracker {

    /**
     * Two separate locks keep list reads and updates from waiting on listener calls. The callbacks
     * release activityLock before taking listenerLock, and no path takes listenerLock while
     * holding activityLock, so a listener may call the static getters from inside its callback
     * without deadlock.
     */
    private static final Object listenerLock = new Object();
    private static final Object activityLock = new Object();

    /**
     * Created once when the class loads; both the static methods and the registered callback
     * object operate on it.
     */
    @NonNull
    private static final ActivityTracker INSTANCE;

    static {
        INSTANCE = new ActivityTracker();
    }

    /**
     * Index 0 is the most recently created activity. An entry leaves only during a destroy pass,
     * which also prunes entries whose activity has been garbage collected, so the size can include
     * dead references between destroys.
     */
    @NonNull
    private final List<WeakReference<Activity>> allActivities;
    /**
     * Newest first, holding activities between onStart and onStop; a stop removes every entry for
     * that activity, plus any collected ones.
     */
    @NonNull
    private final List<WeakReference<Activity>> startedActivities;
    /**
     * Newest first, holding activities between onResume and onPause, pruned the same way on each
     * pause.
     */
    @NonNull
    private final List<WeakReference<Activity>> resumedActivities;

    // 上述 Activity 列表变化时通知的监听器
    @Nullable
    private LinkedList<OnActivityCreatedListener> createdListeners;
    /**
     * Each listener list stays null until its first add, which is why every reader null-checks it;
     * clearing or removing leaves an empty list rather than null.
     */
    @Nullable
    private LinkedList<OnActivityStartedListener> startedListeners;
    @Nullable
    private LinkedList<OnActivityResumedListener> resumedListeners;
    @Nullable
    private LinkedList<OnActivityPausedListener> pausedListeners;
    @Nullable
    private LinkedList<OnActivityStoppedListener> stoppedListeners;
    @Nullable
    private LinkedList<OnActivityDestroyedListener> destroyedListeners;

    /**
     * LinkedList gives cheap insertion at index 0 and cheap removal through the iterator, which
     * happen on every lifecycle event.
     */
    private ActivityTracker() {
        super();
        allActivities = new LinkedList<>();
        startedActivities = new LinkedList<>();
        resumedActivities = new LinkedList<>();
    }

    /**
     * 注册到 Application 的 Activity 生命周期监听器
     */
    @SuppressWarnings({"FieldCanBeLocal"})
    private static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        // The instance passed in by register; the callbacks reach its lists and listener fields
        // directly.
        @NonNull
        private final ActivityTracker tracker;

        ActivityLifecycleListener(@NonNull ActivityTracker tracker) {
            super();
            this.tracker = tracker;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            int currentTotal;
            // Inserting at the front keeps index 0 as the newest activity, and the size is read
            // before the lock is released so the flag matches this very insertion even if another
            // event follows at once.
            synchronized (activityLock) {
                tracker.allActivities.add(0, new WeakReference<>(activity));
                currentTotal = tracker.allActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityCreatedListener> createdListeners = tracker.createdListeners;
                if (createdListeners != null && !createdListeners.isEmpty()) {
                    // Iterating a copy lets a listener add or remove listeners from inside its
                    // callback without a ConcurrentModificationException; this works on the same
                    // thread because synchronized locks are reentrant.
                    for (OnActivityCreatedListener listener : new ArrayList<>(createdListeners)) {
                        // True only when this is the sole tracked entry. For example, the first
                        // activity of a fresh process makes the size 1, while an uncleared dead
                        // reference still in the list would keep it at 2 and the flag false.
                        listener.onActivityCreated(activity, savedInstanceState, currentTotal == 1);
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            int currentTotal;
            synchronized (activityLock) {
                // Same front insertion as in onActivityCreated, so getTopResumedActivity reads
                // index 0.
                tracker.resumedActivities.add(0, new WeakReference<>(activity));
                currentTotal = tracker.resumedActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityResumedListener> resumedListeners = tracker.resumedListeners;
                if (resumedListeners != null && !resumedListeners.isEmpty()) {
                    for (OnActivityResumedListener listener : new ArrayList<>(resumedListeners)) {
                        listener.onActivityResumed(activity, currentTotal == 1);
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            int currentTotal;
            synchronized (activityLock) {
                // Drops every entry for this activity and, in the same pass, any entry whose
                // activity has been collected, so stale references do not hold the count above
                // zero.
                for (Iterator<WeakReference<Activity>> iterator = tracker.resumedActivities.iterator();
                     iterator.hasNext(); ) {
                    Activity trackedActivity = iterator.next().get();
                    if (trackedActivity == null || trackedActivity == activity) {
                        iterator.remove();
                    }
                }
                currentTotal = tracker.resumedActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityPausedListener> pausedListeners = tracker.pausedListeners;
                if (pausedListeners != null && !pausedListeners.isEmpty()) {
                    for (OnActivityPausedListener listener : new ArrayList<>(pausedListeners)) {
                        // True when no resumed activity remains after removal. The framework
                        // pauses an outgoing activity before resuming the incoming one, so this
                        // flag can briefly be true while switching between two activities of the
                        // app.
                        listener.onActivityPaused(activity, currentTotal <= 0);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            int currentTotal;
            synchronized (activityLock) {
                // An activity that is started again after a stop gets a fresh entry at the front.
                tracker.startedActivities.add(0, new WeakReference<>(activity));
                currentTotal = tracker.startedActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityStartedListener> startedListeners = tracker.startedListeners;
                if (startedListeners != null && !startedListeners.isEmpty()) {
                    for (OnActivityStartedListener listener : new ArrayList<>(startedListeners)) {
                        // True when this start took the started count from 0 to 1. For example,
                        // starting one activity with no other started activity gives size 1.
                        listener.onActivityStarted(activity, currentTotal == 1);
                    }
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            int currentTotal;
            synchronized (activityLock) {
                // The same removal and pruning pass as in onActivityPaused, applied to the started
                // list.
                for (Iterator<WeakReference<Activity>> iterator = tracker.startedActivities.iterator();
                     iterator.hasNext(); ) {
                    Activity trackedActivity = iterator.next().get();
                    if (trackedActivity == null || trackedActivity == activity) {
                        iterator.remove();
                    }
                }
                currentTotal = tracker.startedActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityStoppedListener> stoppedListeners = tracker.stoppedListeners;
                if (stoppedListeners != null && !stoppedListeners.isEmpty()) {
                    for (OnActivityStoppedListener listener : new ArrayList<>(stoppedListeners)) {
                        // True when no started activity is left. The framework normally starts an
                        // incoming activity before stopping the outgoing one, so switching between
                        // two activities leaves size 1 here and the flag false.
                        listener.onActivityStopped(activity, currentTotal <= 0);
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // No-op
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            int currentTotal;
            synchronized (activityLock) {
                // The only place allActivities shrinks; entries for this activity and any
                // collected ones are removed.
                for (Iterator<WeakReference<Activity>> iterator = tracker.allActivities.iterator();
                     iterator.hasNext(); ) {
                    Activity trackedActivity = iterator.next().get();
                    if (trackedActivity == null || trackedActivity == activity) {
                        iterator.remove();
                    }
                }
                currentTotal = tracker.allActivities.size();
            }
            synchronized (listenerLock) {
                LinkedList<OnActivityDestroyedListener> destroyedListeners = tracker.destroyedListeners;
                if (destroyedListeners != null && !destroyedListeners.isEmpty()) {
                    for (OnActivityDestroyedListener listener : new ArrayList<>(destroyedListeners)) {
                        // True when the destroyed activity was the last one tracked, for example
                        // when the size drops from 1 to 0.
                        listener.onActivityDestroyed(activity, currentTotal <= 0);
                    }
                }
            }
        }
    }

    /**
     * The raw list size, which can include entries whose activity was collected but not yet
     * pruned, so it may exceed getAllActivities().size().
     */
    public static int getAllActivityCount() {
        synchronized (activityLock) {
            return INSTANCE.allActivities.size();
        }
    }

    /**
     * Builds a new list the caller owns, skips collected entries and reverses the internal order,
     * so the oldest activity comes first and the newest last.
     */
    @NonNull
    public static List<Activity> getAllActivities() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> allActivities = INSTANCE.allActivities;
            if (allActivities.isEmpty()) {
                return new ArrayList<>(0);
            } else {
                // The copy is made under the lock, so lifecycle events that happen later do not
                // change the returned list.
                List<Activity> result = new ArrayList<>(allActivities.size());
                for (WeakReference<Activity> weakReference : allActivities) {
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        result.add(activity);
                    }
                }
                Collections.reverse(result);
                return result;
            }
        }
    }

    /**
     * Newest created activity not yet destroyed. Returns null when the list is empty or when the
     * front entry has been collected; it does not fall back to older entries.
     */
    @Nullable
    public static Activity getTopActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> allActivities = INSTANCE.allActivities;

            WeakReference<Activity> activityReference = allActivities.isEmpty()
                    ? null
                    : allActivities.get(0);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Oldest tracked activity, read from the last index; it returns null on an empty list or a
     * collected entry.
     */
    @Nullable
    public static Activity getBottomActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> allActivities = INSTANCE.allActivities;
            WeakReference<Activity> activityReference = allActivities.isEmpty()
                    ? null
                    : allActivities.get(allActivities.size() - 1);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Oldest activity that is still resumed, taken from the end of the newest-first list.
     */
    @Nullable
    public static Activity getBottomResumedActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> resumedActivities = INSTANCE.resumedActivities;
            WeakReference<Activity> activityReference = resumedActivities.isEmpty()
                    ? null
                    : resumedActivities.get(resumedActivities.size() - 1);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Counts raw entries. Because each pause prunes collected ones, this usually matches
     * getResumedActivities().size().
     */
    public static int getResumedActivityCount() {
        synchronized (activityLock) {
            return INSTANCE.resumedActivities.size();
        }
    }

    /**
     * Most recently resumed activity that has not paused since, or null.
     */
    @Nullable
    public static Activity getTopResumedActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> resumedActivities = INSTANCE.resumedActivities;
            WeakReference<Activity> activityReference = resumedActivities.isEmpty()
                    ? null
                    : resumedActivities.get(0);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Same snapshot, filtering and oldest-first order as getAllActivities, but over the resumed
     * list.
     */
    @NonNull
    public static List<Activity> getResumedActivities() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> resumedActivities = INSTANCE.resumedActivities;
            if (resumedActivities.isEmpty()) {
                return new ArrayList<>(0);
            } else {
                List<Activity> result = new ArrayList<>(resumedActivities.size());
                for (WeakReference<Activity> weakReference : resumedActivities) {
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        result.add(activity);
                    }
                }
                Collections.reverse(result);
                return result;
            }
        }
    }

    /**
     * Raw size of the started list, pruned on each stop.
     */
    public static int getStartedActivityCount() {
        synchronized (activityLock) {
            return INSTANCE.startedActivities.size();
        }
    }

    /**
     * Most recently started activity that has not stopped since, or null.
     */
    @Nullable
    public static Activity getTopStartedActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> startedActivities = INSTANCE.startedActivities;
            WeakReference<Activity> activityReference = startedActivities.isEmpty()
                    ? null
                    : startedActivities.get(0);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Oldest activity that is still started, or null.
     */
    @Nullable
    public static Activity getBottomStartedActivity() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> startedActivities = INSTANCE.startedActivities;
            WeakReference<Activity> activityReference = startedActivities.isEmpty()
                    ? null
                    : startedActivities.get(startedActivities.size() - 1);
            return activityReference != null ? activityReference.get() : null;
        }
    }

    /**
     * Oldest-first snapshot of started activities, with collected entries skipped.
     */
    @NonNull
    public static List<Activity> getStartedActivities() {
        synchronized (activityLock) {
            List<WeakReference<Activity>> startedActivities = INSTANCE.startedActivities;
            if (startedActivities.isEmpty()) {
                return new ArrayList<>(0);
            } else {
                List<Activity> result = new ArrayList<>(startedActivities.size());
                for (WeakReference<Activity> weakReference : startedActivities) {
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        result.add(activity);
                    }
                }
                Collections.reverse(result);
                return result;
            }
        }
    }

    /**
     * Reads the raw count, so an entry whose activity was collected but not yet pruned by a stop
     * still counts.
     */
    public static boolean isAnyActivityStarted() {
        return getStartedActivityCount() > 0;
    }

    /**
     * Empties only the started listeners and keeps the list object; listeners for the other events
     * are untouched.
     */
    public static void clearStartedListeners() {
        synchronized (listenerLock) {
            LinkedList<OnActivityStartedListener> startedListeners = INSTANCE.startedListeners;
            if (startedListeners != null) {
                startedListeners.clear();
            }
        }
    }

    /**
     * 注册 {@link ActivityTracker} 到指定 application 中
     *
     * @param application 应用程序实例
     */
    static void register(@NonNull Application application) {
        // Each call installs another callback object bound to the same instance, so registering
        // twice would record every event twice and notify listeners twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(INSTANCE));
    }

    /**
     * The list is created on first use. Duplicates are allowed: adding the same listener twice
     * makes it run twice per event, and one remove drops only the first copy.
     */
    public static void addOnActivityCreatedListener(@NonNull OnActivityCreatedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityCreatedListener> listeners = INSTANCE.createdListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.createdListeners = listeners;
            }
        }
    }

    /**
     * Same lazy creation and duplicate handling as addOnActivityCreatedListener.
     */
    public static void addOnActivityStartedListener(@NonNull OnActivityStartedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityStartedListener> listeners = INSTANCE.startedListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.startedListeners = listeners;
            }
        }
    }

    public static void addOnActivityResumedListener(@NonNull OnActivityResumedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityResumedListener> listeners = INSTANCE.resumedListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.resumedListeners = listeners;
            }
        }
    }

    public static void addOnActivityPausedListener(@NonNull OnActivityPausedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityPausedListener> listeners = INSTANCE.pausedListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.pausedListeners = listeners;
            }
        }
    }

    public static void addOnActivityStoppedListener(@NonNull OnActivityStoppedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityStoppedListener> listeners = INSTANCE.stoppedListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.stoppedListeners = listeners;
            }
        }
    }

    public static void addOnActivityDestroyedListener(@NonNull OnActivityDestroyedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityDestroyedListener> listeners = INSTANCE.destroyedListeners;
            if (listeners != null) {
                listeners.add(listener);
            } else {
                listeners = new LinkedList<>();
                listeners.add(listener);
                INSTANCE.destroyedListeners = listeners;
            }
        }
    }

    /**
     * Removes the first entry equal to the listener. It does nothing when the list was never
     * created or the listener is absent.
     */
    public static void removeOnActivityCreatedListener(@NonNull OnActivityCreatedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityCreatedListener> listeners = INSTANCE.createdListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void removeOnActivityStartedListener(@NonNull OnActivityStartedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityStartedListener> listeners = INSTANCE.startedListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void removeOnActivityResumedListener(@NonNull OnActivityResumedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityResumedListener> listeners = INSTANCE.resumedListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void removeOnActivityPausedListener(@NonNull OnActivityPausedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityPausedListener> listeners = INSTANCE.pausedListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void removeOnActivityStoppedListener(@NonNull OnActivityStoppedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityStoppedListener> listeners = INSTANCE.stoppedListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void removeOnActivityDestroyedListener(@NonNull OnActivityDestroyedListener listener) {
        synchronized (listenerLock) {
            LinkedList<OnActivityDestroyedListener> listeners = INSTANCE.destroyedListeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }
}
