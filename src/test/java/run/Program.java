package run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the program under Robolectric as a person would: starts the launcher activity, follows the
 * activities the app starts and finishes, taps, types, presses back, and reads what the screen shows.
 * Used inside a Robolectric test, with the API stand-in running.
 */
public class Program {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shots;
    private EditText typedInto;
    /** The intents the app sent to other apps, such as a page for the browser, in order. */
    public final List<Intent> leftTheApp = new ArrayList<>();
    /** The app's services that run, one of each, as Android keeps them. */
    final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int startIds;

    /** Starts the launcher activity, as a tap on the app's icon does, and waits for the app to settle. */
    public void launch() {
        network("wifi");
        installBrowser();
        installedNow();
        stubs.host.DecodersOnThePhone.install();
        // A fresh process: no Cast context or media router left from an earlier run's teardown.
        stubs.host.CastOnThePhone.reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.braveno.common.activities.InitActivity");
        start(intent);
        settleOnAScreen();
    }

    /**
     * Starts the app as on an Android TV: a 1920 x 1080 screen (960 x 540 dp at 320 dpi) in the television
     * UI mode, which the UiModeManager reports as Android TV's does, then launches it from its icon.
     */
    public void launchOnATv() {
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-xhdpi");
        shadowOf((android.app.UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        // A TV has no touch screen: its windows start out of touch mode (Robolectric's native graphics start them in it).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        stubs.host.TvProviderOnTheTv.install();
        launch();
    }

    /** A key of the TV's remote: dpad_up, dpad_down, dpad_left, dpad_right, dpad_center, back, search, play_pause... */
    private void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) code = KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new AssertionError("no such key: " + name);
        Activity activity = current();
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        if (!handled) moveFocus(activity, code);
        handled |= activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        if (!handled && code == KeyEvent.KEYCODE_BACK) activity.onBackPressed();
    }

    /** An arrow no view took moves the focus that way, as Android's view root does with it. */
    private static void moveFocus(Activity activity, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
    }

    /** The first screen can wait a while on the services the app asks at its start: until it shows, the app goes on. */
    private void settleOnAScreen() {
        settle();
        for (long end = System.currentTimeMillis() + 30000; texts().stream().allMatch(text -> text.startsWith("toast: "))
                && System.currentTimeMillis() < end; ) {
            idle(Duration.ofMillis(100));
            follow();
        }
    }

    /** The phone has a browser, as phones do: web pages the app hands on leave it for the browser. */
    private void installBrowser() {
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Puts the phone on a Wi-Fi network ({@code wifi}, as a phone usually is), on mobile data
     * ({@code mobile}), or out of reach of any network ({@code off}).
     */
    public void network(String kind) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network before = manager.getActiveNetwork();
        shadowOf(manager).setActiveNetworkInfo(kind.equals("off") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
        if (!kind.equals("off")) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(capabilities).addTransportType(kind.equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI
                    : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        }
        // The framework tells the app's network callbacks, as Android does.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (kind.equals("off")) callback.onLost(before);
            else callback.onAvailable(manager.getActiveNetwork());
        }
    }

    /** Carries out one step of the steps file, then lets the app work until the screen settles. */
    public void step(String line) {
        act(line);
        // The ways in from outside the app can start it anew, through its splash screen.
        if (line.matches("(link|launch|widget tap|shortcut|notification|open) .*")) settleOnAScreen();
        else settle();
    }

    /** Lets the app work until a view shows by {@code id:NAME} or {@code text:TEXT}; fails after 30 s. */
    public View waitFor(String what) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle(Duration.ofMillis(100));
            follow();
            try {
                return find(what);
            } catch (AssertionError | IllegalStateException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /**
     * Lets the app work until the condition holds, for state that a screen shows only for a moment or that is set off
     * the main thread; fails after 30 s with what {@code state} then says.
     */
    public void waitUntil(BooleanSupplier condition, Supplier<String> state) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting; " + state.get());
            idle(Duration.ofMillis(100));
            follow();
        }
    }

    /** Carries out one step of the steps file without waiting. */
    public void act(String line) {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View view = words.length > 2 && words[1].startsWith("id:") && words[2].matches("\\d+")
                        ? find(words[1], Integer.parseInt(words[2])) : find(words[1] + (words.length > 2 ? " " + words[2] : ""));
                if (view instanceof EditText) {
                    // A finger on a field: its touch handling runs and it takes the focus.
                    gesture(view, new float[][]{{view.getWidth() / 2f, view.getHeight() / 2f}, {view.getWidth() / 2f, view.getHeight() / 2f}});
                    break;
                }
                // An overlay that a library laid over the whole window (the Cast introduction) gets the finger first.
                if (overlaid(view)) break;
                // A view that takes the finger itself (a touch listener, a gesture detector) gets it; others pass the tap
                // to the nearest clickable view.
                if (!view.isClickable() && touched(view)) break;
                // Android hands a touch no child takes to its parents in turn: a list's row becomes the list's item
                // click, and a view that handles touches itself (an overlay's gesture detector) takes it before the
                // clickable view above it; scrolling containers only scroll, so the tap goes on up past them.
                View clicked = view;
                boolean taken = false;
                while (!taken && !clicked.isClickable() && clicked.getParent() instanceof View) {
                    View parent = (View) clicked.getParent();
                    if (parent instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                        int position = list.getPositionForView(clicked);
                        taken = list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
                    }
                    clicked = parent;
                    if (!taken && !clicked.isClickable() && !scrolls(clicked)) taken = takes(clicked, view, false);
                }
                if (!taken) clicked.performClick();
                break;
            case "type":
                typedInto = (EditText) find(words[1]);
                typedInto.requestFocus();
                typedInto.setText(words.length > 2 ? words[2] : "");
                break;
            case "enter":
                // The keyboard's action key (search, go, done...) on the field being typed in.
                View focused = current().getCurrentFocus() instanceof EditText ? current().getCurrentFocus() : typedInto;
                if (focused == null) throw new AssertionError("no field has the keyboard");
                int imeAction = ((EditText) focused).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((EditText) focused).onEditorAction(imeAction == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : imeAction);
                break;
            case "key":
                key(words[1]);
                break;
            case "back":
                Activity activity = current();
                if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        | !activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
                    activity.onBackPressed();
                }
                break;
            case "touch":
                View bar = find(words[1]);
                float x = bar.getWidth() * Float.parseFloat(words[2]), start = x;
                if (bar instanceof android.widget.AbsSeekBar) {
                    // A bar's thumb is dragged from where it stands to the fraction of its track.
                    android.widget.AbsSeekBar seekBar = (android.widget.AbsSeekBar) bar;
                    int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
                    start = bar.getPaddingLeft() + track * (float) seekBar.getProgress() / seekBar.getMax();
                    x = bar.getPaddingLeft() + track * Float.parseFloat(words[2]);
                }
                gesture(bar, new float[][]{{start, bar.getHeight() / 2f}, {x, bar.getHeight() / 2f}});
                break;
            case "swipe":
            case "fling":
                // Across the list the view belongs to (a fling: across the view itself), through the view's middle.
                View target = find(words[1]);
                View list = words[0].equals("fling") ? target : scrollable(target);
                int[] at = new int[2], from = new int[2];
                target.getLocationInWindow(at);
                list.getLocationInWindow(from);
                float cx = at[0] - from[0] + target.getWidth() / 2f, cy = at[1] - from[1] + target.getHeight() / 2f;
                float w = list.getWidth(), h = list.getHeight();
                float[][] path = new float[11][];
                for (int i = 0; i <= 10; i++) {
                    float f = words[2].equals("left") || words[2].equals("up") ? 0.9f - 0.08f * i : 0.1f + 0.08f * i;
                    path[i] = words[2].equals("left") || words[2].equals("right") ? new float[]{w * f, cy} : new float[]{cx, h * f};
                }
                gesture(list, path);
                break;
            case "network":
                network(words[1]);
                break;
            case "cast":
                // A receiver device comes up on the phone's network, or goes. The Cast overlay that greets a first device
                // pulses for as long as it shows, and Robolectric hands an unpaused choreographer each frame at once, so an
                // endless animation would hold the clock still; paused, frames come every 15 ms of its clock, as on a phone.
                org.robolectric.shadows.ShadowChoreographer.setPaused(true);
                if (words[1].equals("appear")) stubs.host.CastOnThePhone.appear(RuntimeEnvironment.getApplication());
                else stubs.host.CastOnThePhone.disappear(RuntimeEnvironment.getApplication());
                break;
            case "web":
                sendWebForm(line.substring(3).trim());
                break;
            case "link":
                // A link opened in the browser or another app: Android hands it, in a task of its own, to the activity
                // whose manifest claims its address (a person picks the app over the browser), else to the browser.
                Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE);
                for (android.content.pm.ResolveInfo app : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0)) {
                    if (app.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        link.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    }
                }
                RuntimeEnvironment.getApplication().startActivity(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "open":
                // The TV's launcher opens a home-screen programme's intent_uri, or a shortcut's intent written as an intent: URI,
                // as Android's does: Intent.parseUri, in a task of its own, by the app's activity that claims it.
                Intent opened;
                try {
                    opened = Intent.parseUri(words[1], Intent.URI_INTENT_SCHEME);
                } catch (java.net.URISyntaxException e) {
                    throw new IllegalArgumentException(e);
                }
                for (android.content.pm.ResolveInfo app : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0)) {
                    if (opened.getComponent() == null && app.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        opened.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    }
                }
                RuntimeEnvironment.getApplication().startActivity(opened.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "boot":
                boot(words.length > 1 ? Integer.parseInt(words[1]) : android.os.Build.VERSION.SDK_INT);
                break;
            case "launch":
                // The app's icon with extras (KEY=VALUE ...), as the system starts it for a notification it showed from a push.
                Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setClassName(RuntimeEnvironment.getApplication(), "com.braveno.common.activities.InitActivity");
                for (String pair : line.substring(6).trim().split("\\s+")) icon.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                RuntimeEnvironment.getApplication().startActivity(icon);
                break;
            case "leanplum":
                // Leanplum's server (out of reach) sends a message whose action the SDK runs: `leanplum Open URL blim URL=...`.
                java.util.Map<String, Object> args = new java.util.HashMap<>();
                String[] action = line.substring(8).trim().split("\\s+(?=\\w+=)");
                for (int i = 1; i < action.length; i++) args.put(action[i].split("=", 2)[0], action[i].split("=", 2)[1]);
                com.leanplum.internal.LeanplumInternal.triggerAction(new com.leanplum.ActionContext(action[0], args, "1"));
                break;
            case "widget":
                // The home screen: `widget place` puts the app's widget on it, `widget tap N` taps its Nth title.
                if (words[1].equals("place")) placeWidget();
                else {
                    int row = Integer.parseInt(words[2]) - 1;
                    widgetItems();
                    widgetGrid.performItemClick(widgetGrid.getChildAt(row), row, row);
                }
                break;
            case "shortcut":
                // A long press on the app's icon shows its shortcuts; a tap on one starts its intent, as the launcher does.
                List<String> labels = new ArrayList<>();
                for (android.content.pm.ShortcutInfo shortcut : RuntimeEnvironment.getApplication().getSystemService(
                        android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
                    labels.add(shortcut.getShortLabel().toString());
                    if (labels.contains(line.substring(9).trim())) {
                        RuntimeEnvironment.getApplication().startActivity(new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                }
                throw new AssertionError("the app's icon has no shortcut " + line.substring(9).trim() + "; its shortcuts: " + labels);
            case "push":
                push(line.substring(4).trim());
                break;
            case "notification":
                tapNotification(line.substring(12).trim());
                break;
            case "home": // the Home button: the screen in front stops and the app goes to the background
                stack.get(stack.size() - 1).pause().stop();
                idle(Duration.ofSeconds(1));
                break;
            case "return": // back to the app from the launcher: the screen that was in front starts again
                stack.get(stack.size() - 1).restart().start().resume();
                settle();
                break;
            case "wait":
                idle(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                break;
            case "speak":
                // The speech recogniser the app opened hears the words and hands them back, as Android's does.
                Intent asked = null;
                for (Intent sent : leftTheApp) if (android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(sent.getAction())) asked = sent;
                if (asked == null) throw new AssertionError("no speech recogniser was opened");
                leftTheApp.remove(asked);
                ArrayList<String> heard = new ArrayList<>(List.of(line.substring(5).trim()));
                shadowOf(current()).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, heard));
                break;
            case "store":
                store(words);
                break;
            case "clock":
                clock(words[1]);
                break;
            case "channels": // the TV's home screen: the channels and programmes its TV provider holds
                homeScreen().forEach(System.out::println);
                break;
            case "preview": // the TV launcher plays the Nth programme's preview video
                preview(Integer.parseInt(words[1]));
                break;
            case "activate":
                activate(line.substring(8).trim().split("\\s+"));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** The TV provider's channels ("channel NAME") and each one's preview programmes ("  TITLE | INTENT | PREVIEW VIDEO"). */
    public List<String> homeScreen() {
        List<String> lines = new ArrayList<>();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (android.database.Cursor channels = resolver.query(android.media.tv.TvContract.Channels.CONTENT_URI, null, null, null, null);
             android.database.Cursor programs = resolver.query(android.media.tv.TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
            while (channels.moveToNext()) {
                lines.add("channel " + channels.getString(channels.getColumnIndex("display_name")));
                for (programs.moveToPosition(-1); programs.moveToNext(); ) {
                    if (programs.getLong(programs.getColumnIndex("channel_id")) != channels.getLong(channels.getColumnIndex("_id"))) continue;
                    lines.add("  " + programs.getString(programs.getColumnIndex("title")) + " | " + programs.getString(programs.getColumnIndex("intent_uri"))
                            + " | " + programs.getString(programs.getColumnIndex("preview_video_uri")));
                }
            }
        }
        return lines;
    }

    /**
     * The TV launcher plays the Nth (from 1) programme's preview: the TV input service that the programme's preview
     * address names (its {@code input}) gets a session, tuned to that address, as the launcher's TvView has it.
     */
    private void preview(int n) {
        String line = homeScreen().stream().filter(l -> l.startsWith("  ")).skip(n - 1).findFirst()
                .orElseThrow(() -> new AssertionError("the home screen has no programme " + n));
        android.net.Uri uri = android.net.Uri.parse(line.substring(line.lastIndexOf(" | ") + 3));
        String input = uri.getQueryParameter("input");
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> service;
        try {
            service = org.robolectric.Robolectric.buildService(Class.forName(android.content.ComponentName
                    .unflattenFromString(input).getClassName()).asSubclass(android.app.Service.class)).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no TV input " + input, e);
        }
        services.put(input, service);
        ((android.media.tv.TvInputService) service.get()).onCreateSession(input).onTune(uri);
    }

    /**
     * A push message reaches the phone ({@code KEY=VALUE ...}, each value running to the next KEY=). Firebase's
     * delivery is not on this host, so this does its last part as firebase-messaging 20.0.1 does: the app's service
     * for {@code com.google.firebase.MESSAGING_EVENT} is made and reads, on a worker thread of its own, the intent of
     * the message broadcast with the data pairs as extras; then it stops.
     */
    @SuppressWarnings("unchecked")
    private void push(String pairs) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (String pair : pairs.split("\\s+(?=[\\w.]+=)")) message.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo found = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (found == null) throw new AssertionError("the app has no service for Firebase's messages");
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> service;
        try {
            service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(found.serviceInfo.name), message).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Throwable[] failed = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                ((com.google.firebase.messaging.FirebaseMessagingService) service.get()).zzc(message);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "Firebase-" + service.get().getClass().getSimpleName());
        worker.start();
        while (worker.isAlive()) idle(Duration.ofMillis(25));
        if (failed[0] != null) throw new AssertionError("the app's push service failed", failed[0]);
        service.destroy();
    }

    /**
     * {@code boot [API]}: the TV starts up and Android tells the app's receivers of BOOT_COMPLETED (the manifest's), then
     * runs the work they leave for later. With API (e.g. 25, Android 7.1) the TV reports that release through
     * Build.VERSION.SDK_INT while they run, so the code's branch for it runs (Robolectric here runs SDK 35 only).
     */
    private void boot(int api) {
        int actual = android.os.Build.VERSION.SDK_INT;
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", api);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            idle(Duration.ofSeconds(6));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", actual);
        }
    }

    /** The notifications the app shows, each as its title, its text where that differs, and whether a picture goes with it. */
    public List<String> notifications() {
        List<String> out = new ArrayList<>();
        for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            android.os.Bundle extras = posted.getNotification().extras;
            String title = String.valueOf(extras.getCharSequence(android.app.Notification.EXTRA_TITLE, ""));
            String text = String.valueOf(extras.getCharSequence(android.app.Notification.EXTRA_TEXT, ""));
            boolean picture = extras.get(android.app.Notification.EXTRA_PICTURE) != null || extras.get(android.app.Notification.EXTRA_PICTURE_ICON) != null;
            out.add((text.isEmpty() || text.equals(title) ? title : title + " / " + text) + (picture ? " (with a picture)" : ""));
        }
        return out;
    }

    /** A tap on the notification with that title or text: its content intent is sent, and an auto-cancel one goes. */
    private void tapNotification(String shown) {
        for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            android.app.Notification notification = posted.getNotification();
            if (!shown.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                    && !shown.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) continue;
            try {
                notification.contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new AssertionError("the notification's intent was cancelled", e);
            }
            if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notificationManager().cancel(posted.getTag(), posted.getId());
            return;
        }
        throw new AssertionError("no notification shows " + shown + "; shown: " + notifications());
    }

    private static android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The text of the last web page a person used away from the app (the TV's activation page). */
    public String pageSeen = "";

    /**
     * {@code activate CODE|shown EMAIL PASSWORD}: a person, on a computer, opens the address the TV shows and enters
     * the code ({@code shown}: the one on the TV's screen) signed in as that account, sending the page's form.
     */
    private void activate(String[] words) {
        String address = null;
        for (String text : texts()) {
            java.util.regex.Matcher at = java.util.regex.Pattern.compile("[\\w.-]+(:\\d+)?/[\\w/-]+").matcher(text);
            if (address == null && at.find()) address = "http://" + at.group();
        }
        if (address == null) throw new AssertionError("the screen shows no address to activate at:\n" + String.join("\n", texts()));
        String code = words[0].equals("shown") ? ((TextView) find("id:text_activation_code")).getText().toString() : words[0];
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(("code=" + java.net.URLEncoder.encode(code, "UTF-8") + "&email=" + java.net.URLEncoder.encode(words[1], "UTF-8")
                    + "&password=" + java.net.URLEncoder.encode(words[2], "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            pageSeen = new String((connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println("   web page " + address + ": " + pageSeen);
        } catch (java.io.IOException e) {
            throw new AssertionError("the activation page could not be reached", e);
        }
    }

    /**
     * A person fills in the form of the page the app's web view shows ({@code NAME=VALUE ...}) and
     * sends it. Robolectric's WebView runs no page, so this fetches the page, sends the form to its
     * server and walks the redirects, telling the app's WebViewClient of each address as a WebView does.
     */
    private void sendWebForm(String fields) {
        android.webkit.WebView web = null;
        for (View root : roots()) web = web != null ? web : findWebView(root);
        if (web == null) throw new AssertionError("no web page is shown; the screen shows:\n" + String.join("\n", texts()));
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        try {
            String page = shadowOf(web).getLastLoadedUrl();
            String html = new String(new java.net.URL(page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
            if (!form.find()) throw new AssertionError("the page " + page + " has no form");
            StringBuilder query = new StringBuilder();
            for (String field : fields.split("\\s+")) {
                String[] pair = field.split("=", 2);
                query.append(query.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(pair[0], "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(pair.length > 1 ? pair[1] : "", "UTF-8"));
            }
            String url = new java.net.URL(new java.net.URL(page), form.group(1)).toString() + "?" + query;
            String text = "";
            for (int hops = 0; hops < 10; hops++) {
                final String at = url;
                android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return android.net.Uri.parse(at); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return !at.contains("?" + query); }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                };
                if (client != null && client.shouldOverrideUrlLoading(web, request)) return;
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                String next = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
                if (next == null) {
                    text = new String((connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream())
                            .readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    break;
                }
                connection.disconnect();
                url = new java.net.URL(new java.net.URL(url), next).toString();
            }
            System.out.println("   web page " + url + ": " + text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            if (client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError("the web page could not be reached", e);
        }
    }

    private android.webkit.WebView findWebView(View view) {
        if (!view.isShown()) return null;
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list a view belongs to: itself, or the first list beside it or above it, as a row under its title. */
    private View scrollable(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View list = firstList(at);
            if (list != null) return list;
        }
        return view;
    }

    private View firstList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof androidx.viewpager.widget.ViewPager) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private int widget;
    private android.widget.AbsListView widgetGrid;

    /** The app's home-screen widget put on the home screen: the one its manifest declares, with its first layout. */
    @SuppressWarnings("unchecked")
    private void placeWidget() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(
                new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                android.content.pm.PackageManager.GET_META_DATA).get(0).activityInfo;
        try (android.content.res.XmlResourceParser info = app.getResources().getXml(
                provider.metaData.getInt(android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
            while (info.next() != org.xmlpull.v1.XmlPullParser.START_TAG) { }
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            widget = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).createWidget(
                    (Class<? extends android.appwidget.AppWidgetProvider>) Class.forName(provider.name), layout);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows of the widget's list as the home screen shows them: it binds the app's RemoteViewsService that the
     * widget names and lays out each row the service's factory gives, on a thread of its own as over a binder.
     */
    private List<View> widgetItems() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        View shown = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).getViewFor(widget);
        android.widget.AbsListView grid = widgetGrid = shown instanceof ViewGroup ? firstOf((ViewGroup) shown, android.widget.AbsListView.class) : null;
        List<View> items = new ArrayList<>();
        // The intent of the widget's latest RemoteViews that names its list's service (Robolectric lays the widget
        // out outside a widget host, so the list gets no adapter of its own).
        Object shownWidget = ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(android.appwidget.AppWidgetManager.getInstance(app)), "widgetInfos")).get(widget);
        Object remote = shownWidget == null ? null : org.robolectric.util.ReflectionHelpers.getField(shownWidget, "lastRemoteViews");
        Intent intent = null;
        // Until the app updates it (before log-in it has no titles), the widget keeps its first layout, with no actions.
        List<?> actions = remote == null ? null : org.robolectric.util.ReflectionHelpers.getField(remote, "mActions");
        for (Object action : actions == null ? List.of() : actions) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) intent = org.robolectric.util.ReflectionHelpers.getField(action, "mIntent");
        }
        if (grid == null || intent == null) return items;
        final Intent adapterIntent = intent;
        try {
            android.widget.RemoteViewsService service = (android.widget.RemoteViewsService) Robolectric.buildService(
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
            java.util.concurrent.Future<List<android.widget.RemoteViews>> rows = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
                android.widget.RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapterIntent);
                factory.onCreate();
                factory.onDataSetChanged();
                List<android.widget.RemoteViews> views = new ArrayList<>();
                for (int i = 0; i < factory.getCount(); i++) views.add(factory.getViewAt(i));
                return views;
            });
            while (!rows.isDone()) idle(Duration.ofMillis(25));
            for (android.widget.RemoteViews row : rows.get()) {
                // As the home screen's adapter lays out a row of a widget's collection.
                row.addFlags(android.widget.RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                items.add(row.apply(app, grid));
            }
            grid.setAdapter(new android.widget.BaseAdapter() {
                public int getCount() { return items.size(); }
                public Object getItem(int position) { return items.get(position); }
                public long getItemId(int position) { return position; }
                public View getView(int position, View convertView, ViewGroup parent) { return items.get(position); }
            });
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 720);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return items;
    }

    /** What the app's widget on the home screen shows, a row's texts at a time. */
    public List<String> widgetShows() {
        List<String> shown = new ArrayList<>();
        for (View item : widgetItems()) {
            shown.add(textOf(item));
        }
        return shown;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textOf(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) texts.add(text);
        }
        return String.join(" ", texts);
    }

    private static <T> T firstOf(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof ViewGroup ? firstOf((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A finger put down and lifted at the view's middle, if the view takes it. */
    private boolean touched(View view) {
        return takes(view, view, true);
    }

    /** Whether a view added to the window's decor over the one holding this view takes a finger put on its middle. */
    private boolean overlaid(View view) {
        View content = view;
        while (content.getParent() instanceof View && content.getParent() != view.getRootView()) content = (View) content.getParent();
        if (!(content.getParent() instanceof ViewGroup)) return false;
        ViewGroup decor = (ViewGroup) content.getParent();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = decor.indexOfChild(content) + 1; i < decor.getChildCount(); i++) {
            View over = decor.getChildAt(i);
            if (!over.isShown() || !bounds(over).contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) continue;
            if (takes(over, view, true)) return true;
        }
        return false;
    }

    private static boolean scrolls(View view) {
        return view instanceof android.widget.ScrollView || view instanceof android.widget.HorizontalScrollView
                || view instanceof androidx.core.widget.NestedScrollView || view instanceof androidx.recyclerview.widget.RecyclerView
                || view instanceof androidx.viewpager.widget.ViewPager || view instanceof android.widget.AbsListView;
    }

    /**
     * A finger put down and lifted at the middle of the view, offered to the holder: through its dispatch (to it and
     * its children) or to its own touch handling alone; whether it took the finger.
     */
    private boolean takes(View holder, View view, boolean dispatched) {
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationInWindow(at);
        holder.getLocationInWindow(in);
        float x = at[0] - in[0] + view.getWidth() / 2f;
        float y = at[1] - in[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = dispatched ? holder.dispatchTouchEvent(event) : holder.onTouchEvent(event);
        event.recycle();
        if (taken) {
            event = android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
            if (dispatched) holder.dispatchTouchEvent(event);
            else holder.onTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return taken;
    }

    /** A finger put on the view at the first point, moved through the others and lifted at the last. */
    private void gesture(View view, float[][] points) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 16L * i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The activity on top, the one a person sees. */
    public Activity current() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open");
        return stack.get(stack.size() - 1).get();
    }

    /** A shown view by {@code id:NAME} or {@code text:TEXT}, in an open dialog first, then the activity. */
    public View find(String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what);
            if (found != null) return found;
        }
        throw new AssertionError("no view shown with " + what + "; the screen shows:\n" + String.join("\n", texts()));
    }

    /** The Nth shown view (from 1, in screen order) by {@code id:NAME}, as in a list of cards. */
    public View find(String what, int n) {
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) findAll(roots.get(i), what, found);
        if (n < 1 || n > found.size()) {
            throw new AssertionError(found.size() + " views shown with " + what + ", not " + n + "; the screen shows:\n"
                    + String.join("\n", texts()));
        }
        return found.get(n - 1);
    }

    private void findAll(View view, String what, List<View> found) {
        if (!view.isShown() || covered(view)) return;
        if (view.getId() != View.NO_ID && view.getId() == view.getResources().getIdentifier(what.substring(3), "id", "com.braveno")) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), what, found);
        }
    }

    private View find(View view, String what) {
        if (!view.isShown() || covered(view)) return null;
        if (what.startsWith("id:") && view.getId() != View.NO_ID
                && view.getId() == view.getResources().getIdentifier(what.substring(3), "id", "com.braveno")) {
            return view;
        }
        if (what.startsWith("text:") && view instanceof TextView
                && ((TextView) view).getText().toString().trim().equalsIgnoreCase(what.substring(5).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown on the screen, top window last, with the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) collect(root, out);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.add("toast: " + toast);
        return out;
    }

    private void collect(View view, List<String> out) {
        if (!view.isShown() || covered(view)) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && text.getHint() != null) shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty()) out.add(shown);
        }
        if (view instanceof android.webkit.WebView) out.add("[web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Whether a screen drawn later and opaque (a layout or a web page) lies over all of the view. */
    private static boolean covered(View view) {
        android.graphics.Rect mine = bounds(view);
        if (mine.isEmpty()) return false;
        for (View node = view; node.getParent() instanceof ViewGroup; node = (View) node.getParent()) {
            ViewGroup group = (ViewGroup) node.getParent();
            for (int j = group.indexOfChild(node) + 1; j < group.getChildCount(); j++) {
                View over = group.getChildAt(j);
                android.graphics.drawable.Drawable background = over.getBackground();
                if (!(over instanceof ViewGroup || over instanceof android.webkit.WebView) || !over.isShown() || over.getAlpha() < 1 || background == null
                        || background.getOpacity() != android.graphics.PixelFormat.OPAQUE) continue;
                android.graphics.Rect rect = bounds(over);
                if (!rect.isEmpty() && rect.contains(mine)) return true;
            }
        }
        return false;
    }

    /**
     * Where a view lies in its window. Robolectric's WebView measures itself 0x0, so a web view that
     * fills its parent is given the parent's area less its margins, as a device lays it out.
     */
    private static android.graphics.Rect bounds(View view) {
        int[] at = new int[2];
        if (view instanceof android.webkit.WebView && view.getWidth() == 0 && view.getParent() instanceof View
                && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                && view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            View parent = (View) view.getParent();
            parent.getLocationInWindow(at);
            android.graphics.Rect rect = new android.graphics.Rect(at[0], at[1], at[0] + parent.getWidth(), at[1] + parent.getHeight());
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                rect.left += margins.leftMargin;
                rect.top += margins.topMargin;
                rect.right -= margins.rightMargin;
                rect.bottom -= margins.bottomMargin;
            }
            return rect;
        }
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (!stack.isEmpty()) roots.add(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** Prints the screen and saves it as target/run/NN.png. */
    public void show(String title) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== " + title + " -> the app has no screen open");
            return;
        }
        Activity activity = current();
        System.out.println("== " + title + " -> " + activity.getClass().getName());
        for (String text : texts()) System.out.println("   " + text);
        for (String notification : notifications()) System.out.println("   [notification: " + notification + "]");
        if (widget != 0) System.out.println("   [home-screen widget: " + String.join(", ", widgetShows()) + "]");
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/run", String.format("%02d.png", shots++));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (screenshot " + file.getPath() + ")");
        }
    }

    /**
     * Lets the app work until the screen stays the same for a while: runs the main looper, starts the
     * activities the app asks for and closes those that finish.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        String last = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            boolean changed = follow();
            String now = stack.isEmpty() ? "" : current().getClass().getName() + texts();
            if (changed || !now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000) {
                return;
            }
        }
    }

    private void idle(Duration duration) {
        for (long done = 0; done < duration.toMillis(); done += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean follow() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                Activity finished = stack.get(i).get();
                stack.remove(i).pause().stop().destroy();
                changed = true;
                if (i == stack.size() && i > 0) answer(finished, stack.get(i - 1).restart()).resume();
            }
        }
        Intent next;
        while ((next = nextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // For another app, such as the browser: this phone has none, so it is only shown.
                leftTheApp.add(next);
                System.out.println("== leaves the app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            if (stubs.host.PlayStoreBillingOnThePhone.isPurchaseScreen(next)) {
                // The store's purchase screen is the host's: its stand-in answers the activity that opened it.
                System.out.println("== the store's purchase screen: " + next.getStringExtra("sku"));
                stubs.host.PlayStoreBillingOnThePhone.answer(next, current());
                changed = true;
                continue;
            }
            if (storeScreen(next)) {
                changed = true;
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // The task's activities are finished, as Android finishes them, and go.
                while (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).get().finish();
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
            } else if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            start(next);
            changed = true;
        }
        // Services the app starts run as Android runs them: those the manifest declares, one of each, until they stop themselves.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(next, 0) == null) continue;
            startService(next);
        }
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        return changed;
    }

    /**
     * An activity that finishes gives its result (RESULT_CANCELED unless it set one) to the activity that started it for
     * one, before that resumes, as Android does.
     */
    private static ActivityController<? extends Activity> answer(Activity finished, ActivityController<? extends Activity> starter) {
        Object asked = ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "intentRequestCodeMap"))
                .get(new Intent.FilterComparison(finished.getIntent()));
        if (asked != null && org.robolectric.util.ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
            shadowOf(starter.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        return starter;
    }

    private final java.util.ArrayDeque<Intent> started = new java.util.ArrayDeque<>();

    /** The activities the app started, in the order it started them (Robolectric hands the latest first). */
    private Intent nextStartedActivity() {
        Intent next;
        java.util.ArrayDeque<Intent> latest = new java.util.ArrayDeque<>();
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) latest.push(next);
        started.addAll(latest);
        return started.poll();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startIds);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app is installed on the phone when it is first launched there: the package manager keeps the time. */
    private static void installedNow() {
        android.content.pm.PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (app.firstInstallTime == 0) app.firstInstallTime = app.lastUpdateTime = System.currentTimeMillis();
    }

    /** {@code store update VERSION} puts a new version of the app (its version code) on the Play Store; {@code store update none}, none. */
    private void store(String[] words) {
        if (!words[1].equals("update")) throw new IllegalArgumentException("unknown step: store " + words[1]);
        stubs.host.PlayStoreUpdatesOnThePhone.installed().offer(words[2].equals("none") ? 0 : Integer.parseInt(words[2]));
    }

    /** The store's update or review screen, which Play Core's flows open: its stand-in answers the activity that opened it. */
    private boolean storeScreen(Intent next) {
        if (stubs.host.PlayStoreUpdatesOnThePhone.isUpdateScreen(next)) {
            System.out.println("== the store's update screen: version " + next.getIntExtra("version.code", 0));
            stubs.host.PlayStoreUpdatesOnThePhone.answer(next, current());
            return true;
        }
        if (stubs.host.PlayStoreReviewsOnThePhone.isReviewScreen(next)) {
            System.out.println("== the store's review screen");
            stubs.host.PlayStoreReviewsOnThePhone.answer(next, current());
            return true;
        }
        return false;
    }

    /**
     * {@code clock +14d} (or {@code +3h}, {@code +90m}) moves the phone's wall clock on. The app reads it through the
     * JVM (new Date(), System.currentTimeMillis()), which Robolectric can't move, so the test JVM runs with libfaketime
     * preloaded (pom.xml) and this writes its offset file; Android's uptime clock, which the looper runs on, stays.
     */
    private void clock(String by) {
        if (!by.matches("\\+\\d+[dhm]")) throw new IllegalArgumentException("unknown step: clock " + by);
        long seconds = Long.parseLong(by.substring(1, by.length() - 1)) * (by.endsWith("d") ? 86400 : by.endsWith("h") ? 3600 : 60);
        if (clockOffset == 0) Runtime.getRuntime().addShutdownHook(new Thread(() -> writeClock(0)));
        long before = System.currentTimeMillis();
        writeClock(clockOffset += seconds);
        for (long waited = 0; System.currentTimeMillis() - before < seconds * 500; waited += 100) {
            if (waited > 5000) throw new AssertionError("the phone's clock didn't move: libfaketime isn't preloaded (see README)");
            idle(Duration.ofMillis(100));
        }
    }

    private static long clockOffset = writeClock(0);

    /** The offset libfaketime reads, in seconds; each test's process starts on the real time. */
    private static long writeClock(long offset) {
        String file = System.getenv("FAKETIME_TIMESTAMP_FILE");
        if (file == null) return 0;
        try {
            java.nio.file.Files.write(java.nio.file.Paths.get(file), ("+" + offset + "\n").getBytes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return offset;
    }
}
