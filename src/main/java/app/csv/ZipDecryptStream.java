/*
 * Rewrites an archive with encrypted entries into one ZipInputStream can read without a password.
 * read() runs a state machine over each entry's header. It lowers the flag byte, shortens the
 * compressed size by the 12-byte encryption header, swallows that header after using it to set the
 * keys, then decrypts the data byte by byte. An eight-slot lookahead buffer lets it peek at and
 * rewrite bytes before returning them, and pendingBytes passes over the fields it leaves alone.
 * Only the single-byte read is overridden, so inherited bulk reads also go through it.
 */
package app.csv;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Decrypts a ZipCrypto-encrypted archive on the fly so that it can be read as a plain one.
public final class ZipDecryptStream extends InputStream {
    public static final Companion companion = new Companion(null);
    /**
     * Lookahead window of byte values, -1 at end of input; bufferPos indexes the byte being
     * returned.
     */
    private final int[] buffer;
    private int bufferPos;
    private int crc;
    private final InputStream delegate;
    /**
     * Data bytes left after the encryption header, or -1 when a trailing data descriptor holds the
     * sizes.
     */
    private int entryRemaining;
    private AddressPrinter.ZipEntryPhase entryState;
    private final int[] initialKeys;
    private final int[] keys;
    /**
     * Upcoming bytes to return unchanged before the state is consulted again.
     */
    private int pendingBytes;
    private AddressPrinter.ZipState state;

    public ZipDecryptStream(InputStream stream, String password) {
        this(stream, checkedChars(stream, password));
    }

    // Runs the parameter checks before delegating to the char[] constructor.
    private static char[] checkedChars(InputStream stream, String password) {
        Intrinsics.checkNotNullParameter(stream, "stream");
        Intrinsics.checkNotNullParameter(password, "password");
        char[] charArray = password.toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
        return charArray;
    }

    public ZipDecryptStream(InputStream inputStream, char[] password) {
        Intrinsics.checkNotNullParameter(inputStream, "delegate");
        Intrinsics.checkNotNullParameter(password, "password");
        this.delegate = inputStream;
        this.keys = new int[3];
        this.initialKeys = new int[3];
        this.state = AddressPrinter.ZipState.SIGNATURE;
        // A position of 8 makes the first read fill the buffer.
        this.bufferPos = 8;
        this.buffer = new int[8];
        int[] initial = this.initialKeys;
        initial[0] = 305419896;
        initial[1] = 591751049;
        initial[2] = 878082192;
        // Only the low eight bits of each char are mixed in, and keys stays zero until resetKeys
        // copies these at an entry's header.
        for (char c : password) {
            AddressPrinter.ZipKeys.update((byte) (c & 255), this.initialKeys);
        }
    }

    /**
     * Derives the keystream byte from keys[2] alone; the cast keeps the low eight bits of the
     * shifted product.
     */
    private final byte decryptByte() {
        int i = this.keys[2] | 2;
        return (byte) ((i * (i ^ 1)) >>> 8);
    }

    private final int nextBufferedByte() throws IOException {
        int i = this.bufferPos + 1;
        this.bufferPos = i;
        if (i >= 8) {
            fillBuffer(0);
            this.bufferPos = 0;
        }
        return this.buffer[this.bufferPos];
    }

    private final void fillBuffer(int i) throws IOException {
        while (i < 8) {
            this.buffer[i] = this.delegate.read();
            if (this.buffer[i] == -1) {
                return;
            }
            i++;
        }
    }

    private final void resetKeys() {
        System.arraycopy(this.initialKeys, 0, this.keys, 0, this.keys.length);
    }

    /**
     * Overwrites from the current byte on, so the following reads return the rewritten values;
     * takeBytes and matchesBuffer only look, without advancing.
     */
    private final void putBytes(int[] bytes) throws IOException {
        ensureBuffered(bytes);
        System.arraycopy(bytes, 0, this.buffer, this.bufferPos, bytes.length);
    }

    private final void takeBytes(int[] bytes) throws IOException {
        ensureBuffered(bytes);
        System.arraycopy(this.buffer, this.bufferPos, bytes, 0, bytes.length);
    }

    private final boolean matchesBuffer(int[] bytes) throws IOException {
        ensureBuffered(bytes);
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            if (this.buffer[this.bufferPos + i] != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * If fewer than bytes.length values remain from bufferPos on, moves them to the front and
     * refills. With bufferPos 6 and four wanted, slots 6 and 7 move to 0 and 1, slots 2 to 7 are
     * read, and bufferPos becomes 0.
     */
    private final void ensureBuffered(int[] bytes) throws IOException {
        if (bytes.length > 8 - this.bufferPos) {
            int i = this.bufferPos;
            while (i < 8) {
                int[] buffer = this.buffer;
                buffer[i - this.bufferPos] = buffer[i];
                i++;
            }
            fillBuffer(8 - this.bufferPos);
            this.bufferPos = 0;
        }
    }

    private final void updateKeys(byte b) {
        AddressPrinter.ZipKeys.update(b, this.keys);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
        super.close();
    }

    @Override
    public int read() throws IOException {
        // Each call returns one input byte, possibly rewritten; HEADER also swallows the twelve
        // encryption header bytes.
        int nextBufferedByte = nextBufferedByte();
        int pending = this.pendingBytes;
        if (pending != 0) {
            this.pendingBytes = pending - 1;
        } else {
            switch (this.state) {
                case SIGNATURE:
                    // A match at the current byte starts a header, and 5 skips the other three
                    // signature bytes and the version, so the flag byte comes next. A mismatch
                    // ends all rewriting.
                    if (!matchesBuffer(AddressPrinter.ZipKeys.signatureBytes())) {
                        this.state = AddressPrinter.ZipState.TAIL;
                        break;
                    } else {
                        this.entryState = AddressPrinter.ZipEntryPhase.FILE_HEADER;
                        this.pendingBytes = 5;
                        this.state = AddressPrinter.ZipState.FLAGS;
                        break;
                    }
                case FLAGS:
                    // Bit 3 puts the sizes in a trailing descriptor, and 19 skips the high flag
                    // byte, method, time, date, CRC and both sizes to reach the name length.
                    // Otherwise 10 stops at the last CRC byte so the sizes follow.
                    if ((nextBufferedByte & 8) == 8) {
                        this.entryRemaining = -1;
                        this.state = AddressPrinter.ZipState.FN_LENGTH;
                        this.pendingBytes = 19;
                    } else {
                        this.state = AddressPrinter.ZipState.CRC;
                        this.pendingBytes = 10;
                    }
                    // An encrypted entry has bit 0 set, so subtracting one clears it and
                    // ZipInputStream sees no encryption.
                    nextBufferedByte--;
                    break;
                case CRC:
                    this.crc = nextBufferedByte;
                    this.state = AddressPrinter.ZipState.COMPRESSED_SIZE;
                    break;
                case COMPRESSED_SIZE: {
                    int[] sizeBytes = new int[4];
                    takeBytes(sizeBytes);
                    this.entryRemaining = 0;
                    // The low byte starts with a borrow of 12, the length of the encryption header.
                    int borrow = 12;
                    // Example: bytes 5,1,0,0 (261) become 249,0,0,0 (249), while entryRemaining
                    // keeps 261.
                    for (int i2 = 0; i2 < 4; i2++) {
                        this.entryRemaining += sizeBytes[i2] << (i2 * 8);
                        sizeBytes[i2] = sizeBytes[i2] - borrow;
                        if (sizeBytes[i2] < 0) {
                            sizeBytes[i2] = sizeBytes[i2] + 256;
                            borrow = 1;
                        } else {
                            borrow = 0;
                        }
                    }
                    putBytes(sizeBytes);
                    nextBufferedByte = sizeBytes[0];
                    // After a descriptor the next signature is due, after a header the name
                    // length; 7 skips the rest of this size and the uncompressed size.
                    this.state = this.entryState == AddressPrinter.ZipEntryPhase.DATA_DESCRIPTOR ? AddressPrinter.ZipState.SIGNATURE : AddressPrinter.ZipState.FN_LENGTH;
                    this.pendingBytes = 7;
                    break;
                }
                case FN_LENGTH: {
                    int[] lengthBytes = new int[4];
                    takeBytes(lengthBytes);
                    // The four bytes are the name and extra lengths, low byte first; 3 skips the
                    // rest of them, so a 10-byte name with no extra field gives 13.
                    this.pendingBytes = 3 + lengthBytes[0] + lengthBytes[2] + ((lengthBytes[1] + lengthBytes[3]) * 256);
                    this.state = AddressPrinter.ZipState.HEADER;
                    break;
                }
                case HEADER:
                    this.entryState = AddressPrinter.ZipEntryPhase.FILE_DATA;
                    // The twelve header bytes only advance the keys. Afterwards nextBufferedByte
                    // holds the first data byte, and entryRemaining drops by 12 to match the
                    // shortened size.
                    resetKeys();
                    for (int i3 = 0; i3 < 12; i3++) {
                        updateKeys((byte) (nextBufferedByte ^ decryptByte()));
                        nextBufferedByte = nextBufferedByte();
                    }
                    if (this.entryRemaining != -1) {
                        this.entryRemaining -= 12;
                    }
                    this.state = AddressPrinter.ZipState.DATA;
                    // Without sizes, the data ends where the descriptor signature shows in the
                    // lookahead. 6 skips three signature and three CRC bytes, so CRC and
                    // COMPRESSED_SIZE rewrite the descriptor's size too.
                    if (this.entryRemaining == -1 && matchesBuffer(AddressPrinter.ZipKeys.dataDescriptorSignature())) {
                        this.entryState = AddressPrinter.ZipEntryPhase.DATA_DESCRIPTOR;
                        this.pendingBytes = 6;
                        this.state = AddressPrinter.ZipState.CRC;
                        break;
                    } else {
                        // Keys advance with the decrypted byte, and a count reaching zero hands
                        // the next byte to SIGNATURE.
                        nextBufferedByte = (nextBufferedByte ^ decryptByte()) & 255;
                        updateKeys((byte) nextBufferedByte);
                        if (this.entryRemaining != -1) {
                            this.entryRemaining--;
                        }
                        if (this.entryRemaining == 0) {
                            this.state = AddressPrinter.ZipState.SIGNATURE;
                            break;
                        }
                    }
                    break;
                case DATA:
                    if (this.entryRemaining == -1 && matchesBuffer(AddressPrinter.ZipKeys.dataDescriptorSignature())) {
                        this.entryState = AddressPrinter.ZipEntryPhase.DATA_DESCRIPTOR;
                        this.pendingBytes = 6;
                        this.state = AddressPrinter.ZipState.CRC;
                        break;
                    } else {
                        nextBufferedByte = (nextBufferedByte ^ decryptByte()) & 255;
                        updateKeys((byte) nextBufferedByte);
                        if (this.entryRemaining != -1) {
                            this.entryRemaining--;
                        }
                        if (this.entryRemaining == 0) {
                            this.state = AddressPrinter.ZipState.SIGNATURE;
                            break;
                        }
                    }
                    break;
                case TAIL:
                    break;
                default:
                    this.pendingBytes--;
                    break;
            }
        }
        return nextBufferedByte;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
