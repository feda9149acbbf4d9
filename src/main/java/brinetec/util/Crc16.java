package brinetec.util;

// 16-bit CRC computed with two lookup tables indexed by the high nibbles of the running value.
public final class Crc16 {
	public int[] xorTable;
	public int[] crcTable;
	public int crc;

	/**
	 * Entry 0 of both tables stays 0 from array creation, so a zero nibble contributes nothing.
	 */
	public Crc16() {
		// initialize XOR table
		xorTable = new int[16];
		xorTable[1] = 0x1231;
		xorTable[2] = 0x2462;
		xorTable[3] = 0x3653;
		xorTable[4] = 0x48c4;
		xorTable[5] = 0x5af5;
		xorTable[6] = 0x6ca6;
		xorTable[7] = 0x7e97;
		xorTable[8] = 0x9188;
		xorTable[9] = 0x83b9;
		xorTable[10] = 0xb5ea;
		xorTable[11] = 0xa7db;
		xorTable[12] = 0xd94c;
		xorTable[13] = 0xcb7d;
		xorTable[14] = 0xfd2e;
		xorTable[15] = 0xef1f;

		// initialize CRC table
		crcTable = new int[16];
		crcTable[1] = 0x1021;
		crcTable[2] = 0x2042;
		crcTable[3] = 0x3063;
		crcTable[4] = 0x4084;
		crcTable[5] = 0x50a5;
		crcTable[6] = 0x60c6;
		crcTable[7] = 0x70e7;
		crcTable[8] = 0x8108;
		crcTable[9] = 0x9129;
		crcTable[10] = 0xa14a;
		crcTable[11] = 0xb16b;
		crcTable[12] = 0xc18c;
		crcTable[13] = 0xd1ad;
		crcTable[14] = 0xe1ce;
		crcTable[15] = 0xf1ef;

		crc = 0;
	}

	// returns the CRC of the first bytes of the given buffer
	public static int checksum(final ByteBuf buf, final int includingLength) {
		final Crc16 crc16 = new Crc16();
		crc16.update(buf.bytes, includingLength);
		return crc16.crc;
	}

	// add the given vector of bytes to the checksum
	public final void update(final byte[] bytes, final int usingLength) {
		int crcFactor;

		// crc carries over between calls, so data can be fed in pieces. A length past bytes.length
		// throws, and zero or a negative length leaves crc unchanged.
		for (int index = 0; index < usingLength; ++index) {
			// get the byte as an int (0 - 255)
			final int value = 0xff & bytes[index];

			// calculate CRC
			crcFactor = (short) (crc >> 12 & 0xf);
			// (crcFactor - 1) + 1 equals crcFactor, which is always 0-15 after the mask.
			final int crcTerm1 = xorTable[(crcFactor - 1) + 1];
			crcFactor = (short) (crc >> 8 & 0xf);
			final int crcTerm2 = crcTable[(crcFactor - 1) + 1];

			final int crcTerm3 = crcTerm1 ^ crcTerm2;
			final int crcPartial = value;
			// Starting from crc 0, the bytes 0x41 then 0x42 give 0x0041 then 0x4142, since both
			// looked-up nibbles are 0.
			final int crcTerm4 = (crcPartial | ((0xff & crc) << 8));
			final int crcTerm = crcTerm3 ^ crcTerm4;
			crc = crcTerm;
			crc &= 0xffff;
		}
	}
}
