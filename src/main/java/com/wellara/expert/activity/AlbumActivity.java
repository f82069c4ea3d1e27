/*
 * Shows a grid of the counselor's images and lets the user add or delete them: the public album
 * when type is 0, the ID-document set otherwise. Each list lives as a JSON string on
 * AppContext.counselor1; setAlbumUrls parses it into albumUrls, and the adapter renders that list
 * after a leading add-photo cell. Adding runs camera or gallery, then onActivityResult, then comp
 * for downscaling and recompression, then a temp file, then upload to the file servlet, then
 * launchUpdateCounselorItemRequest with the returned name. Deleting calls that same method
 * directly; it builds the new JSON list, sends it, and only on success stores it back on
 * counselor1, in preferences and in albumUrls.
 */
package com.wellara.expert.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.wellara.expert.requests.UpdateCounselorItemPreviewRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.response.StringListResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AlbumActivity extends RootActivity implements View.OnClickListener {
	
	private ImageButton leftBtn;
	private TextView rightBtn,text,titleTv;
	private Button btn_takephoto, btn_sendFromLocal,btn_popwindowcancel;
	/**
	 * Any value other than 0 is handled like 1; it picks both the counselor1 field edited
	 * ("certificateImgUrls" or "certificateCard") and the list cap in checkForAddUpdateUrls (5 or
	 * 2).
	 */
	private int type; // 0示相册；1示个人证件
	
	/**
	 * Set by launchUpdateCounselorItemRequest and cleared after a successful response.
	 */
	private UpdateCounselorItemPreviewRequest updateCounselorItemRequest;
	
	/**拍照完成*/
	private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
	/**完成剪切*/
	private static final int PHOTO_REQUEST_CUT = 11;
	/**从相册选取完成*/
	private static final int PHOTO_GETPICFROMIMAGES = 12;
	
	private PopupWindow mPopupWindow;
    /**本地缓存用户文件目录*/
    public static final String LOCAL_PATH = "/zhihuacertificate_temp/";
    
    /**
     * The most recent temp file; the upload callbacks delete whatever this field refers to, not
     * the file argument.
     */
    private File userFile;
	private FinalHttp finalHttp;
	
	private GridView albumListView;
	/**
	 * When true, every image cell shows its delete button, and tapping the add cell leaves edit
	 * mode instead of opening the picker.
	 */
	private boolean editMode=false;
	/**
	 * Non-null at construction, but setUrlsResult replaces it with the parsed list, which can be
	 * null; that is why getCount checks for null.
	 */
	private List<String> albumUrls=new ArrayList<String>();
	
	/**
	 * Position 0 is always the add-photo cell and position n shows albumUrls.get(n-1), so an album
	 * of 3 images yields 4 cells.
	 */
	private BaseAdapter albumAdapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return albumUrls==null ? 1: albumUrls.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position==0?"addphoto":albumUrls.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final Holder holder;
			 View cellView = convertView;
			// View recycling: a new cell gets a Holder stored as its tag, a recycled cell reuses
			// it, so every per-position setting below must be reset on each call.
			if (convertView == null) {
				
				cellView = (RelativeLayout) LayoutInflater.from(AlbumActivity.this)
						.inflate(R.layout.layout_album_cell, null);
				holder = new Holder();
				holder.albumImgv = (ImageView) cellView.findViewById(R.id.id_album_imgv);
				holder.closeImgv=(ImageButton)cellView.findViewById(R.id.id_close_imgBtn);
				
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				cellView.setLayoutParams(layoutParams);
				
				cellView.setTag(holder);
			}else{
				holder = (Holder) cellView.getTag();
			}
		
			// index is read back by the cell click listener; the close button's tag carries the
			// same position for closeListener.
			holder.index=position;
			holder.closeImgv.setTag(position);
			holder.closeImgv.setOnClickListener(closeListener);
			holder.closeImgv.setTag(position);
			cellView.setClickable(true);
			// The add cell gets a fixed drawable and no delete button, whatever editMode is.
			if(position==0){
				holder.albumImgv.setImageResource(R.drawable.add_photo_dark);
				holder.albumImgv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.closeImgv.setVisibility(View.GONE);
			}else{
				if(editMode){
					holder.closeImgv.setVisibility(View.VISIBLE);
				}else{
					holder.closeImgv.setVisibility(View.GONE);
				}
				// Loads the image from the server's getFile.action using the stored file name;
				// ImageLoader handles caching and recycled target views.
				ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE+"getFile.action?dir=picDir&file="+albumUrls.get(position-1), holder.albumImgv, AppContext.getInstance().options);
			}
			cellView.setOnClickListener(listener);

			return cellView;
		}

		private View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view is the cell itself, whose tag is the Holder set in getView.
				Holder holder=(Holder) v.getTag();
				if(holder!=null){
					int index=holder.index;
					// Edit mode takes priority on the add cell: a tap while editing only leaves
					// edit mode, the same as pressing rightBtn; a later tap opens the source
					// popup.
					if(index==0){
						if(editMode){
							rightBtn.setText("编辑");
							editMode=false;
							albumAdapter.notifyDataSetChanged();
						}else{
							makePopupWindow(albumListView);
						}
						
					}else{
						gotoGalleryDetail(index-1);
					}
				}
						
			}
		};
		
		// requestType carries the image's index in albumUrls (cell position minus one), and type
		// tells the preview which list it belongs to.
		private void gotoGalleryDetail(int requestType) {
			Intent intent = new Intent(AlbumActivity.this,
					MyImagePreviewActivity.class);
			intent.putExtra("requestType", requestType);
			intent.putExtra("type", type);
			AlbumActivity.this.startActivity(intent);
			AlbumActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		private View.OnClickListener closeListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the cell position, so index-1 is the albumUrls entry; index 0 is the
				// add cell, whose button is hidden anyway.
				int index=(Integer)v.getTag();
				if(index>0){
					if(type==0){
						// Nothing is removed locally here; the grid changes only after the server
						// confirms inside launchUpdateCounselorItemRequest.
						launchUpdateCounselorItemRequest(""+AppContext.counselor1.getUserId(), "certificateImgUrls", albumUrls.get(index-1), false);
					}else{
						launchUpdateCounselorItemRequest(""+AppContext.counselor1.getUserId(), "certificateCard", albumUrls.get(index-1), false);
					}
				}
			}
		};

		class Holder {
			public ImageView albumImgv;
			public ImageButton closeImgv;
			public int index;
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_album_activity);
        // type must be read before setTitleContent and setAlbumUrls, both of which branch on it.
        type=getIntent().getIntExtra("type", 0);
        setTitleContent();
        setAlbumUrls();
        initView();
        finalHttp = new FinalHttp();
        // Timeout in milliseconds for the upload post.
        finalHttp.configTimeout(10000);
	}
	
	/**
	 * Parses the chosen counselor1 field (a JSON StringListResponse) into albumUrls; a blank field
	 * or a null result leaves the list as it was, which is empty on the first call.
	 */
	private void setAlbumUrls(){
		if(type==0){
			if(!Tools.isEmpty(AppContext.counselor1.getCertificateImgUrls())){
				StringListResponse res=GlobalGSon.getInstance().fromJson(AppContext.counselor1.getCertificateImgUrls(), StringListResponse.class);
				if(res!=null&&res.getStringList()!=null){
					albumUrls.clear();
					albumUrls.addAll(res.getStringList());
				}
			}
		}else{
			if(!Tools.isEmpty(AppContext.counselor1.getCertificateCard())){
				StringListResponse res=GlobalGSon.getInstance().fromJson(AppContext.counselor1.getCertificateCard(), StringListResponse.class);
				if(res!=null&&res.getStringList()!=null){
					albumUrls.clear();
					albumUrls.addAll(res.getStringList());
				}
			}
		}
	}
	
	private void setTitleContent(){
		leftBtn=(ImageButton)findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		rightBtn=(TextView)findViewById(R.id.btn_right);
		rightBtn.setText("编辑");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setTag(Boolean.valueOf(false));
		text=(TextView)findViewById(R.id.text);
		titleTv=(TextView)findViewById(R.id.titlebar_textview_title);
		if(type==0){
			// The album hint depends on AppContext.counselor's type, not on counselor1.
			if(AppContext.counselor.getType()==0){
				text.setText("最多可上传5张图片，其中前几张为心理咨询师职业资格证图片，至少一张为内页含有证书编号的图片；相册内图片其他用户可见");
			}else{
				text.setText("最多可上传5张图片，至少1张图片；相册内图片其他用户可见");
			}
			titleTv.setText("相册");
		}else{
			text.setText("请上传身份证正反两面照片。此为系统信息备份，对其他用户保密，除管理员外任何人都不可见");
			titleTv.setText("个人证件");
		}
	}
	
	public void initView(){
		albumListView=(GridView)findViewById(R.id.id_album_listview);
		albumListView.setAdapter(albumAdapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v == leftBtn) {
			this.finish();
			AlbumActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		} else if (v == rightBtn) {
			// Toggling only redraws the grid to show or hide the delete buttons; each deletion is
			// sent on its own by closeListener.
			if(editMode){
				rightBtn.setText("编辑");
				editMode=false;
				albumAdapter.notifyDataSetChanged();
			}else{
				rightBtn.setText("保存");
				editMode=true;
				albumAdapter.notifyDataSetChanged();
			}
		}else if(v==btn_popwindowcancel){
			mPopupWindow.dismiss();
		} else if (v == btn_takephoto) {
			mPopupWindow.dismiss();
			startTakePhoto();
		} else if (v == btn_sendFromLocal) {
			mPopupWindow.dismiss();
			// 从相册中上传照片
			startPickPhoto();
		}
	}
	
	/** 压缩图片 */
	private Bitmap comp(Bitmap image) {
		// Encodes to JPEG in memory, decodes only the bounds to learn the size, picks a sample
		// size from a 480x600 target, decodes the scaled bitmap, then hands it to compressImage
		// for the size limit.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		if (baos.toByteArray().length / 1024 > 40) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 600;// 这里设置高度为600f
		float ww = 480;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: a 1920x1080 landscape image gives be = (int)(1920/480) = 4; a 1080x1920
		// portrait gives (int)(1920/600) = 3; a square image matches neither branch and keeps be =
		// 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory divides each dimension by inSampleSize, rounding it down to a power of
		// two, so be = 3 decodes at half size.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时应该把options.inJustDecodeBounds 设回false了
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
		// A fresh stream is needed because the bounds-only decode consumed the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap1);// 压缩好比例大小后再进行质量压缩
	}

	/** 压缩图片 */
	private Bitmap compressImage(Bitmap image) {
		// Re-encodes until the JPEG is at most 40 KB (bytes / 1024): the first pass uses quality
		// 50, and if that is still over 40 KB the loop tries 90, 80, 70 and so on, then decodes
		// the final bytes back into a Bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 40) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/** 获取拍摄的照片 */
	private void getTakingPicture() {
		// 压缩待上传
		Bitmap bitmap = BitmapFactory
				.decodeFile(Environment.getExternalStorageDirectory()
						+ "/image.jpg");
		// decodeFile returns null when the camera wrote nothing to that path; in that case nothing
		// is uploaded.
		if (bitmap != null) {
			Bitmap newBitmap = comp(bitmap);
			// The full-size source is recycled as soon as the scaled copy exists, freeing its
			// pixel memory early.
			bitmap.recycle();
			String picName = UUID.randomUUID() + ".jpg";
			userFile = new File(
					Environment.getExternalStorageDirectory() + LOCAL_PATH,
					picName);
			// A fresh UUID name is not expected to exist already; this delete only covers a
			// collision.
			if (userFile.exists() && userFile.canWrite()) {
				userFile.delete();
			}

			try {
				if (!userFile.getParentFile().exists()) {
					userFile.getParentFile().mkdirs();
				}
				// Failures here are only logged; if the directory could not be made, the
				// FileOutputStream below throws and the catch skips the upload.
				userFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// 获取输出流
				FileOutputStream fileStream = new FileOutputStream(userFile);
				// 压缩bitmap写入流中
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileStream);
				fileStream.close();

				// The key decides which counselor1 field the uploaded name is later added to.
				if (type == 0) {
					upload(userFile, picName, "certificateImgUrls");
				} else {
					upload(userFile, picName, "certificateCard");
				}

				// 删除不用的缓存的图片文件
				if (userFile != null && userFile.exists()) {
					userFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/** 获取从图库中选取的照片 */
	private void getPhotoPicture(Intent data) throws FileNotFoundException,
			IOException {
		// data.getData() is the content Uri from the picker; getBitmap decodes it at full size
		// before comp scales it down.
		if (data != null) {
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
					originalUri);
			if (photo != null) {
				// 压缩待上传
				Bitmap newBitmap = comp(photo);
				photo.recycle();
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
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// 获取输出流
					FileOutputStream fileStream = new FileOutputStream(userFile);
					// 压缩bitmap写入流中
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
							fileStream);
					fileStream.close();
					
					if (type == 0) {
						upload(userFile, picName, "certificateImgUrls");
					} else {
						upload(userFile, picName, "certificateCard");
					}
					
					// 删除不用的缓存的图片文件
					if (userFile != null && userFile.exists()) {
						userFile.delete();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The camera image is read from the EXTRA_OUTPUT file, not from data, so only RESULT_OK is
		// checked.
		case PHOTO_REQUEST_TAKEPHOTO:
			// 拍照完成后，上传图像并更新UI
			if (resultCode == RESULT_OK) {
				getTakingPicture();
			}
			break;

		case PHOTO_GETPICFROMIMAGES:
			// 从相册获取图像，不需要调用系统裁剪
			if (data != null) {
				try {
					getPhotoPicture(data);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED.
	 */
	private boolean isHaveSDcard() {
		boolean sdStatus = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdStatus) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the shared camera output file that startTakePhoto points the camera at.
		File f = new File(Environment.getExternalStorageDirectory(),
				"image.jpg");
		if (f.exists()) {
			f.delete();
		}
	}

	/** 点击拍照图标后的处理 */
	private void startTakePhoto() {
		// 调用相机拍照，照片保存至存储卡
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (isHaveSDcard()) {
			// The camera writes the full photo to this fixed file, and getTakingPicture reads it
			// back from the same path.
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "image.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		} else {
			Toast.makeText(AlbumActivity.this, "未知存储卡的设备",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 从相册中取照片后的处理 */
	private void startPickPhoto() {
		// 从相册中上传照片
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image MIME type is accepted; the result arrives under PHOTO_GETPICFROMIMAGES.
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, PHOTO_GETPICFROMIMAGES);
	}

	/** 弹出Toast提示 */
	private void showToast(String msg) {
		Toast.makeText(AlbumActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 上传图片至服务器 */
	private void upload(final File file, String picName,final String key) {
		try {
			final AjaxParams params = new AjaxParams();
			// The multipart field name is the UUID file name itself.
			params.put(picName, file);

            String url = WellaRaExpertRequestData.URL_BASE+"UploadFileServlet?fileType=jpg";
			finalHttp.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Deletes whatever userFile refers to when the callback runs.
					if (userFile != null && userFile.exists()) {
						userFile.delete();
					}
					Toast.makeText(AlbumActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (userFile != null && userFile.exists()) {
						userFile.delete();
					}
					
					// The body is parsed as a BaseResponse; on success its data is taken as the
					// stored file name, appended to the list and later shown through
					// getFile.action.
					if (!TextUtils.isEmpty(t)) {
						try {
							BaseResponse response = GlobalGSon
									.getInstance()
									.fromJson(t, BaseResponse.class);
							if (response!= null && response.isSuccess()) {
								showToast("上传成功");
								launchUpdateCounselorItemRequest((AppContext.counselor1.getUserId())+"", key, (String)response.getData(), true);
							} else {
								showToast("上传图片失败");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							showToast("上传图片失败");
						}
					} else {
						showToast("上传图片失败");
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the counselor1 list for key with url removed, as JSON, or null when key or url is
	 * empty, the list is blank or empty, or url is not in it; null makes the caller skip the
	 * request. Only the first matching entry is removed.
	 */
	private String checkForRemoveUpdateUrls(String key,String url){
		String s=null;
		if(Tools.isEmpty(key)||Tools.isEmpty(url))
			return s;
		if(key.equals("certificateImgUrls")){
			if(!Tools.isEmpty(AppContext.counselor1.getCertificateImgUrls())){
				StringListResponse res=GlobalGSon.getInstance().fromJson(AppContext.counselor1.getCertificateImgUrls(), StringListResponse.class);
				if(res!=null && res.getStringList()!=null && res.getStringList().size()>0){
					int index=res.getStringList().indexOf(url);
                    if(index>=0){
                    	res.getStringList().remove(index);
                    	s=GlobalGSon.getInstance().toJson(res);
                    }
				}
			}
		}else{
			if(!Tools.isEmpty(AppContext.counselor1.getCertificateCard())){
				StringListResponse res=GlobalGSon.getInstance().fromJson(AppContext.counselor1.getCertificateCard(), StringListResponse.class);
				if(res!=null && res.getStringList()!=null && res.getStringList().size()>0){
					int index=res.getStringList().indexOf(url);
                    if(index>=0){
                    	res.getStringList().remove(index);
                    	s=GlobalGSon.getInstance().toJson(res);
                    }
				}
			}
		}
		return s;
	}
	
	/**
	 * Returns the list with url appended, as JSON, starting from an empty list when the field is
	 * blank. The cap follows type, not key: with type 0 a full list of 5 drops its oldest entry
	 * first, otherwise a list of 2 does, so ID list [a, b] plus c becomes [b, c].
	 */
	private String checkForAddUpdateUrls(String key,String url){
		String s=null;
		if(Tools.isEmpty(key)||Tools.isEmpty(url))
			return s;
		
		String newUrl=null;
		StringListResponse res;
		if(key.equals("certificateImgUrls")){
			newUrl=AppContext.counselor1.getCertificateImgUrls();
		}else{
			newUrl=AppContext.counselor1.getCertificateCard();
		}
		if(Tools.isEmpty(newUrl)){
			res=new StringListResponse();
		}else{
			res=GlobalGSon.getInstance().fromJson(newUrl, StringListResponse.class);
		}
		
		// A StringListResponse built with new may hold a null list, hence the fallback.
		List<String> list=res.getStringList();
		if(list==null)list=new ArrayList<String>();
		if(type==0){
			if(list.size()==5){
				list.remove(0);
			}
		}else{
			if(list.size()==2){
				list.remove(0);
			}
		}
		list.add(url);
		res.setStringList(list);
		s=GlobalGSon.getInstance().toJson(res);
		return s;
	}
	
	/**
	 * Commits a server-accepted list: albumUrls is replaced, the matching counselor1 field is
	 * updated, and the whole counselor1 is saved to preferences under "counselor1" so the change
	 * survives restarts.
	 */
	private void setUrlsResult(String key,String newUrls){
		if(Tools.isEmpty(key))
			return;
		
		StringListResponse res = GlobalGSon.getInstance().fromJson(newUrls, StringListResponse.class);
		albumUrls=res.getStringList();
		
		if(key.equals("certificateImgUrls")){
			AppContext.counselor1.setCertificateImgUrls(newUrls);
		}else{
			AppContext.counselor1.setCertificateCard(newUrls);
		}
		String newCounselor=GlobalGSon.getInstance().toJson(AppContext.counselor1);
		BasePerference.getInstance().save("counselor1", newCounselor);
	}
	
	/**
	 * Used both after an upload (add) and by closeListener (delete). The new list is computed from
	 * counselor1 and sent, then applied locally only in the success callback, so a failed request
	 * leaves the grid and stored data unchanged. An empty result returns before any request is
	 * made, with no toast.
	 */
	private void launchUpdateCounselorItemRequest(String userId,final String key,String value,final boolean isAdd){
		String newUrls;
		
		if(isAdd)
			newUrls=checkForAddUpdateUrls(key, value);
		else
			newUrls=checkForRemoveUpdateUrls(key, value);
		
		if(Tools.isEmpty(newUrls))
			return;
		final String finalNewUrls=newUrls;
		updateCounselorItemRequest =new UpdateCounselorItemPreviewRequest(userId, key, finalNewUrls, true);
		updateCounselorItemRequest.StartRequest(new IResponseListener() {
			
			@Override
			public void onRequestComplete(final BaseResponse response) {
				if (response.isSuccess()) {
					updateCounselorItemRequest =null;
					// setUrlsResult must run before notifyDataSetChanged, because the adapter
					// reads albumUrls when it redraws.
					setUrlsResult(key, finalNewUrls);
					albumAdapter.notifyDataSetChanged();
					if(!isAdd)
						LogUtils.popupToastCenter(AlbumActivity.this, "删除图片成功");
				} else {
					if(isAdd)
						LogUtils.popupToastCenter(AlbumActivity.this, "上传图片失败");
					else
						LogUtils.popupToastCenter(AlbumActivity.this, "删除图片失败");
				}
			}
		});
	}
	
	/** 弹出选择照片来源的全屏PopupWindow */
	private void makePopupWindow(View parent) {
		// Full-screen popup offering camera, gallery or cancel; its buttons are stored in fields
		// so onClick can match them by identity.
		View view = (LayoutInflater.from(AlbumActivity.this).inflate(
				R.layout.popwindow_personhead, (ViewGroup) null));
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPopupWindow = new PopupWindow(view, width, height);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// On older platform versions, PopupWindow needs a background drawable to react to outside
		// touches and the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		LinearLayout linearlayout_blank_personhead = (LinearLayout) view
				.findViewById(R.id.linearlayout_blank_personhead);
		linearlayout_blank_personhead.setFocusable(true);
		linearlayout_blank_personhead.setFocusableInTouchMode(true);
		// The back key closes the popup; returning false leaves the event unconsumed.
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

		mPopupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		mPopupWindow.update();

		btn_takephoto = (Button) view
				.findViewById(R.id.btn_takephoto_personinfo);
		btn_sendFromLocal = (Button) view
				.findViewById(R.id.btn_sendfromlocal_personinfo);
		btn_popwindowcancel = (Button) view.findViewById(R.id.btn_cancel_personinfo);
		btn_takephoto.setOnClickListener(this);
		btn_sendFromLocal.setOnClickListener(this);
		btn_popwindowcancel.setOnClickListener(this);
	}

}
