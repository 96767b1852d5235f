/*
 * Host example: does a game's part and no more, under Robolectric. It starts the promotion server's
 * stand-in (stubs/) on a free port of 127.0.0.1, opens the promotion screen from a game activity
 * through Entrance.DoPromoter, and prints what the screen makes of the stand-in's page info.
 * Run: mvn -q test -Dtest=HostGameExample
 */
package promoterexample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lormebex.promoter.Entrance;
import com.lormebex.promoter.activity.PromoterActivity;
import com.lormebex.promoter.http.JsonRequestBuilder;
import com.lormebex.promoter.util.ResourceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowResolveInfo;

import promotionserver.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class HostGameExample {

    /** The game's screen that opens the promotion screen. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Entrance.DoPromoter("player-1", "demo-game", "server-1", "role-1", this);
        }
    }

    @Test
    public void openThePromotionScreen() throws Exception {
        PromotionServer server = PromotionServer.start(0);
        // What a phone has: an ANDROID_ID, and an app that takes plain-text sends.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"),
                ShadowResolveInfo.newResolveInfo("Chat", "com.example.chat", "com.example.chat.ShareActivity"));

        // The setting that points the SDK at a server, here the stand-in.
        JsonRequestBuilder.baseUrl = server.baseUrl();
        Intent intent = shadowOf(game).getNextStartedActivity();
        PromoterActivity screen = Robolectric.buildActivity(PromoterActivity.class, intent).setup().get();

        // Waits for the page info: its pictures come from the server once it has arrived.
        String[] pictures = {"left_imge", "right_top", "right_down"};
        for (int i = 0; i < 160 && !allLoaded(screen, pictures); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        System.out.println("Promotion screen for player-1 of demo-game, served by " + server.baseUrl());
        for (String name : new String[] {"promoter_linked", "reward", "confirm"}) {
            Button button = (Button) find(screen, name);
            System.out.println("  button " + name + ": \"" + button.getText() + "\", "
                    + (button.isEnabled() ? "enabled" : "disabled"));
        }
        ProgressBar progress = (ProgressBar) find(screen, "prgress_bar");
        System.out.println("  progress: " + progress.getProgress() + " of " + progress.getMax());
        System.out.println("  level markers: " + ((ViewGroup) find(screen, "progress_instructions")).getChildCount());
        for (String name : pictures) {
            Drawable image = ((ImageView) find(screen, name)).getDrawable();
            System.out.println("  picture " + name + ": " + (image == null ? "no image"
                    : loaded(image) ? "image from the server" : "placeholder image"));
        }
        server.stop();
    }

    private static View find(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getId(screen, name));
    }

    /** Picasso shows what it loaded in a drawable of its own. */
    private static boolean loaded(Drawable image) {
        return image != null && image.getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static boolean allLoaded(Activity screen, String[] pictures) {
        for (String name : pictures) {
            if (!loaded(((ImageView) find(screen, name)).getDrawable())) {
                return false;
            }
        }
        return true;
    }
}
