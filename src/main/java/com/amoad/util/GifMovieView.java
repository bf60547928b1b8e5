/*
 * Plays an animated GIF inside an Android view. The constructor decodes the whole stream into a
 * Movie once. Each draw then picks the frame for the time elapsed since the first draw and asks
 * for another draw, so the animation loops for as long as the view is shown.
 */
package com.amoad.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {

	private static final String TAG = "AMoAdGifMovieView";

	private static final int BUFFER_SIZE = 65536;

	private Movie mMovie;
	private long mMoviestart;
	private float mScale = 1.0f;

	public GifMovieView(Context context, InputStream stream, float scale) throws IOException {
		super(context);

		// ベースのスケール値から実際の表示倍率のスケール値を算出する。
		if (scale > 0) {
			final float dispScale = getContext().getResources().getDisplayMetrics().density;
			// The result is the drawing scale. For example, a density of 3.0 and a base scale of
			// 2.0 give mScale 1.5. A scale of 0 or less leaves mScale at 1.0.
			mScale = dispScale / scale;
			Log.d(TAG, "mScale = dispScale / scale:"+ mScale + " = " + dispScale + " / " + scale);
		}
		if (!(stream instanceof BufferedInputStream)) {
			stream = new BufferedInputStream(stream, BUFFER_SIZE);
			// Marking lets a later reset return to the start of the stream, provided no more than
			// BUFFER_SIZE bytes have been read since the mark.
			stream.mark(BUFFER_SIZE);
		}

		mMovie = Movie.decodeStream(stream);
		// The decoder returns null for data it cannot read, and that case is turned into an
		// IOException so no view is built without a movie.
		if (mMovie == null)
			throw new IOException("movie creation failed");

	}

	/**
	 * The first call records the start time. Later calls return the position inside one loop. For
	 * example, start 1000, now 3500 and duration 1000 give 500. A zero duration keeps frame 0.
	 */
	private int calcRelTime(long curtime) {
		if (mMoviestart == 0) {
			mMoviestart = curtime;
		}
		int relTime = 0;
		if (mMovie.duration() > 0) {
			relTime = (int) ((curtime - mMoviestart) % mMovie.duration());
		}
		return relTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		super.onDraw(canvas);

		// 実際の表示スケールでGIFを表示する。
		canvas.scale(mScale, mScale);
		final int relTime = calcRelTime(SystemClock.uptimeMillis());
		mMovie.setTime(relTime);
		mMovie.draw(canvas, 0, 0);
		// Invalidating from onDraw schedules the next frame, which keeps the animation running.
		invalidate();
	}

}
