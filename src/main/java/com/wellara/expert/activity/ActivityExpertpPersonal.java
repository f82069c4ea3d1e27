/*
 * Shows a counselor's profile as labelled rows and lets the counselor edit rows, upload a cropped
 * head photo and submit the profile for audit. The profile lives in the static
 * AppContext.counselor1, which onCreate restores from a JSON preference, initView reads to fill
 * the rows, and onResume refreshes from the server. Most edits go through
 * launchUpdateCounselorItemPreviewRequest. On success it calls updateLocalItemData, which changes
 * counselor1, the matching row and the saved JSON together. The head photo goes from camera or
 * picker to crop, then to a JPEG file and an upload, and the returned path is sent as the
 * headImgUrl item.
 */
package com.wellara.expert.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.ImageAdapter;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.UpdateCounselorItemPreviewRequest;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.AlignLeftGallery;
import com.wellara.expert.widget.AlignLeftGallery.IOnItemClickListener;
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
 * Activity behind the profile screen. It is the click listener for every row, both title-bar text
 * buttons and the popup buttons, so onClick dispatches on view id. The HandlerLeak suppression
 * covers the anonymous Handler built in setUndatedUI.
 */
@SuppressLint("HandlerLeak")
public class ActivityExpertpPersonal extends RootActivity implements
		OnClickListener, DatePicker.OnDateChangedListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private TextView titlebar_btn_return1;
	private TextView titlebar_btn_ok;
	private LinearLayout linearlayout;
	private CircleImageView icon_imageview;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nickname_textview;
	private TextView sex_textview;
	private TextView date_birth_textview;
	private TextView address_textview;
	private TextView education_background_textview;
	private TextView profession_textview;
	private TextView occupation_textview;
	private TextView consulting_experience_textview;
	private TextView aptitude_textview;
	private TextView certificate_number_textview;
	private TextView institution_textview;
	private TextView introduce_textview;
	private TextView preview_textview;
	private LinearLayout head_portrait_layout;
	private LinearLayout nicknamee_layout;
	private LinearLayout sex_layout;
	private LinearLayout date_birth_linearlayout;
	private LinearLayout address_linearlayout;
	private LinearLayout education_background_linearlayout;
	private LinearLayout profession_linearlayout;
	private LinearLayout occupation_linearlayout;
	private LinearLayout consulting_experience_linearlayout;
	private LinearLayout speciality_linearlayout;
	private LinearLayout aptitude_linearlayout;
	private LinearLayout certificate_number_linearlayout;
	private LinearLayout institution_linearlayout;
	private LinearLayout introduce_linearlayout;
	private LinearLayout credentials_linearlayout;
	private LinearLayout photo_album_linearlayout;
	private AlignLeftGallery identification_photo_gallery;
	private AlignLeftGallery photo_album_gallery;
	private ImageAdapter albumAdapter;
	private ImageAdapter identificationAdapter;
	private TextView speciality_textview;
	private PopupWindow mPopupWindow;
	private Button btn_takephoto;
	private Button btn_sendFromLocal;
	private Button btn_popwindowcancel;
	private Button btn_woman, btn_man;
	/**
	 * Camera output target, set in initView to head.png in the same directory as LOCAL_PATH. The
	 * PHOTO_REQUEST_TAKEPHOTO result hands it to cropping.
	 */
	private File tempFile;
	private File sdcardTempFile;
	/**
	 * JPEG written from the cropped bitmap under a random name. Both upload callbacks delete it.
	 */
	private File userFile;
	/**
	 * MSG_UPDATEUSERESULT is the only code the handler from setUndatedUI acts on.
	 */
	private static final int MSG_UPDATEUSERESULT = 0;
	private static final int MSG_UPLOADRESULT = 1;
	/**
	 * Request codes for camera, crop and picker results. They stay apart from the literal codes 0
	 * and 1 that onActivityResult uses for the city picker and the introduction editor.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
	private static final int PHOTO_REQUEST_CUT = 11;
	private static final int PHOTO_REQUEST_GALLERY = 12;
	private static final int PHOTO_GETPICFROMIMAGES = 13;
	/**
	 * Directory, under external storage, for the cropped JPEG. tempFile uses the same directory.
	 */
	public static final String LOCAL_PATH = "/zhihuaexpert_temp/";
	/**
	 * JPEG quality passed to Bitmap.compress, whose scale runs from 0 to 100.
	 */
	public static final int IMG_QUALITY = 100;
	public static final String PIC_THUMBNAIL = ".png";
	/**
	 * HTTP client used only by upload; onCreate creates and configures it.
	 */
	private FinalHttp finalHttp;

	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private UpdateCounselorItemPreviewRequest uploadCounselorItemPreviewRequest;

	private UpdateCounselorItemRequest uploadItemImageRequest;

	private ImageView image;
	private ImageView image1;
	private static String[] major = new String[]{"major0","major1","major2","major3",};
	/**
	 * One flag per major entry, filled by setMajorChooses and read by getMajor. Being static, it
	 * is shared by all instances of this activity.
	 */
	private static boolean[] majorChooses = new boolean[major.length];
	/**
	 * Last date formatted by onDateChanged as yyyy-MM-dd. The birthday dialog's positive button
	 * sends it.
	 */
	private String dateTime;
	
	/**
	 * Fixed speciality labels. The multi-choice dialog and the saved comma-separated skills string
	 * both use these exact strings.
	 */
	private static String[] skills = new String[] { "恋爱婚姻", "情绪性格", "家庭关系", "孩子教育",
		"职场人际", "个人成长", "性心理", "心理疾病" };
	/**
	 * One flag per entry of skills, index for index. It is static like majorChooses, so
	 * setSkillChooses rebuilds it from the saved value before every dialog.
	 */
	private static boolean[] skillChooses = new boolean[skills.length];

	/**
	 * Set true by a successful item update. The MSG_UPDATEUSERESULT handler shows linearlayout
	 * when it is true and hides it otherwise.
	 */
	private boolean isUpdated = false;

	/**
	 * Birthday dialog, kept so onDateChanged can put the chosen date into its title.
	 */
	private AlertDialog ad;

	private String mMatchDateStr;

	private DisplayImageOptions options;

	/**
	 * counselor1 is restored before initView because initView reads its fields. setUndatedUI then
	 * creates the handler that update success paths post to; updates start only from clicks, so
	 * the handler exists in time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_personal);
		type = getIntent().getIntExtra("type", 0);

		// Cached profile JSON, written by updateLocalItemData under the same key.
		String resStr = BasePerference.getInstance().getString("counselor1", "");
		AppContext.counselor1 = GlobalGSon.getInstance().fromJson(resStr, Counselor.class);
		initView();
		finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		setUndatedUI();
		

	}

	
	/**
	 * Text-edit dialog for one profile item: type 0 is nickname, 1 certificate number, 2 major, 3
	 * profession. Each type fills the field with the current counselor1 value, or shows a hint
	 * when that value is null. key is the server item name sent with the typed text. Other type
	 * values leave the title and field unset.
	 */
	private void openAlertDialog(final int type,  final String itemData, final String key, final boolean isLargeMode) {
		final AlertDialog builder = new AlertDialog.Builder(ActivityExpertpPersonal.this).create();
		View view = LayoutInflater.from(ActivityExpertpPersonal.this).inflate(R.layout.dialog, null);
		builder.setView(view, 0,0, 0, 0);// 消除白边
		builder.show();
		final EditText txtchgedpay = (EditText)view.findViewById(R.id.txtchgedpay);
		txtchgedpay.setBackgroundResource(R.drawable.dialogshape);
 
		if(type==0){//昵称
			if(AppContext.counselor1.getNickName()!=null){
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setText(AppContext.counselor1.getNickName());
			}else{
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setHint("请输入真实的"+itemData);
			}
		}else if(type==1){//证书编号
			// The certificate title is long, so the title and the field use smaller text sizes.
			if(AppContext.counselor1.getCertificateNumber()!=null){
				((TextView) view.findViewById(R.id.title)).setText(itemData); 
				((TextView) view.findViewById(R.id.title)).setTextSize(14);
				txtchgedpay.setText(AppContext.counselor1.getCertificateNumber());
				txtchgedpay.setTextSize(13);
			}else{
				((TextView) view.findViewById(R.id.title)).setText(itemData); 
				((TextView) view.findViewById(R.id.title)).setTextSize(14);
				txtchgedpay.setHint("请输入有效的证书编号");
				txtchgedpay.setTextSize(13);
			}
		}else if(type==2){//专业
			if(AppContext.counselor1.getMajor()!=null){
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setText(AppContext.counselor1.getMajor());
			}else{
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setHint("请输入真实的"+itemData);
			}
		}else if(type==3){//职业
			if(AppContext.counselor1.getProfession()!=null){
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setText(AppContext.counselor1.getProfession());
			}else{
				((TextView) view.findViewById(R.id.title)).setText("修改" + itemData); 
				txtchgedpay.setHint("请输入真实的"+itemData);
			}
		}
		
		
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		Button btnCancel =(Button) view.findViewById(R.id.btncancel);
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty input, as judged by Tools.isEmpty, only raises a toast and leaves the
				// dialog open.
				if(Tools.isEmpty(txtchgedpay.getText().toString())){
					LogUtils.popupToastCenter(ActivityExpertpPersonal.this, itemData
							+ "输入不能为空，请重新输入");
				}else{	
				
						// Each showDialog(MY_RUN_DIALOG) is matched by showDialog(MSG_MISSDIALOG) in the request
						// callback, on both the success and the failure path.
						showDialog(MY_RUN_DIALOG);
						launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
								key, txtchgedpay.getText().toString(), true);
				
						// The dialog closes as soon as the request starts. The result is reported
						// later by the request callback's toast.
						builder.cancel();
					
				}
				
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				builder.cancel();
			}
		});
	}

	/**
	 * Rebuilds both image lists from counselor1: getCertificateImgUrls feeds the album row and
	 * getCertificateCard the identification row. Each gallery shows only when its list has
	 * entries; otherwise its placeholder image shows. The adapters hold these same list objects,
	 * so notifyDataSetChanged is enough to redraw them.
	 */
	private void refreshGallery(){
			buildImageUrls(AppContext.counselor1.getCertificateImgUrls(),
					albumUrlList);
			buildImageUrls(AppContext.counselor1.getCertificateCard(),
					certificationUrlList);
			if(albumUrlList.size() == 0){
				photo_album_gallery.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
			}else{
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
	 * Parses urls as StringListResponse JSON and replaces urlList's contents with its string list.
	 * With empty urls or a null list it returns before clearing, so the list keeps its earlier
	 * entries. A parsed response with no strings leaves the list empty.
	 */
	private void buildImageUrls(String urls, List<String> urlList) {
		if(Tools.isEmpty(urls) || null == urlList)
			return;
		urlList.clear();
		
		StringListResponse res = GlobalGSon.getInstance().fromJson(urls, StringListResponse.class);
		if (null != res && null != res.getStringList()
				&& res.getStringList().size() > 0) {
			urlList.addAll(res.getStringList());
		}
	}
	/**
	 * Looks up every row view and fills it from counselor1, which must already be set. Missing
	 * values use setHint rather than setText, so getText() stays empty for them; the submit check
	 * in onClick relies on that to find unfilled rows.
	 */
	@SuppressLint("ResourceAsColor")
	public void initView() {
		
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("个人资料");

		titlebar_btn_return1 = (TextView) findViewById(R.id.right3_btn);
		titlebar_btn_return1.setVisibility(View.VISIBLE);
		titlebar_btn_return1.setText("提交审核");
		titlebar_btn_return1.setOnClickListener(this);

		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		image = (ImageView) findViewById(R.id.image);
		image1 = (ImageView) findViewById(R.id.image1);
		titlebar_btn_ok = (TextView) findViewById(R.id.right2_btn);
		titlebar_btn_ok.setVisibility(View.VISIBLE);
		titlebar_btn_ok.setText("预览");
		titlebar_btn_ok.setOnClickListener(this);

		//头像
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		if (null != AppContext.counselor1.getHeadImgUrl()) {
			// The head image is fetched through the server's getFile action with the stored file
			// name appended, using the display options shared through AppContext.
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE
					+ "getFile.action?dir=picDir&file="+AppContext.counselor1.getHeadImgUrl(), icon_imageview, AppContext
					.getInstance().options);
		} else 
		{
			icon_imageview.setImageResource(R.drawable.head_m);
		}

		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		if (Tools.isEmpty(AppContext.counselor1.getNickName())) 
		{
			nickname_textview.setHint("无");
		} 
		else 
		{
			nickname_textview.setText(AppContext.counselor1.getNickName());
		}

		sex_textview = (TextView) findViewById(R.id.sex_textview);

		if (null != AppContext.counselor1.getSex()) 
		{
			// Sex code 0 shows the first label and any other value the second, matching the order
			// of the options in the sex dialog.
			if (AppContext.counselor1.getSex() == 0) 
			{
				sex_textview.setText("男");
			} 
			else 
			{
				sex_textview.setText("女");
			}
		} 
		else 
		{
			sex_textview.setHint("无");
		}

		date_birth_textview = (TextView) findViewById(R.id.date_birth_textview);
		// initDateTime keeps the birthday string as stored; it is shown without parsing.
		initDateTime = AppContext.counselor1.getBirthDay();
		date_birth_textview.setText(initDateTime);

		address_textview = (TextView) findViewById(R.id.address_textview);
		if (Tools.isEmpty(AppContext.counselor1.getLocation())) {
			address_textview.setHint("无");
		} else {
			address_textview.setText(AppContext.counselor1.getLocation());
		}

		education_background_textview = (TextView) findViewById(R.id.education_background_textview);
		// Education codes "0" to "5" map to labels in the same order as the options of the
		// education dialog in onClick, whose selected index is sent as the code. A non-null code
		// outside that range sets neither text nor hint, so the row stays empty.
		if (null != AppContext.counselor1.getBachelor()) {
			String bachelor = AppContext.counselor1.getBachelor();
			if (null != bachelor) {
				if (bachelor.equals("0")) {
					education_background_textview.setText("博士");
				} else if (bachelor.equals("1")) {
					education_background_textview.setText("硕士");
				} else if (bachelor.equals("2")) {
					education_background_textview.setText("学士");
				} else if (bachelor.equals("3")) {
					education_background_textview.setText("大专");
				} else if (bachelor.equals("4")) {
					education_background_textview.setText("中专");
				} else if (bachelor.equals("5")) {
					education_background_textview.setText("中专以下");
				}
			} else {
				education_background_textview.setHint("无");
			}

		} else {
			education_background_textview.setHint("无");
		}
		
		profession_textview = (TextView) findViewById(R.id.profession_textview);
		if (Tools.isEmpty(AppContext.counselor1.getMajor())) {
			profession_textview.setHint("无");
		} else {
			profession_textview.setText(AppContext.counselor1.getMajor());
		}

		occupation_textview = (TextView) findViewById(R.id.occupation_textview);
		if (Tools.isEmpty(AppContext.counselor1.getProfession())) {
			occupation_textview.setHint("无");
		} else {
			occupation_textview
					.setText(AppContext.counselor1.getProfession());
		}

		consulting_experience_textview = (TextView) findViewById(R.id.consulting_experience_textview);

		// Experience codes "0" to "4" follow the option order of the experience dialog. Other
		// codes leave the row empty.
		if (AppContext.counselor1 != null) {
			if (null != AppContext.counselor1.getExperienceYear()) {
				String experienceYear = AppContext.counselor1.getExperienceYear();
				if (experienceYear.equals("0")) {
					consulting_experience_textview.setText("0-1年");
				} else if (experienceYear.equals("1")) {
					consulting_experience_textview.setText("1-3年");
				} else if (experienceYear.equals("2")) {
					consulting_experience_textview.setText("3-5年");
				} else if (experienceYear.equals("3")) {
					consulting_experience_textview.setText("5-10年");
				} else if (experienceYear.equals("4")) {
					consulting_experience_textview.setText("10年以上");
				}
			} else {
				consulting_experience_textview.setHint("无");
			}
		} else {
			consulting_experience_textview.setHint("无");
		}

		speciality_textview = (TextView) findViewById(R.id.speciality_textview);
		if (Tools.isEmpty(AppContext.counselor1.getSkills())) {
			speciality_textview.setHint("无");
		} else {
			speciality_textview.setText(AppContext.counselor1.getSkills());
		}

		aptitude_textview = (TextView) findViewById(R.id.aptitude_textview);
		// Qualification codes "0" and "1" follow the option order of the qualification dialog.
		if (null != AppContext.counselor1.getIntelligence()) {
			String intelligence = AppContext.counselor1.getIntelligence();
			if (intelligence.equals("0")) {
				aptitude_textview.setText("国家二级心理咨询师");
			} else if (intelligence.equals("1")) {
				aptitude_textview.setText("国家三级心理咨询师");
			}
		}else {
			aptitude_textview.setHint("无");
		}

		certificate_number_textview = (TextView) findViewById(R.id.certificate_number_textview);
		if (Tools.isEmpty(AppContext.counselor1.getCertificateNumber())) {
			certificate_number_textview.setHint("无");
		} else {
			certificate_number_textview.setText(AppContext.counselor1
					.getCertificateNumber());
		}
		
		// The institution row is looked up but not filled here.
		institution_textview=(TextView)findViewById(R.id.institution_textview);

		introduce_textview = (TextView) findViewById(R.id.introduce_textview);
		// Only null gets the hint. An empty introduction is shown as empty text.
		if (null != AppContext.counselor1.getSelfIntroduction()) {
			introduce_textview.setText(AppContext.counselor1
					.getSelfIntroduction());
		} else {
			introduce_textview.setHint("本人很懒，还没写简介！");
		}

		identification_photo_gallery = (AlignLeftGallery) findViewById(R.id.identification_photo_gallery);
		// The tapped position is ignored, and any tap opens AlbumActivity with type 1 for
		// identification images. The album gallery below uses type 0.
		identification_photo_gallery.setOnItemClickListener(new IOnItemClickListener(){
			@Override
			public void onItemClick(int pos) {
				gotoGalleryDetail(1);				
			}

		});
		photo_album_gallery = (AlignLeftGallery) findViewById(R.id.photo_album_gallery);
		photo_album_gallery.setOnItemClickListener(new IOnItemClickListener(){

			public void onItemClick(int pos) {
				gotoGalleryDetail(0);
			}

			
		});

		// 头像
		head_portrait_layout = (LinearLayout) findViewById(R.id.head_portrait_layout);
		head_portrait_layout.setOnClickListener(this);
		
		//昵称
		nicknamee_layout = (LinearLayout) findViewById(R.id.nicknamee_layout);
		nicknamee_layout.setClickable(true);
		nicknamee_layout.setOnClickListener(this);
		
		//性别
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		sex_layout.setOnClickListener(this);
		
		//生日
		date_birth_linearlayout = (LinearLayout) findViewById(R.id.date_birth_linearlayout);
		date_birth_linearlayout.setOnClickListener(this);
		
		//地址
		address_linearlayout = (LinearLayout) findViewById(R.id.address_linearlayout);
		address_linearlayout.setOnClickListener(this);
		
		//学历
		education_background_linearlayout = (LinearLayout) findViewById(R.id.education_background_linearlayout);
		education_background_linearlayout.setOnClickListener(this);
		
		//专业
		profession_linearlayout = (LinearLayout) findViewById(R.id.profession_linearlayout);
		profession_linearlayout.setOnClickListener(this);
		
		//职业
		occupation_linearlayout = (LinearLayout) findViewById(R.id.occupation_linearlayout);
		occupation_linearlayout.setOnClickListener(this);
		
		//咨询经验
		consulting_experience_linearlayout = (LinearLayout) findViewById(R.id.consulting_experience_linearlayout);
		consulting_experience_linearlayout.setOnClickListener(this);
		
		//特长领域
		speciality_linearlayout = (LinearLayout) findViewById(R.id.speciality_linearlayout);
		speciality_linearlayout.setOnClickListener(this);

		//专业资质
		aptitude_linearlayout = (LinearLayout) findViewById(R.id.aptitude_linearlayout);
		aptitude_linearlayout.setOnClickListener(this);
		
		//证书编号
		certificate_number_linearlayout = (LinearLayout) findViewById(R.id.certificate_number_linearlayout);
		certificate_number_linearlayout.setOnClickListener(this);
		
		//单位机构
		institution_linearlayout = (LinearLayout) findViewById(R.id.institution_linearlayout);
		institution_linearlayout.setOnClickListener(this);
		
		//简介
		introduce_linearlayout = (LinearLayout) findViewById(R.id.introduce_linearlayout);
		introduce_linearlayout.setOnClickListener(this);
		
		//证件
		credentials_linearlayout = (LinearLayout) findViewById(R.id.credentials_linearlayout);
		credentials_linearlayout.setClickable(true);
		credentials_linearlayout.setOnClickListener(this);
		
		//相册
		photo_album_linearlayout = (LinearLayout) findViewById(R.id.photo_album_linearlayout);
		photo_album_linearlayout.setClickable(true);
		photo_album_linearlayout.setOnClickListener(this);
		
		// 创建File对象，用于存储拍照后的图片
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ "/zhihuaexpert_temp/" , "head.png");
		
	    // refreshGallery changes these two lists in place, which is how the adapters see new
	    // entries.
	    identificationAdapter = new ImageAdapter(this, certificationUrlList);
	    albumAdapter = new ImageAdapter(this, albumUrlList);
	    identification_photo_gallery.setAdapter(identificationAdapter);
	    photo_album_gallery.setAdapter(albumAdapter);
	}
	/**
	 * Linear search of major for an exact match. Returns -1 for empty input or an unknown entry.
	 */
	private int getChooseIndex1(String s) {
		if (!Tools.isEmpty(s)) {
			for (int i = 0; i < major.length; i++) {
				if (s.equals(major[i]))
					return i;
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
	 * Assigns the inherited handler field. The update success path posts MSG_UPDATEUSERESULT here
	 * one second later, and this switch sets linearlayout's visibility from isUpdated. Other
	 * message codes are ignored.
	 */
	public void setUndatedUI() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null)
					return;
				switch (msg.what) {
				case MSG_UPDATEUSERESULT:
					if (isUpdated==false) {
						linearlayout.setVisibility(View.GONE);
					}else{
						linearlayout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Clears all major flags, then sets the flag of each comma-separated entry that exactly
	 * matches a major entry. Unknown entries are skipped and duplicates set the same flag again.
	 * Empty input leaves every flag false.
	 */
	private void setMajorChooses(String  skills) {	
		clearProfessionChooses();
		if(Tools.isEmpty(skills))
			return;
		String items[] = skills.split(",");
		if(null != items && items.length > 0) {
			 					
			for(int i=0; i<items.length; i++) {
				int index = getChooseIndex1(items[i]);
				if(index >=0) {
					majorChooses[index] = true;					
				}
			}	
	
		}
	}

	/**
	 * Joins the flagged majors with commas in array order, so the output follows major rather than
	 * the order of selection. No flags gives an empty string.
	 */
	private String getMajor() {
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;
		for(int i=0; i<majorChooses.length; i++) {
			if(majorChooses[i]) {
				if(isFirst) {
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
	 * Same search as getChooseIndex1, but over skills; -1 means the text is not a listed skill.
	 */
	private int getChooseIndex(String s) {
		if (!Tools.isEmpty(s)) {
			for (int i = 0; i < skills.length; i++) {
				if (s.equals(skills[i]))
					return i;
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
	 * Rebuilds skillChooses from a saved comma-separated string. For "孩子教育,恋爱婚姻" the indexes are 3
	 * and 0, so flags 0 and 3 become true. An entry with a space after the comma would not match,
	 * because matching is exact.
	 */
	private void setSkillChooses(String  skills) {	
		clearSkillChooses();
		if(Tools.isEmpty(skills))
			return;
		String items[] = skills.split(",");
		if(null != items && items.length > 0) {

			for(int i=0; i<items.length; i++) {
				int index = getChooseIndex(items[i]);
				if(index >=0) {
					skillChooses[index] = true;					
				}
			}	

		}
	}

	/**
	 * Joins the chosen skills in array order. With flags 0 and 3 set the result is "恋爱婚姻,孩子教育",
	 * whatever order they were ticked in. Nothing chosen gives "", and that is still sent as the
	 * skills value.
	 */
	private String getSkills() {
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;
		for(int i=0; i<skillChooses.length; i++) {
			if(skillChooses[i]) {
				if(isFirst) {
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
	 * Applies one confirmed item change. It sets the matching field of counselor1, redraws that
	 * row with the same label mapping initView uses, then saves all of counselor1 as JSON under
	 * "counselor1". Sex and education values reach here as dialog indexes, so Integer.valueOf and
	 * parseInt get digit strings on those paths. An unlisted key changes nothing but still
	 * rewrites the saved JSON.
	 */
	private void updateLocalItemData(String key, String itemData) {
		if (key.equals("headImgUrl")) {
			// The head row already shows the cropped bitmap, so only the model changes.
			AppContext.counselor1.setHeadImgUrl(itemData);
		}
		else if (key.equals("nickName")) 
		{
			AppContext.counselor1.setNickName(itemData);
			nickname_textview.setText(itemData);
		} 
		else if (key.equals("sex")) 
		{
			AppContext.counselor1.setSex(Integer.valueOf(itemData));
			if(AppContext.counselor1.getSex() == 0)
			{
				sex_textview.setText("男");
				
			}
			else
			{
				sex_textview.setText("女");
			}
		} 
		else if (key.equals("birthday")) 
		{
			AppContext.counselor1.setBirthDay(itemData);
			date_birth_textview.setText(itemData);
		} 
		else if (key.equals("location")) 
		{
			AppContext.counselor1.setLocation(itemData);
			address_textview.setText(itemData);
		} 
		else if (key.equals("bachelor")) 
		{
			AppContext.counselor1.setBachelor(itemData);
			int bachelor=Integer.parseInt(AppContext.counselor1.getBachelor());
			if(bachelor==0)
			{
				education_background_textview.setText("博士");
			}
			else if(bachelor==1)
			{
				education_background_textview.setText("硕士");
			}
			else if(bachelor==2)
			{
				education_background_textview.setText("学士");
			}
			else if(bachelor==3)
			{
				education_background_textview.setText("大专");
			}
			else if(bachelor==4)
			{
				education_background_textview.setText("中专");
			}
			else if(bachelor==5)
			{
				education_background_textview.setText("中专以下");
			}
			
		} 
		else if (key.equals("major")) 
		{
			AppContext.counselor1.setMajor(itemData);
			profession_textview.setText(itemData);
			
		} 
		else if (key.equals("profession")) 
		{
			AppContext.counselor1.setProfession(itemData);
			occupation_textview.setText(itemData);
		} 
		else if (key.equals("experienceYear")) 
		{
			AppContext.counselor1.setExperienceYear(itemData);
			
			String experienceYear = AppContext.counselor1.getExperienceYear();
			if (experienceYear.equals("0")) {
				consulting_experience_textview.setText("0-1年");
			} else if (experienceYear.equals("1")) {
				consulting_experience_textview.setText("1-3年");
			} else if (experienceYear.equals("2")) {
				consulting_experience_textview.setText("3-5年");
			} else if (experienceYear.equals("3")) {
				consulting_experience_textview.setText("5-10年");
			} else if (experienceYear.equals("4")) {
				consulting_experience_textview.setText("10年以上");
			}
		} 
		else if (key.equals("skills")) 
		{
			AppContext.counselor1.setSkills(itemData);
			speciality_textview.setText(itemData);
		} 
		else if (key.equals("intelligence")) 
		{
			AppContext.counselor1.setIntelligence(itemData);
			String intelligence = AppContext.counselor1.getIntelligence();
			if (intelligence.equals("0")) {
				aptitude_textview.setText("国家二级心理咨询师");
			} else if (intelligence.equals("1")) {
				aptitude_textview.setText("国家三级心理咨询师");
			}

		} 
		else if (key.equals("certificateNumber")) 
		{
			AppContext.counselor1.setCertificateNumber(itemData);
			certificate_number_textview.setText(itemData);
		} 
		else if (key.equals("attachedInsitutionId")) 
		{
			// Like headImgUrl and selfIntroduction, this key updates only the model and has no row
			// to redraw.
			AppContext.counselor1.setAttachedInsitutionId(Long.valueOf(itemData));
		} 
		else if (key.equals("selfIntroduction")) 
		{
			AppContext.counselor1.setSelfIntroduction(itemData);

		}
		// Saving the whole object keeps the preference in step with counselor1, which onCreate
		// reads back on the next start.
		String newCounselorStr = GlobalGSon.getInstance().toJson(AppContext.counselor1);
		BasePerference.getInstance().save("counselor1", newCounselorStr);
	}

	/**
	 * Sends one key/value change with the review flag and handles the reply. counselor1, the row
	 * and the saved JSON change only on success, through updateLocalItemData. informRefresh then
	 * announces the change. The request object stays in its field while it runs.
	 */
	private void launchUpdateCounselorItemPreviewRequest(String userId,
			final String key, final String value, boolean isReview) {
		uploadCounselorItemPreviewRequest = new UpdateCounselorItemPreviewRequest(
				userId, key, value, isReview);

		uploadCounselorItemPreviewRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadCounselorItemPreviewRequest = null;
					showDialog(MSG_MISSDIALOG);
					isUpdated = true;
					// The delayed message lets the handler show linearlayout now that isUpdated is
					// true. Nothing here sets it back to false, so later messages keep the layout
					// visible until the submit path hides it.
					handler.sendEmptyMessageDelayed(MSG_UPDATEUSERESULT, 1000);
					Toast.makeText(ActivityExpertpPersonal.this,
							"修改" + getKey(key) + "成功", Toast.LENGTH_SHORT).show();
					updateLocalItemData(key, value);
					
					informRefresh();

				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityExpertpPersonal.this,
							"修改" + getKey(key) + "失败", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Notice dialog built from dialog1 with a fixed title and only an OK button. The cancel button
	 * is hidden, so OK is the dialog's only button.
	 */
	private void openAlertDialog(final String txt) {
		final AlertDialog builder = new AlertDialog.Builder(ActivityExpertpPersonal.this).create();
		View view = LayoutInflater.from(ActivityExpertpPersonal.this).inflate(R.layout.dialog1, null);
		builder.setView(view);
		builder.show();
		((TextView) view.findViewById(R.id.title)).setText("温馨提示"); 
		TextView txtchgedpay = (TextView)view.findViewById(R.id.txtchgedpay);
		txtchgedpay.setGravity(Gravity.CENTER);
		txtchgedpay.setText(txt);
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText("确定");
	
		Button btnCancel =(Button) view.findViewById(R.id.btncancel);
		btnCancel.setVisibility(View.GONE);
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
						builder.cancel();
					
				
				
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				builder.cancel();
			}
		});
	}
	/**
	 * Submits the profile for audit; onClick calls it with the item auditStatus=1. On success it
	 * hides linearlayout and shows a notice whose wording depends on counselor1.isFirstAudit(). On
	 * failure a toast appends the server's message.
	 */
	private void launchUpdateCounselorSubmitRequest(String userId,
			final String key, final String value) {
		uploadItemImageRequest = new UpdateCounselorItemRequest(
				userId, key, value);
		uploadItemImageRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadItemImageRequest = null;
					
					showDialog(MSG_MISSDIALOG);
					
					linearlayout.setVisibility(View.GONE);
					if(AppContext.counselor1.isFirstAudit()){
						openAlertDialog("系统已经收到您的专家资格申请资料。管理员会在48小时内返回审核结果，请耐心等待。谢谢！");
					}else{
						openAlertDialog("系统已经收到您的个人资料修改申请，现在用户看到的仍然是您修改前的信息，在管理员审核并通过您的修改申请后，用户将能够看到您的新个人资料。请耐心等待。管理员在审核之前，您还可以继续修改您的个人信息。");
					}
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityExpertpPersonal.this,
							"提交审核失败"+response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	/**
	 * Maps a server item key to its display label. Keys not listed, such as attachedInsitutionId
	 * or selfIntroduction, give null.
	 */
	private String getKey(String key)
	{
		if(key.equals("headImgUrl"))
		{
			return "头像";
		}
		else if(key.equals("nickName"))
		{
			return "姓名";
		}
		else if(key.equals("sex"))
		{
			return "性别";
		}
		else if(key.equals("birthday"))
		{
			return "生日";
		}
		else if(key.equals("location"))
		{
			return "地址";
		}
		else if(key.equals("bachelor"))
		{
			return "学历";
		}
		else if(key.equals("major"))
		{
			return "专业";
		}
		else if(key.equals("profession"))
		{
			return "职业";
		}
		else if(key.equals("experienceYear"))
		{
			return "工作经验";
		}
		else if(key.equals("skills"))
		{
			return "特长领域";
		}
		else if(key.equals("certificateNumber"))
		{
			return "证书编号";
		}
		else if(key.equals("intelligence"))
		{
			return "专业资质";
		}
		return null;
	}
	
	/**
	 * Sends a broadcast with the action "Update_UI" after each successful item update, for any
	 * receiver registered for that action.
	 */
	private void informRefresh()
	{
		Intent intent = new Intent();
        intent.setAction("Update_UI");
        sendBroadcast(intent);
	}
	/**
	 * Shows the birthday dialog around the DatePicker from common_datetime and stores the picker
	 * in datePicker for onDateChanged. The positive button calls onDateChanged itself, so dateTime
	 * holds the picker's current date even if no change was ever reported. It then sends that date
	 * as the birthday item.
	 */
	private AlertDialog dateTimePicKDialog(final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(this).setTitle("        请选择生日").setView(dateTimeLayout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				onDateChanged(null, 0, 0, 0);
				String res = dateTime.toString().trim();
				showDialog(MY_RUN_DIALOG);
				launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
						"birthday", res, true);
			
			}
		}).show();

		return ad;
	}
	/**
	 * Shows a popup that fills the parent window, with camera, picker and cancel buttons, placed
	 * at the top-left of the window that holds parent. The buttons share this activity as their
	 * listener, so their clicks arrive in onClick, where each case first dismisses mPopupWindow.
	 */
	@SuppressWarnings("deprecation")
	private void makePopupWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_personhead, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		
		//按返回键时，隐藏掉pop窗口
		LinearLayout linearlayout_blank_personhead = (LinearLayout) view.findViewById(R.id.linearlayout_blank_personhead);
		// The blank area takes focus so a back key press there dismisses the popup. onKey returns
		// false, so the event is not consumed.
		linearlayout_blank_personhead.setFocusable(true); 
		linearlayout_blank_personhead.setFocusableInTouchMode(true); 
		linearlayout_blank_personhead.setOnKeyListener(new OnKeyListener() {
		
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
		// 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
		// 设置popupWindow的显示动画
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		// 刷新状态
		mPopupWindow.update();
		
		btn_takephoto = (Button) view.findViewById(R.id.btn_takephoto_personinfo);
		btn_sendFromLocal = (Button) view.findViewById(R.id.btn_sendfromlocal_personinfo);
		btn_popwindowcancel = (Button)view.findViewById(R.id.btn_cancel_personinfo);
		
		btn_takephoto.setOnClickListener(this);
		btn_sendFromLocal.setOnClickListener(this);
		btn_popwindowcancel.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id. Single-choice dialogs preselect the stored code and send the chosen
	 * index as the new code. Text items open openAlertDialog, address and introduction open other
	 * activities for a result, and the two gallery rows open AlbumActivity. Each send shows
	 * MY_RUN_DIALOG before its request starts.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 专家头像
		case R.id.head_portrait_layout:
			makePopupWindow(v);
			break;
	
		// 昵称
		case R.id.nicknamee_layout:
			String nickName = nickname_textview.getText().toString();
		    openAlertDialog(0, "姓名" , "nickName",false);
			break;
 
		// 性别
		case R.id.sex_layout:
			// A missing counselor1 or sex preselects index 0.
			int sex = 0;
			if (AppContext.counselor1 != null && AppContext.counselor1.getSex() != null) {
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
									launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
											"sex", ""+which, true);
								}
							})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		// 出生日期
		case R.id.date_birth_linearlayout:

			dateTimePicKDialog(date_birth_textview);

			break;
			
		// 地址
		case R.id.address_linearlayout:
			intent = new Intent(this , ChooseCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 brings the city back in the "displayName" extra, which
			// onActivityResult reads.
			intent.putExtra("type", "0");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_staying);
			break;

		// 学历
		case R.id.education_background_linearlayout:
			
			int bachelor = 0;
			if (AppContext.counselor1 != null && AppContext.counselor1.getBachelor() != null) {
				// The stored code is parsed as the preselected index. The option order matches the
				// labels that initView and updateLocalItemData give each code.
				bachelor = Integer.parseInt(AppContext.counselor1.getBachelor());
			}
			new AlertDialog.Builder(this)
				.setTitle("选择学历")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "博士", "硕士", "学士",
						"大专", "中专", "中专以下" },
						bachelor, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								showDialog(MY_RUN_DIALOG);
								launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
										"bachelor", ""+which, true);
							}
						})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();		
			break;
			
		//专业
		case R.id.profession_linearlayout:
		    openAlertDialog(2, "专业" , "major",false);
			break;

		// 职业
		case R.id.occupation_linearlayout:
		    openAlertDialog(3, "职业" , "profession",false);
			break;
			
		// 特长领域
		case R.id.speciality_linearlayout:
			
			// Flags are rebuilt from the saved skills before the dialog opens. The dialog edits
			// the static skillChooses in place, so a cancelled earlier dialog may have left ticks
			// behind.
			setSkillChooses(AppContext.counselor1.getSkills());

			 new AlertDialog.Builder(this)
				    .setIcon(android.R.drawable.ic_dialog_info)
			         .setTitle("选择特长领域")
			         .setMultiChoiceItems(skills, skillChooses,
			                 new DialogInterface.OnMultiChoiceClickListener() {
			                     public void onClick(DialogInterface dialog, int whichButton,
			                             boolean isChecked) {
			                    	 // Ticks change the shared flags immediately. Only the
			                    	 // positive button turns them into a request, through
			                    	 // getSkills.
			                    	 skillChooses[whichButton] = isChecked;		  
			                     }
			                 })
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	dialog.dismiss();
			                	showDialog(MY_RUN_DIALOG);
			                	String skill = getSkills();
			                	launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
			    						"skills", skill, true);
			                }
			            })
			           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	 dialog.dismiss();
			                }
			            })
			           .create().show();
			
			
			break;

		// 简介
		case R.id.introduce_linearlayout:
			// The introduction editor gets the current text, without the hint. It returns the
			// edited value under "value" for request code 1.
			String selfIntroduction = introduce_textview.getText().toString();

			intent = new Intent(ActivityExpertpPersonal.this,
					ActivityModifyInfo.class);
			intent.putExtra("title", getResources().getString(R.string.introduce_text));
			intent.putExtra("value", selfIntroduction);			
			startActivityForResult(intent, 1);
			break;
			
		// 证件
		case R.id.credentials_linearlayout:
			
			gotoGalleryDetail(1);
			
			break;
			
		// 相册
		case R.id.photo_album_linearlayout:
			gotoGalleryDetail(0);
			break;	
		
		case R.id.left_btn:
			
			exit();
			break;
		// Submission needs a head image URL, non-empty text in every checked row and at least one
		// album image. A row that only shows a hint has empty getText and fails the check.
		case R.id.right3_btn:
			//上传审核
			if (AppContext.counselor1.getHeadImgUrl() != null
					&& certificate_number_textview.getText().toString().length() != 0
					&& aptitude_textview.getText().toString().length() != 0
					&& consulting_experience_textview.getText().toString().length() != 0
					&& nickname_textview.getText().toString().length() != 0
					&& sex_textview.getText().toString().length() != 0
					&& date_birth_textview.getText().toString().length() != 0
					&& address_textview.getText().toString().length() != 0
					&& education_background_textview.getText().toString().length() != 0
					&& profession_textview.getText().toString().length() != 0
					&& occupation_textview.getText().toString().length() != 0
					&& speciality_textview.getText().toString().length() != 0
					&& introduce_textview.getText().toString().length() != 0
					&& albumUrlList.size() >= 1
					) {
				
				// Fewer than two identification images shows a notice and stops before any request
				// is sent.
				if(certificationUrlList.size() < 2){
					openAlertDialog("请上传身份证正反面");
					return;
				}
				showDialog(MY_RUN_DIALOG);
				launchUpdateCounselorSubmitRequest("" + AppContext.counselor.getUserId(), 
						"auditStatus", "1");
			}else{
				
				openAlertDialog("请将个人资料填写完整，不能留空。");
			}
			
			
			break;
		case R.id.right2_btn:
			 intent = new Intent(this , ActivityReview.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 intent.putExtra("type", "0");
			 startActivity(intent);

			break;

		// The camera writes to tempFile, whose directory is created first. Without mounted
		// external storage only a toast appears.
		case R.id.btn_takephoto_personinfo:
			mPopupWindow.dismiss();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (isHaveSDcard()) {
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			} else {
				LogUtils.popupToastCenter(this, "未知存储卡的设备");
			}
			break;
		// Picks an image from external media. Its URI comes back under PHOTO_GETPICFROMIMAGES and
		// goes to cropping.
		case R.id.btn_sendfromlocal_personinfo:
			mPopupWindow.dismiss();
			Intent intentpic = new Intent(Intent.ACTION_PICK, null);
			intentpic.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentpic, PHOTO_GETPICFROMIMAGES);
			break;

		case R.id.btn_cancel_personinfo:
			mPopupWindow.dismiss();
			break;
		case R.id.certificate_number_linearlayout:
		    openAlertDialog(1, "心理咨询师职业资格证证书编号" , "certificateNumber",false);
			break;
		case R.id.aptitude_linearlayout:
			int intelligence = 0;
			if (AppContext.counselor1 != null && AppContext.counselor1.getIntelligence() != null) {
				// The stored qualification code becomes the preselected index.
				intelligence = Integer.parseInt(AppContext.counselor1.getIntelligence());
			}
			new AlertDialog.Builder(this)
				    .setTitle("选择专业资质")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "国家二级心理咨询师", "国家三级心理咨询师" },
							intelligence, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showDialog(MY_RUN_DIALOG);
									launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
											"intelligence", ""+which, true);
								}
							})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();		
			
			break;
		case R.id.consulting_experience_linearlayout:
			// The stored experience code becomes the preselected index of the five options, which
			// follow the label order used in initView.
			int experienceYear = 0;
			if (AppContext.counselor1 != null && AppContext.counselor1.getExperienceYear() != null) {
				experienceYear = Integer.parseInt(AppContext.counselor1.getExperienceYear());
			}
			new AlertDialog.Builder(this)
				    .setTitle("选择咨询经验")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "0-1年", "1-3年", "3-5年","5-10年","10年以上" },
							experienceYear, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showDialog(MY_RUN_DIALOG);
									launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor1.getUserId(),
											"experienceYear", ""+which, true);
								}
							})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();	
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens AlbumActivity with "type" 1 for identification images or 0 for the album.
	 */
	private void gotoGalleryDetail(int type){
		Intent intent = new Intent(this , AlbumActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	/**
	 * Routes results by request code. Codes 0 and 1 only change the address or introduction text
	 * view; they send no request and leave counselor1 untouched. Camera and picker results both go
	 * to startPhotoZoom. The crop result carries the bitmap under "data"; it is shown at once,
	 * written as a JPEG and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 0:
			if(data != null){
				String city = data.getStringExtra("displayName");
				address_textview.setText(city);
			}
			break;
		case 1:
			if(data != null){
				String info = data.getStringExtra("value");
				introduce_textview.setText(info);
			}
			break;
		case PHOTO_REQUEST_TAKEPHOTO:
			// Only a confirmed capture is cropped. The result intent is not read because the image
			// is already in tempFile.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;

		case PHOTO_REQUEST_CUT:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");
					if (photo != null) {
						// 替换头像
						icon_imageview.setImageBitmap(photo);
						
						// 保存图片后上传
						String picName = UUID.randomUUID() + ".jpg";
						// A random UUID name gives each upload a distinct file name.
						userFile = new File(Environment.getExternalStorageDirectory() + LOCAL_PATH,  picName);
						// An existing writable file with that name is removed before
						// createNewFile.
						if(userFile.exists() && userFile.canWrite()){
							userFile.delete();
						}
						try {
							if(!userFile.getParentFile().exists())
								userFile.getParentFile().mkdirs();
							userFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						FileOutputStream outputStream;
						try {
							outputStream = new FileOutputStream(userFile);
							// The stream is closed before upload is called, so the JPEG has been
							// written out when it is posted.
							photo.compress(Bitmap.CompressFormat.JPEG, IMG_QUALITY,
									outputStream);
							outputStream.close();
							upload(userFile, picName);
							if (userFile != null && userFile.exists()) {
								userFile.delete();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case PHOTO_GETPICFROMIMAGES:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		default:
			break;
		}
	}

	private void showToast(String txt){
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Posts the file to UploadFileServlet as a form field named picName. On success the body is
	 * parsed as a BaseResponse. If it reports success, its data is taken as the stored image path
	 * and sent as the headImgUrl item, which reaches counselor1 through the usual item path. Both
	 * callbacks delete userFile, and failure shows a toast.
	 */
	private void upload(File file, String picName){
		try {
			AjaxParams params = new AjaxParams();
			params.put(picName, file);
			String url = WellaRaExpertRequestData.URL_BASE+"UploadFileServlet?fileType=jpg";
			finalHttp.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(userFile != null && userFile.exists())
						userFile.delete();
					Toast.makeText(ActivityExpertpPersonal.this, "上传头像failure", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if(userFile != null && userFile.exists())
						userFile.delete();
					if(!TextUtils.isEmpty(t)){
						try {
							// A body that is not valid JSON falls into the catch below and is only
							// logged.
							BaseResponse response = GlobalGSon.getInstance().fromJson(t, BaseResponse.class);
							if(null != response && response.isSuccess()){
								showToast("上传成功");
								
								
								showDialog(MY_RUN_DIALOG);
								launchUpdateCounselorItemPreviewRequest("" + AppContext.counselor.getUserId(),
			    						"headImgUrl", (String)response.getData(), true);
								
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
	 * 
	 * 功能：剪切照片
	 */
	private void startPhotoZoom(Uri uri) {
		// Starts the crop action on uri. return-data puts the cropped bitmap inside the result
		// intent under "data", where the PHOTO_REQUEST_CUT case reads it, instead of writing it to
		// a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 设置Uri及类型
		intent.putExtra("crop", "true");// 支持裁剪
		intent.putExtra("aspectX", 1);// 输出图片的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 168);// 输出的分辨率
		intent.putExtra("outputY", 168);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 调用摄像头拍照，首先检查给存储卡是否存在
	public boolean isHaveSDcard() {
		// True only when the external storage state equals MEDIA_MOUNTED. A read-only mount
		// reports a different state and counts as no card.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Launch mode from the "type" extra, default 0. exit() uses it to choose where back leads.
	 */
	private int type ;
	/**
	 * With type 0 it starts TabMainActivity with CLEAR_TOP before finishing, so back lands on the
	 * main tabs. Any other type only finishes, returning to whatever started this screen.
	 */
	public void exit() {
		if(type == 0){
			Intent intent = new Intent();
			intent.setClass(this, TabMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}else{
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
	
	/**
	 * Back goes through exit() instead of the default handling, and the method returns false for
	 * it. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
		
	/**
	 * Identification image URLs, shared with identificationAdapter and refilled in place by
	 * refreshGallery. Submission needs at least two entries.
	 */
	private  List<String> certificationUrlList = new ArrayList<String>();
	/**
	 * Album image URLs, shared with albumAdapter. Submission needs at least one entry.
	 */
	private List<String> albumUrlList =new ArrayList<String>();
 
	/**
	 * refreshGallery runs at once from the cached AppContext.counselor1, and again when the detail
	 * request returns a counselor, which then replaces AppContext.counselor1. Images changed in
	 * AlbumActivity are therefore picked up on return.
	 */
	@Override
	public void onResume() {

		super.onResume();

		launchGetCounselorDeatilReviewRequest("" + AppContext.counselor.getUserId(),true);
		refreshGallery();
	}
	/**
	 * Last successful detail response.
	 */
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser ;
	/**
	 * Fetches the counselor with the review flag. counselor1 is replaced only by a successful
	 * reply whose data is a CounselorDetailsResponse with a non-null counselor; any other reply
	 * changes nothing. Only the galleries are rebuilt; the text rows and the saved JSON stay as
	 * they were.
	 */
	private void launchGetCounselorDeatilReviewRequest(String userId, boolean isReview) 
	{

		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(
				userId,isReview);

		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null
						&& (response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse)) {
					getCounselorDeatilRequest = null;
					resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
					if(resUser.getCounselor() != null){
						AppContext.counselor1 = resUser.getCounselor();
						refreshGallery();
					}
				}
			}

		});
	}
	/**
	 * Maps a tapped gallery to its AlbumActivity type by identity: identification is 1 and album
	 * is 0. Any other view does nothing.
	 */
	public void OnTap(AlignLeftGallery v) {
		if(v ==  identification_photo_gallery){
			gotoGalleryDetail(1);
		}else if(v == photo_album_gallery){
			gotoGalleryDetail(0);
		}
		
	}
	/**
	 * Ignores its arguments and reads datePicker, which is why it works when called with null and
	 * zeros. Calendar months count from 0, as DatePicker.getMonth does: year 1990, month 4, day 9
	 * becomes "1990-05-09". That string goes to dateTime and into ad's title. ad and datePicker
	 * must first be set by dateTimePicKDialog.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateTime = sdf.format(calendar.getTime());
        ad.setTitle(dateTime);
	}

	/**
	 * Birthday string read in initView.
	 */
	private String initDateTime;

	/**
	 * Picker from the most recent birthday dialog; onDateChanged reads it.
	 */
	private DatePicker datePicker;

}
