package com.beldeto.learnfruits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as the host does, follows the screens it opens, and touches them. */
final class AppHost {

	/** The launcher entry's activity, with the host knowing the app's sounds. */
	static MainActivity start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context context = RuntimeEnvironment.getApplication();
		return (MainActivity) open(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName())).get();
	}

	/** The screen that the intent names, started and shown. */
	static ActivityController<? extends Activity> open(Intent intent) {
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that from asked for last. */
	static ActivityController<? extends Activity> follow(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Main's button with the id, then the screen it opens. */
	static ActivityController<? extends Activity> tap(int button) {
		MainActivity main = start();
		main.findViewById(button).performClick();
		return follow(main);
	}

	/** The screens that the host is told are destroyed from now on. */
	static List<Activity> destroyed() {
		List<Activity> gone = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				(Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(AppHost.class.getClassLoader(),
						new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
							if (method.getName().equals("onActivityDestroyed"))
								gone.add((Activity) args[0]);
							return null;
						}));
		return gone;
	}

	static void drag(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 5, 0));
		idle();
	}

	/** Taps the setting with the key on the settings screen, as a person does. */
	static void tapSetting(PrefsActivity prefs, String key) {
		Preference setting = prefs.findPreference(key);
		ListView list = prefs.getListView();
		for (int row = 0; row < list.getAdapter().getCount(); row++)
			if (list.getAdapter().getItem(row) == setting)
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screen's delayed work run, as that much time passes. */
	static void waitFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits, five seconds at the most, for the screens' timers, which hand their work back to the main thread. */
	static void waitUntil(BooleanSupplier done) {
		for (int tries = 0; tries < 250 && !done.getAsBoolean(); tries++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			waitFor(20);
		}
		if (!done.getAsBoolean())
			throw new AssertionError("the screen did not get there");
	}
}
