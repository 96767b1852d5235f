/*
 * Drives PromoterActivity end to end under Robolectric. Each test starts a fresh in-process
 * PromotionServer, resets Picasso's singleton, sets a device id and registers one plain-text share
 * app. It then opens the screen the way a game does, through Entrance.DoPromoter and the intent it
 * starts. open and settle join the screen's background threads and then drain the main looper, so
 * the assertions see the screen after the server's replies. The helpers build on each other:
 * shareCode reads a player's code from the share dialog, verify submits a code, and bindFriend
 * binds a second player on a second device to the first player's code.
 */
package com.lormebex.promoter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import promotionserver.PromotionServer;

/** The screen as a game opens it: Entrance, then Android starting PromoterActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoterScreenTest {
    /**
     * A new server for each test, so players, codes and bound devices never carry over from one
     * test to the next.
     */
    private PromotionServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl() then reports.
        server = PromotionServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // The static singleton is cleared through reflection, so Picasso is built anew in this
        // test and not reused from an earlier one.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // Every request carries this ANDROID_ID, and the server lets a device bind only one code,
        // so tests that bind a second player switch devices first.
        device("device-1");
        // A single registered app, so the share dialog's grid has exactly one cell.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send,
                ShadowResolveInfo.newResolveInfo("Chat", "com.example.chat", "com.example.chat.ShareActivity"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void device(String androidId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * The game activity starts PromoterActivity through Entrance. The started intent is captured
     * and handed to buildActivity, so the screen gets the same extras a real launch would give it.
     */
    private PromoterActivity open(String userId, String appId) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Entrance.DoPromoter(userId, appId, "s1", "r1", game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // This must come after DoPromoter and before the screen is built. EntranceTest shows that
        // DoPromoter rewrites baseUrl, so a value set earlier would be lost, and the screen's
        // requests must reach this test's server.
        JsonRequestBuilder.baseUrl = server.baseUrl();
        PromoterActivity screen = Robolectric.buildActivity(PromoterActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Waits for the screen's tasks, then runs what they posted to the main thread. */
    private static void settle() {
        // Joins every live thread whose class belongs to PromoterActivity's package (PageInfoTask
        // is one), waiting at most 20 seconds for each. A hung request then shows up as failed
        // assertions rather than a stalled run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(PromoterActivity.class.getPackage().getName())) {
                try {
                    thread.join(20000);
                } catch (InterruptedException e) {
                    // An interrupt becomes a test failure, so no assertion runs against a screen
                    // that has only half settled.
                    throw new AssertionError(e);
                }
            }
        }
        // Runs the UI updates that the finished threads posted to the main looper. This comes
        // after the joins, because a post made after idle() would stay in the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps promoter_linked and reads the player's code from the share dialog. */
    private static String shareCode(PromoterActivity screen) {
        // The tap goes through the server before the dialog exists, so settle() must run before
        // the dialog is read.
        view(screen, "promoter_linked").performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "intro"));
        return ((TextView) dialog).getText().toString();
    }

    private static void verify(PromoterActivity screen, String code) {
        // In state 0 confirm submits the code in the field; in state 1 the same tap claims the
        // invitee reward.
        screen.inputEdit.setText(code);
        screen.confirmButton.performClick();
        settle();
    }

    /** Opens the screen for u2 on another device and binds u2 to u1's code. */
    private PromoterActivity bindFriend(String appId) {
        // u1 gets a code on device-1. The switch to device-2 gives u2 a device that has not bound
        // a code yet.
        String code = shareCode(open("u1", appId));
        device("device-2");
        PromoterActivity friend = open("u2", appId);
        verify(friend, code);
        return friend;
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
        assertEquals("r1", screen.roleId);
        // Each of these fields and views must be bound, because later tests tap or read them.
        for (Object bound : new Object[] {screen.leftImage, screen.rightTopImage, screen.rightDownImage,
                screen.middleImage, screen.progressBar, screen.progressContainer, screen.rewardButton,
                screen.inputEdit, screen.confirmButton, view(screen, "close_image"),
                view(screen, "promoter_linked")}) {
            assertNotNull(bound);
        }
        // "Verify" is the label of state 0, before any code has been used.
        assertEquals("Verify", screen.confirmButton.getText().toString());
    }

    @Test
    public void withoutNetworkShowsTheToastAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtil reports none, and the screen shows the toast instead
        // of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PromoterActivity screen = open("u1", "app1");

        assertEquals("Network anomaly Please check your network settings", ShadowToast.getTextOfLatestToast());
        // 100 is ProgressBar's default maximum, so the page info never reached the bar and no
        // level markers were added.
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

    @Test
    public void showsThePageInfo() throws Exception {
        PromoterActivity screen = open("u1", "app1");

        // u1 has bound nobody, so no level is reached and reward is off. u1 has used no code
        // either, so confirm stays on.
        assertFalse(screen.rewardButton.isEnabled());
        assertTrue(screen.confirmButton.isEnabled());
        assertEquals(0, screen.actionState);
        // The server's levels are {1,1}, {2,3} and {3,5}. The last count, 5, is maxExpandCount and
        // becomes the bar's maximum, and each of the three levels adds one marker.
        assertEquals(5, screen.progressBar.getMax());
        assertEquals(0, screen.progressBar.getProgress());
        assertEquals(3, screen.progressContainer.getChildCount());
        // Loading the page info a second time must still leave 3 markers, not 6.
        new PageInfoTask(screen).start();
        settle();
        assertEquals(3, screen.progressContainer.getChildCount());
        ImageView[] pictures = {screen.leftImage, screen.rightTopImage, screen.rightDownImage};
        // Picasso fetches the pictures over HTTP on its own threads. Each of the up to 100 rounds
        // advances the main looper's clock by 250 ms and also sleeps in real time.
        for (int i = 0; i < 100 && !loaded(pictures); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue(loaded(pictures));
    }

    private static boolean loaded(ImageView[] pictures) {
        for (ImageView picture : pictures) {
            // A loaded picture is recognised by Picasso's own drawable class; a null drawable or a
            // placeholder counts as not loaded.
            if (picture.getDrawable() == null || !picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void shareOpensTheDialogWithMyCodeAndTheApps() {
        PromoterActivity screen = open("u1", "app1");
        String code = shareCode(screen);

        // Six characters, the length of every code the server generates.
        assertEquals(6, code.length());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share your promo code", shadowOf(dialog).getTitle().toString());
        GridView apps = dialog.findViewById(ResourceUtil.getId(screen, "app_list"));
        // One cell, for the single app registered in setUp.
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Tap an app: your code is copied and sent to it", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAnAppCopiesTheCodeAndSendsItToThatApp() {
        PromoterActivity screen = open("u1", "app1");
        String code = shareCode(screen);
        GridView apps = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "app_list"));
        // Taps the first and only cell, the chat app.
        apps.performItemClick(null, 0, 0);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
        assertEquals(code, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void acceptedCodeTurnsConfirmToClaim() {
        PromoterActivity friend = bindFriend("app1");
        assertEquals(1, friend.actionState);
        assertEquals("Claim", friend.confirmButton.getText().toString());

        // A reopened screen reads u2's state back from the server, so Claim holds across screens.
        PromoterActivity reopened = open("u2", "app1");
        assertEquals(1, reopened.actionState);
        assertEquals("Claim", reopened.confirmButton.getText().toString());
    }

    @Test
    public void emptyCodeIsRefusedWithTheToast() {
        PromoterActivity screen = open("u1", "app1");
        // An empty code is refused with the toast, and the state stays at 0.
        verify(screen, "");
        assertEquals(0, screen.actionState);
        assertEquals("That promo code is not valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimingTheInviteeRewardDisablesConfirm() {
        PromoterActivity friend = bindFriend("app1");
        // In state 1, confirm now claims the invitee reward, which moves the state to 2.
        friend.confirmButton.performClick();
        settle();

        assertFalse(friend.confirmButton.isEnabled());
        assertEquals(2, friend.actionState);
        assertEquals("Reward received", ShadowToast.getTextOfLatestToast());
        PromoterActivity reopened = open("u2", "app1");
        assertFalse(reopened.confirmButton.isEnabled());
        assertEquals(2, reopened.actionState);
    }

    @Test
    public void claimingTheReferralRewardDisablesReward() {
        bindFriend("app1");
        // bindFriend left device-2 in place, so this switches back before u1 reopens as the owner.
        // One bound player reaches level 1, whose count is 1, so progress is 1 and reward is on.
        device("device-1");
        PromoterActivity owner = open("u1", "app1");
        assertEquals(1, owner.progressBar.getProgress());
        assertTrue(owner.rewardButton.isEnabled());
        owner.rewardButton.performClick();
        settle();

        assertFalse(owner.rewardButton.isEnabled());
        assertEquals("Reward received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRepliesLeaveTheScreenAsItWas() {
        // With an empty appId the server refuses every call, so none of the page info is applied.
        // The bar keeps its default maximum, there are no markers, and reward keeps its default
        // enabled state.
        PromoterActivity screen = open("u1", "");
        assertEquals(100, screen.progressBar.getMax());
        assertEquals(0, screen.progressContainer.getChildCount());
        assertTrue(screen.rewardButton.isEnabled());

        screen.rewardButton.performClick();
        settle();
        assertTrue(screen.rewardButton.isEnabled());
        // A refused claim shows no toast and leaves reward enabled.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
