package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.welsanor.frsipmobile.aspenconnect.application.AspenConnectApplication;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.frsipmobile.aspenconnect.settings.AspenSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.messaging.v2.data.source.local.MessageDatabase;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.robolectric.util.ReflectionHelpers;
import unnamed.AddressUtils;
import unnamed.MessageRepository;
import unnamed.MessagingUtils;
import unnamed.XmppManager;
import unnamed.XmppMessageUtils;
import unnamed.DeviceUtils;
import unnamed.PresenceManager;
import unnamed.PresenceManagerFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;

import com.welsanor.contacts.refactor.data.source.local.ContactsCorporateDatabase;
import com.welsanor.contacts.refactor.data.source.local.ContactsDatabase;
import androidx.work.impl.WorkManagerImpl;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's start, as Android runs it: the manifest's application and launcher, the main looper run
 * past the splash. Prints the screen reached and saves it to target/screen.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the launcher activity of the manifest and follows the activities it starts. */
    public static Activity start() {
        // a device has an Android ID (the app's device id is made from it); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5e1c0a7d9b2f4e61");
        // a device has its ringtones and notification sounds: every media source plays (one second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Created before the launch, so WorkManager is initialized by the time the app asks for
        // it.
        createContentProviders();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first launcher activity found is the one launched.
        Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = launch(intent);
        // At most five screens are followed, one second apart, which gives the splash time to move
        // on.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // a system screen (the permission dialog) leaves the app's screen in front
            if (next == null || next.getComponent() == null) break;
            activity = launch(next);
        }
        return activity;
    }

    /**
     * The next test is a new process of the app: forgets the process-wide state of this one (the tests share one
     * JVM), so that the app's one-time setup runs again.
     */
    @After
    public void endProcessAfterTest() {
        endProcess();
    }

    public static void endProcess() {
        // Process-wide state is cleared in this order; chat goes last, as it still reads the
        // application's messaging service.
        DeviceUtils.initialized = false;
        AddressUtils.instance = null;
        PresenceManager presence = PresenceManager.Companion.instance;
        // The presence dispatcher is closed before its instance is dropped, so it cannot outlive
        // the test.
        if (presence != null && presence.eventDispatcher != null) presence.eventDispatcher.close();
        PresenceManager.Companion.instance = null;
        // Tests may swap the factory, so the default one is put back.
        PresenceManager.Companion.creator = PresenceManagerFactory.INSTANCE;
        AspenSettings.instance = null;
        // The delegate is cleared with the default instance, or WorkManager.getInstance would
        // still return this test's WorkManager.
        WorkManagerImpl.setDelegate(null);
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
        forgetDatabases(ContactsDatabase.class);
        forgetDatabases(ContactsCorporateDatabase.class);
        clearStatic(LocalBroadcastManager.class, "mInstance");
        endChatSession();
    }

    /**
     * The chat session ends with the process: its socket closes at once and nothing of it connects again (a session
     * left over would take back its resource on prosody from the next run's, and get that run's messages).
     */
    static void endChatSession() {
        FrsipMessagingService service = ((MessagingApplication) RuntimeEnvironment.getApplication()).getMessagingService();
        // The listener comes off first, so no connection made from now on reaches this process's
        // service.
        if (service != null) XMPPConnectionRegistry.removeConnectionCreationListener(service.connectionListener);
        XmppManager xmpp = ReflectionHelpers.getStaticField(XmppManager.class, "instance");
        // instantShutdown closes the socket without a graceful goodbye; quit then stops the
        // manager itself.
        if (xmpp != null && xmpp.getConnection() != null) xmpp.getConnection().instantShutdown();
        if (xmpp != null) xmpp.quit();
        clearStatic(XmppManager.class, "instance");
        clearStatic(MessagingUtils.class, "instance");
        XmppMessageUtils.Companion.instance = null;
        // The creator is reset to the plain constructor, in case a test replaced it.
        XmppMessageUtils.Companion.creator = XmppMessageUtils::new;
        MessageRepository.clearInstance();
        MessageDatabase.reset();
    }

    /** The Room databases a class keeps open per account (in its static map "instances") end with the process. */
    static void forgetDatabases(Class<?> type) {
        try {
            Field field = type.getDeclaredField("instances");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Android creates the manifest's content providers (androidx.startup's starts WorkManager); Robolectric doesn't. */
    @SuppressWarnings("unchecked")
    static void createContentProviders() {
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            // providers is null when the manifest declares none.
            if (info.providers == null) return;
            for (ProviderInfo provider : info.providers) {
                // Passing the ProviderInfo gives each provider its authority and calls its
                // onCreate.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, with its views laid
            // out.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view as a finger does: a touch at its centre, sent from its window's root, so that it reaches the view
     * only where the view is drawn with a size, on screen, and nothing that takes touches covers it.
     */
    public static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (100, 200), 80 by 40 pixels, is touched at
        // (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " can't be tapped: not shown, no size or off screen", view.isShown() && view.getWidth() > 0
                && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, far below a long press, so it counts as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views, in screen order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so none of its children are
        // searched.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each entry is the view's simple class name, then ": ", then its text.
            texts.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void launcherReachesTheSignInScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AspenConnectApplication);
        Activity screen = start();
        View root = screen.getWindow().getDecorView();
        List<String> texts = visibleTexts(root);
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : texts) System.out.println("  " + text);

        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(root.findViewById(welsanor.com.root.R.id.ivScan).isShown());
        assertTrue(root.findViewById(welsanor.com.root.R.id.btnSignInManually).isShown());

        // The path is relative to the working directory, and the target directory must already
        // exist.
        save(root, "target/screen.png");
    }

    /** Saves the window of {@code view} as a device draws it (under native graphics) to a PNG file, to be looked at. */
    public static void save(View view, String file) throws java.io.IOException {
        View root = view.getRootView();
        // createBitmap throws on a zero width or height, so a window not yet laid out is drawn as
        // 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
