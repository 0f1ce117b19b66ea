/*
 * Provides bitmap helpers and chooses image URLs from picture metadata. maskImage draws the
 * source, scaled to a fixed 1500x844, onto a canvas the size of the mask and keeps only the pixels
 * where the mask is opaque; it can then blur the result with RenderScript. The selected asset
 * bitmap is kept as one PNG in app-private storage under a single fixed name, which the save, load
 * and delete methods all use. URL lookup picks a picture by type (last match wins, otherwise the
 * first picture), then looks for a version whose profile equals the density, stepping up through
 * the profile names to "main" when none matches.
 */
package com.braveno.blimcore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Version;
import com.braveno.blimcore.data.models.picture.Picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {

    /**
     * Landscape profile names ordered from HDPI up to XXXHDPI; getFallbackImage steps each one to
     * the next higher one, and the chain ends at "main", which portrait uses as well.
     */
    private static final String LANDSCAPE_DENSITY_XXXHDPI = "main";
    private static final String LANDSCAPE_DENSITY_XXHDPI = "hd-landscape";
    private static final String LANDSCAPE_DENSITY_XHDPI = "xga-landscape";
    private static final String LANDSCAPE_DENSITY_HDPI = "vga-landscape";

    private static final String PORTRAIT_DENSITY_XXXHDPI = "main";
    private static final String PORTRAIT_DENSITY_XXHDPI = "xga-portrait";
    private static final String PORTRAIT_DENSITY_XHDPI = "vga-portrait";
    private static final String PORTRAIT_DENSITY_HDPI = "hvga-portrait";

    /**
     * One shared name, so saving a new asset bitmap overwrites the previous one.
     */
    private static final String ASSET_BITMAP_FILENAME = "assetBitmap.png";


    /**
     * Adds a transparency mask to a image
     *
     * @param sourceBitmap Bitmap wanting to be masked
     * @param maskBitmap   Mask Bitmap
     * @param applyBlur    whether to blur the masked result
     * @return Bitmap masked or null on error
     */
    public static Bitmap maskImage(Context context, Bitmap sourceBitmap, Bitmap maskBitmap, boolean applyBlur) {
        try {
            Canvas canvas = new Canvas();

            // The result takes the mask's size, while the source is always scaled to 1500x844; a
            // mask of another size crops the source or leaves an area with no source drawn.
            Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint();
            paint.setFilterBitmap(false);

            // Scaling ignores the source aspect ratio, and with filtering off it takes nearest
            // pixels.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, 1500, 844, false);

            canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, paint);
            // DST_IN keeps the already drawn source and multiplies its alpha by the mask's alpha,
            // so pixels that are transparent in the mask become transparent; the xfermode is
            // cleared afterwards.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            return applyBlur ? ImageUtils.blurRenderScript(context, resultBitmap, 25) : resultBitmap;
        } catch (OutOfMemoryError | NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blurs a bitmap with RenderScript
     *
     * @param context   Context
     * @param bitmap    source bitmap
     * @param blurSize  set blur size
     * @return Bitmap blurred
     */
    @SuppressLint("NewApi")
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int blurSize) {
        try{
            // Copies the pixels into a fresh ARGB_8888 bitmap, whatever the source config, to
            // match the U8_4 element used below; if the copy throws, the original bitmap is used.
            bitmap=RGB565toARGB888(bitmap);
        }catch(Exception e){
            e.printStackTrace();
        }

        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, outBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        script.setRadius(blurSize);
        script.forEach(output);

        // forEach fills the output allocation, and the result must be copied back into outBitmap
        // before the RenderScript context is destroyed.
        output.copyTo(outBitmap);

        rs.destroy();

        return outBitmap;
    }

    /**
     * Load the bitmap of the asset is selected as
     *
     * @param context Context
     * @return Bitmap asset
     * @throws IOException if the file cannot be read
     */
    public static Bitmap loadAssetBitmap(Context context) throws IOException {
        // Resolves the same files-dir file that saveAssetBitmap writes with openFileOutput; if it
        // is missing, the FileInputStream constructor throws FileNotFoundException.
        File selectedAssetBitmap = context.getFileStreamPath(ASSET_BITMAP_FILENAME);

        FileInputStream fis = new FileInputStream(selectedAssetBitmap);

        // decodeStream returns null when the file is not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);

        fis.close();

        return bitmap;
    }

    /**
     * Save a copy of the bitmap an asset is selected as
     *
     * @param context Context
     * @param bitmap  Asset bitmap
     * @throws IOException if the file cannot be written
     */
    public static void saveAssetBitmap(Context context, Bitmap bitmap) throws IOException {
        FileOutputStream fos = context.openFileOutput(ASSET_BITMAP_FILENAME, Context.MODE_PRIVATE);

        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        fos.close();
    }

    /**
     * Delete a bitmap a asset it is selected as
     *
     * @param context Context
     */
    public static void deleteAssetBitmap(Context context) {
        File dir = context.getFilesDir();
        File file = new File(dir, ASSET_BITMAP_FILENAME);

        // The delete result is ignored, so deleting when no file exists does nothing.
        file.delete();
    }

    private static Bitmap RGB565toARGB888(Bitmap src) {
        // getPixels fills one ARGB int per pixel, so the array holds a full width*height copy of
        // the image.
        int numPixels = src.getWidth() * src.getHeight();
        int[] pixels = new int[numPixels];

        //Get source pixels.  Each int is the color values for one pixel.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        //Create a Bitmap of the appropriate format.

        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());

        return result;
    }

    public static String getOriginalLandscapePicture(Asset asset, String density) {
        return getOriginalLandscapePicture(asset.getPictures(), density);
    }

    /**
     * A null or empty list returns null. For pictures of types [landscape, original-landscape,
     * original-landscape], the third is chosen; for [portrait, landscape], the first is used.
     */
    public static String getOriginalLandscapePicture(List<Picture> pictures, String density) {
        Picture toGet = null;
        if (pictures != null && pictures.size() > 0) {
            for (Picture picture : pictures) {
                if (picture.getPictureType() != null && picture.getPictureType().equals("original-landscape")) {
                    toGet = picture;
                }
            }

            if (toGet == null) {
                toGet = pictures.get(0);
            }
        }

        if (toGet != null) {
            String picture = getImageUrl(density, toGet.getVersions());

            return picture;
        }

        return null;
    }

    public static String getPicture(Asset asset, String density, Boolean getPortrait) {
        return getPicture(asset.getPictures(), density, getPortrait);
    }

    /**
     * getPortrait is unboxed, so passing null throws; true searches for type "portrait", false for
     * "landscape", and in both cases the last match is used.
     */
    public static String getPicture(List<Picture> pictures, String density, Boolean getPortrait) {
        Picture toGet = null;

        if (pictures != null && pictures.size() > 0) {
            if (getPortrait) {
                for (Picture picture : pictures) {
                    if (picture.getPictureType() != null && picture.getPictureType().equals("portrait")) {
                        toGet = picture;
                    }
                }
            } else {
                for (Picture picture : pictures) {
                    if (picture.getPictureType() != null && picture.getPictureType().equals("landscape")) {
                        toGet = picture;
                    }
                }
            }

            if (toGet == null) {
                toGet = pictures.get(0);
            }
        }

        if (toGet != null) {
            String picture = getImageUrl(density, toGet.getVersions());

            return picture;
        }

        return null;
    }

    private static String getImageUrl(String density, List<Version> versions) {
        String link = null;

        // The loop does not stop at a match, so the last version with this profile (compared
        // ignoring case) and a non-empty link is used.
        for (int i = 0; i < versions.size(); i++) {
            if(versions.get(i).getProfile() != null) {
                if (versions.get(i).getProfile().equalsIgnoreCase(density) && versions.get(i).getLink() != null && !versions.get(i).getLink().isEmpty() && !versions.get(i).getLink().equals("")) {
                    link = versions.get(i).getLink();
                }
            }
        }

        if (link != null) {
            return link;
        } else {
            // Example: "vga-landscape" with no match tries "xga-landscape", then "hd-landscape",
            // then "main"; if "main" also has no link, the call returns "".
            return getFallbackImage(density, versions);
        }
    }

    private static String getFallbackImage(String density, List<Version> versions) {
        String link = null;

        // A null density throws here. "main" and any profile not listed fall to default, which
        // ends the fallback chain.
        switch (density) {
            case LANDSCAPE_DENSITY_HDPI:
                link = getImageUrl(LANDSCAPE_DENSITY_XHDPI, versions);
                break;
            case LANDSCAPE_DENSITY_XHDPI:
                link = getImageUrl(LANDSCAPE_DENSITY_XXHDPI, versions);
                break;
            case LANDSCAPE_DENSITY_XXHDPI:
                link = getImageUrl(LANDSCAPE_DENSITY_XXXHDPI, versions);
                break;
            case PORTRAIT_DENSITY_HDPI:
                link = getImageUrl(PORTRAIT_DENSITY_XHDPI, versions);
                break;
            case PORTRAIT_DENSITY_XHDPI:
                link = getImageUrl(PORTRAIT_DENSITY_XXHDPI, versions);
                break;
            case PORTRAIT_DENSITY_XXHDPI:
                link = getImageUrl(PORTRAIT_DENSITY_XXXHDPI, versions);
                break;
            default:
                break;
        }

        // The public getters therefore return "" for a picture that has no usable version, and
        // null only when there is no picture at all.
        if (link == null) {
            return "";
        } else {
            return link;
        }
    }

    /**
     * Unlike the other helpers, this is an instance method. The longer side becomes maxSize and
     * the other side keeps the ratio and is truncated: 2000x1000 with maxSize 500 gives 500x250,
     * and 1000x2000 gives 250x500. A square image takes the else branch and becomes maxSize x
     * maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
