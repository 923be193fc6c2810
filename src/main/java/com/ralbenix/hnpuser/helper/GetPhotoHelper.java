/*
 * Configures a TakePhoto instance to capture or pick images, with optional cropping and
 * compression, from settings held in one shared object. getInstance stores the given TakePhoto in
 * a static field and returns the single shared helper, so values set through the setters carry
 * over to every later caller. setConfig makes a timestamped JPEG target under external storage in
 * /temp, applies compression and take-photo options, then starts exactly one pick path: camera,
 * multi-select when limit is above 1, documents, or gallery, each with or without crop.
 * getInstance has to run before setConfig, because setConfig acts on the static TakePhoto.
 */
package com.ralbenix.hnpuser.helper;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

public class GetPhotoHelper {
    /**
     * Static and replaced on every getInstance call, so setConfig drives whichever TakePhoto was
     * passed in last.
     */
    private static  TakePhoto takePhoto ;
    /**
     * Created eagerly and never replaced, so all callers read and change the same settings.
     */
    private static GetPhotoHelper getPhotoHelperInstance = new GetPhotoHelper();

    public static GetPhotoHelper getInstance(TakePhoto mtakePhoto) {
        takePhoto=mtakePhoto;
        return getPhotoHelperInstance;
    }

    /**
     * For non-camera picks, a value above 1 switches to multi-select with this count; the camera
     * path ignores it.
     */
    private int limit = 9;
    private boolean isCrop = true;
    private File file;
    private Uri imageUri;
    private boolean isFormFile = true;// 是否点击从文件中选择
    private boolean isCrrectImage = true;// 是否自动纠正图片
    private boolean isOwnGallery = true;// 是否使用定制化图库
    private boolean isCompress = true;// 是否压缩
    private boolean showProgressBar = true;// 是否显示压缩状态
    private boolean enableRawFile = true;// 压缩后 是否包含原图
    private boolean isOwnCompress = true;// true使用自带压缩 false 使用Luban压缩
    /**
     * Passed as the max size to both the built-in and the Luban compressor.
     */
    private int compressMaxSize = 120400;// 压缩模式一
    /**
     * The built-in compressor gets only the larger of width and height as its max pixel count, for
     * example 800 wide and 600 high gives 800, while Luban receives both values.
     */
    private int CompressWidth = 800;// 压缩模式一
    private int CompressHeight = 800;// 压缩模式一
    private boolean isProportion = true;// 是按比例裁剪还是按照输出像素来裁剪
    private boolean isCropOwn = true;// 是否使用定制化裁剪图片
    /**
     * Together with copWidth, this is either an aspect ratio or an output size in pixels,
     * depending on isProportion.
     */
    private int cropHeight = 800;
    private int copWidth = 800;

    public int getCompressHeight() {
        return CompressHeight;
    }

    public void setCompressHeight(int compressHeight) {
        CompressHeight = compressHeight;
    }

    public int getCompressMaxSize() {
        return compressMaxSize;
    }

    public void setCompressMaxSize(int compressMaxSize) {
        this.compressMaxSize = compressMaxSize;
    }

    public int getCompressWidth() {
        return CompressWidth;
    }

    public void setCompressWidth(int compressWidth) {
        CompressWidth = compressWidth;
    }

    public int getCopWidth() {
        return copWidth;
    }

    public void setCopWidth(int copWidth) {
        this.copWidth = copWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public boolean isEnableRawFile() {
        return enableRawFile;
    }

    public void setEnableRawFile(boolean enableRawFile) {
        this.enableRawFile = enableRawFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public boolean isCropOwn() {
        return isCropOwn;
    }

    public void setCropOwn(boolean cropOwn) {
        isCropOwn = cropOwn;
    }

    public boolean isCrrectImage() {
        return isCrrectImage;
    }

    public void setCrrectImage(boolean crrectImage) {
        isCrrectImage = crrectImage;
    }

    public boolean isFormFile() {
        return isFormFile;
    }

    public void setFormFile(boolean formFile) {
        isFormFile = formFile;
    }

    public boolean isOwnCompress() {
        return isOwnCompress;
    }

    public void setOwnCompress(boolean ownCompress) {
        isOwnCompress = ownCompress;
    }

    public boolean isOwnGallery() {
        return isOwnGallery;
    }

    public void setOwnGallery(boolean ownGallery) {
        isOwnGallery = ownGallery;
    }

    public boolean isProportion() {
        return isProportion;
    }

    public void setProportion(boolean proportion) {
        isProportion = proportion;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setConfig( boolean istakePhoto) {
        // The name comes from the current milliseconds, so calls made in different milliseconds
        // write to different files.
        file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the /temp folder if needed so the capture or crop output has somewhere to be
        // written.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // This file Uri is the output target only for the camera paths and the crop variants;
        // plain document, gallery and multi-select picks do not receive it.
        imageUri = Uri.fromFile(file);

        // Compression and options are set before any pick starts, so they apply to the result of
        // this pick.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);

        if (istakePhoto) {//直接拍照
            if (isCrop)
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            else {
                takePhoto.onPickFromCapture(imageUri);
            }

        } else {
            // Multi-select takes precedence over isFormFile, and the return stops the single-image
            // branches below from also starting.
            if (limit > 1) {
                if (isCrop)
                    takePhoto.onPickMultipleWithCrop(limit, getCropOptions());
                else
                    takePhoto.onPickMultiple(limit);
                return;
            }

            // For a single image, isFormFile chooses the documents picker over the gallery.
            if (isFormFile) {
                if (isCrop)
                    takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
                else
                    takePhoto.onPickFromDocuments();
            } else {
                if (isCrop)
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                else
                    takePhoto.onPickFromGallery();
            }
        }
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Only ever sets true; when isOwnGallery is false the builder keeps its default.
        if (isOwnGallery) {
            builder.setWithOwnGallery(true);
        }
        // As above, the setting is applied only when true and otherwise left at the builder
        // default.
        if (isCrrectImage)
            builder.setCorrectImage(isCrrectImage);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // With compression off, a null config is passed and no progress bar is requested, and the
        // branches below are skipped.
        if (!isCompress) {
            takePhoto.onEnableCompress(null, false);
            return;
        }
        CompressConfig config;
        if (isOwnCompress) {

            config = new CompressConfig.Builder()
                    .setMaxSize(compressMaxSize)
                    .setMaxPixel(CompressWidth >= CompressHeight ? CompressWidth : CompressHeight)
                    .enableReserveRaw(enableRawFile)
                    .create();
        } else {
            // The Luban path gets width, height and max size as separate limits instead of a
            // single max pixel value.
            LubanOptions option = new LubanOptions.Builder()
                    .setMaxHeight(CompressHeight)
                    .setMaxWidth(CompressWidth)
                    .setMaxSize(compressMaxSize)
                    .create();
            config = CompressConfig.ofLuban(option);
            // Keeping the raw file is set on the config after ofLuban builds it, so both
            // compressor paths honour enableRawFile.
            config.enableReserveRaw(enableRawFile);
        }
        // showProgressBar only matters here, when compression is enabled.
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // With the defaults of 800 by 800, proportional mode asks for a 1:1 aspect ratio, while
        // the other mode asks for an output of exactly 800 by 800 pixels.
        if (isProportion) {
            builder.setAspectX(copWidth).setAspectY(cropHeight);
        } else {
            builder.setOutputX(copWidth).setOutputY(cropHeight);
        }
        // Applied in both modes, choosing the custom crop screen when isCropOwn is true.
        builder.setWithOwnCrop(isCropOwn);
        return builder.create();
    }

}
