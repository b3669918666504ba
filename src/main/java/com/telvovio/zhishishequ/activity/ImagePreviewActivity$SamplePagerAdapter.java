package com.telvovio.zhishishequ.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.adapter.RecyclingPagerAdapter;
import com.telvovio.zhishishequ.widget.T;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

class ImagePreviewActivity$SamplePagerAdapter extends
		RecyclingPagerAdapter {

	final ImagePreviewActivity activity;

	private String[] images = new String[0];

	ImagePreviewActivity$SamplePagerAdapter(ImagePreviewActivity activity, String[] images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return this.images.length;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		final ImagePreviewActivity$ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(container.getContext()).inflate(
					R.layout.item_zoom_pager, null);
			holder = new ImagePreviewActivity$ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ImagePreviewActivity$ViewHolder) convertView
					.getTag();
		}
		holder.photoView
				.setOnPhotoTapListener(new OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x,
							float y) {
					    activity.finish();
					}
				});
		// A recycled PhotoView makes a new attacher when it is attached again, after this method:
		// the listener is handed on to the attacher that the attached view ends up with.
		final OnPhotoTapListener tapListener = holder.photoView.getOnPhotoTapListener();
		holder.photoView.post(new Runnable() {
			@Override
			public void run() {
				holder.photoView.setOnPhotoTapListener(tapListener);
			}
		});
		final ProgressBar progressBar = holder.progressBar;
		KJBitmap bitmap = new KJBitmap();
		bitmap.cleanCache();
		bitmap.displayWithDefWH(holder.photoView, images[position],
				new ColorDrawable(0),
				new ColorDrawable(0),
				new BitmapCallBack() {

					@Override
					public void onPreLoad() {
						super.onPreLoad();
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(Exception e) {
					    T.showToast(activity,"加载图片失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.setVisibility(View.GONE);
					}
				});
		return convertView;
	}

}
