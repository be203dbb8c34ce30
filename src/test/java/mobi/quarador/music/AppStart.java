package mobi.quarador.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import app.music.core.api.FeedApi;
import app.music.core.main.util.SessionUtil;

/**
 * Starts the app the way Android does: its launcher activity (or -Dactivity=class with
 * -Dextras=name=value,...), against the backend stand-in loaded from -Ddata (default
 * stubs/server/sample-data.json), logged in first when -Dphone names a user's phone, and saves
 * what the screen shows to target/screen.png. Not a test: run it with -Dtest=AppStart (README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String phone = System.getProperty("phone");
        if (phone != null) {
            SessionUtil.login("accountkit", phone);
            waitFor(SessionUtil::isLoggedIn);
        }
        String screen = System.getProperty("activity");
        Intent intent = screen == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, screen);
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(pair[1]));
            } else if (pair[1].matches("true|false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // the screen's backend calls are answered once no call runs and the main looper has
        // nothing left to do, a few checks in a row (an answer can start another call)
        ThreadPoolExecutor calls = ReflectionHelpers.getField(FeedApi.getInstance(), "executor");
        int[] quiet = {0};
        waitFor(() -> {
            boolean idle = calls.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.getName() + "; screen saved to target/screen.png");
    }
}
