// Stand-in for the printer maker's native photo-enhancement filter (apflib, a JNI library not
// available here). a(original, mode, inputBmp, outputBmp) runs the filter on inputBmp and writes
// the result to outputBmp; this stand-in applies no correction (identity filter) and writes the
// input image unchanged as the output BMP. Returns true when the output file was written.
package com.epson.sd.common.apf;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class apflib {

    public boolean a(String originalPath, int mode, String bmpPath, String apfPath) {
        File in = new File(bmpPath);
        if (!in.isFile()) return false;
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(apfPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
        } catch (IOException e) {
            return false;
        }
        return new File(apfPath).length() > 0;
    }
}
