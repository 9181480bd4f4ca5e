/*
 * Static helpers for key material: padding bytes to a fixed length, random alphanumeric strings,
 * and Base64 conversion. The Base64 helpers use java.util.Base64 on API 26 and above and
 * android.util.Base64 below that. The private constructor prevents instances.
 */
package com.epson.mobilephone.common.escpr;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

class Utils {

    static byte[] makeKeyBytes(int keysize ,byte[] key_bytes) {
        // Copies key_bytes into exactly keysize bytes, truncating longer input and zero-filling
        // shorter input; keysize 4 with {1,2} gives {1,2,0,0}.
        byte[] temp = new byte[keysize];
        for(int i=0;i < keysize;i++){
            if (i < key_bytes.length) {
                temp[i] = key_bytes[i];
            } else {
                temp[i]= (byte)0x00;
            }
        }

        return temp;
    }

    /**
     * 乱数生成 (各生成ごとに異なる乱数文字列）
     * @param keysize 生成する乱数文字列長さ
     */
    static String generateRandomUniqueString(int keysize) {
        byte[] bytearray = new byte[256];
        SecureRandom r = new SecureRandom();
        r.nextBytes(bytearray);

        StringBuilder builder = new StringBuilder();
        // Random bytes are decoded as UTF-8 and only ASCII letters and digits are kept, so the
        // pool size varies per call. If nothing survives, nextInt(0) throws
        // IllegalArgumentException.
        String s = new String(bytearray, StandardCharsets.UTF_8);
        s = s.replaceAll("[^A-Za-z0-9]", "");

        // Characters are picked by random index from the pool, so repeats can occur; the result is
        // always keysize characters long.
        for (int i = 0; i < keysize; i++) {
            builder.append(s.charAt(r.nextInt(s.length())));
        }
        String str = builder.toString();
        return str;
    }

    static byte[] getByteFromBase64String(String base64) {
        byte[] bytebase64;
        if (Build.VERSION.SDK_INT >= 26) {
            // Maps '+' and '/' to '-' and '_' first, so the URL decoder accepts input in either
            // alphabet.
            bytebase64 = Base64.getUrlDecoder().decode(base64.replace('+', '-').replace('/', '_'));
        }
        else {
            // URL_SAFE | NO_WRAP
            bytebase64 = android.util.Base64.decode(base64, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        }

        return bytebase64;

    }

    static String getBase64String(byte[] bytebase64) {
        String base64;
        if (Build.VERSION.SDK_INT >= 26) {
            // This path emits the standard alphabet with '+' and '/', while the older path emits
            // URL-safe '-' and '_'.
            base64 = Base64.getEncoder().encodeToString(bytebase64);
        }
        else {
            // URL_SAFE | NO_WRAP
            base64 = android.util.Base64.encodeToString(bytebase64, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        }

        return base64;
    }

    private Utils() {
        // Do nothing
    }
}
