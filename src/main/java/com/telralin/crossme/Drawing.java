/*
 * Interprets a small drawing script and renders it into an ARGB_8888 bitmap that is written to a
 * file. Operations are separated by '|' and their fields by '@'. A 'make' step creates the bitmap
 * and canvas that every later step draws on, so it must come first. A 'save' step writes the
 * bitmap and then recycles it, so any further drawing needs a new 'make'. Image assets are read
 * through the Context stored by setContext, which must be set before any asset step runs and is
 * cleared by onDestroy.
 */
package com.telralin.crossme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Drawing {
	
	/**
	 * Shared by all calls and null until setContext runs. The draw_image and fill steps
	 * dereference it.
	 */
	private static Context context; 
	
	public static void makeDrawing(String operations) {
		Bitmap image = null;
		Canvas canvas = null;
		String[] ops = operations.split("\\|");
		for (String op : ops) {
			String[] params = op.split("@");
			String type = params[0];
			if (type.equals("make")) {
				image = Bitmap.createBitmap(Integer.valueOf(params[1]), Integer.valueOf(params[2]), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(image);
			} else if (type.equals("draw_image")) {
				// AssetManager paths are relative to the assets root, so the prefix is removed;
				// for example 'assets/imgs/a.png' becomes 'imgs/a.png'.
				String path = params[1].replace("assets/", "");
				Bitmap drawable = null;
				try (InputStream stream = context.getAssets().open(path)) {
					drawable = BitmapFactory.decodeStream(stream);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A missing or undecodable asset is skipped, leaving the canvas unchanged.
				if (drawable != null) {
					int x = Integer.valueOf(params[2]);
					int y = Integer.valueOf(params[3]);
					float h_align = Float.valueOf(params[4]);
					float v_align = Float.valueOf(params[5]);
					// The alignment fractions shift the anchor point. With h_align 0.5, a
					// 100-pixel-wide image at x=200 is drawn from x=150, so it is centred; 0 puts
					// its left edge at x and 1 puts its right edge there.
					canvas.drawBitmap(drawable, x - drawable.getWidth() * h_align, y - drawable.getHeight() * v_align, null);
					drawable.recycle();
				}
			} else if (type.equals("draw_rect")) {
				String color = params[1];
				int x = Integer.valueOf(params[2]);
				int y = Integer.valueOf(params[3]);
				int width = Integer.valueOf(params[4]);
				int height = Integer.valueOf(params[5]);
				// The first two characters of the color field are dropped before parsing, so a
				// value such as '0xFF112233' becomes '#FF112233', which Color.parseColor reads as
				// alpha then RGB.
				int c = Color.parseColor("#" + color.substring(2));
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setColor(c);
				canvas.drawRect(x, y, x + width, y + height, paint);
			} else if (type.equals("draw_array")) {
				String data = params[1];
				// Data holds one character per cell, laid out row by row; an empty string draws
				// nothing.
				if (data.length() != 0) {
					int cell_size = Integer.valueOf(params[2]);
					String[] colors = params[3].split(";");
					Map<Integer, Integer> colors_map = new HashMap<Integer, Integer>();
					for (String color : colors) {
						if (color.length() != 0) {
							String[] values = color.split(",");
							int key = Integer.valueOf(values[0]);
							int value = Color.parseColor("#" + values[1].substring(2));
							colors_map.put(key, value);
						}
					}
					// Rows wrap at the bitmap width rounded up to whole cells. With width 100 and
					// cell_size 30 there are 4 cells per row, so index 5 lands at column 1, row 1,
					// which is pixel (30, 30).
					int cells_per_row = (int) Math.ceil((float) image.getWidth() / cell_size);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setDither(true);
					int length = data.length();
					for (int j = 0; j < length; j++) {
						// Digits map to palette keys 0 to 9. Characters below '0', such as a
						// space, give a negative index and leave their cell undrawn. Every
						// non-negative index used needs an entry in the palette.
						int c_index = data.charAt(j) - '0';
						if (c_index >= 0) {
							paint.setColor(colors_map.get(c_index));
							int x = (j % cells_per_row) * cell_size;
							int y = (j / cells_per_row) * cell_size;
							canvas.drawRect(x, y, x + cell_size, y + cell_size, paint);
						}
					}
				}
			} else if (type.equals("fill")) {
				String path = params[1].replace("assets/", "");
				float scale = Float.valueOf(params[2]);
				Bitmap drawable = null;
				try (InputStream stream = context.getAssets().open(path)) {
					drawable = BitmapFactory.decodeStream(stream);
					// Scaling happens only when the factor differs from 1; the original bitmap is
					// recycled once the scaled copy exists.
					if (scale != 1.0f) {
						Bitmap scaled = Bitmap.createScaledBitmap(
							drawable,
							(int) (drawable.getWidth() * scale),
							(int) (drawable.getHeight() * scale),
							true
						);
						drawable.recycle();
						drawable = scaled;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (drawable != null) {
					// Tile counts round up so that partial tiles cover the right and bottom edges.
					// A 250x100 bitmap with a 100x100 tile gives 3 by 1 tiles, and the third tile
					// is clipped.
					int h_count = image.getWidth() / drawable.getWidth();
					if (image.getWidth() % drawable.getWidth() > 0)
						h_count++;
					int v_count = image.getHeight() / drawable.getHeight();
					if (image.getHeight() % drawable.getHeight() > 0)
						v_count++;
					for (int j = 0; j < h_count * v_count; j++) {
						int x = j % h_count;
						int y = j / h_count;
						canvas.drawBitmap(drawable, x * drawable.getWidth(), y * drawable.getHeight(), null);
					}
					drawable.recycle();
				}
			} else if (type.equals("resize")) {
				int width = Integer.valueOf(params[1]);
				int height = Integer.valueOf(params[2]);
				// The requested size of the longer side is kept and the other side follows the
				// aspect ratio. An 800x400 image with a request of 200x200 becomes 200x100.
				if (image.getWidth() > image.getHeight())
					height = image.getHeight() * width / image.getWidth();
				else
					width = image.getWidth() * height/ image.getHeight();
				// The bitmap is only ever shrunk; if neither side exceeds the target, it is left
				// as it is.
				if (image.getWidth() > width || image.getHeight() > height) {
					Bitmap resized = Bitmap.createScaledBitmap(image, width, height, true);
					image.recycle();
					image = resized;
				}
			} else if (type.equals("save")) {
				String filename = params[1];
				// The text after the last dot picks the format: png or pngt give PNG, and anything
				// else gives JPEG at quality 80.
				String ext = filename.substring(filename.lastIndexOf(".") + 1);
				try {
					OutputStream stream = new FileOutputStream(filename);
					Bitmap.CompressFormat format = null;
					if (ext.equals("png") || ext.equals("pngt")) {
						format = Bitmap.CompressFormat.PNG;
					} else {
						format = Bitmap.CompressFormat.JPEG;
					}
					image.compress(format, 80, stream);
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is recycled even if writing failed.
				image.recycle();
			}
		}
	}

	public static void onDestroy() {
		context = null;
	}
	
	/**
	 * Must be called before makeDrawing runs any draw_image or fill step.
	 */
	public static void setContext(Context context) {
		Drawing.context = context;
	}
}
