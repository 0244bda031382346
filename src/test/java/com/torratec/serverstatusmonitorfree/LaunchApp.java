/*
 * Boots the app under Robolectric the way the launcher would, lets it run for a while, then dumps
 * what the screen shows. launch resolves the launcher activity from the package manager and builds
 * it through setup and visible. It then repeats runServices, a real sleep and an idle of the main
 * looper until the -Dseconds deadline passes. Afterwards print walks the decor view for texts, and
 * the same tree is drawn into a PNG.
 */
package com.torratec.serverstatusmonitorfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would and keeps it running for -Dseconds=N (default 5): the launcher
 * activity from the manifest, the services it starts, the main looper. Then prints the screen's
 * texts and writes target/screenshots/app.png. Not part of the test run (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {
	@Test
	public void launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		System.out.println("launching " + intent.getComponent().getClassName() + " (app " + app().getClass().getName() + ")");
		// The class name comes from the launch intent and is loaded by reflection, so the
		// unchecked cast holds only if the manifest's launcher entry is an Activity subclass.
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible();
		mActivities.add(controller);

		// Long.getLong reads the system property seconds with 5 as default, so -Dseconds=20 sets a
		// deadline 20000 ms ahead.
		long lEnd = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
		while (System.currentTimeMillis() < lEnd) {
			runServices();
			// The real sleep gives background threads time to progress, while idleFor moves the
			// main looper's clock by the same 100 ms so delayed messages fire.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View root = controller.get().getWindow().getDecorView();
		System.out.println("--- screen ---");
		print(root, "");
		// The bitmap takes its size from the laid-out root, so the activity must be visible and
		// measured first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screenshot.dir", "target/screenshots"), "app.png");
		// Creates target/screenshots, or the screenshot.dir override, when it is missing; the
		// result of mkdirs is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("--- screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first walk that prints each visible, non-empty TextView indented two spaces per level.
	 * A view that is not VISIBLE hides its whole subtree, because the method returns before its
	 * children are visited. The newline replace keeps the indent on every line of a multi-line
	 * text.
	 */
	static void print(View view, String strIndent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(strIndent + ((TextView) view).getText().toString().replace("\n", "\n" + strIndent));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), strIndent + "  ");
			}
		}
	}
}
