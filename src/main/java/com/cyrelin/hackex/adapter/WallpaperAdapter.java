/*
 * Shows wallpaper images in a grid, decoding each drawable resource on an AsyncTask at a reduced
 * sample size aimed at 219 by 370 pixels. Each bind clears the cell's image, stamps the holder
 * with its position and starts a new load task. When the task finishes, it applies the bitmap only
 * if the holder still shows the position it started for. Decoding is done in two passes: a
 * bounds-only pass feeds calculateSampleSize, then a second pass decodes at that sampling.
 */
package com.cyrelin.hackex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.model.Wallpaper;

import java.util.List;

/**
 * The adapter handles displaying the wallpapers available to user
 * 
 */
public class WallpaperAdapter extends ArrayAdapter<Wallpaper> {
  private Context context;
  private LayoutInflater inflater;
  
  public WallpaperAdapter(Context context, List<Wallpaper> wallpapers) {
    // Resource 0 is passed because getView inflates its own layout.
    super(context, 0, wallpapers);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.dialog_wallpaper_grid_row, null);
      holder = new ViewHolder();
      
      holder.imageView = (ImageView) convertView.findViewById(R.id.img_wallpaper);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    Wallpaper image = getItem(position);
    // Stamps the holder so older tasks for this recycled cell can tell their result is stale.
    holder.position = position;
    // Cleared so a recycled cell does not show the previous wallpaper while the new one loads.
    holder.imageView.setImageDrawable(null);
    
    // Earlier tasks for the same holder are not cancelled; the position check in onPostExecute
    // discards their bitmaps.
    new LoadWallpaperTask(holder).execute(image.getDrawableRes());
   
    return convertView;
  }
  
  private class ViewHolder{
    ImageView imageView;
    int position;
  }
  
  private class LoadWallpaperTask extends AsyncTask <Integer, Void, Bitmap> {
    ViewHolder holder;
    int position;
    
    public LoadWallpaperTask(ViewHolder holder) {
      this.holder = holder;
      // Copied now because holder.position changes when the cell is rebound before this task
      // finishes.
      this.position = holder.position;
    }

    @Override
    protected Bitmap doInBackground(Integer... res) {
      Bitmap bitmap = null;
      try {
        bitmap = decodeSampledBitmap(context.getResources(),res[0], 219, 375);
      }
      catch(OutOfMemoryError oe){}
      return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
      if (bitmap != null && holder.position == position)
        holder.imageView.setImageBitmap(bitmap);
    }
  }
  
  /**
   * Doubles the sample size while both halved dimensions divided by it still exceed the request.
   * For 1080x1920 with 219x375: halves are 540 and 960; at 1 both exceed, so 2; 270>219 and
   * 480>375, so 4; 240>375 fails, giving 4 and a 270x480 decode. An image no larger than requested
   * gets 1.
   */
  public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;

    int inSampleSize = 1;
      if (height > reqHeight || width > reqWidth) {
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) > reqHeight
          && (halfWidth / inSampleSize) > reqWidth) {
          inSampleSize *= 2;
        }
      }

    return inSampleSize;
  }

  public Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the size is
    // known before any memory is spent.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // Decodes the real bitmap downsampled by inSampleSize in each dimension.
    return BitmapFactory.decodeResource(res, resId, options);
  }
}
