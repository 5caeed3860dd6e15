package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageUtilities {



    // When creating a texture there is a limit (gpu dependent): max size 2048x2048 texture (even if is OpenGL ES2)
// so width and height of the original image must be scaled to fit in this texture
// this method reduce the size to 2048 (if is bigger and if violates the max allowed memory)
    public static Bitmap resizeImageFileIfNecessary(String path, int maxTextureSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = 240;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        Runtime.getRuntime().gc();

        // we get the free memory
        float free=(Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory())+ Runtime.getRuntime().freeMemory();
        int resizedWidth = Math.min(Math.min(options.outWidth,maxTextureSize),2048);
        int resizedHeight = Math.min(Math.min(options.outHeight,maxTextureSize),2048);

        while (getBytes(resizedWidth,resizedHeight)>free){
            resizedHeight = (int) (resizedHeight * 0.8);
            resizedWidth = (int) (resizedWidth * 0.8);
        }

        options.inSampleSize = 1;
        if(resizedWidth<options.outWidth || resizedHeight<options.outHeight) {
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, resizedWidth, resizedHeight);
        }
        options.inJustDecodeBounds = false;

        Bitmap image = BitmapFactory.decodeFile(path, options);
        if(resizedWidth!=options.outWidth || resizedHeight!=options.outHeight){
            image=resizeBitmap(image,resizedWidth,resizedHeight);
        }
        return image;
    }

    // When creating a texture there is a limit (gpu dependent): max size 2048x2048 texture (even if is OpenGL ES2)
// so width and height of the original image must be scaled to fit in this texture
// this method reduce the size to 2048 (if is bigger and if violates the max allowed memory)
    public static Bitmap resizeImageResourceIfNecessary(Resources res, int resId, int maxTextureSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res,resId,options);

        Runtime.getRuntime().gc();

        // we get the free memory
        float free=(Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory())+ Runtime.getRuntime().freeMemory();
        int resizedWidth = Math.min(Math.min(options.outWidth,maxTextureSize),2048);
        int resizedHeight = Math.min(Math.min(options.outHeight,maxTextureSize),2048);

        while (getBytes(resizedWidth,resizedHeight)>free){
            resizedHeight = (int) (resizedHeight * 0.8);
            resizedWidth = (int) (resizedWidth * 0.8);
        }

        if(resizedWidth<options.outWidth || resizedHeight<options.outHeight) {
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, resizedWidth, resizedHeight);
        }
        options.inJustDecodeBounds = false;

        Bitmap image = BitmapFactory.decodeResource(res, resId, options);
        if(resizedWidth!=options.outWidth || resizedHeight!=options.outHeight){
            image=resizeBitmap(image,resizedWidth,resizedHeight);
        }
        return image;
    }


    public static Bitmap resizeBitmap(Bitmap bm, float newWidth, float newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
// CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
// RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

// "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    private static int getBytes(int width, int height){
        int bytes = width*height*4;
        return bytes;
    }

    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight){
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // we calculate the sampleSize
        final float widthRatio = (float) width/ (float) reqWidth;
        final float heightRatio = (float) height/ (float) reqHeight;
        final int sampleSize=Math.max(Math.round(heightRatio),Math.round(widthRatio));
        return sampleSize;
    }

    private static int getNextPowerOfTwoValue(int s){

        //It is not necessary if the size is already a power of two
        if(s==16||s==32||s==64||s==128||s==256||s==512||s==1024||s==2048)
            return s;
        //we calculate the next power of 2
        double logBase2 = Math.log(s) / Math.log(2);
        int calculatedPowerOfTwo = (int) Math.pow(2, Math.floor(logBase2) + 1);
        return calculatedPowerOfTwo!=s?calculatedPowerOfTwo:s;


    }

}
