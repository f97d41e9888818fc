package com.syteto.hdvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * The players' VideoView. After setFixedVideoSize, as the pinch zoom calls it, the view measures
 * to that size; before it, and after new layout params such as the size dialog sets, it measures
 * as a VideoView does.
 */
public class customevideo extends VideoView
{
	private int mFixedWidth, mFixedHeight;

	public customevideo(Context context) {
		super(context);
	}

	public customevideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public customevideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFixedVideoSize(int width, int height) {
		mFixedWidth = width;
		mFixedHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		mFixedWidth = mFixedHeight = 0;
		super.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mFixedWidth > 0 && mFixedHeight > 0) {
			setMeasuredDimension(mFixedWidth, mFixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
