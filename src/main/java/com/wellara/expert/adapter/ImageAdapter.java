/*
 * Shows one image per entry in a list of file names. Each image URL is built as URL_BASE plus
 * "getFile.action?dir=picDir&file=" plus the name, and Universal Image Loader loads it into the
 * row's ImageView. The same drawable is shown while loading, for an empty URI and on failure, and
 * images are cached in memory and on disk.
 */
package com.wellara.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.R;
import com.wellara.expert.requests.WellaRaExpertRequestData;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imgurlList;
	private DisplayImageOptions options;

	public ImageAdapter(Context _context, List<String> _imgurlList) {
		context = _context;
		imgurlList = _imgurlList;
	}

	public int getCount() {
		// A null name list gives a count of 0 and no images.
		return (this.imgurlList != null) ? imgurlList.size() : 0;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the file name at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.imageadapert, null);
			holder = new Holder();
			// 把下面的id_album_imgv从convertView中，findViewById出来
			holder.imgview = (ImageView) convertView
					.findViewById(R.id.id_album_imgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.index = position;
		// The position tag is set again on every bind, since a recycled view may have shown
		// another image.
		holder.imgview.setTag(position);
		final String url = WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file="
				+ imgurlList.get(position);
		// The options are rebuilt with the same settings on every bind and stored in the field,
		// replacing the previous instance.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.h)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.h)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.h).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, holder.imgview, options);
		return convertView;
	}

	private static class Holder {
		public int index;
		public ImageView imgview;
	}
}
