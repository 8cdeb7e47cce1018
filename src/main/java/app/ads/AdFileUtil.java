package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Hashtable;

/**
 * The ad images cached in AdManager.dataDir, each in a file named by hashName of its link, and
 * the bitmaps decoded from them, kept in memory until AdManager.resetFileCache drops them.
 */
final class AdFileUtil {
   static AdFileUtil instance;
   static Hashtable<String, Bitmap> cache;

   /** Receives a decoded image, or null when its file is missing or unreadable. */
   interface ImageLoadListener {
      void onBitmapLoaded(Bitmap bitmap);
   }

   /** The cache file name of a link: the hex MD5 of the link. */
   static String hashName(String link) {
      try {
         byte[] digest = MessageDigest.getInstance("MD5").digest(link.getBytes("UTF-8"));
         return String.format("%032x", new BigInteger(1, digest));
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Decodes the cached file of link on a background thread and hands the bitmap to listener.
    * A null listener (a closed dialog) loads nothing.
    */
   final void loadImage(final ImageLoadListener listener, final String link) {
      if (listener == null) {
         return;
      }
      new Thread(new Runnable() {
         public void run() {
            listener.onBitmapLoaded(getBitmap(link));
         }
      }).start();
   }

   private static Bitmap getBitmap(String link) {
      Hashtable<String, Bitmap> memory = cache;
      if (memory == null) {
         memory = cache = new Hashtable<String, Bitmap>();
      }
      Bitmap bitmap = memory.get(link);
      if (bitmap == null) {
         bitmap = BitmapFactory.decodeFile(new File(AdManager.dataDir, hashName(link)).getAbsolutePath());
         if (bitmap != null) {
            memory.put(link, bitmap);
         }
      }
      return bitmap;
   }
}
