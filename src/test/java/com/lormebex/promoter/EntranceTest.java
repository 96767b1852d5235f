/*
 * Checks under Robolectric that Entrance.enableDebug chooses which base URL the next DoPromoter
 * call leaves in the static JsonRequestBuilder.baseUrl, and that getVersion reports the SDK
 * version.
 */
package com.lormebex.promoter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lormebex.promoter.http.JsonRequestBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

    /**
     * The debug flag is static, so it is turned off after each test to keep it from leaking into
     * later ones.
     */
    @After
    public void releaseServer() {
        Entrance.enableDebug(false);
    }

    @Test
    public void debugSwitchPicksTheBaseUrlOfTheNextScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Entrance.enableDebug(true);
        // Each setting is checked after a DoPromoter call, since the test expects the switch to
        // apply to the next screen that opens.
        Entrance.DoPromoter("u1", "a1", "s1", "r1", game);
        assertEquals("http://dev.sdk-host.example", JsonRequestBuilder.baseUrl);

        Entrance.enableDebug(false);
        Entrance.DoPromoter("u1", "a1", "s1", "r1", game);
        assertEquals("http://api.sdk-host.example/", JsonRequestBuilder.baseUrl);
    }

    @Test
    public void versionIsTheSdkVersion() {
        assertEquals("1.0.3", Entrance.getVersion());
    }
}
