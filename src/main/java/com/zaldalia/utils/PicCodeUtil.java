/*
 * Renders a code string into a 120 by 50 bitmap on a light grey ground. Each character gets its
 * own horizontal slot with random jitter, colour and boldness, and four random lines are drawn
 * over the text. getInstance() lazily creates one shared instance, whose single Random every call
 * uses.
 */
package com.zaldalia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture code: the characters with random colours and offsets, crossed by noise lines.
 */
public class PicCodeUtil {
	private static final int WIDTH = 120, HEIGHT = 50, FONT_SIZE = 36, LINE_COUNT = 4;
	private static PicCodeUtil picCodeUtil;
	private Random random = new Random();

	public static PicCodeUtil getInstance() {
		if (picCodeUtil == null) {
			picCodeUtil = new PicCodeUtil();
		}
		return picCodeUtil;
	}

	public Bitmap createBitmap(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		// Example: a 4-character code gives slots 24 wide, so character i sits at 12 + 24i plus up
		// to 11, on a baseline from 36 to 49. From 60 characters on, step/2 is 0 and nextInt()
		// throws.
		int step = WIDTH / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 2),
					FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Channels below 160 keep every colour darker than the 230 grey ground.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
