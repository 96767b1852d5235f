package com.lormebex.promoter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lormebex.promoter.Entrance;
import com.lormebex.promoter.http.JsonRequestBuilder;
import com.lormebex.promoter.util.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import promotionserver.PromotionServer;

/** The screen as a game opens it: Entrance, then Android starting PromoterActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoterScreenTest {
    private PromotionServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = PromotionServer.start(0);
        context = RuntimeEnvironment.getApplication();
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        device("device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void device(String androidId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private PromoterActivity open(String userId, String appId) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Entrance.DoPromoter(userId, appId, "s1", "r1", game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        JsonRequestBuilder.baseUrl = server.baseUrl();
        PromoterActivity screen = Robolectric.buildActivity(PromoterActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Waits for the screen's tasks, then runs what they posted to the main thread. */
    private static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(PromoterActivity.class.getPackage().getName())) {
                try {
                    thread.join(20000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(PromoterActivity screen, String name) {
        return screen.findViewById(ResourceUtil.getId(screen, name));
    }

    @Test
    public void opensFromTheIntentThatEntranceSends() {
        PromoterActivity screen = open("u1", "app1");

        assertEquals("u1", screen.userId);
        assertEquals("app1", screen.appId);
        assertEquals("s1", screen.serverId);
        assertEquals("r1", screen.ruleId);
        for (Object bound : new Object[] {screen.leftImage, screen.rightTopImage, screen.rightDownImage,
                screen.middleImage, screen.progressBar, screen.progressContainer, screen.rewardButton,
                screen.inputEdit, screen.confirmButton, view(screen, "close_image"),
                view(screen, "promoter_linked")}) {
            assertNotNull(bound);
        }
        assertEquals("Verify", screen.confirmButton.getText().toString());
    }

    @Test
    public void withoutNetworkShowsTheToastAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PromoterActivity screen = open("u1", "app1");

        assertEquals("Network anomaly Please check your network settings", ShadowToast.getTextOfLatestToast());
        assertEquals(100, screen.progressBar.getMax());
        assertEquals(0, screen.progressContainer.getChildCount());
    }

    @Test
    public void closeFinishesTheScreen() {
        PromoterActivity screen = open("u1", "app1");
        assertFalse(screen.isFinishing());
        view(screen, "close_image").performClick();
        assertTrue(screen.isFinishing());
    }
}
