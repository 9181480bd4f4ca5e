/*
 * ZipKeys.update moves the three-int key array on by one byte. Key 0 and key 2 take CRC-32 steps
 * and key 1 takes a linear congruential step fed by key 0's low byte. The caller owns the key
 * array and its order of updates.
 */
package app.csv;

// States and key schedule of the PKWARE "traditional" (ZipCrypto) decryption that ZipDecryptStream runs.
final class AddressPrinter {
    private AddressPrinter() {
    }

    enum ZipState { SIGNATURE, FLAGS, CRC, COMPRESSED_SIZE, FN_LENGTH, HEADER, DATA, TAIL }

    enum ZipEntryPhase { FILE_HEADER, FILE_DATA, DATA_DESCRIPTOR }

    static final class ZipKeys {
        private static final int[] CRC_TABLE = new int[256];

        static {
            // The table is built once, on first use of ZipKeys, with the reflected CRC-32
            // polynomial.
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                CRC_TABLE[n] = c;
            }
        }

        private ZipKeys() {
        }

        private static int crc32(int crc, byte b) {
            // The byte is sign-extended in the XOR, so the mask brings the index back into 0..255.
            return CRC_TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
        }

        static void update(byte b, int[] keys) {
            keys[0] = crc32(keys[0], b);
            // int overflow wraps here, which gives arithmetic modulo 2^32.
            keys[1] = (keys[1] + (keys[0] & 0xFF)) * 134775813 + 1;
            keys[2] = crc32(keys[2], (byte) (keys[1] >>> 24));
        }

        static int[] signatureBytes() {
            // Each call returns a new array, so a caller can't change what later callers get.
            return new int[]{0x50, 0x4b, 0x03, 0x04};
        }

        static int[] dataDescriptorSignature() {
            return new int[]{0x50, 0x4b, 0x07, 0x08};
        }
    }
}
