/*
 * Writes a bitmap as a JPEG at quality 90 to the path given at construction, returning success as
 * a boolean instead of throwing.
 */
package Shared.Util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitmapSave {
    FileOutputStream mStream;
    String mPath;

    public BitmapSave(String strPath){
        this.mPath = strPath;
    }

    public boolean Save(Bitmap bmp) {
        boolean nRet = false;

        try {
            mStream = new FileOutputStream(this.mPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, mStream);
            mStream.flush();
            mStream.close();
            // Reached only when compress, flush and close all finish without an exception;
            // otherwise the trace is printed and false is returned.
            nRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nRet;
    }
}
