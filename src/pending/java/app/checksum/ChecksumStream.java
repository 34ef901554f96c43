/*
 * Keeps three 32-bit keys that are mixed byte by byte using a CRC-32 table and a multiply-and-add
 * step. feed resets the keys to fixed starting values and then mixes in every byte g_2.a returns
 * for the characters. update mixes a single byte, and nextByte derives one byte from the third key
 * without changing any key. feed must run before the keys mean anything.
 */
package app.checksum;

import t80.g_2;

public final class ChecksumStream {
    /**
     * Shared by all instances and filled once by the static block.
     */
    public static final int[] crcTable = new int[256];
    public final int[] state = new int[3];

    // CRC-32 lookup table for the reflected polynomial 0xEDB88320
    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) == 1) {
                    // -306674912 is the signed int form of 0xEDB88320.
                    crc = (crc >>> 1) ^ (-306674912);
                } else {
                    crc >>>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    // Mixes one byte into the three keys
    public void update(byte b) {
        int[] keys = this.state;
        // A table-driven CRC-32 step on the first key. The & 255 keeps the index within 0 to 255
        // even for a negative byte.
        keys[0] = (keys[0] >>> 8) ^ crcTable[(keys[0] ^ b) & 255];
        // The low byte of the freshly updated first key feeds the second key, so these lines must
        // run in this order.
        keys[1] = keys[1] + (keys[0] & 255);
        // int multiplication wraps modulo 2^32.
        keys[1] = (keys[1] * 134775813) + 1;
        // The top byte of the second key drives a CRC step on the third key.
        keys[2] = (keys[2] >>> 8) ^ crcTable[(keys[2] ^ ((byte) (keys[1] >> 24))) & 255];
    }

    public final void feed(char[] characters, boolean encodingFlag) {
        int[] keys = this.state;
        keys[0] = 305419896;
        keys[1] = 591751049;
        keys[2] = 878082192;
        // Because the keys are reset first, feeding the same characters twice leaves the same
        // state.
        for (byte value : g_2.a(characters, encodingFlag)) {
            update((byte) (value & 255));
        }
    }

    public ChecksumStream() {
    }

    public final byte nextByte() {
        int temp = this.state[2] | 2;
        // Setting bit 1 keeps temp nonzero, and temp and temp ^ 1 differ in bit 0, so their
        // product is even. The returned byte is bits 8 to 15 of that product.
        return (byte) ((temp * (temp ^ 1)) >>> 8);
    }
}
