/* The app start: with the server stand-in up, Robolectric launches the manifest's launcher IndexActivity under
 * RenraToApplication; the app runs its own way and each screen it reaches is printed (PNG under target/ when the
 * native graphics can draw it). Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false */
package com.renrato.stub;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.lanlelin.ui.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app by hand: after the first activity is set up, a polling loop advances the main
 * looper in 10 ms steps and takes each service or activity the app asked for from the shadow
 * application. A started service is created and given one start command; a started activity is
 * built and set up from its intent and becomes the current screen, the previous one being torn
 * down first if it is finishing. The loop ends after 3 s without a new service or activity, or
 * after 60 s in all, then prints the request log and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Counts printed screens, numbering both the output lines and the PNG names.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		System.setProperty("renrato.server", server.url());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Robolectric's default network is a 2G mobile one, on which the app skips the bundle download: use Wi-Fi
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(IndexActivity.class).setup();
		show(screen.get());
		// run until nothing new has started for 3 s
		for (long last = System.currentTimeMillis(), end = last + 60000; System.currentTimeMillis() - last < 3000
				&& System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Robolectric only records started services, so each is built and run here, with start
			// id 1.
			Intent service = app.getNextStartedService();
			if (service != null) {
				System.out.println("-- service " + service.getComponent().getClassName() + " " + service.getExtras());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
				last = System.currentTimeMillis();
			}
			Intent next = app.getNextStartedActivity();
			// Intents with no component, such as a share chooser, are only printed, since there is
			// no class to build.
			if (next != null && next.getComponent() != null) {
				// A screen that called finish is torn down; one still open stays alive beneath the
				// new screen.
				if (screen.get().isFinishing()) screen.pause().stop().destroy();
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup();
				show(screen.get());
				last = System.currentTimeMillis();
			} else if (next != null) {
				System.out.println("-- intent " + next);
			}
		}
		System.out.println("-- served: " + server.log);
		server.stop();
	}

	/**
	 * Idles the looper once so posted layout work runs before the tree is printed and drawn.
	 * Drawing needs native graphics, so any failure, including a zero-size decor view, which
	 * createBitmap rejects, only prints a note.
	 */
	private void show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		View decor = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("== screen " + ++screens + ": " + name);
		print(decor);
		try {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen-" + screens + "-" + name + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + png);
		} catch (Throwable e) {
			System.out.println("   (no picture: " + e + ")");
		}
	}

	/**
	 * Depth-first over visible views only, so a hidden parent hides its whole subtree; each
	 * TextView prints its text, or its hint when the text is empty, and one with neither prints
	 * nothing.
	 */
	private void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) System.out.println("   " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
