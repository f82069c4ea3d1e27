/*
 * Shows a read-only preview of a counselor profile built from two shared records. One is
 * AppContext.counselor1, which onCreate restores from the JSON saved in preferences under
 * "counselor1". The other is AppContext.counselor, which supplies the account number, identity,
 * credits, service time, call minutes, and register and login times. onCreate stores the first
 * record, then initView finds the views, sets the title and wires two image galleries, and setData
 * fills the text fields, with fixed placeholders when a value or record is null. Each onResume
 * reparses the gallery URL lists from counselor1, tapping an image opens MyPreviewActivity, and
 * the return button or back key close the screen with a fade.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.ImageAdapter;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.AlignLeftGallery;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人预览信息
 */
public class ActivityReview extends RootActivity implements View.OnClickListener {

	private ImageButton titlebar_text_return; // 标题栏里面返回按钮
	private TextView titlebar_textview_title; // 标题栏里面标题文本显示
	private TextView phone_call_login,kingtime_textview,aptitude_textview,certificate_number_textview; // 拨打电话、执业时间、职业资质、证书编号
	private CircleImageView icon_imageview;//头像
	private ImageView grade_imageview;	//等级标志
	private TextView nickname_textview;//呢称
	private TextView number_textview;//账号
	private TextView identity_textview;//认证
	private TextView fans_textview;//粉丝
	private TextView integral_textview;//背包积分
	private TextView grade_textview;//等级数
	private TextView add_remove_textview;
	private TextView time_textview;//服务时间
	private TextView age_textview;//年龄
	private TextView sex_textview;//性别
	private TextView sex1_textview;
	private TextView city_textview;//所在城市
	private TextView institution_textview;
	private TextView education_background_textview;//学历
	private TextView profession_textview;//专业
	private TextView occupation_textview;//职业
	private TextView psychological_domain_textview;//专长领域
	private TextView synopsis_textview;//达人简介
	private TextView more_textview;//更多
	private TextView hang_phone_textview;
	private TextView miss_rate_textView1;
	private TextView rate_textview;
	private TextView level_textview;//等级
	private TextView count_textview;
	private TextView online_time_textview;//在线时长
	private TextView duration_textview;//达人总时长
	private TextView registration_time_textview;//注册时间
	private TextView recently_landed_textview;//最近登陆
	private TextView registration_one_textview;
	private TextView registration_two_textview;
	private TextView registration_three_textview;
	private TextView registration_four_textview;
	private ImageView level_imageview;//等级
	private TextView percentage_textview;//百分比
	private ImageView percentage_imageview;//百分比图片
	private TextView percentage2_textview;//百分比
	private ImageView percentage2_imageview;//百分比图片
	private TextView percentage3_textview;//百分比
	private ImageView percentage3_imageview;//百分比图片
	private TextView percentage4_textview;//百分比
	private ImageView percentage4_imageview;//百分比图片
	private TextView percentage5_textview;//百分比
	private ImageView percentage5_imageview;//百分比图片
	private ImageView score_one_imageview;//星级
	private ImageView score_two_imageview;//星级
	private ImageView score_four_imageview;//星级
	private ImageView score_five_imageview;//星级
	private TextView score_five_textview;//分数
	private LinearLayout linear;//最后布局
	/**
	 * Read from the launching intent's "type" extra and compared with equals in initView and
	 * setData, so the extra must be present; only "1" hides the practice time, qualification and
	 * certificate rows.
	 */
	private String type;//预览类型（"0" 为心理咨询师）
	private ImageAdapter identificationAdapter, albumAdapter;
	private AlignLeftGallery identification_photo_gallery, photo_album_gallery;//相册及认证照片
	private DisplayImageOptions options;
	private TextView hint_photo;
	/**
	 * Passed by reference to the adapters in initView; buildImageUrls refills these same
	 * instances, so the adapters see new URLs once notifyDataSetChanged is called.
	 */
	private List<String> certificationUrlList = new ArrayList<String>();
	private List<String> albumUrlList = new ArrayList<String>();
	/**
	 * Used by getAge to parse birthdays; a value such as 1990/05/01 does not match yyyy-MM-dd, so
	 * getAge falls back to its default.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_preview1);
		type = getIntent().getStringExtra("type");
        // The saved counselor JSON must be placed in AppContext.counselor1 before initView and
        // setData run, because both read that shared field for the title and the field values;
        // with no saved entry the empty-string default is what gets parsed.
        String resStr = BasePerference.getInstance().getString("counselor1", "");
		AppContext.counselor1 = GlobalGSon.getInstance().fromJson(resStr, Counselor.class);
		initView();
		setData();
	}

	/**
	 * Rebuilds both URL lists from counselor1 and hides any gallery whose list is empty. The album
	 * gallery is fed from getCertificateImgUrls and the identification gallery from
	 * getCertificateCard. Because buildImageUrls leaves a list untouched when its JSON is null or
	 * empty, a gallery keeps its earlier contents in that case.
	 */
	private void refreshGallery() {
		Counselor c = AppContext.counselor1;
		buildImageUrls(c != null ? c.getCertificateImgUrls() : null,
				albumUrlList);
		buildImageUrls(c != null ? c.getCertificateCard() : null, certificationUrlList);
		if (albumUrlList.size() == 0) {
			photo_album_gallery.setVisibility(View.GONE);
		} else {
			photo_album_gallery.setVisibility(View.VISIBLE);
		}
		if (certificationUrlList.size() == 0) {
			identification_photo_gallery.setVisibility(View.GONE);
		} else {
			identification_photo_gallery.setVisibility(View.VISIBLE);
		}
		// The adapters hold the same list objects that were just refilled, so notifying them is
		// enough to redraw with the new URLs.
		identificationAdapter.notifyDataSetChanged();
		albumAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses a JSON string into a StringListResponse and copies its strings into urlList in place.
	 * The list is cleared only when urls is non-empty, so empty input keeps the old entries, while
	 * JSON that yields no strings leaves the list empty.
	 */
	private void buildImageUrls(String urls, List<String> urlList) {
		if (!Tools.isEmpty(urls) && urlList != null) {
			urlList.clear();
			StringListResponse res = GlobalGSon.getInstance().fromJson(urls,
					StringListResponse.class);
			if (res != null && res.getStringList() != null
					&& res.getStringList().size() > 0) {
				urlList.addAll(res.getStringList());
			}
		}
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// The title prefix depends on type: "0" gives "心理咨询师", any other value "知心顾问". The
		// nickname follows, or "无" when counselor1 or its nickname is null, and "(预览)" is appended
		// in every branch.
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		if (type.equals("0")) {
			if (AppContext.counselor1 != null) {
				if (AppContext.counselor1.getNickName() != null) {
					titlebar_textview_title.setText("心理咨询师："
							+ AppContext.counselor1.getNickName() + "   (预览)");
				} else {
					titlebar_textview_title.setText("心理咨询师：无" + "   (预览)");
				}
			} else {
				titlebar_textview_title.setText("心理咨询师：无" + "   (预览)");
			}
		} else {
			if (AppContext.counselor1 != null) {
				if (AppContext.counselor1.getNickName() != null) {
					titlebar_textview_title.setText("知心顾问："
							+ AppContext.counselor1.getNickName() + "   (预览)");
				} else {
					titlebar_textview_title.setText("知心顾问：无" + "   (预览)");
				}
			} else {
				titlebar_textview_title.setText("知心顾问：无" + "   (预览)");
			}
		}
		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		grade_imageview = (ImageView) findViewById(R.id.grade_imageview);
		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		sex_textview = (TextView) findViewById(R.id.sex_textview);
		number_textview = (TextView) findViewById(R.id.number_textview);
		identity_textview = (TextView) findViewById(R.id.identity_textview);
		fans_textview = (TextView) findViewById(R.id.fans_textview);
		photo_album_gallery = (AlignLeftGallery) findViewById(R.id.photo_album_gallery);//相册
		identification_photo_gallery = (AlignLeftGallery) findViewById(R.id.identification_photo_gallery);//认证
		integral_textview = (TextView) findViewById(R.id.integral_textview);
		grade_textview = (TextView) findViewById(R.id.grade_textview);
		add_remove_textview = (TextView) findViewById(R.id.add_remove_textview);
		time_textview = (TextView) findViewById(R.id.time_textview);
		phone_call_login = (TextView) findViewById(R.id.phone_call_login);
		age_textview = (TextView) findViewById(R.id.age_textview);
		sex1_textview = (TextView) findViewById(R.id.sex1_textview);
		city_textview = (TextView) findViewById(R.id.city_textview);
		kingtime_textview = (TextView) findViewById(R.id.kingtime_textview);//达人一 执业时间
		// Only type "1" hides the practice time, qualification and certificate number rows; "0" or
		// any other value keeps them visible.
		if (type.equals("1")) {
			kingtime_textview.setVisibility(View.GONE);
		} else {
			kingtime_textview.setVisibility(View.VISIBLE);
		}
		aptitude_textview = (TextView) findViewById(R.id.aptitude_textview);//达人一 职业资质
		if (type.equals("1")) {
			aptitude_textview.setVisibility(View.GONE);
		} else {
			aptitude_textview.setVisibility(View.VISIBLE);
		}
		certificate_number_textview = (TextView) findViewById(R.id.certificate_number_textview);//达人一 证书编号
		if (type.equals("1")) {
			certificate_number_textview.setVisibility(View.GONE);
		} else {
			certificate_number_textview.setVisibility(View.VISIBLE);
		}
		linear = (LinearLayout) findViewById(R.id.linear);
		institution_textview = (TextView) findViewById(R.id.institution_textview);
		education_background_textview = (TextView)findViewById(R.id.education_background_textview);
		profession_textview = (TextView) findViewById(R.id.profession_textview);
		occupation_textview = (TextView) findViewById(R.id.occupation_textview);
		psychological_domain_textview = (TextView) findViewById(R.id.psychological_domain_textview);
		synopsis_textview = (TextView) findViewById(R.id.synopsis_textview);
		online_time_textview = (TextView) findViewById(R.id.online_time_textview);
		duration_textview = (TextView) findViewById(R.id.duration_textview);
		registration_time_textview = (TextView) findViewById(R.id.registration_time_textview);
		recently_landed_textview = (TextView) findViewById(R.id.recently_landed_textview);
		hang_phone_textview = (TextView) findViewById(R.id.hang_phone_textview);
		miss_rate_textView1 = (TextView) findViewById(R.id.miss_rate_textView1);
		rate_textview = (TextView) findViewById(R.id.rate_textview);
		level_imageview = (ImageView) findViewById(R.id.level_imageview);
		level_textview = (TextView) findViewById(R.id.level_textview);
		count_textview = (TextView) findViewById(R.id.count_textview);
		score_five_imageview = (ImageView) findViewById(R.id.score_five_imageview);
		score_five_textview = (TextView) findViewById(R.id.score_five_textview);
		percentage_imageview = (ImageView) findViewById(R.id.percentage_imageview);
		percentage_textview = (TextView) findViewById(R.id.percentage_textview);
		score_four_imageview = (ImageView) findViewById(R.id.score_four_imageview);
		registration_four_textview = (TextView) findViewById(R.id.registration_four_textview);
		percentage2_imageview = (ImageView) findViewById(R.id.percentage2_imageview);
		percentage2_textview = (TextView) findViewById(R.id.percentage2_textview);
		registration_three_textview = (TextView) findViewById(R.id.registration_three_textview);
		percentage3_imageview = (ImageView) findViewById(R.id.percentage3_imageview);
		percentage3_textview = (TextView) findViewById(R.id.percentage3_textview);
		score_two_imageview = (ImageView) findViewById(R.id.score_two_imageview);
		registration_two_textview = (TextView) findViewById(R.id.registration_two_textview);
		percentage4_imageview = (ImageView) findViewById(R.id.percentage4_imageview);
		percentage4_textview = (TextView) findViewById(R.id.percentage4_textview);
		score_one_imageview = (ImageView) findViewById(R.id.score_one_imageview);
		registration_one_textview = (TextView) findViewById(R.id.registration_one_textview);
		percentage5_imageview = (ImageView) findViewById(R.id.percentage5_imageview);
		percentage5_textview = (TextView) findViewById(R.id.percentage5_textview);
		more_textview = (TextView) findViewById(R.id.more_textview);
		
		// Adapters are created over the field lists themselves, which are still empty here and are
		// first filled by refreshGallery in onResume.
		identificationAdapter = new ImageAdapter(this,
				certificationUrlList);
		albumAdapter = new ImageAdapter(this, albumUrlList);
		identification_photo_gallery.setAdapter(identificationAdapter);
		identification_photo_gallery
				.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Identification taps pass 1 as the first argument of gotoGalleryDetail
						// and album taps pass 0, with the tapped position as the second.
						gotoGalleryDetail(1, position);
					}
				});
		photo_album_gallery.setAdapter(albumAdapter);
		photo_album_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				gotoGalleryDetail(0, position);
			}
		});
	}

	/**
	 * Opens MyPreviewActivity. The first argument is sent as the "type" extra and the second (the
	 * tapped position) as "requestType", together with counselor1 as "counselor". The fade/hold
	 * transition is then played, the same pair that exit uses.
	 */
	private void gotoGalleryDetail(int type, int requestType) {
		Intent i = new Intent(this, MyPreviewActivity.class);
		i.putExtra("requestType", requestType);
		i.putExtra("type", type);
		i.putExtra("counselor", AppContext.counselor1);
		startActivity(i);
		ActivityReview.this.overridePendingTransition(R.anim.fade,
				R.anim.hold);
	}
	/**
	 * 将数据和控件绑定
	 */
	public void setData() {
		if (AppContext.counselor1 != null) {
			// The head image URL appends the stored file name to URL_BASE's getFile.action with
			// dir=picDir; no image load is started when counselor1 is null.
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file="+AppContext.counselor1.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);
		}

		// 名字
		if (AppContext.counselor1 != null) {
			// Type "0" labels the name "姓名" and other types "昵称"; with no counselor1 the "姓名" form
			// is used.
			if (type.equals("0")) {
				if (AppContext.counselor1.getNickName() != null) {
					nickname_textview.setText("姓名：" + AppContext.counselor1.getNickName());
				} else {
					nickname_textview.setText("姓名：无");
				}
			} else {
				if (AppContext.counselor1.getNickName() != null) {
					nickname_textview.setText("昵称：" + AppContext.counselor1.getNickName());
				} else {
					nickname_textview.setText("昵称：无");
				}
			}
		} else {
			nickname_textview.setText("姓名：无");
		}
		// 性别
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getSex() != null) {
				// Sex code 0 shows male, and any other non-null code shows female.
				sex_textview.setText(AppContext.counselor1.getSex() == 0 ? "   (男)": "   (女)");
			}else{
				sex_textview.setText("无");
			}
		}else{
			sex_textview.setText("无");
		}
		// 账号
		if (AppContext.counselor1 != null) {
			// The user id is read from AppContext.counselor and shown offset by 10000, so id 25
			// appears as 10025.
			if (AppContext.counselor.getUserId() != null) {
				Long str = 10000 + AppContext.counselor.getUserId();
				number_textview.setText(str + "");
			} else {
				number_textview.setText("");
			}
		} else {
			number_textview.setText("");
		}
		// 服务时间
		time_textview.setText("服务时间：" + getServiceTimeStr());
		// 电话咨询按钮的价格
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getPrice() != null) {
				// The price is stored in a double before concatenation, so a price of 2 shows as
				// "2.0 元/分钟".
				double d = AppContext.counselor1.getPrice();
				phone_call_login.setText("拨打电话 (" + d + " 元/分钟)");
			} else {
				phone_call_login.setText("拨打电话");
			}
		} else {
			phone_call_login.setText("拨打电话");
		}
		//认证
		if(AppContext.counselor!=null){
			String res;
			// Type 0 maps to "心理咨询师" and any other non-null type to "知心顾问"; a null type or a
			// missing record leaves the field empty.
			if (AppContext.counselor.getType() != null && AppContext.counselor.getType() == 0){
				res ="心理咨询师";
			}else{
				res ="知心顾问";
			}
			if (AppContext.counselor.getType() != null) {
				identity_textview.setText(res);
			} else {
				identity_textview.setText("");
			}
		}else {
			identity_textview.setText("");
		}
		//背包积分
		if (AppContext.counselor != null) {
			// Credits are shown offset by 100: credits of 40 display 140, and zero credits or a
			// missing record both display 100.
			if (AppContext.counselor.getCredits() != 0) {
				Long strLong = 100 + AppContext.counselor.getCredits();
				integral_textview.setText(strLong+"");
			} else {
				integral_textview.setText("100");
			}
		} else {
			integral_textview.setText("100");
		}
		// 等级
		if (AppContext.counselor1!=null) {
			// The level is shown as the number plus "级"; a null level or record falls back to
			// "15级".
			if (AppContext.counselor1.getLevel()!=null) {
				grade_textview.setText(AppContext.counselor1.getLevel()+"级");
			} else {
				grade_textview.setText("15级");
			}
		} else {
			grade_textview.setText("15级");
		}

		// 年龄
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getBirthDay() != null) {
				// getAge returns 18 when the birthday is empty or not in yyyy-MM-dd form, so such
				// a profile shows age 18.
				age_textview.setText("年龄：" + getAge(AppContext.counselor1.getBirthDay()) + "岁");
			} else {
				age_textview.setText("年龄：(无)");
			}
		} else {
			age_textview.setText("年龄：(无)");
		}
		// 学历
		if (AppContext.counselor1 != null && AppContext.counselor1.getBachelor() != null) {
			// Education is stored as a numeric string code from 0 (doctorate) to 5 (below
			// secondary technical). parseInt requires the string to be numeric, and codes outside
			// 0–5 leave the view's text as it was.
			int bachelor = Integer.parseInt(AppContext.counselor1.getBachelor());
			if (bachelor == 0) {
				education_background_textview.setText("学历：博士");
			} else if (bachelor == 1) {
				education_background_textview.setText("学历：硕士");
			} else if (bachelor == 2) {
				education_background_textview.setText("学历：学士");
			} else if (bachelor == 3) {
				education_background_textview.setText("学历：大专");
			} else if (bachelor == 4) {
				education_background_textview.setText("学历：中专");
			} else if (bachelor == 5) {
				education_background_textview.setText("学历：中专以下");
			}
		} else {
			education_background_textview.setText("学历：无");
		}
		//最近登陆
		if (AppContext.counselor != null) {
			if(AppContext.counselor.getLoginTime()!=null){
				recently_landed_textview.setText(AppContext.counselor.getLoginTime());
			}else{
				recently_landed_textview.setText("");
			}
		}
		// 地址
		if (AppContext.counselor1 != null) {
			// A missing location shows a bare "无" without the "所在城市" label.
			if (AppContext.counselor1.getLocation() != null) {
				city_textview.setText("所在城市：" + AppContext.counselor1.getLocation());
			} else {
				city_textview.setText("无");
			}
		} else {
			city_textview.setText("无");
		}
		//执业时间
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getExperienceYear() != null) {
				// Practice experience is a numeric string code: 0 means 0-1 years, rising to 4 for
				// over 10 years. Any other number leaves the text unchanged.
				int experienceYear = Integer.parseInt(AppContext.counselor1.getExperienceYear());
				if (experienceYear == 0) {
					kingtime_textview.setText("心理咨询从业时间：0-1年");
				} else if (experienceYear == 1) {
					kingtime_textview.setText("心理咨询从业时间：1-3年");
				} else if (experienceYear == 2) {
					kingtime_textview.setText("心理咨询从业时间：3-5年");
				} else if (experienceYear == 3) {
					kingtime_textview.setText("心理咨询从业时间：5-10年");
				} else if (experienceYear == 4) {
					kingtime_textview.setText("心理咨询从业时间：10年以上");
				}
			} else {
				kingtime_textview.setText("");
			}
		}else{
			kingtime_textview.setText("");
		}
		//职业资质
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getIntelligence()!= null) {
				String intelligence =AppContext.counselor1.getIntelligence();
				// Qualification "0" shows the national level-two counselor text and "1" the
				// level-three text; other values leave the view's text unchanged.
				if (intelligence.equals("0")) {
					aptitude_textview.setText("专业资质：国家二级心理咨询师");
				} else if (intelligence.equals("1")) {
					aptitude_textview.setText("专业资质：国家三级心理咨询师");
				}
			} else {
				aptitude_textview.setText("专业资质：无");
			}
		} else {
			aptitude_textview.setText("专业资质：无");
		}
		//证书编号
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getCertificateNumber() != null) {
				certificate_number_textview.setText("证书编号：" + AppContext.counselor1.getCertificateNumber());
			} else {
				certificate_number_textview.setText("证书编号：无");
			}
		} else {
			certificate_number_textview.setText("证书编号：无");
		}
		// 专业
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getMajor() != null) {
				profession_textview.setText("专业：" + AppContext.counselor1.getMajor());
			} else {
				profession_textview.setText("专业：无");
			}
		} else {
			profession_textview.setText("专业：无");
		}
		// 职业
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getProfession() != null) {
				occupation_textview.setText("职业：" + AppContext.counselor1.getProfession());
			} else {
				occupation_textview.setText("职业：无");
			}
		} else {
			occupation_textview.setText("职业：无");
		}
		// 特长领域
		if (AppContext.counselor1 != null) {
			if (AppContext.counselor1.getSkills() != null) {
				psychological_domain_textview.setText("特长领域：" + AppContext.counselor1.getSkills());
			} else {
				psychological_domain_textview.setText("特长领域：无");
			}
		} else {
			psychological_domain_textview.setText("特长领域：无");
		}
		// 简介
		if (AppContext.counselor1 != null) {
			// When counselor1 or its introduction is null, a fixed placeholder sentence is shown
			// instead.
			if (AppContext.counselor1.getSelfIntroduction() != null) {
				synopsis_textview.setText(AppContext.counselor1.getSelfIntroduction());
			} else {
				synopsis_textview.setText("本人很懒，还没写简介！");
			}
		} else {
			synopsis_textview.setText("本人很懒，还没写简介！");
		}
		//达人总时长
		if (AppContext.counselor != null) {
			// String.valueOf turns the call minutes into text, so a value of 90 shows as "90 分钟".
			String res = String.valueOf(AppContext.counselor.getCallMinutes());
			if (res != null) {
				duration_textview.setText(res + " 分钟");
			} else {
				duration_textview.setText("0 分钟");
			}
		} else {
			duration_textview.setText("0 分钟");
		}
		//注册时间
		if (AppContext.counselor != null) {
			if(AppContext.counselor.getRegisterTime() != null){
				registration_time_textview.setText(AppContext.counselor.getRegisterTime());
			}else{
				registration_time_textview.setText("");
			}
		}else{
			registration_time_textview.setText("");
		}
		//最近登陆
		if (AppContext.counselor != null) {
			if(AppContext.counselor.getLoginTime()!=null){
				recently_landed_textview.setText(AppContext.counselor.getLoginTime());
			}else{
				recently_landed_textview.setText("");
			}
		}else{
			recently_landed_textview.setText("");
		}
	}

	/**
	 * 三种服务时间的语句拼接
	 */
	private String getServiceTimeStr() {
		// Builds the service-time text from AppContext.counselor, treating a null open-service or
		// all-day flag as true. A closed service gives "暂不提供服务", an all-day service gives "全天服务",
		// and otherwise a formatted start–end range is returned.
		boolean serviploce = true, isOPenAllDay = true;
		if (AppContext.counselor.getIsOpenService() != null) {
			serviploce = AppContext.counselor.getIsOpenService();
		}
		if (AppContext.counselor.getIsAllDay() != null) {
			isOPenAllDay = AppContext.counselor.getIsAllDay();
		}
		String ret;

		if (serviploce) { // 开始服务
			if (isOPenAllDay) { // 全天服务
				ret = "全天服务";
			} else {
				String endTime = AppContext.counselor.getServiceEndTime();
				String beginTime = AppContext.counselor.getServiceStartTime();
				// Missing times default to 00:00 and 23:59, which compare as start before end, so
				// the turnover7 format is chosen.
				if (Tools.isEmpty(beginTime)) {
					beginTime = "00:00";
				}
				if (Tools.isEmpty(endTime)) {
					endTime = "23:59";
				}
				// 比较大小设置结果
				if (beginTime.compareTo(endTime) < 0) { // start < end
					ret = "" + LogUtils.getStringToHtml(ActivityReview.this,R.string.turnover7, beginTime, endTime);
				} else {
					ret = "" + LogUtils.getStringToHtml(ActivityReview.this,R.string.turnover8, beginTime, endTime);
				}
			}
		} else { // 不提供服务
			ret = "暂不提供服务";
		}

		return ret;
	}

	/**
	 * 计算年龄
	 * 
	 * @param age
	 * @return
	 */
	private int getAge(String age) {
		// Defaults to 18, which is returned when the string is empty or fails to parse; otherwise
		// Tools.getAge computes the age between the parsed date and now. A ParseException is only
		// printed, not rethrown.
		int ret = 18;
		if (!Tools.isEmpty(age)) {
			Date date = new Date();

			Date oldDate;
			try {
				oldDate = dateFormat.parse(age);
				ret = Tools.getAge(oldDate, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar return button is handled, and it closes the screen through exit.
		int id = v.getId();
		switch (id) {
		case R.id.left_btn://返回
			exit();
			break;
	
		default:
			break;
		}
	}

	/**
	 * Shows a custom dialog from dialog1 with zero spacing around the view, hides its title, and
	 * sets the message through the turnover5 HTML format at 20sp. The btnok listener only cancels
	 * the dialog, while the btncancel listener calls exit before cancelling.
	 */
	private void openAlertDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(ActivityReview.this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setVisibility(View.GONE);
		TextView txtchgedpay = (TextView) view.findViewById(R.id.txtchgedpay);
		String str = "尚未通过咨询师资格验证。用户无法看到您，请详细填写资料，并提交审核！";
		txtchgedpay.setText(LogUtils.getStringToHtml(ActivityReview.this,R.string.turnover5, str));
		txtchgedpay.setTextSize(20f);
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText(R.string.cp_cancel);
		btnOk.setVisibility(View.GONE);
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
		btnCancel.setText(R.string.alert_text_ok);
		btnCancel.setVisibility(View.GONE);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				exit();
				dialog.cancel();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The gallery lists are rebuilt on every resume, including right after onCreate and on
		// returning from MyPreviewActivity, so they follow the current counselor1.
		refreshGallery();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exit so the fade/hold transition plays, and in that case the method
		// returns false without calling the superclass; every other key goes to super.
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 关闭窗口
	 */
	public void exit() {
		// finish is followed by overridePendingTransition, so closing uses the same fade/hold pair
		// as opening MyPreviewActivity.
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
