/*
 * Tests profile editing, which changes the draft in store.drafts while the live counselor record
 * stays as it was. Covered are the nickname, album refresh on resume, the avatar via camera and
 * crop, adding, removing and opening album photos, and submitting for audit. profile logs in,
 * fetches the preview detail, saves it under the "counselor1" preference and only then opens the
 * screen with type 1. The image tests run native graphics so real PNG bytes are written and
 * decoded. assertPhoto checks the centre pixel of the stored upload against the test colour.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityCounselorPersonal;
import com.wellara.expert.activity.ActivityExpertpPersonal;
import com.wellara.expert.activity.AlbumActivity;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppCase {

	/** Logs in and opens the profile screen as "me" does: the draft fetched into "counselor1". */
	private <T extends Activity> T profile(long id, Class<T> screen) {
		loginAs(id);
		new GetCounselorDeatilPreviewRequest("" + id, true).StartRequest(new IResponseListener() {
			// The fetched counselor is stored as JSON under "counselor1", the preference the
			// screen reads its starting data from.
			@Override
			public void onRequestComplete(BaseResponse r) {
				BasePerference.getInstance().save("counselor1", GlobalGSon.getInstance()
						.toJson(((GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) r.getData()).getCounselor()));
			}
		});
		// settle lets the response arrive and be saved before the screen is opened.
		settle();
		return open(screen, new Intent().putExtra("type", 1));
	}

	private JsonObject draft(long id) {
		return store.drafts.get("" + id);
	}

	private static View dialogView(int id) {
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	private static void popupButton(int id) {
		// Popup buttons are found in the most recent popup window the application has shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void editingTheNicknameChangesTheDraftTheScreenAndThePreview() throws Exception {
		ActivityExpertpPersonal screen = profile(1, ActivityExpertpPersonal.class);
		click(screen, R.id.nicknamee_layout);
		// The dialog opens prefilled with the current name.
		EditText input = (EditText) dialogView(R.id.txtchgedpay);
		assertEquals("李明", input.getText().toString());
		input.setText("");
		click(dialogView(R.id.btnok));
		assertEquals("姓名输入不能为空，请重新输入", toast());
		// The empty name is refused and the same dialog stays showing, so the test can retry in
		// it.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		input.setText("李明远");
		click(dialogView(R.id.btnok));
		assertEquals("修改姓名成功", toast());
		// A successful edit changes only the draft. The live nickname stays "李明" until an audit
		// passes.
		assertEquals("李明远", draft(1).get("nickName").getAsString());
		assertEquals("李明", counselor(1).get("nickName").getAsString());
		assertEquals("李明远", text(screen, R.id.nickname_textview));
		// Advancing the main looper by one second lets work posted with a delay run before the
		// visibility check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout).getVisibility());

		click(screen, R.id.right2_btn);
		Activity preview = follow(screen);
		assertEquals("心理咨询师：李明远   (预览)",
				text(preview, R.id.titlebar_textview_title));
		((ViewGroup) preview.findViewById(R.id.photo_album_gallery)).getChildAt(1).performClick();
		Activity photos = follow(preview);
		assertEquals("2/2", text(photos, R.id.page_text));
	}

	@Test
	public void returningToTheProfileShowsTheAlbumAsTheServerNowHasIt() {
		ActivityExpertpPersonal screen = profile(1, ActivityExpertpPersonal.class);
		ViewGroup gallery = screen.findViewById(R.id.photo_album_gallery);
		assertEquals(2, gallery.getChildCount());
		// meanwhile a photo was removed from the album elsewhere
		counselor(1).addProperty("certificateImgUrls", "{\"stringList\":[\"album2.png\"]}");
		// Pausing and then resuming drives the lifecycle callbacks. After settle, the gallery
		// drops from two children to the one photo the live record now lists.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		settle();
		assertEquals(1, gallery.getChildCount());
	}

	/** The test photo, one colour, as the camera or the gallery would hold it. */
	private static void photo(OutputStream out) throws Exception {
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// PNG at quality 100 is lossless, so the test colour reaches the app unchanged.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static final int PHOTO = Color.rgb(40, 120, 200);

	/** Checks that the image the replacement stores holds the test photo's colour. */
	private void assertPhoto(String name) {
		byte[] upload = store.files.get(name);
		Bitmap image = BitmapFactory.decodeByteArray(upload, 0, upload.length);
		int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
		// A tolerance of 12 per channel leaves room for colour shifts from any scaling or lossy
		// re-encoding on the way to the store.
		assertEquals(Color.red(PHOTO), Color.red(pixel), 12);
		assertEquals(Color.green(PHOTO), Color.green(pixel), 12);
		assertEquals(Color.blue(PHOTO), Color.blue(pixel), 12);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAvatarFromTheCameraIsStoredAndItsNameSavedAsHeadImgUrl() throws Exception {
		ActivityExpertpPersonal screen = profile(1, ActivityExpertpPersonal.class);
		ContentResolver resolver = screen.getContentResolver();
		click(screen, R.id.head_portrait_layout);
		popupButton(R.id.btn_takephoto_personinfo);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The camera is asked to write its picture to a content Uri. The test writes the photo
		// there itself before returning RESULT_OK.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		photo(resolver.openOutputStream(output));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(screen).getNextStartedActivity();
		// After the camera result a crop is requested on the same image. The test answers it with
		// a 168×168 scaled bitmap in the "data" extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap taken = BitmapFactory.decodeStream(resolver.openInputStream(crop.getData()));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(taken, 168, 168, true)));
		// The crop result leads to an upload, and its completion is awaited by polling until the
		// draft exists.
		waitFor(() -> draft(1) != null);

		// headImgUrl names the stored upload, and the same name is expected in
		// AppContext.counselor1.
		String name = draft(1).get("headImgUrl").getAsString();
		assertPhoto(name);
		assertEquals(name, AppContext.counselor1.getHeadImgUrl());
		assertEquals("修改头像成功", toast());
	}

	/** Opens the album from the profile screen, as its album row does. */
	private AlbumActivity album() throws Exception {
		ActivityExpertpPersonal screen = profile(1, ActivityExpertpPersonal.class);
		click(screen, R.id.photo_album_linearlayout);
		return follow(screen);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlbumPhotoIsAddedRemovedAndOpened() throws Exception {
		AlbumActivity album = album();
		GridView grid = (GridView) album.findViewById(R.id.id_album_listview);
		// The grid has three cells: position 0 opens the photo chooser and the two stored photos
		// follow.
		assertEquals(3, grid.getAdapter().getCount());

		// add: the gallery hands back an image file, which the screen compresses and uploads
		grid.getAdapter().getView(0, null, grid).performClick();
		popupButton(R.id.btn_sendfromlocal_personinfo);
		File picked = File.createTempFile("picked", ".png");
		photo(new FileOutputStream(picked));
		// The picked file is handed back as the result's data Uri, as a gallery pick returns it.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// The new name is appended after the existing photos in both the grid and the draft's
		// certificateImgUrls.
		String added = (String) grid.getAdapter().getItem(3);
		assertPhoto(added);
		assertEquals("{\"stringList\":[\"album1.png\",\"album2.png\",\"" + added + "\"]}",
				draft(1).get("certificateImgUrls").getAsString());

		// remove the first one in edit mode
		click(album, R.id.btn_right);
		click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_close_imgBtn));
		assertEquals("删除图片成功", toast());
		assertEquals("{\"stringList\":[\"album2.png\",\"" + added + "\"]}",
				draft(1).get("certificateImgUrls").getAsString());
		assertEquals(3, grid.getAdapter().getCount());

		// open one
		click(album, R.id.btn_right);
		grid.getAdapter().getView(2, null, grid).performClick();
		Activity preview = follow(album);
		assertEquals("2/2", text(preview, R.id.page_text));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCameraPhotoIsAddedToTheAlbumAndACancelledOneIsNot() throws Exception {
		AlbumActivity album = album();
		GridView grid = (GridView) album.findViewById(R.id.id_album_listview);
		// The photo is written beforehand to image.jpg in external storage, the file this camera
		// path reads once RESULT_OK arrives with an empty intent.
		photo(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
		grid.getAdapter().getView(0, null, grid).performClick();
		popupButton(R.id.btn_takephoto_personinfo);
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertPhoto((String) grid.getAdapter().getItem(3));

		// the earlier photo is still there, but a cancelled camera hands back none
		grid.getAdapter().getView(0, null, grid).performClick();
		popupButton(R.id.btn_takephoto_personinfo);
		// A cancelled result with no data must add nothing, even though image.jpg is still
		// present.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Thread.sleep(500); // time enough for an upload to reach the replacement
		settle();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void submittingRefusesAnIncompleteProfileAndSendsACompleteOneToTheAuditList() throws Exception {
		ActivityCounselorPersonal adviser = profile(5, ActivityCounselorPersonal.class);
		// Counselor 5's profile is incomplete, so submitting only shows the fill-everything
		// dialog.
		click(adviser, R.id.right3_btn);
		assertEquals("请将个人资料填写完整，不能留空。", dialogText());

		JsonObject live = counselor(1);
		// remove returns the element, which is kept so the ID cards can be restored afterwards.
		JsonElement cards = live.remove("certificateCard");
		// The profile is fetched after the removal, so the screen sees no ID cards and asks for
		// both sides without adding a pending entry.
		ActivityExpertpPersonal expert = profile(1, ActivityExpertpPersonal.class);
		click(expert, R.id.right3_btn);
		assertEquals("请上传身份证正反面", dialogText());
		assertFalse(store.pending.containsKey("1"));

		live.add("certificateCard", cards);
		expert = profile(1, ActivityExpertpPersonal.class);
		click(expert, R.id.right3_btn);
		// With the cards restored, submission adds counselor 1 to pending, leaves the draft's
		// nickname as it was, and confirms with the received-request dialog.
		assertTrue(store.pending.containsKey("1"));
		assertEquals("李明", draft(1).get("nickName").getAsString());
		assertTrue(dialogText().startsWith("系统已经收到您的个人资料修改申请"));
	}
}
