/*
 * Shows a read-only profile of one counselor who arrives through the launching Intent, as a
 * serialized Counselor under "counselor" and an int under "type". onCreate reads both extras,
 * initView binds the views and the two image galleries, and setData turns counselor fields into
 * label text, with fixed fallbacks when a field or the counselor is null. onResume refills the two
 * URL lists from JSON strings on the counselor and redraws the galleries. Tapping a gallery image
 * opens MyPreviewActivity, and both the title-bar back button and the back key close the screen
 * with a fade animation.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.json.GlobalGSon;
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
 * 查看个人信息界面
 */
public class ActivityReviewBg extends RootActivity implements View.OnClickListener {

    private ImageButton titlebar_text_return;

    private com.wellara.expert.widget.CircleImageView icon_imageview; // 头像

    private ImageView grade_imageview; // 大等级图标

    private TextView nickname_textview; // 昵称

    private TextView sex_textview; // 性别

    private TextView number_textview; // 编号

    private TextView identity_textview; // 身份

    private TextView fans_textview; // 粉丝

    private TextView integral_textview; // 积分

    private TextView grade_textview; // 等级

    private TextView add_remove_textview;

    private TextView time_textview; // 服务时段

    private TextView phone_call_login; // 电话拨入(拨打电话)

    private TextView age_textview; // 年龄

    private TextView sex1_textview; // 性别

    private TextView city_textview; // 城市

    private TextView kingtime_textview; // 从业时长

    private TextView aptitude_textview; // 专业资质

    private TextView certificate_number_textview; // 证书编号

    private LinearLayout linear;

    private TextView institution_textview; // 服务机构

    private TextView education_background_textview; // 学历背景

    private TextView profession_textview; // 专业

    private TextView occupation_textview; // 职业

    private TextView psychological_domain_textview; // 特长领域

    private TextView synopsis_textview; // 简介

    private TextView rate_textview; // 接听率

    private ImageView level_imageview; // 听级图标

    private TextView level_textview; // 听级

    private TextView miss_rate_textView1;//漏听率

    private TextView count_textview; // 评论总数

    private TextView recently_landed_textview; // 最近登录

    private TextView online_time_textview; // 最近在线
    private AlignLeftGallery photo_album_gallery; // 相册
    private AlignLeftGallery identification_photo_gallery; // 认证图片

    private ImageAdapter identificationAdapter; // 认证图片adapter

    private ImageAdapter albumAdapter; // 相册adapter

    /**
     * 本帐号累计通话
     */
    private TextView duration_textview;
    private TextView more_textview; //查看更多
    private TextView registration_time_textview;// 注册时间
    private TextView hang_phone_textview;//挂机率
    private TextView score_five_textview;//五星评价
    private TextView percentage_textview;//五星评价百分比
    private TextView percentage2_textview;//四星评价百分比
    private TextView percentage3_textview;//三星评价百分比
    private TextView percentage4_textview;//二星评价百分比
    private TextView percentage5_textview;//一星评价百分比
    private ImageView score_five_imageview;
    private ImageView percentage_imageview;
    private ImageView score_four_imageview;
    private ImageView percentage2_imageview;
    private ImageView score_two_imageview;
    private ImageView percentage5_imageview;
    private ImageView score_one_imageview;
    private ImageView percentage3_imageview;
    private ImageView percentage4_imageview;
    private TextView hint_photo;//提示无照片
    /**
     * Shared by reference with identificationAdapter, which is built in initView. refreshGallery
     * clears and refills this same list in place, so the adapter sees the new URLs after
     * notifyDataSetChanged without being replaced.
     */
    private List<String> certificationUrlList = new ArrayList<String>();//认证地址
    /**
     * Shared by reference with albumAdapter in the same way as certificationUrlList, and filled
     * from getCertificateImgUrls in refreshGallery.
     */
    private List<String> albumUrlList = new ArrayList<String>();//相册地址
    private DisplayImageOptions options;
    /**
     * Counselor taken from the Intent extra; it is null when the extra is absent, which the null
     * branches in initView and in most of setData cover.
     */
    private Counselor selor;
    private TextView titlebar_textview_title;
    private TextView registration_two_textview;
    private TextView registration_three_textview;
    private TextView registration_four_textview;
    private TextView registration_one_textview;
    /**
     * Read from the "type" extra. initView and setData test it against 0 for the title and name
     * wording, and initView tests it against 1 for hiding rows.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_preview);
        // Defaults to 0 when the caller passes no "type", which gives the 心理咨询师 wording.
        type = getIntent().getIntExtra("type", 0);
        selor = (Counselor) getIntent().getSerializableExtra("counselor");
        // initView has to run first, because it reads type and selor for the title and binds every
        // view that setData writes to.
        initView();
        setData();
    }

    /**
     * Runs from onResume, so it happens after onCreate has created both adapters. A gallery is
     * hidden while its list is empty; on the first run this is the case for any source string that
     * is empty. When a source string is empty, buildImageUrls leaves the list as it was, so URLs
     * from an earlier pass stay on screen.
     */
    private void refreshGallery() {
        buildImageUrls(selor.getCertificateImgUrls(), albumUrlList);
        buildImageUrls(selor.getCertificateCard(), certificationUrlList);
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
        identificationAdapter.notifyDataSetChanged();
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Parses a JSON string into a StringListResponse with the shared Gson instance and copies its
     * string list into urlList. Nothing happens, not even the clear, when urls is empty or urlList
     * is null. If parsing gives null or an empty list, urlList is left cleared.
     */
    private void buildImageUrls(String urls, List<String> urlList) {
        if (!Tools.isEmpty(urls) && urlList != null) {
            urlList.clear();
            StringListResponse response = GlobalGSon.getInstance().fromJson(urls, StringListResponse.class);
            if (response != null && response.getStringList() != null && response.getStringList().size() > 0) {
                urlList.addAll(response.getStringList());
            }
        }
    }

    public void initView() {
        titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
        // Only a type of exactly 0 gets the 心理咨询师 prefix; every other value gets 知心顾问. A missing
        // counselor or nickname shows 无 after the prefix.
        if (type == 0) {
            if (selor != null) {            //姓名
                if (selor.getNickName() != null) {
                    titlebar_textview_title.setText("心理咨询师：" + selor.getNickName());
                } else {
                    titlebar_textview_title.setText("心理咨询师：无");
                }
            } else {
                titlebar_textview_title.setText("心理咨询师：无");
            }
        } else {
            if (selor != null) {            //昵称
                if (selor.getNickName() != null) {
                    titlebar_textview_title.setText("知心顾问：" + selor.getNickName());
                } else {
                    titlebar_textview_title.setText("知心顾问：无");
                }
            } else {
                titlebar_textview_title.setText("知心顾问：无");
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
        photo_album_gallery = (AlignLeftGallery) findViewById(R.id.photo_album_gallery);
        identification_photo_gallery = (AlignLeftGallery) findViewById(R.id.identification_photo_gallery);
        integral_textview = (TextView) findViewById(R.id.integral_textview);
        grade_textview = (TextView) findViewById(R.id.grade_textview);
        add_remove_textview = (TextView) findViewById(R.id.add_remove_textview);
        time_textview = (TextView) findViewById(R.id.time_textview);
        phone_call_login = (TextView) findViewById(R.id.phone_call_login);

        age_textview = (TextView) findViewById(R.id.age_textview);
        sex1_textview = (TextView) findViewById(R.id.sex1_textview);
        city_textview = (TextView) findViewById(R.id.city_textview);
        kingtime_textview = (TextView) findViewById(R.id.kingtime_textview);
        // The hiding rule tests type == 1, while the title and name wording test type == 0. A type
        // such as 2 therefore gets the 知心顾问 title but keeps the experience, qualification and
        // certificate rows visible.
        if (type == 1) {
            kingtime_textview.setVisibility(View.GONE);
        } else {
            kingtime_textview.setVisibility(View.VISIBLE);
        }
        aptitude_textview = (TextView) findViewById(R.id.aptitude_textview);
        if (type == 1) {
            aptitude_textview.setVisibility(View.GONE);
        } else {
            aptitude_textview.setVisibility(View.VISIBLE);
        }
        certificate_number_textview = (TextView) findViewById(R.id.certificate_number_textview);
        if (type == 1) {
            certificate_number_textview.setVisibility(View.GONE);
        } else {
            certificate_number_textview.setVisibility(View.VISIBLE);
        }
        linear = (LinearLayout) findViewById(R.id.linear);
        linear.setVisibility(View.VISIBLE);
        institution_textview = (TextView) findViewById(R.id.institution_textview);
        education_background_textview = (TextView) findViewById(R.id.education_background_textview);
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
        registration_four_textview= (TextView) findViewById(R.id.registration_four_textview);
        percentage2_imageview = (ImageView) findViewById(R.id.percentage2_imageview);
        percentage2_textview = (TextView) findViewById(R.id.percentage2_textview);
        registration_three_textview= (TextView) findViewById(R.id.registration_three_textview);
        percentage3_imageview = (ImageView) findViewById(R.id.percentage3_imageview);
        percentage3_textview = (TextView) findViewById(R.id.percentage3_textview);
        score_two_imageview = (ImageView) findViewById(R.id.score_two_imageview);

        registration_two_textview= (TextView) findViewById(R.id.registration_two_textview);
        percentage4_imageview = (ImageView) findViewById(R.id.percentage4_imageview);
        percentage4_textview = (TextView) findViewById(R.id.percentage4_textview);
        score_one_imageview = (ImageView) findViewById(R.id.score_one_imageview);
        registration_one_textview= (TextView) findViewById(R.id.registration_one_textview);
        percentage5_imageview = (ImageView) findViewById(R.id.percentage5_imageview);
        percentage5_textview = (TextView) findViewById(R.id.percentage5_textview);
        more_textview = (TextView) findViewById(R.id.more_textview);

        // Each adapter wraps the list instance held in a field, so refreshGallery must keep
        // mutating these lists and never assign new ones.
        identificationAdapter = new ImageAdapter(ActivityReviewBg.this, certificationUrlList);
        albumAdapter = new ImageAdapter(ActivityReviewBg.this, albumUrlList);
        identification_photo_gallery.setAdapter(identificationAdapter);
        // The certification gallery passes 1 as the first argument of gotoGalleryDetail, and the
        // album passes 0; the tapped position goes in as the second argument.
        identification_photo_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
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
     * The parameter named type shadows the field. Its value is the gallery kind (0 album, 1
     * certification) and goes into the "type" extra, while the tapped position goes into
     * "requestType". The whole counselor is passed along so the next screen can read the image
     * lists itself.
     */
    private void gotoGalleryDetail(int type, int requestType) {
        Intent intent = new Intent(this, MyPreviewActivity.class);
        intent.putExtra("requestType", requestType);
        intent.putExtra("type", type);
        intent.putExtra("counselor", selor);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void setData() {
        // The head image address is built from WellaRaExpertRequestData.URL_BASE plus the
        // getFile.action query with dir=picDir and file set to the counselor's head image path.
        // The image loader displays it into the circular view using the app-wide display options.
        ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir" + "&" + "file=" + selor.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);
        // This uses the same type rule as the title: 0 shows a 姓名 label and anything else shows a
        // 昵称 label.
        if (type == 0) {
            if (selor != null) {            //姓名
                if (selor.getNickName() != null) {
                    nickname_textview.setText("姓名：" + selor.getNickName());
                } else {
                    nickname_textview.setText("姓名：无");
                }
            } else {
                nickname_textview.setText("姓名：无");
            }
        } else {
            if (selor != null) {            //昵称
                if (selor.getNickName() != null) {
                    nickname_textview.setText("昵称：" + selor.getNickName());
                } else {
                    nickname_textview.setText("昵称：无");
                }
            } else {
                nickname_textview.setText("昵称：无");
            }
        }
        if (selor != null) {
            if (selor.getSex() != null) {
                // A sex of 0 shows 男, and any other non-null value shows 女.
                sex_textview.setText(selor.getSex() == 0 ? "   (男)" : "   (女)");
            } else { //性别
                sex_textview.setText("保密");
            }
        } else {
            sex_textview.setText("保密");
        }
        //编号
        if (selor != null) {
            if (selor.getUserId() != null) {
                // The displayed number is the user id offset by 10000; for example, user id 25 is
                // shown as 10025.
                Long userNumber = 10000L + selor.getUserId();
                number_textview.setText(userNumber + "");
            } else {
                number_textview.setText("");
            }
        } else {
            number_textview.setText("");
        }
        //服务时间
        time_textview.setText("服务时间：" + getServiceTimeStr());
        if (selor != null) {
            //电话
            if (selor.getPrice() != null) {
                phone_call_login.setText("拨打电话 (" + selor.getPrice() + ") 元/分钟");
            } else {
                phone_call_login.setText("拨打电话");
            }
        } else {
            phone_call_login.setText("拨打电话");
        }
        //身份
        if (selor != null) {
            String res = null;
            // Type 0 maps to 心理咨询师 and every other non-null type maps to 心语顾问. When the type is
            // null, res is computed but the label is left empty.
            if (selor.getType() != null && selor.getType() == 0) {
                res = "心理咨询师";
            } else {
                res = "心语顾问";
            }
            if (selor.getType() != null) {
                identity_textview.setText(res);
            } else {
                identity_textview.setText("");
            }
        } else {
            identity_textview.setText("");
        }
        //积分
        if (selor != null) {
            // Credits are shown offset by 100; for example, 40 credits display as 140. Zero falls
            // to the literal "100", which matches what the formula would give.
            if (selor.getCredits() != 0) {
                long integral = 100L + selor.getCredits();
                integral_textview.setText(integral + "");
            } else {
                integral_textview.setText("100");
            }
        } else {
            integral_textview.setText("100");
        }
        // 等级
        if (selor != null) {
            // A null level falls back to showing 15级.
            if (selor.getLevel() != null) {
                grade_textview.setText(selor.getLevel() + "级");
            } else {
                grade_textview.setText("15级");
            }
        } else {
            grade_textview.setText("15级");
        }
        // 拨打电话
        if (selor != null) {
            // This writes the same price text that the earlier 电话 block already set, so the result
            // on screen is unchanged.
            if (selor.getPrice() != null) {
                phone_call_login.setText("拨打电话 (" + selor.getPrice() + ") 元/分钟");
            } else {
                phone_call_login.setText("拨打电话");
            }
        } else {
            phone_call_login.setText("拨打电话");
        }
        //年龄
        if (selor != null) {
            if (selor.getBirthDay() != null) {
                // getAge returns 18 for a birthday it cannot parse, so a malformed date shows as
                // 18岁 rather than 保密.
                age_textview.setText("年龄：" + getAge(selor.getBirthDay()) + "岁");
            } else {
                age_textview.setText("年龄：(保密)");
            }
        } else {
            age_textview.setText("年龄：(保密)");
        }
        //学历背景
        if (selor.getBachelor() != null) {
            // The education code is a numeric string. Integer.parseInt throws
            // NumberFormatException for non-numeric text, and numbers outside 0 to 5 set no text,
            // so the view keeps its layout text.
            int bachelor = Integer.parseInt(selor.getBachelor());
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
        //上次登录
        if (selor != null) {
            if (selor.getLoginTime() != null) {
                recently_landed_textview.setText(selor.getLoginTime());
            } else {
                recently_landed_textview.setText("");
            }
        } else {
            recently_landed_textview.setText("");
        }
        //城市
        if (selor != null) {
            if (selor.getLocation() != null) {
                city_textview.setText("所在城市：" + selor.getLocation());
            } else {
                city_textview.setText("无");
            }
        } else {
            city_textview.setText("无");
        }
        //从业时间
        if (selor != null) {
            if (selor.getExperienceYear() != null) {
                // The experience code is a numeric string mapped to year ranges; for example, "2"
                // shows 3-5年. Values outside 0 to 4 set no text, and non-numeric text makes
                // parseInt throw.
                int experienceYear = Integer.parseInt(selor.getExperienceYear());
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
        } else {
            kingtime_textview.setText("");
        }
        //资质
        if (selor != null) {
            if (selor.getIntelligence() != null) {
                String intelligence = selor.getIntelligence();
                // Only the strings "0" and "1" are mapped to qualification levels; any other
                // non-null value leaves the view's existing text.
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
        //证件编号
        if (selor != null) {
            if (selor.getCertificateNumber() != null) {
                certificate_number_textview.setText("证书编号：" + selor.getCertificateNumber());
            } else {
                certificate_number_textview.setText("证书编号：无");
            }
        } else {
            certificate_number_textview.setText("证书编号：无");
        }
        //专业
        if (selor != null) {
            if (selor.getMajor() != null) {
                profession_textview.setText("专业：" + selor.getMajor());
            } else {
                profession_textview.setText("专业：无");
            }
        } else {
            profession_textview.setText("专业：无");
        }
        //职业
        if (selor != null) {
            if (selor.getProfession() != null) {
                occupation_textview.setText("职业：" + selor.getProfession());
            } else {
                occupation_textview.setText("职业：无");
            }
        } else {
            occupation_textview.setText("职业：无");
        }
        //心理咨询专长
        if (selor != null) {
            if (selor.getSkills() != null) {
                psychological_domain_textview.setText("特长领域：" + selor.getSkills());
            } else {
                psychological_domain_textview.setText("特长领域：无");
            }
        } else {
            psychological_domain_textview.setText("特长领域：无");
        }
        //简介
        if (selor != null) {
            if (selor.getSelfIntroduction() != null) {
                synopsis_textview.setText(selor.getSelfIntroduction());
            } else {
                synopsis_textview.setText("完善简介，能帮助您获得更多联系机会哟...");
            }
        } else {
            synopsis_textview.setText("完善简介，能帮助您获得更多联系机会哟...");
        }
        //本账户累计咨询
        if (selor != null) {
            // The call minutes are turned into a string and passed with the R.string.turnover13
            // resource to LogUtils.getStringToHtml, which builds the displayed text.
            String res =  String.valueOf(selor.getCallMinutes());
            if (res != null) {
                duration_textview.setText(LogUtils.getStringToHtml(this, R.string.turnover13,res));
            } else {
                duration_textview.setText(LogUtils.getStringToHtml(this, R.string.turnover13, 0));
            }
        } else {
            duration_textview.setText(LogUtils.getStringToHtml(this, R.string.turnover13,0));
        }


        //注册时间
        if (selor != null){
            if (selor!=null){
                registration_time_textview.setText(selor.getRegisterTime());
            } else {
                registration_time_textview.setText("");
            }
        } else {
            registration_time_textview.setText("");
        }
        // This block runs after the 上次登录 block and writes the same view again. What it sets here,
        // the login time or an empty string depending on whether a register time exists, is what
        // the view finally shows.
        if (selor != null) {
            if (selor.getRegisterTime() != null) {
                recently_landed_textview.setText(selor.getLoginTime());
            } else {
                recently_landed_textview.setText("");
            }
        } else {
            recently_landed_textview.setText("");
        }
    }

    /**
     * Builds the service-hours label. A null open-service flag or all-day flag counts as true, so
     * a counselor with neither flag set shows 全天服务. A closed service shows 暂不提供服务 no matter what
     * the hours are.
     */
    private String getServiceTimeStr() {
        boolean serviceStatus = true;
        boolean isOPenAllDay = true;
        if (selor.getIsOpenService() != null)
            serviceStatus = selor.getIsOpenService();
        if (selor.getIsAllDay() != null)
            isOPenAllDay = selor.getIsAllDay();
        String ret;
        if (serviceStatus) {
            if (isOPenAllDay) {
                ret = "全天服务";
            } else {
                String endTime = selor.getServiceEndTime();
                String beginTime = selor.getServiceStartTime();
                // A missing start or end time is widened to the full day, 00:00 or 23:59, before
                // the two are compared.
                if (Tools.isEmpty(beginTime)) {
                    beginTime = "00:00";
                }
                if (Tools.isEmpty(endTime)) {
                    endTime = "23:59";
                }
                // Times are compared as strings, which orders zero-padded HH:mm values correctly.
                // For example, 09:00 against 18:00 picks turnover7, while 22:00 against 06:00, or
                // two equal times, picks turnover8.
                if (beginTime.compareTo(endTime) < 0) {
                    // Concatenating with an empty string turns the formatted value into a String
                    // before it is returned.
                    ret = "" + LogUtils.getStringToHtml(this, R.string.turnover7, beginTime, endTime);
                } else {
                    ret = "" + LogUtils.getStringToHtml(this, R.string.turnover8, beginTime, endTime);
                }
            }
        } else {
            ret = "暂不提供服务";
        }
        return ret;
    }

    /**
     * Pattern for birthday strings read by getAge. SimpleDateFormat is lenient by default, so an
     * out-of-range month such as 13 rolls into the next year instead of failing.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Parses the birthday with dateFormat and hands it, together with the current time, to
     * Tools.getAge. An empty string, or text that throws ParseException, falls through to the
     * default of 18.
     */
    private int getAge(String age) {
        if (!Tools.isEmpty(age)) {
            Date date = new Date();
            Date oldDate = null;
            try {
                oldDate = dateFormat.parse(age);
                return Tools.getAge(oldDate, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 18;
    }


    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled here; clicks from any other view are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including after MyPreviewActivity
        // closes, so the galleries are rebuilt from the counselor's current URL strings.
        refreshGallery();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through exit so it gets the same fade transition as the title-bar
        // button. For that key the method returns false, and every other key is passed to the
        // superclass.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Calling overridePendingTransition right after finish applies the fade and hold animations to
     * this screen's closing transition, matching the animation used when opening the gallery
     * preview.
     */
    public void exit() {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

}
