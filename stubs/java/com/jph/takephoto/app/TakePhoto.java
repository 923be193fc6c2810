// Stand-in for TakePhoto (com.jph, not served by any registry): starts the device's camera or picker; on the result it
// turns the picture upright (EXIF) when asked, crops it about the centre to the ratio or size asked, saves it as JPEG,
// compresses a copy to the pixel and byte limits, all with android.graphics, and reports to the TakePhotoActivity.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's TakePhoto is an interface with a separate implementation class. Here one class
 * does the work, and only TakePhotoActivity creates it.
 */
public class TakePhoto {
    private static final int CAPTURE = 1001, PICK = 1002;
    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private Uri outPutUri;
    private CropOptions cropOptions;
    private int limit;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * The showCompressDialog flag is ignored, so no progress dialog appears while compressing,
     * unlike the library.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    public void onPickFromCapture(Uri outPutUri) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE, outPutUri, null, 1);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE, outPutUri, options, 1);
    }

    public void onPickFromDocuments() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK, null, null, 1);
    }

    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK, outPutUri, options, 1);
    }

    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK, null, null, 1);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK, outPutUri, options, 1);
    }

    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    /**
     * The library opens its own album screen for multiple picks. This stub asks the system picker
     * with EXTRA_ALLOW_MULTIPLE instead and keeps at most limit of the returned items.
     */
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK, null, options, limit);
    }

    private void start(Intent intent, int requestCode, Uri outPutUri, CropOptions cropOptions, int limit) {
        this.outPutUri = outPutUri;
        this.cropOptions = cropOptions;
        this.limit = limit;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(null, e.getMessage());
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK) return;
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        List<Uri> sources = new ArrayList<>();
        ClipData clip = requestCode == PICK ? data.getClipData() : null;
        if (requestCode == CAPTURE) sources.add(outPutUri);
        else if (clip == null) sources.add(data.getData());
        else for (int i = 0; i < clip.getItemCount() && i < limit; i++) sources.add(clip.getItemAt(i).getUri());
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri source : sources) {
                File file = outPutUri != null && sources.size() == 1 ? new File(outPutUri.getPath()) : newFile();
                Bitmap bitmap = crop(decode(source));
                save(bitmap, file, Integer.MAX_VALUE);
                images.add(new TImage(compressConfig == null ? null : compress(bitmap, file)));
            }
            activity.takeSuccess(new TResult(images));
        } catch (Exception e) {
            activity.takeFail(new TResult(images), e.getMessage());
        }
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) throw new IOException("not an image: " + source);
        if (!options.isCorrectImage()) return bitmap;
        in = activity.getContentResolver().openInputStream(source);
        int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        in.close();
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return degrees == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The library shows the user a crop screen, either the system's or its own. Here the crop is
     * done silently about the centre, and the CropOptions own-crop setting has no effect.
     */
    private Bitmap crop(Bitmap bitmap) {
        if (cropOptions == null) return bitmap;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratio = cropOptions.aspectX > 0 && cropOptions.aspectY > 0 ? (float) cropOptions.aspectX / cropOptions.aspectY
                : cropOptions.outputX > 0 && cropOptions.outputY > 0 ? (float) cropOptions.outputX / cropOptions.outputY : (float) width / height;
        int cropWidth = Math.min(width, Math.round(height * ratio)), cropHeight = Math.min(height, Math.round(width / ratio));
        bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        return cropOptions.outputX > 0 && cropOptions.outputY > 0 ? Bitmap.createScaledBitmap(bitmap, cropOptions.outputX, cropOptions.outputY, true) : bitmap;
    }

    /** Scales down to maxPixel on the longer side and lowers the JPEG quality until maxSize bytes. */
    private String compress(Bitmap bitmap, File raw) throws IOException {
        float scale = Math.min(1f, (float) compressConfig.maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1) bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        File file = compressConfig.reserveRaw ? newFile() : raw;
        save(bitmap, file, compressConfig.maxSize);
        return file.getPath();
    }

    private File newFile() throws IOException {
        return File.createTempFile("takephoto", ".jpg", activity.getCacheDir());
    }

    private static void save(Bitmap bitmap, File file, int maxSize) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > maxSize && quality > 0);
        FileOutputStream out = new FileOutputStream(file);
        bytes.writeTo(out);
        out.close();
    }
}
