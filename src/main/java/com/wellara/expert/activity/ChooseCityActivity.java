/*
 * Shows a sectioned, searchable city list and returns the picked city to the caller. getCityList
 * reads the raw citylist resource into cityList, where entries ending in ':' are section titles,
 * and fills idsmap with name-to-id pairs and scrollMapping with row-to-title pairs.
 * CityListAdapter displays whichever list it holds: cityList normally, or searchedList while
 * searchCity filters the typed text. The index view jumps between sections, and the floating top
 * title follows scrolling. Picking a city saves its id and name to preferences, moves it to the
 * front of the recent cities, and finishes with RESULT_OK and displayName/districtId extras.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.FileManager;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.UpdateCounselorItemPreviewRequest;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.IndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseCityActivity extends RootActivity {
	/**
	 * Preference key for the chosen district id; "location_displayName" holds the matching name.
	 */
	public static final String KEY_LOCATION_ID = "location_id";
	private static final String TAG = "ChooseCityActivity";
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance.
	 * RecentCityManager's static methods use it as their preference context, so they can only run
	 * while an instance is alive.
	 */
	private static ChooseCityActivity chooseCityActivity;
	/**
	 * Maps a row position to its section title. getCityList builds it, and the scroll listener
	 * reads it to update topTitleView.
	 */
	private HashMap<Integer, String> scrollMapping = null;
	private ListView listViewMain = null;
	/**
	 * Stays true for 300 ms after an index jump, so onScroll does not overwrite the title the
	 * index handler just set.
	 */
	private boolean isIndexScroll = false;
	private CityListAdapter cityListAdapter = null;
	private IndexView mIndexView = null;
	private TextView mIndexIndicatiorView = null;
	private TextView topTitleView = null;
	private RelativeLayout indexIndicatiorViewLayout = null;
	private Handler handler = new Handler();
	private RelativeLayout rootLayout = null;
	private RelativeLayout topTitleViewBckLayout = null;
	private EditText searchEditText = null;
	private View grayBtn = null;
	private EditText editInput = null;
	private TextView doneBtn = null;
	private ArrayList<String> cityList = null;
	/**
	 * Filtered rows shown while searching. The adapter holds this same list object, so clearing
	 * it, refilling it and calling notifyDataSetChanged updates the display.
	 */
	private ArrayList<String> searchedList = null;
	/**
	 * Recent cities. Its size decides whether the "常选" index label and the recent section exist,
	 * which shifts the list rows and index labels that follow.
	 */
	private ArrayList<String> frequentCitiList = null;
	/**
	 * Maps a city name to its district id, taken from citylist lines plus the current district.
	 * Titles and lines without a second field have no entry.
	 */
	private HashMap<String, String> idsmap = null;
	/**
	 * Comes from the "type" intent extra; "0" or "9" also sends a counselor location update.
	 * equals is called on it, so the extra must be present.
	 */
	private String type;

	private Button mClearBtn;

	/**
	 * Every edit reruns searchCity with the whole text and shows the clear button only while the
	 * text is non-empty. The clear button's click empties the text, which comes back through here
	 * and restores the full list.
	 */
	private TextWatcher namesFieldWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString();
			if (input != null && !input.equals("")) {
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.GONE);
			}
			searchCity(input);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	private View viewSeperator1 = null;
	private View viewSeperator2 = null;
	private View viewSeperator3 = null;

	/**
	 * Rebuilds searchedList for the typed text, or restores the full list when the trimmed text is
	 * empty or null. Non-empty input hides the section title bar and the index and points the
	 * adapter at searchedList. The result is a title row built from the input's first pinyin
	 * letter, followed by matching cities; contains checks skip duplicates.
	 */
	private void searchCity(String strInput) {
		// Cleared first so that no rows from the previous search remain, even when the input is
		// now empty.
		searchedList.clear();
		String str = null;
		if (strInput != null) {
			str = strInput.trim();
		}
		if (str!= null && !str.equals("") ) {
			cityListAdapter.setList(searchedList);
			topTitleViewBckLayout.setVisibility(View.GONE);
			grayBtn.setVisibility(View.VISIBLE);
			grayBtn.setBackgroundResource(R.drawable.transparent_background);
			mIndexView.setVisibility(View.GONE);
			int len = str.length();
			// The first character of the returned string is read at once, so GetFirstPinyin must
			// return at least one character for any non-empty input.
			String firstString = LogUtils.GetFirstPinyin(str);
			char cFirstPinYin = firstString.charAt(0);
			char c = str.charAt(0);
			if (len == 1 && (('A' <= c && 'Z' >= c)||('a' <= c && 'z' >= c))) {
				// a single letter lists every city of that letter's section
				int indexStart = cityList.indexOf(str.substring(0, 1).toUpperCase()+":");
				if (indexStart >=0) {
					String strTmp;
					for (int i = indexStart+1; i<cityList.size(); i++) {
						strTmp = cityList.get(i);
						// Stops at the next one-letter title such as "C:", because only a
						// two-character title has ":" from index 1 on; the longer "常选城市:" never
						// ends the run. If the letter has no section, indexOf gives -1 and nothing
						// is added.
						if (strTmp.substring(1).equals(":")) break;
						searchedList.add(strTmp);
					}
				}
			} else if (('A' <= cFirstPinYin && 'Z' >= cFirstPinYin) ||
					   ('a' <= c && 'z' >= cFirstPinYin) ) {
				// Prefix match: keeps non-title rows that are at least as long as the input and
				// start with exactly the input (case-sensitive), skipping rows already collected.
				for (String strItem : cityList) {
					if (!strItem.substring(strItem.length()-1).equals(":") &&
							searchedList.contains(strItem) == false &&
							strItem.length() >= str.length()) {
						String subString = strItem.substring(0, str.length());
						if (subString.equals(str)) {
							searchedList.add(strItem);
						}
					}
				}
			}
			cityListAdapter.notifyDataSetChanged();
			listViewMain.setSelectionFromTop(0, 0);
			
			// A title row for the input's first pinyin letter goes before the results above,
			// followed by any other city whose name starts with the input.
			searchedList.add(0, firstString.toUpperCase()+":");
			for (String strItem : cityList) {
				if (!strItem.substring(strItem.length()-1).equals(":") &&
						searchedList.contains(strItem) == false &&
						strItem.length() >= str.length()) {
					String subString = strItem.substring(0, str.length());
					if (subString.equals(str)) {
						searchedList.add(strItem);
					}
				}
			}
			
			cityListAdapter.notifyDataSetChanged();
			listViewMain.setSelectionFromTop(0,0);
			// While results are shown, the floating title holds the input's first pinyin letter in
			// upper case.
			topTitleView.setText(firstString.toUpperCase());
		} else {
			// Empty input points the adapter back at the full cityList, shows the index again and
			// makes the gray overlay half transparent. The title is set to a space until the next
			// scroll fills it from scrollMapping.
			topTitleViewBckLayout.setVisibility(View.VISIBLE);
			cityListAdapter.setList(cityList);
			cityListAdapter.notifyDataSetChanged();
			listViewMain.setSelectionFromTop(0, 0);
			grayBtn.setVisibility(View.VISIBLE);
			grayBtn.setBackgroundResource(R.drawable.half_transparent_background);
			mIndexView.setVisibility(View.VISIBLE);
			topTitleView.setText(" ");
		}
	}

	private UpdateCounselorItemPreviewRequest uploadHeadImageRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chooseCityActivity = this;
		setContentView(R.layout.city_list);
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_textview_title);
		titleTextView.setText("城市列表");
		
		type = getIntent().getStringExtra("type");
		
		viewSeperator1 = (View)findViewById(R.id.title_bar_divider1);
		viewSeperator2 = (View)findViewById(R.id.search_layout_bottom_line1);
		viewSeperator3 = (View)findViewById(R.id.search_layout_bottom_line);
		rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
		scrollMapping = new HashMap<Integer, String>();
		this.getCityList();
		buildIndexes();
		ImageButton left = (ImageButton) findViewById(R.id.left_btn);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The back button closes with the slide-out-to-bottom animation, the same one
				 // onPause applies.
				 finish();
			      overridePendingTransition(0, R.anim.out_to_bottom);
			}
		});

		editInput = (EditText) this.findViewById(R.id.et_search_city);
		editInput.addTextChangedListener(namesFieldWatcher);
		mClearBtn = (Button) findViewById(R.id.clear);
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchEditText and editInput come from the same view id, so this clears the
				// search field and, through namesFieldWatcher, restores the full list.
				searchEditText.setText("");
				mClearBtn.setVisibility(View.GONE);
			}
		});

		doneBtn = (TextView) findViewById(R.id.right2_btn);
		// The done button starts hidden. Its handler accepts typed text only when it exactly
		// matches a key in idsmap that has a non-empty id.
		doneBtn.setVisibility(View.GONE);
		doneBtn.setText(R.string.done);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String displayName = editInput.getText().toString().trim();
				if (displayName != null) {
					String id = idsmap.get(displayName);
					if (id != null && id.length() > 0) {
						LogUtils.putPrefrenceString(ChooseCityActivity.this,
								KEY_LOCATION_ID, id);
						LogUtils.putPrefrenceString(ChooseCityActivity.this,
								"location_displayName", displayName);
						Intent intent = new Intent();
						intent.putExtra("displayName", displayName);
						intent.putExtra("districtId", id);
						RecentCityManager.putNewlyCity(displayName);
						
						// In both branches setResult and finish follow right after the request
						// call, so the result returned to the caller does not depend on the
						// server's answer.
						if(type.equals("0") || type.equals("9")){
							launchUpdateCounselorItemRequest(AppContext.counselor.getUserId()+"", "location", displayName, true);
							
							setResult(Activity.RESULT_OK, intent);
		                    finish();
						}
						else{
							setResult(Activity.RESULT_OK, intent);
		                    finish();
						}

					}
				}
			}
		});

		grayBtn = (View) this.findViewById(R.id.modal_gary);
		
		grayBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the overlay hides it, closes the soft keyboard and clears the search
				// focus. Returning false passes the event on to other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					grayBtn.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
						      INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					searchEditText.clearFocus();
				}
				return false;
			}
		});

		this.indexIndicatiorViewLayout = (RelativeLayout) this
				.findViewById(R.id.index_text_indicator_bckg);
		this.topTitleViewBckLayout = (RelativeLayout) this.findViewById(R.id.top_title_text_layout);
		topTitleView = (TextView) topTitleViewBckLayout.findViewById(R.id.item_title_text);

		searchEditText = (EditText) this.findViewById(R.id.et_search_city);
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the search field brings the overlay back. Returning false still lets
				// the field take focus.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					grayBtn.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		mIndexView = (IndexView) this.findViewById(R.id.index_view);
		mIndexView
				.setOnIndexTouchedListener(new IndexView.OnIndexTouchedListener() {

					@Override
					public void onIndexTouchDown() {
						indexIndicatiorViewLayout.setVisibility(View.VISIBLE);

						mIndexIndicatiorView.setTextColor(Color.rgb(84, 84, 84));
						mIndexIndicatiorView.setTextSize(LogUtils.dip2px(
								ChooseCityActivity.this, 19));
					}

					@Override
					public void onIndexTouched(String index, int seq) {
						indexIndicatiorViewLayout.setVisibility(View.VISIBLE);

						// The labels are "  ", then "常选" if there are recent cities, then A–Z.
						// With recent cities, seq 0 jumps to the current city at row 0 and seq 1
						// to the "常选城市:" title at row 2; without them, seq 1 is already "A". A
						// letter with no "X:" title in cityList is ignored.
						isIndexScroll = true;
						int indexTarget ;
						if (frequentCitiList.size()>0) {
							if (seq == 0) {
								mIndexIndicatiorView.setText(index);
								listViewMain.setSelectionFromTop(0, 0);
							} else if (seq == 1) {
								mIndexIndicatiorView.setText(index);
								listViewMain.setSelectionFromTop(2, 0);
							} else {
								indexTarget = cityList.indexOf(index+":");
								if (indexTarget >=0) {
									listViewMain.setSelectionFromTop(indexTarget, 0);
									topTitleView.setText(index);
									mIndexIndicatiorView.setText(index);
								}
							}
						} else {
							if (seq == 0) {
								mIndexIndicatiorView.setText(index);
								listViewMain.setSelectionFromTop(0, 0);
							} else {
								indexTarget = cityList.indexOf(index+":");
								if (indexTarget >=0) {
									listViewMain.setSelectionFromTop(indexTarget, 0);
									topTitleView.setText(index);
									mIndexIndicatiorView.setText(index);
								}
							}
						}

						// Clears the flag 300 ms later so that ordinary scrolling updates the
						// title again.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								isIndexScroll = false;
							}

						}, 300);
					}

					@Override
					public void onIndexTouchUp() {
						indexIndicatiorViewLayout.setVisibility(View.GONE);
					}

				});

		mIndexIndicatiorView = (TextView) this.findViewById(R.id.index_text_indicator);

		listViewMain = (ListView) this.findViewById(R.id.select_city_list);
		listViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String displayName;
				if (cityListAdapter.getList() == cityList) {
					displayName = cityList.get(position);
				} else {
					displayName = searchedList.get(position);
				}
				// The row is read from whichever list the adapter currently holds, so the position
				// matches the visible row in both the full and the search view.
				displayName = cityListAdapter.getList().get(position);
				// Title rows end in ':' and cannot be selected.
				if (!displayName.substring(displayName.length()-1).equals(":")) {
					LogUtils.putPrefrenceString(ChooseCityActivity.this,
							KEY_LOCATION_ID, idsmap.get(displayName));
					LogUtils.putPrefrenceString(ChooseCityActivity.this,
							"location_displayName", cityListAdapter.getList().get(position));
					Intent intent = new Intent();
					String location = cityListAdapter.getList().get(position);
					intent.putExtra("displayName", cityListAdapter.getList().get(position));
					intent.putExtra("districtId", idsmap.get(displayName));
					// Moves the chosen name to the front of the stored recent cities; the new
					// order appears the next time getCityList builds the list.
					RecentCityManager.putNewlyCity(cityListAdapter.getList().get(position));
					String str = searchEditText.getText().toString();
					int len = str.length();
					if ( len > 0 ||
						 cityListAdapter.getList() != cityList ||
						 position == 1 ||
						 (frequentCitiList.size()>0 && position > 2 && position < frequentCitiList.size()+3) ){
					} 
					
					if(type.equals("0") || type.equals("9")){
						launchUpdateCounselorItemRequest(AppContext.counselor.getUserId()+"", "location", location, true);
						
						setResult(Activity.RESULT_OK, intent);
	                    finish();
					}
					else{
						setResult(Activity.RESULT_OK, intent);
	                    finish();
					}
				}
			}
		});
		// Built after getCityList and after mIndexView is found. The adapter keeps cityList
		// itself, not a copy, which is what the identity check in onItemClick compares against.
		cityListAdapter = new CityListAdapter(cityList);
		listViewMain.setAdapter(cityListAdapter);
		listViewMain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs only in the full-list view (index visible) and not during an index jump.
				// The title then follows the section of the first visible row through
				// scrollMapping.
				if (!isIndexScroll && mIndexView.getVisibility() == View.VISIBLE) {
					String key = ChooseCityActivity.this.scrollMapping.get(firstVisibleItem);
					topTitleView
							.setText(ChooseCityActivity.this.scrollMapping.get(firstVisibleItem));
				}
			}
		});
	}
	private void buildIndexes() {
	}

	private int getSectionIndex(int index,String indexStr){
		return 0;
	}

	class ViewHolder {
		TextView textView;
	}
	
	/**
	 * Rows fall into two view types. Entries ending in ':' are titles, drawn with the title
	 * layout, and getItem strips their colon; all other rows are cities. getViewTypeCount is 2, so
	 * ListView reuses a convertView only within its own type, and the ViewHolder tag always
	 * matches the layout.
	 */
	class CityListAdapter extends BaseAdapter {
		private ArrayList<String> list;


		public void setList(ArrayList<String> list) {
			this.list = list;
		}

		public ArrayList<String> getList() {
			return this.list;
		}

		/**
		 * Also fills the index labels: a blank label for the current-city row, "常选" only when
		 * recent cities exist, then A–Z, giving 28 or 27 labels. It reads frequentCitiList and
		 * mIndexView, so both must be set first.
		 */
		public CityListAdapter(ArrayList<String> list2) {
			this.list = list2;

			ArrayList<String> indeces = new ArrayList<String>();
			
			indeces.add("  ");
			if (frequentCitiList.size()> 0)
				indeces.add("常选");

			char B = 'A';
			for (; B <= 'Z'; B++) {
				indeces.add("" + B);
			}
			mIndexView.setIndeces(indeces);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			Log.v("getItemViewType", "position is"+ position);
			String tmp = list.get(position);
			// entries ending with ':' are section titles
			if (tmp.substring(tmp.length()-1).equals(":"))
				return 0;
			else 
				return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(ChooseCityActivity.this,
							R.layout.phone_number_list_item, null);
					holder.textView = (TextView) convertView
							.findViewById(R.id.item_title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.textView.setText((String) getItem(position));
				holder.textView.setTextColor(Color.rgb(84,84,84));
				convertView.setBackgroundResource(R.drawable.info_news_list_selector);
			} else {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(ChooseCityActivity.this,
							R.layout.phone_number_list_title_item, null);
					holder.textView = (TextView) convertView
							.findViewById(R.id.item_title_text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.textView.setText((String) getItem(position));
				holder.textView.setTextColor(Color.rgb(84,84,84));
				convertView.setBackgroundResource(R.color.tab);
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			String tmp = list.get(position);
			if (tmp.substring(tmp.length()-1).equals(":"))
				return tmp.substring(0, tmp.length()-1);
			else
				return tmp;
		}

	}
	/**
	 * Keeps at most three recently chosen city names, newest first, as one comma-joined preference
	 * string under KEY.
	 */
	private static class RecentCityManager {
		private static final String KEY = "recentchoosedcities";
		private static final int totalCount = 3;

		/**
		 * Example: with [A,B,C] stored, adding D drops C and stores "D,A,B"; adding B instead
		 * moves it to the front and stores "B,A,C". Null input is ignored.
		 */
		public static void putNewlyCity(String newly) {
			if (newly != null) {
				List<String> list = RecentCityManager.getCities();
				if (list.size()>0) {
					list.remove(newly);
				}
				if (list.size() == totalCount) {
					list.remove(totalCount -1);
				}
				list.add(0, newly);
				StringBuffer ss = new StringBuffer();
				for (int i = 0; i<list.size()-1; i++) {
					ss.append(list.get(i));
					ss.append(",");
				}
				ss.append(list.get(list.size()-1));
				LogUtils.putPrefrenceString(chooseCityActivity, KEY,
						ss.toString());
			}
		}
		/**
		 * Splits the stored string on commas; a missing preference gives an empty list. Each call
		 * builds a fresh list, so putNewlyCity can edit the one it receives.
		 */
		public static ArrayList<String>  getCities() {
			ArrayList<String > result = new ArrayList<String>();
			String strList = LogUtils.getPrefrenceString(chooseCityActivity, KEY);
			if (strList != null) {
				String[] arrays =  strList.split(",");
				if (arrays != null && arrays.length >0) {
					for (String str:arrays) {
						result.add(str);
					}
					return result;
				}
			} 
			return result;
		}
	}

	/**
	 * Builds cityList, and an identical searchedList, in this order: the ":" title and the current
	 * district at rows 0–1, then "常选城市:" and the recent cities if there are any, then one row per
	 * line of the citylist resource. Each resource line is split on commas; the first field
	 * becomes the row text, and an optional second field is stored in idsmap as the id.
	 */
	private void getCityList() {
		String allStr= FileManager.getResourceString(this, R.raw.citylist, "utf-8");
		String[] stringArray = allStr.split("\r\n");
		if (cityList == null) {
			cityList = new ArrayList<String>();
		}
		if (searchedList == null) {
			searchedList = new ArrayList<String>();
		}
		if (idsmap == null){
			idsmap = new HashMap<String, String>();
		}
		if (frequentCitiList == null) {
			frequentCitiList = new ArrayList<String>();
		}
		cityList.clear();
		searchedList.clear();
		idsmap.clear();
		frequentCitiList.clear();

		String currentCity = LogUtils.getLogDistrictName();
		cityList.add(":");
		cityList.add(currentCity);
		searchedList.add(":");
		searchedList.add(currentCity);
		// frequentCitiList and recentlyCities both come from getCities, so they have the same
		// size. scrollMapping relies on this to know where the recent block ends.
		frequentCitiList = RecentCityManager.getCities();
		idsmap.put(LogUtils.getLogDistrictName(),
				LogUtils.getLogDistrictId());
		// 最近选择的三个城市
		 List<String> recentlyCities = new RecentCityManager().getCities();
		 if (recentlyCities.size()>0){
		 	cityList.add("常选城市:");
			 searchedList.add("常选城市:");
			 for(String str:recentlyCities){
				 cityList.add(str);
				 searchedList.add(str);
			 }
		 }

		for (int i = 0; i< stringArray.length; i++) {
			String[] cs =stringArray[i].split(",");
			cityList.add(cs[0]);
			searchedList.add(cs[0]);
			if (cs.length > 1)
				idsmap.put(cs[0], cs[1]);

		}

		// map every list position to the title of the section it belongs to
		String tmp = cityList.get(0).substring(0, cityList.get(0).length()-1);
		scrollMapping.put(0, tmp );
		scrollMapping.put(1, tmp );
		// Example: with two recent cities, rows 2–4 (the "常选城市:" title and the two cities) map to
		// "常选城市", and the loop below starts at row 5; with none, it starts at row 2. Every later
		// row takes the most recent title seen before it.
		int index = 2;
		if (frequentCitiList.size()> 0 ) {
			scrollMapping.put(2,"常选城市");
			index = 3;
			for (; index< frequentCitiList.size()+3 ; index++) {
				tmp = "常选城市";
				scrollMapping.put(index,"常选城市");
			}
		}
		for (int i = index;i<cityList.size();i++){
			if(cityList.get(i).substring(cityList.get(i).length()-1).equals(":")) {
				tmp = cityList.get(i).substring(0, cityList.get(i).length() - 1);
			} 
			scrollMapping.put( i, tmp );
		}
	}
	
	@Override
	public void onPause() {
		// Applies the exit animation whenever the activity pauses, not only when the back button
		// is used.
		overridePendingTransition(0, R.anim.out_to_bottom);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance's
		// reference is kept.
		if (chooseCityActivity == this) {
			chooseCityActivity = null;
		}
		super.onDestroy();
	}
	
	private String getKey(String key){
		if(key.equals("location")) return "城市";
		return null;
	}
	
	/**
	 * Sends the new value for key. On success it shows a toast worded through getKey, clears the
	 * stored request and copies the value into counselor1 via updateLocalItemData; on failure it
	 * only shows a toast.
	 */
	private void launchUpdateCounselorItemRequest(final String counselorID, final String key, final String content, boolean isPreview) {
		uploadHeadImageRequest = new UpdateCounselorItemPreviewRequest(counselorID, key, content, isPreview);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					Toast.makeText(ChooseCityActivity.this, "修改"+getKey(key)+"成功", Toast.LENGTH_SHORT).show();
					updateLocalItemData(key, content);
				} else {
					Toast.makeText(ChooseCityActivity.this, "修改"+getKey(key)+"失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Only the "location" key changes a field. In every case counselor1 is serialized with the
	 * shared Gson instance and saved under "counselor1".
	 */
	private void updateLocalItemData(String key, String content){
		if(key.equals("location")) AppContext.counselor1.setLocation(content);
		String newCounselorStr = GlobalGSon.getInstance().toJson(AppContext.counselor1);
		BasePerference.getInstance().save("counselor1", newCounselorStr);
	}
}
