/*
 * Draws a playlist cover bitmap stretched into imageRect and overlays the playlist name in white
 * near the bottom edge, aligned right in RTL and left otherwise. setImageBitmap and
 * setPlayListName only store their value and invalidate. onDraw then paints the stored bitmap and
 * text itself, without calling the superclass. Padding, text size and font metrics are read once
 * in initialize.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceUtils;

public class GotubePlayAlumView extends NetworkImageView implements DeviceUtils.ThemeChangeListener {

	private Bitmap bitmap;
	private String playListName;

	private Paint textPaint;
	private float textOffsetY;
	private boolean isRtl = false;

	int viewWidth;
	int viewHeight;
	private int bottomPadding;
	private int edgePadding;
	private float textWidth;
	RectF imageRect;
        int paddingRight;
        int paddingLeft;

	public GotubePlayAlumView(Context context) {
		super(context);
		initialize(context);
	}

	public GotubePlayAlumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public GotubePlayAlumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
                isRtl = DeviceUtils.isRtl();
                paddingRight = getPaddingRight();
                paddingLeft = getPaddingLeft();
		bottomPadding = DensityUtils.dpToPx(context, 3f);
		edgePadding = DensityUtils.dpToPx(context, 2f);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(context.getResources().getDimension(
                                R.dimen.video_alum_playlist_name_size));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Distance from the top of a line to its baseline: ascent is negative, so -ascent plus
		// leading is positive.
		textOffsetY = (-fm.ascent + fm.leading);

		getViewTreeObserver().addOnPreDrawListener(new AlbumPreDrawListener(this));
	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		invalidate();
	}

	public void setPlayListName(String playListName) {
		this.playListName = playListName;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCover(canvas);
		drawPlayListName(canvas);
	}

	private void drawCover(Canvas canvas) {
		if (bitmap != null) {
                        canvas.save();
			canvas.drawBitmap(bitmap, null, imageRect, null);
                        canvas.restore();
		}
	}

	private void drawPlayListName(Canvas canvas) {
		String name = playListName;
		if (!TextUtils.isEmpty(name)) {
                        canvas.save();
                        // Clipping keeps a long name from drawing outside the cover.
                        canvas.clipRect(imageRect);
			if (isRtl) {
				textWidth = textPaint.measureText(playListName);
			    // Right-aligned with edgePadding to spare: for example, a 200 px view, 80 px text
			    // and 4 px padding put x at 116. The baseline sits bottomPadding above the bottom.
			    canvas.drawText(name, viewWidth - textWidth - edgePadding,
						viewHeight - bottomPadding, textPaint);
			} else {
				canvas.drawText(name, edgePadding, viewHeight - bottomPadding,
                                                textPaint);
			}
                        canvas.restore();
		}
	}
}
