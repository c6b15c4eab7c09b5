/*
 * Launches the app's launcher activity against the prepared back end instead of asserting
 * anything. It waits until the booking tab's ads are visible, prints the tab page's title and
 * writes a PNG of the whole window.
 */
package com.meltalio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity under Robolectric against the back-end stand-in, prints
 * the title shown and saves a screenshot to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.prepare();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meltalio");
		// The class is taken from the manifest's launch intent, so the run follows whichever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The tab page is a child activity, whose window is a namespace of its own.
		final Activity page = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		// The booking tab has loaded once the stand-in's ads are shown.
		Host.idleUntil(() -> page.findViewById(R.id.viewpager_ad).getVisibility() == View.VISIBLE);
		System.out.println("Title shown: " + ((TextView) page.findViewById(R.id.tv_title)).getText());
		// The group's decor view holds both the tab bar and the child page's content. Native
		// graphics mode makes the Canvas drawing produce real pixels.
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
