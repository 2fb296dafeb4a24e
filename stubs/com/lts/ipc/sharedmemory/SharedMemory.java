package com.lts.ipc.sharedmemory;

import com.lts.ipc.IPCException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the shared-memory segment com.lts.ipc.sharedmemory.SharedMemory: a file of the
 * given size mapped into memory, so processes on one machine that open the same file share its
 * bytes. lock/unlock take a file lock (between processes) and a lock per file (between threads
 * of one process, where file locks do not apply).
 */
public class SharedMemory {
	private static final ConcurrentHashMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<String, ReentrantLock>();

	protected File segmentFile;
	private FileChannel channel;
	private MappedByteBuffer buffer;
	private ReentrantLock threadLock;
	private FileLock fileLock;

	public SharedMemory(File segmentFile, int size) throws IPCException {
		this.segmentFile = segmentFile;
		try {
			RandomAccessFile file = new RandomAccessFile(segmentFile, "rw");
			channel = file.getChannel();
			buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
			threadLock = LOCKS.computeIfAbsent(segmentFile.getCanonicalPath(), k -> new ReentrantLock());
		}
		catch (IOException e) {
			throw new IPCException("cannot map " + segmentFile, e);
		}
	}

	public void lock() throws IOException {
		threadLock.lock();
		try {
			fileLock = channel.lock();
		}
		catch (IOException e) {
			threadLock.unlock();
			throw e;
		}
	}

	public void unlock() throws IOException {
		FileLock held = fileLock;
		fileLock = null;
		try {
			if (held != null) {
				held.release();
			}
		}
		finally {
			threadLock.unlock();
		}
	}

	/** Writes data at offset 0. */
	public void write(byte[] data) throws IPCException {
		write(data, 0, data.length, 0);
	}

	/** Writes length bytes of data, from dataOffset on, to the segment at segmentOffset. */
	public void write(byte[] data, int dataOffset, int length, int segmentOffset) throws IPCException {
		buffer.put(segmentOffset, data, dataOffset, length);
	}

	/** Fills data from the segment at segmentOffset. */
	public void read(int segmentOffset, byte[] data) throws IPCException {
		read(segmentOffset, data, 0, data.length);
	}

	/** Reads length bytes from the segment at segmentOffset into data from dataOffset on. */
	public void read(int segmentOffset, byte[] data, int dataOffset, int length) throws IPCException {
		buffer.get(segmentOffset, data, dataOffset, length);
	}
}
