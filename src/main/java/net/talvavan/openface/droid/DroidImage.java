/*
 * Turns an image Uri into a Bitmap for upload. decodeUriToBitMap decodes the full image, crops a
 * wide landscape image to its central 80 percent, shrinks it to at most the given width, and then
 * rotates it by the orientation stored in MediaStore or EXIF. bitmapToByteArray encodes the result
 * as PNG bytes. Cropping and scaling work on the stored pixel layout, because rotation is applied
 * only at the end.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class DroidImage {

    /**
     * Keeps the aspect ratio and only ever shrinks. A 2000x1000 bitmap with width 800 gives a
     * ratio of 0.4 and a result of 800x400, while a 600-wide bitmap keeps its size because a ratio
     * above 1 is ignored.
     */
    private static Bitmap scale(Bitmap bitmapOrg, int width) throws FileNotFoundException {
        int actualwidth = bitmapOrg.getWidth();
        int actualheight = bitmapOrg.getHeight();

        float ratio = (float) width/actualwidth;

        if (ratio < 1) {
            actualheight = (int) (actualheight * ratio);
            actualwidth = (int) (actualwidth * ratio);
        }

        return Bitmap.createScaledBitmap(bitmapOrg, actualwidth, actualheight, true);
    }

    private static Bitmap cropImageIfHorizontal(Activity act, Uri data, int checkIfWiderThen) throws FileNotFoundException {
        InputStream input = act.getContentResolver().openInputStream(data);
        Bitmap bitmapOrg = BitmapFactory.decodeStream(input);
        IOUtils.closeQuietly(input);

        int actualwidth = bitmapOrg.getWidth();
        int actualheight = bitmapOrg.getHeight();

        int startX=0;
        //check for "landscape mode"
        if (actualwidth > actualheight && actualwidth > checkIfWiderThen) {
            actualwidth = bitmapOrg.getWidth() / 100 * 80;
            startX = bitmapOrg.getWidth() - bitmapOrg.getWidth() / 100 * 90;
        }

        return Bitmap.createBitmap(bitmapOrg, startX, 0, actualwidth, actualheight, new Matrix(), true);
    }

    /**
     * Reads the rotation in degrees from the MediaStore ORIENTATION column for content Uris, or
     * from the EXIF orientation tag for file Uris. Any other scheme, an empty cursor or unreadable
     * EXIF data gives 0.
     */
    public static float rotationForImage(Context context, Uri uri) {
        if (uri.getScheme().equals("content")) {
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
            Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
        } else if (uri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                return (int)exifOrientationToDegrees(
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
                DroidLogger.logErrorNoException("error check exif");
            }
        }
        return 0f;
    }

    /**
     * Maps only the three pure rotations; normal, undefined and the mirrored EXIF orientations all
     * come back as 0.
     */
    private static float exifOrientationToDegrees(int exifOrientation)
    {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        return 0;
    }

    public static byte[] bitmapToByteArray(Bitmap bm) throws FileNotFoundException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the byte array for a photo
        // can be large.
        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        return outStream.toByteArray();
    }

    /**
     * @param act activity, context
     * @param data Uri
     * @param maxwidth picture width
     * @return Bitmap
     * @throws FileNotFoundException
     */
    public static Bitmap decodeUriToBitMap(final Activity act, Uri data, int maxwidth) throws FileNotFoundException {

        Bitmap cropImageIfHorizontal = DroidImage.cropImageIfHorizontal(act, data, maxwidth);
        Bitmap scaled = DroidImage.scale(cropImageIfHorizontal, maxwidth);

        Matrix matrix = new Matrix();
        float rotationForImage = DroidImage.rotationForImage(act, data);
        // Rotation goes into the matrix of the final createBitmap, after cropping and scaling, so
        // the width limit applies to the unrotated image.
        if (rotationForImage != 0) {
            matrix.preRotate(rotationForImage);
        }

        return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
    }
}
