/*
 * Fixed 16-byte message header made of four big-endian ints: type, sequence number, payload length
 * and checksum, in that order. One constructor builds a header for sending, and getBytes
 * serializes it, computing the checksum at that point. The other constructor parses bytes and
 * rejects a wrong length or a checksum mismatch with RuntimeException. The type holds one of two
 * 4-byte tags that tell server messages from client messages.
 */
package com.cr.compass.communication.ipc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CompassSharedMemoryHeader {
	private int length;
	private int sequenceNo;
	private int checksum;
	private int type;
	private byte[] serverType = { 'C', 'C', 'C', 'S' };
	private byte[] clientType = { 'C', 'C', 'C', 'C' };
	public static final int HEADER_LENGTH = 16;

	public int getLength() {
		return length;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public boolean isFromServer() {
		return (type == makeIntFromByte4(serverType));
	}

	public CompassSharedMemoryHeader(byte[] header) {
		if (header.length != HEADER_LENGTH) {
			throw new RuntimeException("CompassSharedMemory:InvalidHeaderLengtht: " + header.length);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(header);
		byte[] data = new byte[4];
		try {
			bais.read(data);
			type = makeIntFromByte4(data);
			bais.read(data);
			sequenceNo = makeIntFromByte4(data);
			bais.read(data);
			length = makeIntFromByte4(data);
			bais.read(data);
			checksum = makeIntFromByte4(data);
			bais.close();
		}
		catch (IOException e) {
			throw new RuntimeException("CompassSharedMemory:InvalidHeader");
		}
		// The stored checksum must match the other three fields, so a torn or garbage header fails
		// here.
		int computedChecksum = computeChecksum();
		if (checksum != computedChecksum) {
			throw new RuntimeException("CompassSharedMemory:ChecksumMismatch");
		}

	}

	/**
	 * The checksum stays unset until getBytes computes it.
	 */
	public CompassSharedMemoryHeader(boolean fromServer, int length,int sequenceNo) {
		this.length = length;
		this.sequenceNo = sequenceNo;
		if (fromServer) {
			type = makeIntFromByte4(serverType);
		}
		else {
			type = makeIntFromByte4(clientType);
		}
	}

	public byte[] getBytes() {
		ByteArrayOutputStream baos = null;
		try {
			checksum = computeChecksum();
			baos = new ByteArrayOutputStream(16);
			baos.write(makeByte4FromInt(type));
			baos.write(makeByte4FromInt(sequenceNo));
			baos.write(makeByte4FromInt(length));
			baos.write(makeByte4FromInt(checksum));
			baos.close();
			return baos.toByteArray();
		}
		catch (Exception e) {
			throw new RuntimeException("InvalidSharedMemoryHeader", e);
		}
	}

	private int computeChecksum() {
		// Bitwise complement of the sum of the three fields, with int overflow wrapping; e.g.
		// fields 0, 3 and 5 give ~8, which is -9.
		return ~(type + sequenceNo + length);
	}

	public static final int makeIntFromByte4(byte[] b) {
		// Big-endian; the sign bits of the first byte shift out of range, so {0,0,1,2} gives 258
		// and {-1,0,0,0} gives -16777216.
		return b[0] << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | b[3] & 255;
	}

	public static final byte[] makeByte4FromInt(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) (i >> 0) };
	}

	public String toString(){
		String s;
		s=super.toString();
		s+="type=" + makeByte4FromInt(type) + ", seq=" + sequenceNo + ", length=" + length
			+ ", checksum=" + checksum + "(computed:" +  computeChecksum() +")";
		return s;
	}
}
