/*
 * Shows a set of images by URL as a swipeable full-screen pager with a "position/total" counter.
 * startPreview packs the URL array and start index into the intent, and initViews reads them back
 * by the same keys to build the adapter and select the start page. Each page's view loads its
 * image with progress feedback and closes the activity when the photo is tapped. currentIndex is
 * updated only through onPageSelected, which also refreshes the counter text.
 */
package com.telvovio.zhishishequ.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovio.zhishishequ.R;
import com.telvovio.zhishishequ.adapter.RecyclingPagerAdapter;
import com.telvovio.zhishishequ.viewpic.HackyViewPager;
import com.telvovio.zhishishequ.widget.T;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ImagePreviewActivity extends Activity implements
		OnPageChangeListener {

	private HackyViewPager pager;

	private String[] images;

	private TextView counter;

	private int currentIndex = 0;

	private KJBitmap bitmap;

	private SamplePagerAdapter adapter;

	/**
	 * The extra keys must match the ones read in initViews, or the preview opens with no images
	 * and at index 0.
	 */
	public static void startPreview(Context ctx, int index,
			String[] imagesUrl) {
		Intent intent = new Intent(ctx, ImagePreviewActivity.class);
		intent.putExtra("bundle_key_images", imagesUrl);
		intent.putExtra("bundle_key_index", index);
		ctx.startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * The counter shows a 1-based position, so index 2 of 5 images reads "3/5". With one image the
	 * text is never set. The null check covers any call that arrives before initViews assigns
	 * counter, which happens after setCurrentItem.
	 */
	@Override
	public void onPageSelected(int index) {
		currentIndex = index;

		if (images != null && images.length > 1 && counter != null)
			counter.setText(currentIndex + 1 + "/" + images.length);
	}

	/**
	 * The adapter must be set before setCurrentItem so the index refers to existing pages. The
	 * explicit onPageSelected(index) at the end fills the counter on first display, so index 0 of
	 * 4 shows "1/4".
	 */
	protected void initViews(Bundle savedInstanceState) {
		bitmap = new KJBitmap();
		pager = (HackyViewPager) findViewById(R.id.view_pager);
		images = getIntent().getStringArrayExtra("bundle_key_images");
		int index = getIntent().getIntExtra("bundle_key_index", 0);
		adapter = new SamplePagerAdapter(this, images);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(index);
		counter = (TextView) findViewById(R.id.text_counter);
		onPageSelected(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fgt_image_preview);
		initViews(savedInstanceState);
	}

	/**
	 * Builds one page view per URL. The activity reference is used to finish it on tap and as the
	 * context for the failure toast.
	 */
	static class SamplePagerAdapter extends
			RecyclingPagerAdapter {

		final ImagePreviewActivity activity;

		private String[] images = new String[0];

		SamplePagerAdapter(ImagePreviewActivity activity, String[] images) {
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
			// A recycled convertView already carries its ViewHolder in its tag, so inflation and
			// view lookups only happen for new views.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(container.getContext()).inflate(
						R.layout.item_zoom_pager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}
			// Tapping the photo closes the whole preview.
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
			// Each call uses a new KJBitmap and clears its cache before loading, with transparent
			// drawables for both placeholder slots. The progress bar is shown in onPreLoad and
			// hidden in onFinish.
			KJBitmap bitmap = new KJBitmap();
			bitmap.cleanCache();
			bitmap.displayWithDefWH(holder.photoView, images[position],
					new ColorDrawable(Color.TRANSPARENT),
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapCallBack() {

						@Override
						public void onPreLoad() {
							super.onPreLoad();
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(Exception e) {
						    // On failure T.showToast is called with the activity; onFinish still
						    // hides the progress bar.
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

	/**
	 * Holds the photo and progress views found once per inflated page, so getView does not look
	 * them up again.
	 */
	static class ViewHolder {
		PhotoView photoView;
		ProgressBar progressBar;

		ViewHolder(View view) {
			photoView = (PhotoView) view.findViewById(R.id.photoview);
			progressBar = (ProgressBar) view
					.findViewById(R.id.progress_bar);
		}
	}
}
