/*
 * Drives one app start for manual inspection. It resolves the launcher activity through the
 * package manager, builds it with Robolectric and captures its screen. If both credentials are
 * set, it submits them and captures either the refused login card or the activity the login
 * starts. Captures are numbered in order, and each one also prints the visible text of the view
 * tree.
 */
package co.taltevio.weltalia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.DefaultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does: the Application, then the launcher activity of the manifest,
 * against the stand-in server (or the server that -Dweltalia.server names). With -Duser and
 * -Dpassword it logs in. Each screen it reaches is written to target/screens as a PNG, and the
 * text on it is printed. Run: mvn test -Dtest=StartApp -Duser=alice -Dpassword=wonderland
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts captures in one run, so file names sort in capture order, e.g. 01-login.png then
     * 02-main.png.
     */
    private int screens;

    @BeforeClass
    public static void server() throws Exception {
        // A server named by the property is used as is; only without one is the local server
        // started, which then sets the property itself.
        if (System.getProperty("weltalia.server") == null) AppTestSupport.startServer();
    }

    @Test
    public void start() throws Exception {
        WeltaliaApp app = WeltaliaApp.getInstance();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher activity is found from the intent rather than named; it is cast to
        // LoginActivity only for submitLogin.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        final AppCompatActivity login = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(AppCompatActivity.class), launch).setup().get();
        waitFor(() -> shownCard(login) != null);
        screen(login, "login");

        String user = System.getProperty("user"), password = System.getProperty("password");
        if (user == null || password == null) return;
        AppTestSupport.submitLogin((LoginActivity) login, user, password);
        // The wait also ends when field 3 shows a message, so a refused login does not run into
        // waitFor's 20-second failure.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || !AppTestSupport.textOf(((DefaultFragment) shownCard(login)).getFields().get(3)).isEmpty());
        Intent next = shadowOf(login).getNextStartedActivity();
        // No started activity means the message ended the wait, so the login card is captured with
        // that message.
        if (next == null) {
            screen(login, "login-failed");
            return;
        }
        final AppCompatActivity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class), next).setup().get();
        waitFor(() -> shownCard(main) != null);
        // The sleep lets posted work run; the always-true wait then idles the main looper once
        // before returning.
        Thread.sleep(500);
        waitFor(() -> true);
        screen(main, "main");
    }

    /** Writes the activity's window as a PNG and prints the text it shows. */
    private void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("Screen " + file + ":" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside a
        // hidden parent is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are left out; each remaining text goes on its own indented
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
