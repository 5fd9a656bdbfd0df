// Test helper: the phone's part in running the app's screens (a started screen is created here, as the phone would).
package com.raldeno.xysg;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.raldeno.xysg.vtwoactivity.StartActivity;

public final class Phone {
	private Phone() {
	}

	/** Runs the main looper through {@code ms} of clock time, 100 ms a step, giving background threads time too. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Launches StartActivity as the launcher does and runs it through its logo animation: INIT is then asked. */
	public static StartActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		run(2500);
		return start;
	}

	/** Waits (10 s at most) for the app to start a screen; gives its intent. */
	public static Intent nextScreen() {
		TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and shows the screen that the intent names. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts (or, where empty, the hints) of the shown text views under root, one a line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	/** The texts of the dialog shown last, or null when none is showing. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() == 0
					? (text.getHint() == null ? "" : "[" + text.getHint() + "]")
					: text.getTransformationMethod() instanceof PasswordTransformationMethod
							? "*".repeat(text.getText().length()) : text.getText();
			if (shown.length() > 0) {
				sb.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
