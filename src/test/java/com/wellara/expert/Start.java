/*
 * The launch test wires the stub backend into the static URL_BASE before any screen exists, so the
 * launcher's first requests already reach it. print walks the decor view depth-first to list its
 * texts. The same view is then measured, laid out and drawn off-screen into a bitmap.
 */
package com.wellara.expert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.stub.Backend;
import com.wellara.stub.Store;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the backend replacement, launches the manifest's launcher activity
 * under Robolectric, prints the texts it shows and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void launch() throws Exception {
		Backend server = new Backend(Store.seeded());
		WellaRaExpertRequestData.URL_BASE = server.url();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// An implicit main/launcher intent limited to this package resolves to the manifest's
		// launcher activity, whose class is then loaded by name.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(screen, main).setup().get();
		// Idling the main looper runs the messages posted during setup, so the printed texts are
		// those shown after startup work.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("server " + server.url() + ", screen " + screen.getName());
		print(activity.getWindow().getDecorView());

		View root = activity.getWindow().getDecorView();
		// The decor view is measured exactly at 360 by 640 and laid out to the same bounds, so
		// drawing fills the 360 by 640 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bmp = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		// Real pixels come out only because the class runs in native graphics mode.
		root.draw(new Canvas(bmp));
		File png = new File("target/screenshots/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect; compress returning false
			// fails the test.
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screenshot " + png.getAbsolutePath());
		server.stop();
	}

	private static void print(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so children of a GONE or
		// INVISIBLE group are never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A TextView prints its text, or its hint in brackets when the text is empty, and
			// nothing when both are absent.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (!shown.isEmpty())
				System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
