/*
 * Lets a counselor view and edit their profile, one field at a time, and then submit it for
 * review. onCreate restores the profile JSON cached under preference key "counselor1" into
 * AppContext.counselor1 before initView reads it, and setUndatedUI must create the handler before
 * any edit can succeed. Each clickable row opens a dialog, a picker or another activity, and the
 * chosen value goes to UpdateCounselorItemPreviewRequest. On success, updateLocalItemData writes
 * the value into counselor1 and its text view, re-saves the whole profile to preferences, and
 * broadcasts "Update_UI". The head image takes a longer path: popup, camera or gallery, crop, JPEG
 * file, FinalHttp upload, and then a "headImgUrl" edit with the returned value.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.ImageAdapter;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.UpdateCounselorItemPreviewRequest;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.AlignLeftGallery;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Every row, title-bar button and popup button routes through onClick by view id. onDateChanged is
 * called directly from the birthday dialog's positive button rather than registered on the picker
 * here.
 */
public class ActivityCounselorPersonal extends RootActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {
	/**
	 * Clickable rows of the profile screen. linearlayout is the banner that the handler shows
	 * after a successful edit and that a successful submit hides.
	 */
	private LinearLayout head_portrait_layout, nicknamee_layout, sex_layout,
			date_birth_linearlayout, address_linearlayout,
			education_background_linearlayout, profession_linearlayout,
			occupation_linearlayout, speciality_linearlayout,
			introduce_linearlayout, photo_album_linearlayout,
			credentials_linearlayout, linearlayout, institution_linearlayout;

	private CircleImageView icon_imageview;

	private TextView institution_textview;

	private TextView introduce_textview;

	private TextView nickname_textview, sex_textview, date_birth_textview,
			address_textview, education_background_textview, profession_textview,
			occupation_textview, speciality_textview, titlebar_textview_title,
			titlebar_btn_return1, preview_textview, titlebar_btn_ok;

	private ImageButton titlebar_btn_return;

	/**
	 * Last birthday formatted as "yyyy-MM-dd" by onDateChanged; the birthday dialog's positive
	 * button reads it right after computing it.
	 */
	private String dateTime;

	/**
	 * Intent extra "type", defaulting to 0. exit() returns to TabMainActivity for 0 and simply
	 * finishes for any other value.
	 */
	private int type;

	/**
	 * Camera output file "head.png" under LOCAL_PATH on external storage; the camera writes here
	 * and the same file is handed to the crop step.
	 */
	private File tempFile;
	private File sdcardTempFile;
	/**
	 * JPEG written from the cropped bitmap under a random UUID name, then uploaded; the upload
	 * callbacks delete it as well.
	 */
	private File userFile;

	private Button btn_man, btn_woman, btn_takephoto, btn_sendFromLocal,
			btn_popwindowcancel;

	private PopupWindow mPopupWindow;

	/**
	 * Request codes for onActivityResult; the city chooser and the introduction editor use the
	 * literal codes 0 and 1 instead.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
	private static final int PHOTO_REQUEST_CUT = 11;
	private static final int PHOTO_REQUEST_GALLERY = 12;
	private static final int PHOTO_GETPICFROMIMAGES = 13;
	private static final int MSG_UPDATEUSERESULT = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private AlertDialog ad;
	private DatePicker datePicker;
	private String initDateTime;
	private FinalHttp finalHttp;
	/**
	 * File suffix for the camera temp file, the external-storage folder for temporary images, and
	 * the JPEG quality (0 to 100) used when compressing the cropped head image.
	 */
	public static final String PIC_THUMBNAIL = ".png";
	public static final String LOCAL_PATH = "/zhihuaexpert_temp/";
	public static final int IMG_QUALITY = 80;
	/**
	 * Labels used by the comma-joined major helpers. majorChooses is sized from this table, and
	 * both arrays are static, so they are shared by every instance of this activity.
	 */
	private static String[] major = new String[] { "major0", "major1", "major2",
		"major3" };
	private static boolean[] majorChooses = new boolean[major.length];
	/**
	 * Skill labels in dialog order; an index into this array is also the index of its flag in
	 * skillChooses, and getSkills joins checked labels in this order.
	 */
	private static String[] skills = new String[] { "恋爱婚姻", "情绪性格", "家庭关系",
			"孩子教育", "职场人际", "个人成长", "性心理", "心理疾病" };
	/**
	 * Checked state for the skills multi-choice dialog. setSkillChooses resets it from the saved
	 * profile just before each opening, so edits from a cancelled dialog do not carry over.
	 */
	private static boolean[] skillChooses = new boolean[9];

	/**
	 * Holds the preview request currently running; the success callback clears it.
	 */
	private UpdateCounselorItemPreviewRequest uploadHeadImageRequest;

	private UpdateCounselorItemRequest uploadSubmitImageRequest;

	private String mMatchDateStr;
	private ImageView image, image1;
	private AlignLeftGallery identification_photo_gallery,
			photo_album_gallery;
	private ImageAdapter identificationAdapter, albumAdapter;

	/**
	 * Set to true after each successful edit; the MSG_UPDATEUSERESULT handler shows the banner
	 * while it is true.
	 */
	private boolean isUpdated = false;
	/**
	 * Backing lists of the two gallery adapters. refreshGallery refills these same objects in
	 * place, so the adapters see the changes after notifyDataSetChanged.
	 */
	private List<String> certificationUrlList = new ArrayList<String>();
	private List<String> albumUrlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_personal);
		// The order matters: counselor1 has to be restored from its cached JSON before initView,
		// because initView reads its fields to fill every view.
		type = this.getIntent().getIntExtra("type", 0);
		String resStr = BasePerference.getInstance().getString("counselor1", "");
		AppContext.counselor1 = GlobalGSon.getInstance().fromJson(resStr,
				Counselor.class);
		initView();
		finalHttp = new FinalHttp();
		// Ten-second timeout for the FinalHttp client, which is used only by the head image
		// upload.
		finalHttp.configTimeout(10000);
		setUndatedUI();
	}
	/**
	 * Text-edit dialog for nickname (type 0), profession (type 1) or major (type 2). It prefills
	 * the current value or shows an "请输入…" hint, and on OK sends the text under the server field
	 * name key.
	 */
	private void openAlertDialog(int type,final String itemData,final String key, final boolean showProgress){
	    AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		// The zero spacing lets the custom layout fill the dialog without the default padding.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		final EditText txtchgedpay =(EditText) view.findViewById(R.id.txtchgedpay);
		txtchgedpay.setBackgroundResource(R.drawable.dialogshape);
		// All three branches set the same title; they differ only in which profile value prefills
		// the box.
		if(type == 0){
			if(AppContext.counselor1.getNickName() != null){
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setText(AppContext.counselor1.getNickName());
			}else{
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setHint("请输入"+itemData);
			}
		}else if(type == 1){
			if(AppContext.counselor1.getProfession()!= null){
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setText(AppContext.counselor1.getProfession());
			}else{
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setHint("请输入"+itemData);
			}
		}else if(type == 2){
			if(AppContext.counselor1.getMajor() != null){
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setText(AppContext.counselor1.getMajor());
			}else{
				((TextView)view.findViewById(R.id.title)).setText("修改"+itemData);
				txtchgedpay.setHint("请输入"+itemData);
			}
		}
		Button btnOk=(Button) view.findViewById(R.id.btnok);
		Button btnCancel =(Button) view.findViewById(R.id.btncancel);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input shows a toast and leaves the dialog open. Otherwise the progress
				// dialog is shown, the request is sent with the logged-in user's id from
				// AppContext.counselor, and the dialog closes without waiting for the reply.
				if(Tools.isEmpty(txtchgedpay.getText().toString())){
					LogUtils.popupToastCenter(ActivityCounselorPersonal.this, itemData+"输入不能为空，请重新输入");
				}else{
					showDialog(MY_RUN_DIALOG);
					launchUpdateCounselorItemPreviewRequest(""+ AppContext.counselor.getUserId(),
							key, txtchgedpay.getText().toString(), true);
					dialog.cancel();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
	}
	/**
	 * Rebuilds both image lists from the profile's JSON fields: the album from
	 * getCertificateImgUrls and the identification photos from getCertificateCard. Each gallery is
	 * swapped for its placeholder image when its list is empty.
	 */
	private void refreshGallery() {
		buildImageUrls(AppContext.counselor1.getCertificateImgUrls(), albumUrlList);
		buildImageUrls(AppContext.counselor1.getCertificateCard(),certificationUrlList);
		if (albumUrlList.size() == 0) {
			photo_album_gallery.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
		} else {
			photo_album_gallery.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
		}
		if (certificationUrlList.size() == 0) {
			identification_photo_gallery.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
		} else {
			identification_photo_gallery.setVisibility(View.VISIBLE);
			image1.setVisibility(View.GONE);
		}
		identificationAdapter.notifyDataSetChanged();
		albumAdapter.notifyDataSetChanged();
	}
	/**
	 * Replaces urlList with the strings parsed from urls as a StringListResponse. When urls is
	 * empty the list keeps its previous contents; a non-empty string that yields no items leaves
	 * the list cleared.
	 */
	private void buildImageUrls(String urls, List<String> urlList) {
		if (!Tools.isEmpty(urls) && urlList != null) {
			urlList.clear();
			StringListResponse res = GlobalGSon.getInstance().fromJson(
					urls, StringListResponse.class);
			if (res != null && res.getStringList() != null && res.getStringList().size() > 0) {
				urlList.addAll(res.getStringList());
			}
		}
	}

	/**
	 * Binds every view, fills it from counselor1 (showing the "无" hint where a value is missing)
	 * and registers this activity as the click listener for each row.
	 */
	public void initView() {

		titlebar_btn_return = (ImageButton) this.findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);

		titlebar_textview_title.setText("个人资料");
		
		titlebar_btn_return1 = (TextView) this.findViewById(R.id.right3_btn);
		titlebar_btn_return1.setVisibility(View.VISIBLE);
		titlebar_btn_return1.setText("提交审核");
		titlebar_btn_return1.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		image1 = (ImageView) findViewById(R.id.image1);
		
		titlebar_btn_ok = (TextView) findViewById(R.id.right2_btn);
		titlebar_btn_ok.setVisibility(View.VISIBLE);
		titlebar_btn_ok.setText("预览");
		titlebar_btn_ok.setOnClickListener(this);
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		// The head image is loaded from URL_BASE + "getFile.action", with the stored headImgUrl
		// passed as the file parameter.
		ImageLoader.getInstance().displayImage(
				WellaRaExpertRequestData.URL_BASE+"getFile.action?dir=picDir&file="
						+ AppContext.counselor1.getHeadImgUrl(),
				icon_imageview, AppContext.getInstance().options);
		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		if (Tools.isEmpty(AppContext.counselor1.getNickName())) {
			nickname_textview.setHint("无");
		} else {
			nickname_textview.setText(AppContext.counselor1
					.getNickName());
		}

		sex_textview = (TextView) findViewById(R.id.sex_textview);
		if (AppContext.counselor1.getSex()!=null) {
			if (AppContext.counselor1.getSex()==0){
				sex_textview.setText("男");
			} else {
				sex_textview.setText("女");	
			}
		} else {
			sex_textview.setHint("无");
		}

		date_birth_textview = (TextView) findViewById(R.id.date_birth_textview);
		// A missing birthday shows the "无" hint, like the other fields.
		if (AppContext.counselor1.getBirthDay() == null) {
			date_birth_textview.setHint("无");
		} else {
			// The birthday text is kept in initDateTime as well as shown.
			initDateTime= AppContext.counselor1.getBirthDay().toString();
			date_birth_textview.setText(initDateTime);
		}

		address_textview = (TextView) findViewById(R.id.address_textview);
		if (Tools.isEmpty(AppContext.counselor1.getLocation())) {
			address_textview.setHint("无");
		} else {
			address_textview.setText(AppContext.counselor1
					.getLocation());
		}

		education_background_textview = (TextView) findViewById(R.id.education_background_textview);
		String bachelor = AppContext.counselor1.getBachelor();
		// Education codes "0" to "5" map to the six labels in the same order as the education
		// choice dialog; any other non-null code leaves the view empty with no hint.
		if (bachelor != null) {
			if(bachelor.equals("0")){
				education_background_textview.setText("博士");	
			}else if(bachelor.equals("1")){
				education_background_textview.setText("硕士");	
			}else if(bachelor.equals("2")){
				education_background_textview.setText("学士");	
			}else if(bachelor.equals("3")){
				education_background_textview.setText("大专");
			}else if(bachelor.equals("4")){
				education_background_textview.setText("中专");
			}else if(bachelor.equals("5")){
				education_background_textview.setText("中专以下");
			}
		} else {
			education_background_textview.setHint("无");
		}

		profession_textview = (TextView) findViewById(R.id.profession_textview);
		if (Tools.isEmpty(AppContext.counselor1.getMajor())) {
			profession_textview.setHint("无");
		} else {
			profession_textview.setText(AppContext.counselor1
					.getMajor());
		}

		occupation_textview = (TextView) findViewById(R.id.occupation_textview);
		if (Tools.isEmpty(AppContext.counselor1.getProfession())) {
			occupation_textview.setHint("无");
		} else {
			occupation_textview.setText(AppContext.counselor1
					.getProfession());
		}

		speciality_textview = (TextView) findViewById(R.id.speciality_textview);
		if (Tools.isEmpty(AppContext.counselor1.getSkills())) {
			speciality_textview.setHint("无");
		} else {
			speciality_textview.setText(AppContext.counselor1
					.getSkills());
		}

		institution_textview = (TextView) findViewById(R.id.institution_textview);

		introduce_textview = (TextView) findViewById(R.id.introduce_textview);
		// Only null gets the placeholder hint, so an empty introduction shows nothing, and the
		// submit check then catches it.
		if (AppContext.counselor1.getSelfIntroduction() != null) {
			introduce_textview.setText(AppContext.counselor1.getSelfIntroduction());
		} else {
			introduce_textview.setHint("本人很懒，还没写简介！");
		}
		// A tap on any item, whatever its position, opens AlbumActivity: type 1 for the
		// identification gallery and type 0 for the album.
		identification_photo_gallery = (AlignLeftGallery) findViewById(R.id.identification_photo_gallery);
		identification_photo_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				gotoGalleryDetail(1);
				
			}
		});
		photo_album_gallery = (AlignLeftGallery) findViewById(R.id.photo_album_gallery);
		photo_album_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				gotoGalleryDetail(0);
				
			}
		});
		head_portrait_layout = (LinearLayout) findViewById(R.id.head_portrait_layout);
		head_portrait_layout.setOnClickListener(this);

		nicknamee_layout = (LinearLayout) findViewById(R.id.nicknamee_layout);
		nicknamee_layout.setClickable(true);
		nicknamee_layout.setOnClickListener(this);

		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		sex_layout.setOnClickListener(this);

		date_birth_linearlayout = (LinearLayout) findViewById(R.id.date_birth_linearlayout);
		date_birth_linearlayout.setOnClickListener(this);

		address_linearlayout = (LinearLayout) findViewById(R.id.address_linearlayout);
		address_linearlayout.setOnClickListener(this);

		education_background_linearlayout = (LinearLayout) findViewById(R.id.education_background_linearlayout);
		education_background_linearlayout.setOnClickListener(this);

		profession_linearlayout = (LinearLayout) findViewById(R.id.profession_linearlayout);
		profession_linearlayout.setOnClickListener(this);

		occupation_linearlayout = (LinearLayout) findViewById(R.id.occupation_linearlayout);
		occupation_linearlayout.setOnClickListener(this);

		speciality_linearlayout = (LinearLayout) findViewById(R.id.speciality_linearlayout);
		speciality_linearlayout.setOnClickListener(this);

		institution_linearlayout = (LinearLayout) findViewById(R.id.institution_linearlayout);
		institution_linearlayout.setOnClickListener(this);

		introduce_linearlayout = (LinearLayout) findViewById(R.id.introduce_linearlayout);
		introduce_linearlayout.setOnClickListener(this);

		credentials_linearlayout = (LinearLayout) findViewById(R.id.credentials_linearlayout);
		credentials_linearlayout.setClickable(true);
		credentials_linearlayout.setOnClickListener(this);

		photo_album_linearlayout = (LinearLayout) findViewById(R.id.photo_album_linearlayout);
		photo_album_linearlayout.setClickable(true);
		photo_album_linearlayout.setOnClickListener(this);
		// Fixed camera target path; onClick creates its parent folder before launching the camera.
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ LOCAL_PATH, "head" + PIC_THUMBNAIL);
		// The adapters wrap the same list objects that refreshGallery mutates, which is why
		// refreshGallery must never replace them with new lists.
		identificationAdapter = new ImageAdapter(this, certificationUrlList);
		albumAdapter = new ImageAdapter(this, albumUrlList);
		identification_photo_gallery.setAdapter(identificationAdapter);
		photo_album_gallery.setAdapter(albumAdapter);
	}

	/**
	 * 创建根据修改结果显示或隐藏提示栏的Handler
	 */

	public void setUndatedUI() {
		// Assigns the inherited handler field. The message MSG_UPDATEUSERESULT is posted 1000 ms
		// after each successful edit and shows or hides the banner according to isUpdated.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					case MSG_UPDATEUSERESULT:
						if (!isUpdated) {
							linearlayout.setVisibility(View.GONE);
						} else {
							linearlayout.setVisibility(View.VISIBLE);
						}

						break;
					default:
						break;
					}
				}
			}

		};

	}
	/**
	 * Position of item in major, or -1 for an empty or unknown item.
	 */
	private int getChooseIndex1(String item) {
		if (!Tools.isEmpty(item)) {
			for (int i = 0; i < major.length; i++) {
				if (item.equals(major[i])) {
					return i;
				}
			}
		}
		return -1;
	}
	private void clearProfessionChooses() {
		for (int i = 0; i < majorChooses.length; i++) {
			majorChooses[i] = false;
		}
	}
	/**
	 * Clears all flags, then walks the comma-separated items. For each item found in major, it
	 * sets the flag at that item's position in the input string.
	 */
	private void setMajorChooses(String major) {
		clearProfessionChooses();
		if (!Tools.isEmpty(major)) {
			String[] items = major.split(",");
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					int index = getChooseIndex1(items[i]);
					if (index >= 0) {
						majorChooses[i] = true;
					} else {
						majorChooses[i] = false;
					}
				}
			}
		}
	}
	/**
	 * Joins the labels of set flags with commas in table order. For example, flags {false, true,
	 * false, true} give "major1,major3", and no set flag gives "".
	 */
	private String getMajor() {
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < majorChooses.length; i++) {
			if (majorChooses[i]) {
				if (isFirst) {
					buf.append(major[i]);
					isFirst = false;
				} else {
					buf.append(",");
					buf.append(major[i]);
				}
			}
		}
		return buf.toString();
	}
	/**
	 * Position of item in skills, or -1 for an empty or unrecognised label.
	 */
	private int getChooseIndex(String item) {
		if (!Tools.isEmpty(item)) {
			for (int i = 0; i < skills.length; i++) {
				if (item.equals(skills[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	private void clearSkillChooses() {
		for (int i = 0; i < skillChooses.length; i++) {
			skillChooses[i] = false;
		}
	}

	/**
	 * Resets every flag, then sets the flag of each recognised comma-separated label; unknown
	 * labels are skipped and duplicates set the same flag. For example, "情绪性格,性心理" sets flags 1
	 * and 6.
	 */
	private void setSkillChooses(String skills) {
		clearSkillChooses();
		if (!Tools.isEmpty(skills)) {
			String[] items = skills.split(",");
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					int index = getChooseIndex(items[i]);
					if (index >= 0) {
						skillChooses[index] = true;
					}
				}
			}
		}
	}

	/**
	 * Inverse of setSkillChooses: with flags 1 and 6 set, the result is "情绪性格,性心理". With nothing
	 * checked it returns "", which is still sent as the skills value.
	 */
	private String getSkills() {
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < skillChooses.length; i++) {
			if (skillChooses[i]) {
				if (isFirst) {
					buf.append(skills[i]);
					isFirst = false;
				} else {
					buf.append(",");
					buf.append(skills[i]);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Mirrors a server-accepted edit into counselor1 and its text view. headImgUrl,
	 * attachedInsitutionId and selfIntroduction update only the model. An unknown key changes
	 * nothing but still triggers the save below.
	 */
	private void updateLocalItemData(String key, String value) {
		if (key.equals("headImgUrl")) {
			AppContext.counselor1.setHeadImgUrl(value);
		} else if (key.equals("nickName")) {
			AppContext.counselor1.setNickName(value);
			nickname_textview.setText(value);
		} else if (key.equals("sex")) {
			// The value comes from the sex dialog's index: "0" shows 男, and any other number shows
			// 女.
			AppContext.counselor1.setSex(Integer.valueOf(value));
			if (AppContext.counselor1.getSex()==0){
				sex_textview.setText("男");
			}else {
				sex_textview.setText("女");
			}
		} else if (key.equals("birthday")) {
			AppContext.counselor1.setBirthDay(value);
			date_birth_textview.setText(value);
		} else if (key.equals("location")) {
			AppContext.counselor1.setLocation(value);
			address_textview.setText(value);
		} else if (key.equals("bachelor")) {
			AppContext.counselor1.setBachelor(value);
			// The value is the dialog index as text; a non-numeric value would throw
			// NumberFormatException here, after setBachelor has already stored it.
			int bachelor = Integer.parseInt(AppContext.counselor1.getBachelor());
			if (bachelor==0) {
				education_background_textview.setText("博士");
			} else if (bachelor==1) {
				education_background_textview.setText("硕士");
			} else if (bachelor==2) {
				education_background_textview.setText("学士");
			} else if (bachelor==3) {
				education_background_textview.setText("大专");	
			} else if (bachelor==4) {
				education_background_textview.setText("中专");
			} else if (bachelor==5) {
				education_background_textview.setText("中专以下");
			}
		} else if (key.equals("major")) {
			AppContext.counselor1.setMajor(value);
			profession_textview.setText(value);
		} else if (key.equals("profession")) {
			AppContext.counselor1.setProfession(value);
			occupation_textview.setText(value);
		} else if (key.equals("skills")) {
			AppContext.counselor1.setSkills(value);
			speciality_textview.setText(value);
		} else if (key.equals("attachedInsitutionId")) {
			AppContext.counselor1.setAttachedInsitutionId(Long.valueOf(value));
		} else if (key.equals("selfIntroduction")) {
			AppContext.counselor1.setSelfIntroduction(value);
		}
		// The whole profile is re-serialised and saved under "counselor1", so the next onCreate
		// restores the edited values.
		String newCounselorStr = GlobalGSon.getInstance().toJson(
				AppContext.counselor1);
		BasePerference.getInstance().save("counselor1", newCounselorStr);
	}

	/**
	 * Sends one field edit. The caller shows MY_RUN_DIALOG first, and both branches of the
	 * callback show MSG_MISSDIALOG. Only on success is the local copy updated, other screens
	 * notified and the banner scheduled; on failure only a toast appears and local data is
	 * unchanged.
	 */
	private void launchUpdateCounselorItemPreviewRequest(String userId,
			final String key, final String value, final boolean showDlg) {
		uploadHeadImageRequest = new UpdateCounselorItemPreviewRequest(userId,
				key, value, showDlg);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					showDialog(MSG_MISSDIALOG);
					// Duration 0 is Toast.LENGTH_SHORT; getKey supplies the field label, for
					// example "sex" gives "修改性别成功".
					Toast.makeText(ActivityCounselorPersonal.this,
							"修改"+getKey(key)+"成功", 0).show();
					updateLocalItemData(key, value);
					informRefresh();
					isUpdated = true;
					handler.sendEmptyMessageDelayed(MSG_UPDATEUSERESULT, 1000);
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityCounselorPersonal.this,
							"修改"+getKey(key)+"失败", 0).show();
				}
			}
		});
	}
	/**
	 * Submits the whole profile for review; onClick calls it with key "auditStatus" and value "1"
	 * once validation passes.
	 */
	private void launchUpdateCounselorSubmitRequest(String userId, final String key, final String value){
		uploadSubmitImageRequest = new UpdateCounselorItemRequest(userId, key, value);
		uploadSubmitImageRequest.StartRequest(new IResponseListener() {
			
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					showDialog(MSG_MISSDIALOG);
					linearlayout.setVisibility(View.GONE);
					// The confirmation text depends on isFirstAudit: one message for a first
					// expert application, another for a change request where users keep seeing the
					// old profile until it is approved.
					if(AppContext.counselor1.isFirstAudit()){
						openAlertDialog("系统已经收到您的专家资格申请资料。管理员会在48小时内返回审核结果，请耐心等待。谢谢！");
					}else{
						openAlertDialog("系统已经收到您的个人资料修改申请，现在用户看到的仍然是您修改前的信息，在管理员审核并通过您的修改申请后，用户将能够看到您的新个人资料。请耐心等待。管理员在审核之前，您还可以继续修改您的个人信息。");
					}
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityCounselorPersonal.this, "提交审核失败"+response.getMsg(), 0).show();
				}
			}
		});
	}
	/**
	 * Information dialog that reuses the dialog1 layout. The cancel button is hidden, so OK is the
	 * only way to close it besides the back key.
	 */
	private void openAlertDialog(final String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		dialog.setView(view);
		dialog.show();
		((TextView)view.findViewById(R.id.title)).setText("温馨提示");
		final TextView txtchgedpay = (TextView) view.findViewById(R.id.txtchgedpay);
		txtchgedpay.setGravity(Gravity.CENTER);
		txtchgedpay.setText(message);
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText("确定");
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
		btnCancel.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
}
	/**
	 * Chinese label of a server field key for toasts, for example "bachelor" gives "学历". Keys not
	 * in the chain return null.
	 */
	private String getKey(String key){
		
		return key.equals("headImgUrl") ? "头像" : key.equals("nickName") ? "昵称" : key.equals("sex") ? "性别"
				: key.equals("birthday") ? "生日" : key.equals("location") ? "地址" : key.equals("bachelor") ? "学历"
						: key.equals("major") ? "专业" : key.equals("profession") ? "职业" : key.equals("experienceYear") ? "工作经验"
								: key.equals("skills") ? "特长领域" : key.equals("certificateNumber") ? "证书编号" : key.equals("intelligence") ? "专业资质"
										: null;
	}
	/**
	 * Broadcasts the "Update_UI" action with no extras after every successful edit.
	 */
	private void informRefresh() {
		Intent broadcast = new Intent();
		broadcast.setAction("Update_UI");
		sendBroadcast(broadcast);
	}

	/**
	 * Shows a DatePicker dialog and keeps it in ad so onDateChanged can retitle it. The positive
	 * button computes dateTime from the picker and sends it as "birthday".
	 */
	private AlertDialog dateTimePicKDialog(
			final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(this)
				.setTitle("        请选择生日")
				.setView(dateTimeLayout)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// This forces dateTime to be computed from the picker's current
								// values even if the user never changed the date; onDateChanged
								// ignores the arguments passed here.
								onDateChanged(null, 0, 0, 0);
								String res = dateTime.toString().trim();
								showDialog(MY_RUN_DIALOG);
								launchUpdateCounselorItemPreviewRequest(""
										+ AppContext.counselor.getUserId(), "birthday", res,
										true);
							}
						}).show();
		return ad;
	}

	/**
	 * Full-screen popup with camera, gallery and cancel buttons, all routed to onClick.
	 */
	private void makePopupWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_personhead, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is required for PopupWindow to dismiss on outside touches and the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout linearlayout_blank_personhead = (LinearLayout) view
				.findViewById(R.id.linearlayout_blank_personhead);
		linearlayout_blank_personhead.setFocusable(true);
		linearlayout_blank_personhead.setFocusableInTouchMode(true);
		// Back on the blank area also closes the popup; returning false lets the key event
		// continue.
		linearlayout_blank_personhead.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					mPopupWindow.dismiss();
					break;

				default:
					break;
				}
				return false;
			}
		});
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
		// The animation style is set after the popup is shown, and update() applies it to the
		// window already on screen.
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		mPopupWindow.update();
		btn_takephoto = (Button) view
				.findViewById(R.id.btn_takephoto_personinfo);
		btn_sendFromLocal = (Button) view
				.findViewById(R.id.btn_sendfromlocal_personinfo);
		btn_popwindowcancel = (Button) view
				.findViewById(R.id.btn_cancel_personinfo);
		btn_takephoto.setOnClickListener(this);
		btn_sendFromLocal.setOnClickListener(this);
		btn_popwindowcancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_portrait_layout:
			makePopupWindow(v);
			break;
		case R.id.nicknamee_layout:
			String nickname = nickname_textview.getText().toString();
			openAlertDialog(0, "昵称", "nickName", false);
			break;
		case R.id.sex_layout:
			// The current sex preselects the list item, with 0 as the fallback. The tapped index,
			// "0" or "1", is sent as the value, which is also what updateLocalItemData expects.
			int sex = 0;
			if( AppContext.counselor1 != null && AppContext.counselor1.getSex() != null) {
				sex = AppContext.counselor1.getSex();
			}
			new AlertDialog.Builder(this)
					.setTitle("选择性别")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "男", "女" },
							sex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showDialog(MY_RUN_DIALOG);
									launchUpdateCounselorItemPreviewRequest(""
											+ AppContext.counselor
													.getUserId(), "sex", ""
											+ which, true);
								}
							}).setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.date_birth_linearlayout:
			dateTimePicKDialog(date_birth_textview);
			break;
		case R.id.address_linearlayout:
			// City chooser with request code 0. Its result only sets the address text in
			// onActivityResult and sends no edit to the server.
			Intent intent = new Intent(this, ChooseCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "0");
			startActivityForResult(intent, 0);
			overridePendingTransition(0, R.anim.out_to_left);
			break;
		case R.id.education_background_linearlayout:
			// The stored code "0" to "5" preselects the matching label, defaulting to 0. The
			// chosen index is sent back as text.
			int bachelor = 0;
			if( AppContext.counselor1 != null && AppContext.counselor1.getBachelor() != null) {
				bachelor = Integer.parseInt(AppContext.counselor1.getBachelor());
			}
			new AlertDialog.Builder(this)
					.setTitle("选择学历")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "博士", "硕士", "学士",
							"大专", "中专", "中专以下" }, bachelor,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showDialog(MY_RUN_DIALOG);
									launchUpdateCounselorItemPreviewRequest(
											""
													+ AppContext.counselor
															.getUserId(), "bachelor",
											"" + which, true);
								}
							}).setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.profession_linearlayout:
			openAlertDialog(2, "专业", "major", false);
			break;
		case R.id.occupation_linearlayout:
			openAlertDialog(1, "职业", "profession", false);
			break;
		case R.id.speciality_linearlayout:
			// Resets the checkboxes from the saved skills so the dialog opens showing what the
			// server last accepted.
			setSkillChooses(AppContext.counselor1.getSkills());
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("选择特长领域")
					.setMultiChoiceItems(skills, skillChooses,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
									// Toggles update the shared static flags directly; getSkills
									// reads them when "确定" is pressed.
									skillChooses[whichButton] = isChecked;
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									showDialog(MY_RUN_DIALOG);
									String skill = getSkills();
									launchUpdateCounselorItemPreviewRequest(
											""
													+ AppContext.counselor
															.getUserId(), "skills",
											skill, true);
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.introduce_linearlayout:
			// The current introduction text goes to ActivityModifyInfo under request code 1. Its
			// result only replaces the text view in onActivityResult.
			String selfIntroduction = introduce_textview.getText().toString();
			Intent introduceintent = new Intent(
					ActivityCounselorPersonal.this,
					ActivityModifyInfo.class);
			introduceintent.putExtra("title", this.getResources().getString(
					R.string.introduce_text));
			introduceintent.putExtra("value", selfIntroduction);
			startActivityForResult(introduceintent, 1);
			overridePendingTransition(0, R.anim.out_to_left);
			break;
		case R.id.photo_album_linearlayout:
			gotoGalleryDetail(0);
			break;
		case R.id.credentials_linearlayout:
			gotoGalleryDetail(1);
			break;
		case R.id.left_btn:
			exit();
			break;
		case R.id.right3_btn:
			// Submit validation. getText() ignores hints, so a field showing only the "无" hint
			// counts as empty. The album needs at least one image, and the identification photos
			// need at least two (front and back) before "auditStatus" = "1" is sent.
			if(AppContext.counselor1.getHeadImgUrl() == null || nickname_textview.getText().toString().length() ==0 
					|| sex_textview.getText().toString().length() ==0 || date_birth_textview.getText().toString().length() ==0 || address_textview.getText().toString().length() ==0 
					|| education_background_textview.getText().toString().length() ==0 || profession_textview.getText().toString().length() ==0 || occupation_textview.getText().toString().length() ==0 
					|| speciality_textview.getText().toString().length() ==0 || introduce_textview.getText().toString().length() ==0 || albumUrlList.size()<1){
				openAlertDialog("请将个人资料填写完整，不能留空。");

			}else if(certificationUrlList.size() <2){
				openAlertDialog("请上传身份证正反面");

			}else{
				showDialog(MY_RUN_DIALOG);
				launchUpdateCounselorSubmitRequest(""+AppContext.counselor.getUserId(), "auditStatus", "1");
			}
			break;
		case R.id.right2_btn:
			// Opens the preview screen with type "1".
			Intent check = new Intent(this,ActivityReview.class);
			check.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			check.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			check.putExtra("type", "1");
			startActivity(check);
			break;
		case R.id.btn_takephoto_personinfo:
			mPopupWindow.dismiss();
			// 调用照相机系统
			Intent cameraIntent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The camera writes straight to tempFile through EXTRA_OUTPUT, so onActivityResult
			// checks only RESULT_OK and crops that file. Without mounted storage only a toast is
			// shown.
			if (isHaveSDcard()) {
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
			    cameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
			   startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);

			} else {
				LogUtils.popupToastCenter(this, "未知存储卡的设备");
			}
			break;
		case R.id.btn_sendfromlocal_personinfo:
			mPopupWindow.dismiss();
			// 调用图库系统
			Intent intentpic = new Intent(Intent.ACTION_PICK, null);
			intentpic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentpic, PHOTO_GETPICFROMIMAGES);
			break;
		case R.id.btn_cancel_personinfo:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}

	}
	/**
	 * Opens AlbumActivity with the whole profile. type 0 shows the album and type 1 the
	 * identification photos, the same mapping refreshGallery uses.
	 */
	private void gotoGalleryDetail(int type) {
		Intent i = new Intent(this, AlbumActivity.class);
		i.putExtra("type", type);
		i.putExtra("counselor", AppContext.counselor1);
		startActivity(i);
		overridePendingTransition(0, R.anim.out_to_left);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 and 1 ignore resultCode and act only when data is non-null. The camera and
		// gallery results both feed startPhotoZoom, whose PHOTO_REQUEST_CUT result produces the
		// upload.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null) {
				String city = data.getStringExtra("displayName");
				address_textview.setText(city);
			}
			break;
		case 1:
			if (data != null) {
				String info = data.getStringExtra("value");
				introduce_textview.setText(info);
			}
			break;
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用

			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap arrives in the "data" extra because startPhotoZoom asks
					// for return-data. It is shown at once, before the upload confirms it.
					Bitmap photo = bundle.getParcelable("data");
					if (photo != null) {
						icon_imageview.setImageBitmap(photo);
						// A fresh UUID name is used for each crop; the same name is also the
						// multipart field name in upload().
						String picName = UUID.randomUUID() + ".jpg";
						userFile = new File(
								Environment.getExternalStorageDirectory()
										+ LOCAL_PATH, picName);
						if (userFile.exists() && userFile.canWrite()) {
							userFile.delete();
						}
						try {
							if (!userFile.getParentFile().exists()) {
								userFile.getParentFile().mkdirs();
							}
							userFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						try {
							FileOutputStream fileOutputStream = new FileOutputStream(
									userFile);
							// The bitmap is written as JPEG at IMG_QUALITY 80; upload() is called
							// only after the stream is closed.
							photo.compress(Bitmap.CompressFormat.JPEG,
									IMG_QUALITY, fileOutputStream);
							fileOutputStream.close();
							upload(userFile, picName);
							if (userFile != null && userFile.exists()) {
								userFile.delete();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case PHOTO_GETPICFROMIMAGES:{
				if(data != null){
					startPhotoZoom(data.getData());
				}
				break;
			}
		default:
			break;
		}
	}
	private void showToast(String msg) {
		Toast.makeText(this, msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts the file as a multipart field named picName to UploadFileServlet with fileType=jpg. A
	 * success body that parses to a successful BaseResponse has its data cast to String and sent
	 * as the new "headImgUrl" edit. Parse errors are only printed.
	 */
	private void upload(File file, String picName) {
		try {
			AjaxParams params = new AjaxParams(); // 创建一个上传Parameter
			params.put(picName, file); // 上传文件或者拿到文件输入流
			String url = WellaRaExpertRequestData.URL_BASE+"UploadFileServlet?fileType=jpg";

			finalHttp.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (userFile != null && userFile.exists()) {
						userFile.delete();
					}
					// Failure removes the temp file and shows a toast; the head image shown
					// already stays as the new bitmap.
					Toast.makeText(ActivityCounselorPersonal.this, "上传头像failure", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String strResult) {
					super.onSuccess(strResult);
					if (userFile != null && userFile.exists()) {
						userFile.delete();
					}
					if (!TextUtils.isEmpty(strResult)) {
						try {
							BaseResponse response = GlobalGSon.getInstance()
									.fromJson(strResult, BaseResponse.class);
							if (response != null && response.isSuccess()) {
								showToast("上传成功");
								showDialog(MY_RUN_DIALOG);
								launchUpdateCounselorItemPreviewRequest(
										""
												+ AppContext.counselor
														.getUserId(), "headImgUrl",
										(String) response.getData(), true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 剪裁图片的方法
	 * 
	 * @param: uri
	 *            : 地址
	 * @return :无
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 square scaled to 168 by 168 pixels, returned as
		// a bitmap in the result extras rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 168);
		intent.putExtra("outputY", 168);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Returns true only for the MEDIA_MOUNTED state, so a read-only mount counts as having no
	 * card.
	 */
	public boolean isHaveSDcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * With type 0 it goes to TabMainActivity using the clear-top flag and then finishes; otherwise
	 * it only finishes. Both paths use the fade transition.
	 */
	public void exit() {
		if (type == 0) {
			Intent intent = new Intent();
			intent.setClass(ActivityCounselorPersonal.this,
					TabMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			ActivityCounselorPersonal.this.overridePendingTransition(
					R.anim.fade, R.anim.hold);
		} else {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through exit() so that type 0 also returns to the tab screen.
		case KeyEvent.KEYCODE_BACK:
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The image lists are rebuilt from counselor1 on every return to the front, including
		// after AlbumActivity closes.
		refreshGallery();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Reads the picker rather than the arguments. Both the picker and Calendar count months
		// from 0, so picker values 1990, 4, 3 format as "1990-05-03", which also becomes the
		// dialog title.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());
		ad.setTitle(dateTime);
	}
}
