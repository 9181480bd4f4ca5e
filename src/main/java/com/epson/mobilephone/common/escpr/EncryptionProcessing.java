/*
 * Provides the crypto helpers for the ESC/P-R encrypted exchange: it generates P-256 ECDH key
 * pairs, derives a 32-byte shared secret, runs AES-128-CBC over Base64 strings, computes
 * HMAC-SHA256, and produces random IV and engine ID bytes. createECDHKeyPair returns a PKCS#8
 * private key and a 65-byte uncompressed public key, and createSharedKey takes that private key
 * plus a peer public key in the same uncompressed layout. Every method is static and no state is
 * shared. The methods with try blocks report failure through their return value, null or the
 * one-byte array {0}, instead of throwing.
 */
package com.epson.mobilephone.common.escpr;

import android.os.Build;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** ESC/P-R暗号化処理
 */
class EncryptionProcessing {
    /**
     * Used below API 26, where the key size comes only from the key length.
     */
    private static final String ENCRYPT_METHOD_BASE = "AES/CBC/NoPadding";
    /**
     * On API 26 and later the transformation names the 128-bit AES variant, so a key of any other
     * length fails at init.
     */
    private static final String ENCRYPT_METHOD_O = "AES_128/CBC/NoPadding";
    private static final String ENCRYPT_ALGORITHM = "AES";
    /**
     * 16 bytes is 128 bits, matching both the AES-128 transformation and the AES block size.
     */
    private static final int ENCRYPT_KEY_BYTES = 16;

    /**
     * 暗号化に必要な、ECDHの公開鍵と秘密鍵のペアを生成する<br>
     * @return 秘密鍵と公開鍵を同梱したArrayList （失敗時はnull）
     */
    // ECDHキー生成
    public static ArrayList<byte[]> createECDHKeyPair() {
        // Stays null on any exception, so callers must check for null before reading index 0
        // (private key) or index 1 (public key).
        ArrayList<byte[]> result = null;
        try {
            // 1. ECDH用のECパラメータを作成
            ECGenParameterSpec spec = new ECGenParameterSpec(
                    "secp256r1");  // NIST P-256

            // 2. キー生成器を作成し、1で作成したパラメータをセット
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
            // Fixes the curve to P-256, so the 32-byte secret and 65-byte public point sizes used
            // elsewhere follow from this choice.
            keyGen.initialize(spec);

            // 3. キーを作成
            KeyPair keyPair = keyGen.generateKeyPair();
            if(keyPair != null) {
                // getEncoded gives the PKCS#8 form, which is exactly what createSharedKey parses
                // back with PKCS8EncodedKeySpec.
                byte[] privateKey = keyPair.getPrivate().getEncoded();       // 秘密鍵
                // For P-256 this is 1 + 2 × 32 = 65 bytes; an exception thrown by the conversion
                // is caught below and leaves result null.
                byte[] uncompressed =        // 公開鍵を非圧縮形式(先頭0x04)に変換する
                        toUncompressedPoint(// 公開鍵
                                (ECPublicKey) keyPair.getPublic());
                result = new ArrayList<>();
                result.add(privateKey);
                result.add(uncompressed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * byte列のECDHの公開鍵と秘密鍵のペアから暗号共有鍵を生成する<br>
     * @param privatekey_bs バイト列の秘密鍵
     * @param publicKey_bs バイト列の公開鍵
     * @return 暗号共有鍵(失敗時は{0}を返す)
     */
    // ECDHから暗号鍵を生成
    public static byte[] createSharedKey(byte[] privatekey_bs, byte[] publicKey_bs) {
        try {
            // ECPrivateKey作成(byte array => object)
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privatekey_bs);
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            // The curve parameters of this private key are reused to decode the peer key, so the
            // peer point must be on the same curve.
            ECPrivateKey ecPrivateKey2 = (ECPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);

            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(ecPrivateKey2);


            ECParameterSpec spec = ecPrivateKey2.getParams();

            // 相手の公開鍵設定(byte array => object)
            ECPublicKey ecPublicKey2 = decodeECPublicKey(spec, publicKey_bs);
            // Failure is signalled by the one-byte {0} array, so a caller can tell success by a
            // length of 32.
            if (ecPublicKey2 == null)
                return new byte[]{0};
            keyAgreement.doPhase(ecPublicKey2, true);

            // 暗号化共有鍵作成(object => byte array)
            byte[] out = keyAgreement.generateSecret();
            // ECDH on P-256 yields the 32-byte x coordinate of the shared point; any other length
            // is treated as failure.
            if (out.length != 32)
                return new byte[]{0};
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{0};   // エラー発生
        }
    }

    // ECPublicKeyの作成(byte array => object)
    private static ECPublicKey decodeECPublicKey(ECParameterSpec spec, byte[] bin) {
        // Compute the key length in bytes
        int minLength = spec.getOrder().bitLength() / 8;

        // Parse the values x and y from the binary blob
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(bin, 1, 1 + minLength));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(bin, 1 + minLength, 1 + 2 * minLength));

        // Create public key object
        ECPoint ecPoint = new ECPoint(x, y);
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, spec);
        try {
            return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(ecPublicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES暗号を復号する<br>
     * ESC/P-R暗号(AES/CBC/NoPadding)の復号をする<br>
     * @param bsAESEncryptionData 復号したい暗号化データ(Base64化したバイト列文字列)
     * @param base64Key 暗号化に使用したキー(Base64化したバイト列文字列)
     * @param base64InitialVector 暗号化に使用したInitialVector(Base64化したバイト列文字列)
     * @return 復号データ(Base64化したバイト列文字列) (失敗時はnull)
     */
    // AES暗号のDecode処理
    static String decode_AES128(String bsAESEncryptionData, String base64Key, String base64InitialVector) {
        try {
            // Input, key and IV all arrive Base64-encoded and are decoded first; key and IV are
            // then passed through Utils.makeKeyBytes with the 16-byte size.
            byte[] inData = Utils.getByteFromBase64String(bsAESEncryptionData);
            byte[] key = Utils.makeKeyBytes(ENCRYPT_KEY_BYTES, Utils.getByteFromBase64String(base64Key));
            byte[] v = Utils.makeKeyBytes(ENCRYPT_KEY_BYTES, Utils.getByteFromBase64String(base64InitialVector));
            final SecretKeySpec keySpec = new SecretKeySpec(key, ENCRYPT_ALGORITHM);
            final IvParameterSpec ivSpec = new IvParameterSpec(v);
            Cipher cipher;
            // The same API level check picks both the cipher name and the Base64 encoder used for
            // the result.
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel >= Build.VERSION_CODES.O) {
                cipher = Cipher.getInstance(ENCRYPT_METHOD_O);
            }else {
                cipher = Cipher.getInstance(ENCRYPT_METHOD_BASE);
            }
            // With NoPadding the ciphertext length must be a multiple of 16; otherwise doFinal
            // throws and the method returns null. For example, 32 bytes of input give 32 bytes of
            // output.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);     // 復号
            byte[] byteResult = cipher.doFinal(inData);

            new StringBuilder().append("inData Length = ").append(inData.length);
            new StringBuilder().append("byteResult Length = ").append(byteResult.length);
            String result;
            if (apiLevel >= Build.VERSION_CODES.O) {
                // The standard java.util encoder uses the '+' and '/' alphabet, while the branch
                // below uses URL-safe '-' and '_', so the output text differs by API level.
                result = Base64.getEncoder().encodeToString(byteResult);
            }else {
                result = android.util.Base64.encodeToString(byteResult, // Base64.DEFAULT=0とするとエンコード時必ず改行が入る
                        android.util.Base64.URL_SAFE+android.util.Base64.NO_WRAP); // Base64.URL_SAFE=8 | Base64.NO_WRAP=2
            }
            return result;
        } catch (Exception e) {
            String s = e.getMessage();
        }
        return null;    // error
    }

    /**
     * AES暗号(AES/CBC/NoPadding)で暗号化する<br>
     * @param inData 暗号化されるデータ(Base64化したバイト列文字列)
     * @param base64Key 使用するキー(Base64化したバイト列文字列)
     * @param base64InitialVector 使用するIV(Base64化したバイト列文字列)
     * @return 暗号化データ(Base64化したバイト列文字列) (失敗時はnull)
     */
    // AES暗号のEncode処理
    static String encode_AES128(String inData, String base64Key, String base64InitialVector) {
        try {
            // No padding is added, so the decoded plaintext must already be a multiple of 16
            // bytes; 20 bytes, for example, makes doFinal throw and the method return null.
            byte[] inData_bytes = Utils.getByteFromBase64String(inData);
            byte[] key = Utils.makeKeyBytes(ENCRYPT_KEY_BYTES, Utils.getByteFromBase64String(base64Key));
            byte[] v = Utils.makeKeyBytes(ENCRYPT_KEY_BYTES, Utils.getByteFromBase64String(base64InitialVector));
            final SecretKeySpec keySpec = new SecretKeySpec(key, ENCRYPT_ALGORITHM);
            final IvParameterSpec ivSpec = new IvParameterSpec(v);
            Cipher cipher;
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel >= Build.VERSION_CODES.O) {
                cipher = Cipher.getInstance(ENCRYPT_METHOD_O);
            }else {
                cipher = Cipher.getInstance(ENCRYPT_METHOD_BASE);
            }
            // Encryption and decryption are symmetric: the same key and IV given to decode_AES128
            // recover the original bytes.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);      // 暗号化
            byte[] byteResult = cipher.doFinal(inData_bytes);

            new StringBuilder().append("inData Length = ").append(inData_bytes.length);
            new StringBuilder().append("byteResult Length = ").append(byteResult.length);
            String result;
            if (apiLevel >= Build.VERSION_CODES.O) {
                result = Base64.getEncoder().encodeToString(byteResult);
            }else {
                result = android.util.Base64.encodeToString(byteResult, // Base64.DEFAULT=0とするとエンコード時必ず改行が入る
                        android.util.Base64.URL_SAFE + android.util.Base64.NO_WRAP); // Base64.URL_SAFE=8 | Base64.NO_WRAP=2
            }
            return result;
        } catch (Exception e) {
            String s = e.getMessage();
        }
        return null;    // error
    }

    /**
     * 10バイトのランダムなEngineIDを生成する<br>
     * @return 10バイトのEngineID<br>
     */
    // EngineID
    static byte[] generateInternalEngineId() {
        // Fills 10 bytes from SecureRandom, so each call returns a new, independent ID.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * 入力値のHMAC-SHA256を計算する<br>
     * @param input 入力データを格納したバイト列
     * @param key HMACのキー
     * @return HMAC値を格納したバイト列(失敗時は{0})
     */
    static byte[] getHMacSha256(byte[] input, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null or empty key makes SecretKeySpec throw, which ends in the {0} result instead
            // of a 32-byte MAC.
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{0};
        }
    }

    /**
     * 疑似ランダムバイト列(16バイト)IVベクトルを生成する<br>
     * CBC暗号ではブロック毎に暗号化したデータを次のブロック暗号化に流用するため、ブロック同士を連結する<br>
     * 最初のブロックには直前ブロックが無いため、特定の値(IV)で合成させる。<br>
     * @return 疑似ランダムバイト列(16バイト)IVベクトル
     */
    static byte[] getInitialVector() {
        SecureRandom random = new SecureRandom();
        // 16 bytes equals the AES block size that IvParameterSpec needs for CBC.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    // 公開鍵を非圧縮形式(0x04 + x + y)のバイト列に変換する
    static byte[] toUncompressedPoint(ECPublicKey pubKey) {
        // Compute the key length in bytes, rounded up
        int minLength = (pubKey.getParams().getOrder().bitLength() + 7) / 8;

        byte[] bin = new byte[1 + 2 * minLength];
        bin[0] = 0x04;  // 非圧縮形式を示す

        // Export x and y in big-endian form,  zero-padded to the minimum key length
        byte[] x = pubKey.getW().getAffineX().toByteArray();
        // toByteArray is minimal two's complement. A 31-byte x is right-aligned at offset 1 + 32 −
        // 31 = 2, leaving bin[1] as zero padding. A 33-byte x with a leading 0 sign byte has that
        // byte dropped by the next branch.
        if (x.length <= minLength)
            System.arraycopy(x, 0, bin, 1 + minLength - x.length, x.length);
        else if (x.length == minLength + 1 && x[0] == 0)
            System.arraycopy(x, 1, bin, 1, minLength);
        else
            throw new IllegalStateException("x value is too large");

        byte[] y = pubKey.getW().getAffineY().toByteArray();
        // Same alignment as x, shifted by minLength so y occupies bytes 33..64.
        if (y.length <= minLength)
            System.arraycopy(y, 0, bin, 1 + minLength + minLength - y.length, y.length);
        else if (y.length == minLength + 1 && y[0] == 0)
            System.arraycopy(y, 1, bin, 1 + minLength, minLength);
        else
            throw new IllegalStateException("y value is too large");
        return bin;
    }

}
