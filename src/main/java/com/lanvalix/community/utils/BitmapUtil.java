/*
 * Decodes images from content URIs into downsampled, center-cropped, size-capped or round-cornered
 * bitmaps, and transforms existing bitmaps by scaling, rotating, adding a reflection, overlaying
 * text, rendering a Drawable or saving as JPEG. The URI decoders share a two-pass pattern: open
 * the stream with inJustDecodeBounds to read only the dimensions, pick an inSampleSize (mostly
 * through calculateInSampleSize, which reads those dimensions from the same Options object), then
 * reopen the URI and decode the pixels. Intermediate bitmaps are released through recycleBitmap in
 * finally blocks. On OutOfMemoryError most methods clear the ImageDownloader cache, request
 * garbage collection and finalization, then return null or the input bitmap.
 */
package com.lanvalix.community.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.FloatMath;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.http.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Covers the FloatMath.ceil calls in decodeWithMaxSize.
 */
@SuppressLint("FloatMath")
public class BitmapUtil {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = BitmapUtil.class.getSimpleName();
	
    /**
     * Center-crop: the decoded image is scaled so that it covers width x height on both axes, then
     * the centered width x height window is copied into a new ARGB_8888 bitmap that the caller
     * owns; returns null on OutOfMemoryError.
     */
    public static Bitmap decodeAndBetterCrop(Context context,
            Uri fileUri, int width, int height) throws Exception {
       Bitmap scaled = null;
       Bitmap resized = null;
       Bitmap cropped = null;
       InputStream imageStream = null;
       try {
           BitmapFactory.Options options = new BitmapFactory.Options();
           options.inJustDecodeBounds = true;
           imageStream = context.getContentResolver().openInputStream(fileUri);
           BitmapFactory.decodeStream(imageStream, null, options);// cette etape
                                                                  // sert juste
                                                                  // a mesurer
                                                                  // la taille
                                                                  // du bitmap
                                                                  // sans les
                                                                  // pixels.
           imageStream.close();
           // Nulling the field after each close keeps the finally block from closing the same
           // stream again.
           imageStream = null;
           // on calcule la valeur de sampleSize afin d'avoir une image de bonne
           // taille pour le resize qui va suivre
           options.inSampleSize = calculateInSampleSize(options, width, height);

           // a partir d'ici le code va remplir le bitmap scaled
           // attention ToutOfMemory possible ici
           options.inDither = false;
           // The Options object still carries outWidth/outHeight from the bounds pass; only the
           // decoding flags change here, so the second decode reads real pixels.
           options.inJustDecodeBounds = false;
           options.inPurgeable = true;
           options.inInputShareable = true;

           // The bounds pass consumed the first stream, so the URI must be opened again for the
           // pixel decode.
           imageStream = context.getContentResolver().openInputStream(fileUri);
           scaled = BitmapFactory
                   .decodeStream(imageStream, null, options);
           imageStream.close();
           imageStream = null;

           // on recupere les dimensions de l'image scaled
           int sWidth = scaled.getWidth();
           int sHeight = scaled.getHeight();

           Matrix matrix = new Matrix();
           // on recupe le ratio
           float scaleX = (float) width / (float) sWidth;
           float scaleY = (float) height / (float) sHeight;
           // Taking the larger ratio guarantees both scaled sides are at least the target, so the
           // crop window fits; e.g. a 266x200 decode for 200x200 gives scaleX 0.75, scaleY 1.0,
           // scale 1.0.
           float scale = Math.max(scaleX, scaleY);
           matrix.postScale(scale, scale);

           int dWidth = (int) (sWidth * scale);
           int dHeight = (int) (sHeight * scale);

           // On cree resized en dessinant scaled avec application de la matrice
           resized = Bitmap.createBitmap(scaled, 0, 0, sWidth, sHeight, matrix,
                   false);

           // creation du bitmap avec les dimensions width et height
           cropped = Bitmap.createBitmap(width, height,
                   Bitmap.Config.ARGB_8888);

           // instanciation du canvas
           Canvas cvs = new Canvas(cropped);

           // Worked example: 800x600 decoded to 266x200 for a 200x200 target gives cW 133, cH 100,
           // demiW 100, so the source rect is (33,0)-(233,200), the horizontal center strip.
           int cW = dWidth / 2;
           int cH = dHeight / 2;

           int demiW = width / 2;
           int demiH = height / 2;

           Rect source = new Rect(cW - demiW, cH - demiH, cW + demiW, cH
                   + demiH);

           Rect destination = new Rect(0, 0, width, height);

           // Only pixels inside the source rect of the scaled image are copied; with an odd width
           // or height the half-sizes truncate and the window is one pixel smaller than the
           // destination, so it is stretched slightly.
           cvs.drawBitmap(resized, source, destination, null);

       } catch (OutOfMemoryError ooe) {
    	   ooe.printStackTrace();
           // Frees cached images and asks the runtime to reclaim memory before returning null, so
           // the caller's next allocation has a better chance.
           ImageDownloader.getInstance().clearCache();
           System.gc();
           Runtime.getRuntime().gc();
           System.runFinalization();
           return null;
       } finally {
           if (imageStream != null) {
               imageStream.close();
           }
           // Only the returned cropped bitmap survives; if resized is the same object as scaled,
           // the isRecycled check in recycleBitmap skips the second recycle.
           recycleBitmap(scaled);
           recycleBitmap(resized);
       }

       return cropped;
    }
    
   /**
    * Same center-crop pipeline as decodeAndBetterCrop, but also handles a pixel decode that yields
    * no bitmap.
    */
   public static Bitmap decodeAndCrop(Context context,
           Uri fileUri, int width, int height) throws Exception {
      Bitmap scaled = null;
      Bitmap resized = null;
      Bitmap cropped = null;
      InputStream imageStream = null;
      try {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          imageStream = context.getContentResolver().openInputStream(fileUri);
          BitmapFactory.decodeStream(imageStream, null, options);// cette etape
                                                                 // sert juste
                                                                 // a mesurer
                                                                 // la taille
                                                                 // du bitmap
                                                                 // sans les
                                                                 // pixels.
          imageStream.close();
          imageStream = null;
          // on calcule la valeur de sampleSize afin d'avoir une image de bonne
          // taille pour le resize qui va suivre
          options.inSampleSize = calculateInSampleSize(options, width,
                  height);

          // a partir d'ici le code va remplir le bitmap scaled
          // attention ToutOfMemory possible ici
          options.inDither = false;
          options.inJustDecodeBounds = false;
          options.inPurgeable = true;
          options.inInputShareable = true;

          imageStream = context.getContentResolver().openInputStream(fileUri);
          scaled = BitmapFactory
                  .decodeStream(imageStream, null, options);
          imageStream.close();
          imageStream = null;

          // A null decode means the content could not be read as an image; the file at the URI's
          // path is deleted and null returned before any dimension is read.
          if (scaled == null) {
              // image decode failed -> delete file
              new File(fileUri.getPath()).delete();
              return null;
          }

          // on recupere les dimensions de l'image scaled
          int sWidth = scaled.getWidth();
          int sHeight = scaled.getHeight();

          Matrix matrix = new Matrix();
          // on recupe le ratio
          float scaleX = (float) width / (float) sWidth;
          float scaleY = (float) height / (float) sHeight;
          float scale = Math.max(scaleX, scaleY);
          matrix.postScale(scale, scale);

          int dWidth = (int) (sWidth * scale);
          int dHeight = (int) (sHeight * scale);

          // On cree resized en dessinant scaled avec application de la matrice
          resized = Bitmap.createBitmap(scaled, 0, 0, sWidth, sHeight,
                  matrix, false);

          // creation du bitmap avec les dimensions width et height
          cropped = Bitmap.createBitmap(width, height,
                  Bitmap.Config.ARGB_8888);

          // instanciation du canvas
          Canvas cvs = new Canvas(cropped);

          int cW = dWidth / 2;
          int cH = dHeight / 2;

          int demiW = width / 2;
          int demiH = height / 2;

          Rect source = new Rect(cW - demiW, cH - demiH, cW + demiW, cH
                  + demiH);

          Rect destination = new Rect(0, 0, width, height);

          cvs.drawBitmap(resized, source, destination, null);

      } catch (OutOfMemoryError ooe) {
    	  ooe.printStackTrace();
          ImageDownloader.getInstance().clearCache();
          System.gc();
          Runtime.getRuntime().gc();
          System.runFinalization();
          return null;
      } finally {
          if (imageStream != null) {
              imageStream.close();
          }
          recycleBitmap(scaled);
          recycleBitmap(resized);
      }

      return cropped;
   }
   
   /**
    * Convenience overload that decodes at ARGB_8888.
    */
   public static Bitmap decodeWithMaxSize(Context context,
           Uri fileUri, int maxSize) throws Exception {
	   return decodeWithMaxSize(context, fileUri, maxSize, Bitmap.Config.ARGB_8888);
   }
   
   /**
    * Downsamples so that neither side exceeds maxSize by more than the decoder's sampling allows;
    * the aspect ratio is kept because both sides use the same sample size.
    */
   public static Bitmap decodeWithMaxSize(Context context,
           Uri fileUri, int maxSize, Bitmap.Config cfg) throws Exception {
      Bitmap bitmap = null;
      InputStream imageStream = null;
      try {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          imageStream = context.getContentResolver().openInputStream(fileUri);
          BitmapFactory.decodeStream(imageStream, null, options);
          int width = options.outWidth;
          int height = options.outHeight;

          imageStream.close();
          imageStream = null;
          
          // Whatever the orientation, maxResX ends up equal to maxSize, so the condition below is
          // false and both limits equal maxSize.
          int maxResolutionX = maxSize;
          int maxResolutionY = maxSize;
          float maxResX = maxResolutionY;
          if(width > height) {
        	 maxResX = maxResolutionX;
          }
          if (maxResX != maxResolutionX) {
              maxResolutionY = maxResolutionX;
          }
          float maxResY = maxResolutionY;

          // Decode bitmap with inSampleSize set
          options.inSampleSize = Math.max((int) FloatMath.ceil(width / maxResX),
                  (int) FloatMath.ceil(height / maxResY));
          
          options.inDither = false;
          options.inJustDecodeBounds = false;
          // Lets callers request a cheaper pixel format such as RGB_565 through the four-argument
          // overload.
          options.inPreferredConfig = cfg;
          options.inPurgeable = true;
          options.inInputShareable = true;

          imageStream = context.getContentResolver().openInputStream(fileUri);
          bitmap = BitmapFactory.decodeStream(imageStream, null, options);
          imageStream.close();
          imageStream = null;
      } catch (OutOfMemoryError ooe) {
    	  ooe.printStackTrace();
          ImageDownloader.getInstance().clearCache();
          System.gc();
          Runtime.getRuntime().gc();
          System.runFinalization();
          return null;
      } finally {
          if (imageStream != null) {
              imageStream.close();
          }
      }

      return bitmap;
   }
   
   /**
    * Downsamples toward a target width of maxW, deriving the matching height from the source
    * aspect ratio.
    */
   public static Bitmap decodeWithMaxWidth(Context context,
           Uri fileUri, int maxW) throws Exception {
      Bitmap bitmap = null;
      InputStream imageStream = null;
      try {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          imageStream = context.getContentResolver().openInputStream(fileUri);
          BitmapFactory.decodeStream(imageStream, null, options);
          int width = options.outWidth;
          int height = options.outHeight;

          imageStream.close();
          imageStream = null;
          
          int maxResolutionX = maxW;
          // Integer math keeps the aspect ratio; 4000x3000 with maxW 1000 gives 750. If the bounds
          // pass reports width 0, this division throws ArithmeticException.
          int maxResolutionY = height * maxW / width;
          // Decode bitmap with inSampleSize set
          options.inDither = false;
          options.inJustDecodeBounds = false;
          // With 4000x3000 and 1000x750: landscape, so round(3000/750)=4; 12,000,000/16 = 750,000
          // does not exceed the 1,500,000 cap, so 4 is kept and the decode is about 1000x750.
          options.inSampleSize = calculateInSampleSize(options, maxResolutionX,
                  maxResolutionY);
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          options.inPurgeable = true;
          options.inInputShareable = true;

          imageStream = context.getContentResolver().openInputStream(fileUri);
          bitmap = BitmapFactory.decodeStream(imageStream, null, options);
          imageStream.close();
          imageStream = null;
      } catch (OutOfMemoryError ooe) {
    	  ooe.printStackTrace();
          ImageDownloader.getInstance().clearCache();
          System.gc();
          Runtime.getRuntime().gc();
          System.runFinalization();
          return null;
      } finally {
          if (imageStream != null) {
              imageStream.close();
          }
      }

      return bitmap;
   }
   
   /**
    * Decodes the image at full resolution with default options; only OutOfMemoryError is caught,
    * and null is returned for it or when the content is not an image.
    */
   public static Bitmap decodeThumb(Context context,Uri fileUri) throws Exception {
	   Bitmap bitmap = null;
       InputStream imageStream = null;
       try {
       	imageStream = context.getContentResolver().openInputStream(fileUri);
       	bitmap = BitmapFactory.decodeStream(imageStream, null, null);
       } catch (OutOfMemoryError ooe) {
    	   ooe.printStackTrace();
           ImageDownloader.getInstance().clearCache();
           System.gc();
           Runtime.getRuntime().gc();
           System.runFinalization();
           return null;
       } finally {
           if (imageStream != null) {
               imageStream.close();
           }
       }
       return bitmap;
   }
   
   /**
    * Downsamples to about maxSize x maxSize through calculateInSampleSize, then clips the image to
    * a rounded rectangle with corner radius roundPx in a new ARGB_8888 bitmap.
    */
   public static Bitmap decodeWithMaxSizeWithRound(Context context, Uri fileUri, int maxSize, float roundPx) throws Exception {
      Bitmap scaled = null;
      Bitmap rounded = null;
      InputStream imageStream = null;
      try {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          imageStream = context.getContentResolver().openInputStream(fileUri);
          BitmapFactory.decodeStream(imageStream, null, options);
          imageStream.close();
          imageStream = null;
          
          int maxResolutionX = maxSize;
          int maxResolutionY = maxSize;

          // Decode bitmap with inSampleSize set
          options.inDither = false;
          options.inJustDecodeBounds = false;
          options.inSampleSize = calculateInSampleSize(options, maxResolutionX, maxResolutionY);
          options.inPurgeable = true;
          options.inInputShareable = true;

          imageStream = context.getContentResolver().openInputStream(fileUri);
          scaled = BitmapFactory.decodeStream(imageStream, null, options);
          imageStream.close();
          imageStream = null;
          // The output matches the decoded size, so corners outside the rounded rect stay
          // transparent.
          rounded = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(rounded);
          // Only the mask's alpha matters: with SRC_IN the image pixels are kept where the mask is
          // opaque, so this color never shows.
          final int color = 0xff424242;
          final Paint paint = new Paint();
          final Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
          final RectF rectF = new RectF(rect);
  		
          paint.setAntiAlias(true);
          // Clears the canvas to fully transparent so areas outside the mask have alpha 0.
          canvas.drawARGB(0, 0, 0, 0);
          paint.setColor(color);
          canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
  		
          // SRC_IN keeps the source bitmap only where the destination (the rounded rect just
          // drawn) has alpha.
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
          canvas.drawBitmap(scaled, rect, rect, paint);
          
      } catch (OutOfMemoryError ooe) {
    	  ooe.printStackTrace();
          ImageDownloader.getInstance().clearCache();
          System.gc();
          Runtime.getRuntime().gc();
          System.runFinalization();
          return null;
      } finally {
          if (imageStream != null) {
              imageStream.close();
          }
          // The decoded bitmap is recycled even on success because its pixels were copied into
          // rounded.
          recycleBitmap(scaled);
      }

      return rounded;
   }
   
    /** 
     * 将Bitmap缩放到指定的尺寸,会填满边缘
     * @param bitmap 原图 

     * @return 目标图 
     */ 
    public static Bitmap zoomBitmap(final Bitmap bitmap, final int w, final int h) { 
    	// Stretches to exactly w x h with independent X and Y factors, so the aspect ratio changes
    	// when w/h differs from the source; on OutOfMemoryError the input bitmap is returned
    	// unchanged.
    	Bitmap target = bitmap;
    	try {
    		final int width = bitmap.getWidth();  
	        final int height = bitmap.getHeight();  
	        final Matrix matrix = new Matrix();  
	        final float scaleWidht = ((float) w / width);  
	        final float scaleHeight = ((float) h / height);  
	        matrix.postScale(scaleWidht, scaleHeight);  
	        target = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,  
	                true);
    	} catch (OutOfMemoryError ooe) {
    		ooe.printStackTrace();
            ImageDownloader.getInstance().clearCache();
            System.gc();
            Runtime.getRuntime().gc();
            System.runFinalization();
    	}
    	
    	return target;
    } 
    
    /**
     * get the bitmap from drawable
     * 
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        // Drawables without an intrinsic size report -1 here, and createBitmap then rejects the
        // non-positive size with IllegalArgumentException.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // canvas的宽高，与drawable宽高相同，不能直接取值给他们
        
        // create the bitmap's object
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建一个bitmap对象
        final Canvas canvas = new Canvas(bitmap);
        // 创建一个canvas对象去绘制drawable
        drawable.setBounds(0, 0, width, height);
        // 设置长宽
        drawable.draw(canvas);
        // 将drawable绘制到canvas中
        return bitmap;
    }

    
    /**
     * 根据原始图生成带倒影的图片
     * @param orginalImage
     * @return
     */
    public static Bitmap createReflectionImageWithOrigin(Bitmap orginalImage) 
    {      
    	// Builds a bitmap 1.5 times as tall: the original on top, a 4-pixel band, then the lower
    	// half flipped vertically and faded out; e.g. 200x100 input gives a 200x50 reflection and
    	// a 200x150 result.
    	Bitmap reflectionImage = orginalImage;
    	try {
    		final int width = orginalImage.getWidth();
	        final int height = orginalImage.getHeight();
	        final Matrix matrix = new Matrix();
	        // Scaling Y by -1 flips the extracted lower half upside down.
	        matrix.preScale(1, -1);
	        reflectionImage  = Bitmap.createBitmap(orginalImage, 0, height / 2, width, height / 2, matrix, false);
	        final Bitmap bitmapWithReflection = Bitmap.createBitmap(width , (height + height / 2), Bitmap.Config.ARGB_8888);
	        final Canvas canvas = new Canvas(bitmapWithReflection);
	        canvas.drawBitmap(orginalImage, 0, 0, null);
	        final Paint deafalutPaint = new Paint();
	        // Paint defaults to opaque black, so this fills the 4-pixel separator band below the
	        // original.
	        canvas.drawRect(0, height, width, height + 4, deafalutPaint);
	
	        canvas.drawBitmap(reflectionImage, 0, height + 4, null);
	
	        final Paint paint = new Paint();
	        // The gradient runs from partial alpha 0x70 at the seam to 0 at the bottom; drawn with
	        // DST_IN it multiplies the reflection's alpha, producing the fade.
	        final LinearGradient shader = new LinearGradient(0, orginalImage.getHeight(), 0,
	        bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
	        Shader.TileMode.CLAMP);
	
	        paint.setShader(shader);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint); 
	        reflectionImage = bitmapWithReflection;
    	} catch (OutOfMemoryError ooe) {
    		ooe.printStackTrace();
            System.gc();
            Runtime.getRuntime().gc();
            System.runFinalization();
            // Unlike the other handlers this one does not clear the ImageDownloader cache; the
            // caller gets its original bitmap back.
            reflectionImage = orginalImage;
    	}

        return reflectionImage;
    }
    
    /**
     * 旋转图片
     * 
     * @param bitmapInput
     * @param degrees
     * @return
     */
    public static Bitmap rotate(final Bitmap bitmapInput, final int degrees) {
    	// Rotates about the center; createBitmap sizes the output to the rotated bounds, so 90
    	// degrees on 400x300 gives 300x400. Null input or 0 degrees returns the input unchanged.
    	Bitmap b = bitmapInput;
    	if (degrees != 0 && b != null) {
    		try {
    			final Matrix m = new Matrix();
        		m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
        		final Bitmap bitmapOutput = Bitmap.createBitmap(b, 0, 0, b
        		.getWidth(), b.getHeight(), m, true);
        		// The input bitmap is not recycled; the caller owns both the input and the rotated
        		// copy.
        		b = bitmapOutput;
        	} catch (OutOfMemoryError ooe) {
        		 ooe.printStackTrace();
                 ImageDownloader.getInstance().clearCache();
                 System.gc();
                 Runtime.getRuntime().gc();
                 System.runFinalization();
        	}
        }
        return b;
    }
    
    /**
     * Cleaning memory
     * 
     * @param bitmap
     */
    public static void recycleBitmap(final Bitmap bitmap) {
        // The isRecycled check makes repeated calls on the same bitmap harmless, which the finally
        // blocks above rely on.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    /**
     * Writes JPEG at quality 100, so any alpha channel is not preserved; an existing file at
     * targetPath is overwritten.
     */
    public static void saveToFile(Bitmap bitmap, String targetPath) throws IOException {
        File f = new File(targetPath);
        OutputStream fOut = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
    }
    
    /**
     * Re-encodes an image file as JPEG; if src cannot be decoded, decodeStream returns null and
     * compress throws NullPointerException.
     */
    public static void saveToFile(File src, String targetPath) throws IOException {
        File f = new File(targetPath);
        OutputStream fOut = new FileOutputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(src));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
    }
    
    /**
     * @param orgBitmap
     * @param contentStr
     * @return
     */
    public static Bitmap drawString(Bitmap orgBitmap, String contentStr) {
    	// Copies the bitmap into a new ARGB_8888 bitmap and draws the text on it; the original is
    	// left untouched.
    	int width = orgBitmap.getWidth();
    	Bitmap canvasBitmap = Bitmap.createBitmap(width, orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas waterCanvas = new Canvas(canvasBitmap);
    	waterCanvas.drawBitmap(orgBitmap, 0, 0, null);
    	Typeface font = Typeface.create("\u7039\u5b29\u7d8b", Typeface.NORMAL);
        Paint paint = new Paint();
        paint.setColor(BCApplication.getInstance_2().getResources().getColor(android.R.color.white));// 定义颜色
        paint.setTypeface(font);
        paint.setTextSize((float) 17);
        // With right alignment the x coordinate is the text's right edge, so the text ends 5
        // pixels from the right border with its baseline at y 20.
        paint.setTextAlign(Paint.Align.RIGHT);
        waterCanvas.drawText(contentStr, width - 5, 20, paint);
        waterCanvas.save(Canvas.ALL_SAVE_FLAG);
        waterCanvas.restore();
        return canvasBitmap;
    }

    /**
     * Picks a sample size from the ratio of the shorter source side to its requested size, then
     * raises it until the decoded pixel count is at most twice the requested area; e.g. 800x600
     * for 200x200 gives round(600/200)=3 and 480,000/9 = 53,333 under the 80,000 cap, so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	     // Raw height and width of image
	     final int height = options.outHeight;
	     final int width = options.outWidth;
	     int inSampleSize = 1;

	     // An image that fits both requested sizes keeps sample size 1.
	     if (height > reqHeight || width > reqWidth) {

	         // Calculate ratios of height and width to requested height and width
	         final int heightRatio;
	         final int widthRatio;
	         // Landscape sources use the height ratio and portrait or square ones the width ratio,
	         // so the shorter side ends up near its requested size.
	         if (width > height) {
	        	 heightRatio = Math.round((float) height / (float) reqHeight);
	        	 inSampleSize = heightRatio;
	         } else {
	             widthRatio = Math.round((float) width / (float) reqWidth);
	             inSampleSize = widthRatio;
	         }

	         // This offers some additional logic in case the image has a strange
	         // aspect ratio. For example, a panorama may have a much larger
	         // width than height. In these cases the total pixels might still
	         // end up being too large to fit into the memory of the GPU, which
	         // has the potential to crash the OS.
	         final float totalPixels = width * height;

	         // Anything more than 2x the requested pixels we'll sample down further
	         final float totalReqPixelsCap = reqWidth * reqHeight * 2;
	         
	         // If the rounded ratio is 0 (e.g. 150/400), the float division by 0 gives Infinity,
	         // so the loop raises the value to at least 1.
	         while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
	             inSampleSize++;
	         }
	    }
	     return inSampleSize;
	}
}
