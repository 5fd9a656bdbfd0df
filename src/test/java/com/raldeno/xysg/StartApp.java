// The start command (README "Starting the app"): starts the app as the phone would, with the stand-in server.
package com.raldeno.xysg;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.vtwoactivity.GuideActivity;
import com.raldeno.xysg.vtwoactivity.StartActivity;

import standin.StandInServer;

/**
 * Launches StartActivity and plays the phone: it runs the main looper (the splash animation, INIT, every
 * request), creates each screen the app starts, and when a screen is left or has been quiet for a while
 * prints its class and visible texts (and those of a dialog it shows) and saves a PNG of it under
 * target/screens/ (the texts also go to target/screens/screens.txt). On the guide it turns to the last page
 * and presses its button. Given -Dusername and -Dpassword it types them into the login screen and presses
 * 登录. Not a test: nothing is asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private static final long QUIET_MS = 3000;
	private static final long MAX_MS = 90000;

	private final File dir = new File("target/screens");
	private PrintWriter log;
	private int count;

	@Test
	public void start() throws Exception {
		String username = System.getProperty("username");
		String password = System.getProperty("password");
		dir.mkdirs();
		log = new PrintWriter(new File(dir, "screens.txt"), "UTF-8");
		StandInServer server = StandInServer.ensureStarted();
		say("stand-in server on 127.0.0.1:" + server.getPort() + " (chat " + server.getChatPort() + ")");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
		ActivityController<?> current = Robolectric.buildActivity(StartActivity.class, launcher).setup();
		boolean shot = false;
		boolean typed = username == null;
		boolean guided = false;
		long started = System.currentTimeMillis();
		long quietSince = started;
		while (System.currentTimeMillis() - started < MAX_MS) {
			Phone.run(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				if (!shot) {
					show((Activity) current.get());
				}
				ActivityController<?> leaving = current;
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup();
				if (leaving.get().isFinishing()) {
					leaving.pause().stop().destroy();
				} else {
					leaving.pause().stop();
				}
				shot = false;
				quietSince = System.currentTimeMillis();
			} else if (next != null) {
				say("(the app asks the phone for " + next + ")");
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				if (!shot) {
					show((Activity) current.get());
					shot = true;
				}
				if (!guided && current.get() instanceof GuideActivity) {
					Activity guide = (Activity) current.get();
					ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					Phone.run(500);
					show(guide);
					say("on the guide's last page, pressing its button");
					guide.findViewById(R.id.button_start).performClick();
					guided = true;
					quietSince = System.currentTimeMillis();
				} else if (!typed && current.get() instanceof LoginActivity) {
					Activity login = (Activity) current.get();
					((EditText) login.findViewById(R.id.username)).setText(username);
					((EditText) login.findViewById(R.id.password)).setText(password == null ? "" : password);
					say("typing " + username + " and the password, pressing 登录");
					login.findViewById(R.id.button_login).performClick();
					typed = true;
					shot = false;
					quietSince = System.currentTimeMillis();
				} else {
					break;
				}
			}
		}
		log.close();
	}

	/** Prints the screen's class and texts (and a shown dialog's) and saves its PNG. */
	private void show(Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName());
		say("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		for (String line : Phone.texts(root).split("\n")) {
			if (!line.isEmpty()) {
				say("   " + line);
			}
		}
		String dialog = Phone.dialogText();
		if (dialog != null) {
			say("   dialog:");
			for (String line : dialog.split("\n")) {
				say("     " + line);
			}
		}
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(new File(dir, name))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			say("   -> " + new File(dir, name).getPath());
		}
	}

	private void say(String line) {
		System.out.println(line);
		log.println(line);
		log.flush();
	}
}
