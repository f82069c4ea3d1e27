/*
 * Collects search filters (problem category, sex, calling location, price band, service-time
 * status and an optional user ID) and starts ActivitySearch with them. Each tappable field opens a
 * single-choice dialog whose callback stores the picked index in a choice field and shows its
 * label. The location field instead opens ChooseCityActivity, and onActivityResult stores the
 * returned name in city. doSearch later turns those indexes and city into intent extras, sending
 * null for any filter left at "不限". A checkbox's checked state is kept in the "save"
 * SharedPreferences file.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.util.Tools;
import com.wellara.expert.R;
import com.wellara.expert.model.Search;
import com.wellara.expert.widget.ArrowView;

public class ActivityLayoutScreening extends RootActivity implements
		View.OnClickListener {

	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;

	/**
	 * These EditTexts act as pickers: each gets a click listener in initView, and onClick opens
	 * the matching dialog or chooser.
	 */
	private EditText problem_category_sinnper; // 问题类别
	private EditText sex_sinnper; // 性别
	private EditText address_sinnper;
	private EditText price_sinnper;
	private EditText whether_online_edittext;
	private EditText inputdate_edittext;
	private Button whether_online_btn;
	private ArrowView arrow;

	private CheckBox save_checkbox;
	/**
	 * Only the "isChecked" key is written here, and unchecking the box clears the whole "save"
	 * file.
	 */
	private SharedPreferences sp;
	private Boolean isChecked;// 保存选项的勾选状态

	private String sex = "不限";
	private String problem = "不限";
	private String price = "不限";
	private String online = "不限";
	private String userId = null;

	/**
	 * Indexed by choice; index 0 means no filter, so doSearch sends a null questionType rather
	 * than "不限".
	 */
	String[] strs = { "不限", "恋爱婚姻", "情绪性格", "家庭关系", "孩子教育", "职场人际",
			"个人成长", "性心理", "心理疾病" };
	int choice = 0;
	String[] strs1 = { "不限", "男", "女" };
	/**
	 * Parallel to strs1: choice1 1 sends "0" and 2 sends "1"; the -1 at index 0 is never sent
	 * because doSearch requires choice1 > 0.
	 */
	int[] sexes = { -1, 0, 1 };
	int choice1 = 0;
	/**
	 * Label i pairs with prices[2*i] and prices[2*i+1], so index 2 ("2-4.99 元/分钟") maps to 2.00
	 * and 4.99.
	 */
	String[] strs3 = { "不限", "1-1.99 元/分钟", "2-4.99 元/分钟",
			"5-9.99 元/分钟", "10-19.99 元/分钟", "20-50 元/分钟" };
	// 每个价格选项对应一对最小值、最大值
	double[] prices = { 0.00, 0.00, 1.00, 1.99, 2.00, 4.99, 5.00, 9.99, 10.00,
			19.99, 20.00, 50.00 };
	int choice3 = 0;
	String[] strs4 = { "不限", "在服务时间", "不在服务时间" };
	/**
	 * Read by index choice4 in doSearch: only index 1 yields true, while indexes 0 and 2 both
	 * yield false.
	 */
	boolean[] presences = { false, true, false };// isPresence 1在服务时间；0不在服务时间
	int choice4 = 0;

	private Search search = new Search();

	/**
	 * Display name returned by ChooseCityActivity; "不限" stands for no location filter.
	 */
	String city = "不限";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screening);
		// Must follow setContentView, because initView looks up the views of that layout.
		initView();
	}

	private void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(TextView.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		String strTitle = getIntent().getStringExtra("title");

		titlebar_textview_title.setText(strTitle);

		// 放置问题类别editext
		problem_category_sinnper = (EditText) findViewById(R.id.problem_category_sinnper);
		// The arrow field is reassigned for each picker, so each field keeps only the drawable
		// taken from its own ArrowView.
		arrow = new ArrowView(this, null, problem_category_sinnper);
		problem_category_sinnper.setCompoundDrawables(null, null,
				arrow.getDrawable(), null);
		problem_category_sinnper.setOnClickListener(this);

		// 性别选择editext
		sex_sinnper = (EditText) findViewById(R.id.sex_sinnper);
		arrow = new ArrowView(this, null, sex_sinnper);
		sex_sinnper.setCompoundDrawables(null, null, arrow.getDrawable(), null);
		sex_sinnper.setOnClickListener(this);

		// 呼入地选择editext
		address_sinnper = (EditText) findViewById(R.id.address_sinnper);
		arrow = new ArrowView(this, null, address_sinnper);
		address_sinnper.setCompoundDrawables(null, null, arrow.getDrawable(),
				null);
		address_sinnper.setOnClickListener(this);

		// 价格范围选择editext
		price_sinnper = (EditText) findViewById(R.id.price_sinnper);
		arrow = new ArrowView(this, null, price_sinnper);
		price_sinnper
				.setCompoundDrawables(null, null, arrow.getDrawable(), null);
		price_sinnper.setOnClickListener(this);

		// 在线状态selecter
		whether_online_edittext = (EditText) findViewById(R.id.whether_online_edittext);
		arrow = new ArrowView(this, null, whether_online_edittext);
		whether_online_edittext.setCompoundDrawables(null, null,
				arrow.getDrawable(), null);
		whether_online_edittext.setOnClickListener(this);

		// 输入ID号editext
		inputdate_edittext = (EditText) findViewById(R.id.inputdate_edittext);

		// 搜索 button
		whether_online_btn = (Button) findViewById(R.id.whether_online_btn);
		whether_online_btn.setOnClickListener(this);

		// 保存勾选状态
		sp = this.getSharedPreferences("save", Context.MODE_PRIVATE);
		save_checkbox = (CheckBox) findViewById(R.id.save_checkbox);
		// Checking the box writes isChecked=true; unchecking wipes every key in the "save" file.
		save_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("isChecked", isChecked);
					ed.commit();
				} else {
					sp.edit().clear().commit();
				}
			}

		});
		// The listener is set before setChecked, so restoring a stored true fires it and writes
		// the same value back.
		isChecked = sp.getBoolean("isChecked", false); // 从SharedPreferences读取isChecked
		save_checkbox.setChecked(isChecked);
		save_checkbox.setTag(isChecked);
	}

	/**
	 * Reads the choice indexes, city and ID field, converts each to an extra, and opens
	 * ActivitySearch with a slide-up transition.
	 */
	private void doSearch() {
		// userId is only set when the field has text. An empty field sends no user ID.
		userId = null;
		if (!Tools.isEmpty(inputdate_edittext.getText().toString()))
			userId = inputdate_edittext.getText().toString();

		String questionType = null;
		if (choice > 0)
			questionType = strs[choice];

		// Shadows the sex field, which holds the display label; this local holds the numeric code
		// from sexes.
		String sex = null;
		if (choice1 > 0)
			sex = "" + sexes[choice1];

		String location = null;
		if (!city.equals("不限"))
			location = city;

		String minPrice = null, maxPrice = null;
		if (choice3 > 0) {
			// For choice3 = 3 this reads prices[6] and prices[7], giving "5.0" and "9.99" by
			// string concatenation.
			minPrice = "" + prices[choice3 * 2];
			maxPrice = "" + prices[choice3 * 2 + 1];
		}

		// Always sent as a boolean, unlike the string filters, which are null when not chosen.
		boolean isPresence = presences[choice4];

		// Null extras are still put, so ActivitySearch reads null for each filter that was not
		// set.
		Intent intent = new Intent(this, ActivitySearch.class);
		intent.putExtra("userId", userId);
		intent.putExtra("location", location);
		intent.putExtra("sex", sex);
		intent.putExtra("minPrice", minPrice);
		intent.putExtra("maxPrice", maxPrice);
		intent.putExtra("questionType", questionType);
		intent.putExtra("isPresence", isPresence);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.address_sinnper:
			intent = new Intent(this, ChooseCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "4");
			// Request code 0 is the one onActivityResult matches to update city.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
			break;

		case R.id.problem_category_sinnper:
			// The dialog always opens with index 0 checked; tapping an item dismisses it at once
			// and stores that index, while "取消" keeps the previous choice.
			new AlertDialog.Builder(this).setTitle("选择问题类别")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strs, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									choice = which;
									problem = strs[choice];
									problem_category_sinnper.setText(problem);
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		case R.id.sex_sinnper:
			new AlertDialog.Builder(this).setTitle("选择性别")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strs1, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									choice1 = which;
									sex = strs1[choice1];
									sex_sinnper.setText(sex);
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		case R.id.price_sinnper:
			new AlertDialog.Builder(this).setTitle("选择价格范围")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strs3, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									choice3 = which;
									price = strs3[choice3];
									price_sinnper.setText(price);
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		case R.id.whether_online_edittext:
			// Sixe supplies the dialog labels, while the callback reads the label from strs4,
			// which lists the same entries.
			final String[] Sixe = { "不限", "在服务时间", "不在服务时间" };
			new AlertDialog.Builder(this).setTitle("选择服务时间")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(Sixe, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									choice4 = which;
									online = strs4[choice4];
									whether_online_edittext.setText(online);
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		case R.id.whether_online_btn:
			doSearch();
			break;

		case R.id.left_btn:// 返回
			exit();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0: {
			if (data != null) {
				city = data.getStringExtra("displayName");
				address_sinnper.setText(city);
			}
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;// 默认放行
		// Back is handled here so that it closes the screen through exit, with the same fade
		// transition as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;// 不放行
		} else {
			result = super.onKeyDown(keyCode, event);// 放行
		}
		return result;
	}

	/**
	 * overridePendingTransition comes after finish so that the fade and hold animations apply to
	 * this closing.
	 */
	public void exit() {
		this.finish();
		this.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
