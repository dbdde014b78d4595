/*
 * Decodes each camera preview frame with the zbar scanner held by BarcodeScannerActivity. On the
 * first frame that yields a symbol, it stops the preview and JPEG-encodes that same frame. It then
 * returns the barcode text, the image bytes and the display rotation to the caller through the
 * activity's result. The activity owns the scanner, camera and previewing flag that this callback
 * reads and changes.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class BarcodePreviewCallback implements Camera.PreviewCallback  {
    final BarcodeScannerActivity activity;

    BarcodePreviewCallback(BarcodeScannerActivity scannerActivity)
    {
    	activity = scannerActivity;
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // Y800 reads the frame as one 8-bit grey plane of width*height bytes, which is the luma
        // part of the NV21 buffer.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        int result = activity.scanner.scanImage(barcode);
        String barcodeData = "";
        
        if (result != 0) {
        	// Clearing the callback and stopping the preview keeps later frames from being scanned
        	// after a hit.
        	activity.previewing = false;
    		activity.camera.setPreviewCallback(null);

            activity.camera.stopPreview();

            SymbolSet syms = activity.scanner.getResults();
            
            // When several symbols are found, the loop leaves the last one's data in barcodeData.
            for (Symbol sym : syms) {
                barcodeData = sym.getData();
            }
            
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, baos);
            byte[] imageData = baos.toByteArray();
	
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int currentOrientation = manager.getDefaultDisplay().getRotation();
            
            Intent intent = new Intent();
            intent.putExtra("barcode", barcodeData);
            intent.putExtra("imageData", imageData);
            intent.putExtra("orientation", currentOrientation);
            activity.setResult(3, intent);
            activity.finish();
        }
    }
}
