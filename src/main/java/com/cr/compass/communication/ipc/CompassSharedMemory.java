/*
 * Message channel over a shared file used by two processes. Each message overwrites the start of
 * the file: a 16-byte CompassSharedMemoryHeader at offset 0, then the payload. Senders write under
 * the file lock. Receivers poll the header without the lock every scan interval until a message
 * from the other side with a new sequence number appears, then lock and read the payload. Each
 * instance tracks the last sequence number it sent or accepted, so a reply can be told apart from
 * the message it answers.
 */
package com.cr.compass.communication.ipc;

import com.cr.compass.communication.ConnectionException;
import com.lts.ipc.IPCException;
import com.lts.ipc.sharedmemory.SharedMemory;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class CompassSharedMemory extends SharedMemory {
	private static final String IPCFILE_BASE = "IPCFile_";
	private static final String BROKER_FILE = "IPCFile_Broker";
	/**
	 * Sequence number that marks a server shutdown message.
	 */
	public static final int SHUTDOWN_ID = -9999;
	/**
	 * Sequence number of the empty message a server adapter writes when it opens the file.
	 */
	public static final int BROKER_INIT_ID = -1000;

	public static final Logger IPC_LOGGER = Logger.getLogger("IPCLogger");
	private int id=-1;
	/**
	 * Sequence number of the last message this instance sent or accepted; -1 before any.
	 */
	private int lastSequence = -1;
	/**
	 * True for the single file all clients use to reach the server, false for a per-connection
	 * file.
	 */
	private boolean broker;
	private int bufferSize;
	private long scanInterval;

	private CompassSharedMemory(File file, int size,
			int id, boolean broker, int scanInterval)
			throws IPCException {
		super(file, size);
		this.bufferSize = size;
		this.id=id;
		this.broker = broker;
		this.scanInterval = scanInterval;
	}

	public static CompassSharedMemory create(int size, int id,boolean broker,String dir,
			int scanInterval) {
		File file = null;
		CompassSharedMemory sm = null;
		try {
			// The broker file has a fixed name, so the server and every client meet there; other
			// files are named by id, e.g. IPCFile_2004321.
			if (broker) {
				file = new File(dir, BROKER_FILE);
			}
			else {
				file = new File(dir, IPCFILE_BASE+id);
			}
			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(file.getName()+"starting in " + dir);
			}
			sm = new CompassSharedMemory(file, size, id,
					broker, scanInterval);
		}
		catch (Exception e) {
			// Any failure while opening becomes ConnectionException, naming the file path when it
			// is known.
			if (file != null) {
				throw new ConnectionException("file: "+ file.getAbsolutePath(), e);

			}
			else {
				throw new ConnectionException("unknown file",e);
			}
		}
		return sm;
	}

	/**
	 * Sends a string. A client writing to the broker file uses its id as
	 * sequence number.
	 *
	 * @param data the text to send
	 * @param fromServer whether the message is sent by the server
	 */
	public void send(String data, boolean fromServer) {
		// Replies follow the last accepted number: a client sends 0, the server accepts 0 and
		// replies 1, and the client accepts 1 and then sends 2.
		int nextSequence = ++lastSequence;
		// A client message on the broker file carries the client's id instead, while lastSequence
		// still advances.
		if (!fromServer && broker) {
			nextSequence = id;

		}
		send(data, fromServer, nextSequence);
	}

	public void send(String data, boolean fromServer,int nextSequence) {
		if (IPC_LOGGER.isDebugEnabled()) {
			IPC_LOGGER.debug(segmentFile.getName()+"send enter");
		}
		// Text is encoded with the platform default charset, the same one receive decodes with.
		byte[] dataBytes = data.getBytes();
		CompassIPCException thrown = null;
		if (IPC_LOGGER.isDebugEnabled()) {
			IPC_LOGGER.debug(segmentFile.getName()+"send waitfor lock");
		}
		try {
			lock();		}
		catch (IOException e) {
			throw new CompassIPCException(e);
		}
		CompassSharedMemoryHeader header = new CompassSharedMemoryHeader(fromServer,
				dataBytes.length, nextSequence);
		try {
			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(segmentFile.getName()+"send header:" + header);
			}
			// Header and payload are written under one lock, so a receiver that takes the lock to
			// read the payload does not see a half-written message.
			write(header.getBytes());
			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(segmentFile.getName()+"send data:" + data);
			}
			write(dataBytes, 0, dataBytes.length, CompassSharedMemoryHeader.HEADER_LENGTH);
		}
		catch (IPCException e) {
			thrown = new CompassIPCException(e);
			throw thrown;
		}
		finally {
			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(segmentFile.getName()+"send do unlock");
			}
			try {
				unlock();
			}
			catch (Exception e) {
			}
		}
		if (IPC_LOGGER.isDebugEnabled()) {
			IPC_LOGGER.debug(segmentFile.getName()+"send done");
		}
	}

	/**
	 * Waits until a message from the given side with a new sequence number
	 * is in the file and returns its text.
	 *
	 * @return String
	 */
	public String receive(boolean messageFromServer) {
		CompassSharedMemoryHeader header = null;
		byte[] headerData = new byte[CompassSharedMemoryHeader.HEADER_LENGTH];
		byte[] data = new byte[bufferSize];
		String returnString = null;
		if (IPC_LOGGER.isDebugEnabled()) {
			IPC_LOGGER.debug(segmentFile.getName()+"receive enter");
		}
		try {
            // Reads the header at offset 0 without the lock and sleeps scanInterval between tries.
            // It leaves only for a message from the wanted side whose sequence number differs from
            // lastSequence; a header that fails its checks ends the wait with CompassIPCException.
            while (true) {
                try {
                	read(0, headerData);
                } catch (IPCException e) {
                	throw new CompassIPCException(e);
                }
                try{
                	header = new CompassSharedMemoryHeader(
                                headerData);
                } catch (RuntimeException e) {
                		throw new CompassIPCException(e);
                }
                // This instance's own outgoing message may still be in the file, so it keeps
                // waiting.
                if (messageFromServer != header.isFromServer()) {
                    Thread.sleep(scanInterval);
                    continue;
                }
                if (lastSequence != header.getSequenceNo()) {
                	break;
                }
                Thread.sleep(scanInterval);
            }

			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(segmentFile.getName()+"received new header" + header);
			}
			// Recording the number stops the same message from being taken twice and sets the base
			// for the next send.
			lastSequence = header.getSequenceNo();
			if (IPC_LOGGER.isDebugEnabled()) {
				IPC_LOGGER.debug(segmentFile.getName()+"receive wait for log");
			}
			try {
				lock();
			}
			catch (IOException e) {
				throw new CompassIPCException(e);
			}
			try {
				if (IPC_LOGGER.isDebugEnabled()) {
					IPC_LOGGER.debug(segmentFile.getName()+"received read");
				}
				// The payload length comes from the header, and the payload starts right after the
				// 16 header bytes.
				read(CompassSharedMemoryHeader.HEADER_LENGTH, data, 0, header.getLength());
			}
			catch (Exception e) {
				throw new CompassIPCException(e);
			}
			returnString = new String(data, 0, header.getLength());
		}
		catch (InterruptedException e) {
			throw new CompassIPCException(e);
		}
		finally {
			try {
				if (IPC_LOGGER.isDebugEnabled()) {
					IPC_LOGGER.debug(segmentFile.getName()+"received unlock");
				}
				unlock();
			}
			catch (Exception e) {
			}
		}
		if (IPC_LOGGER.isDebugEnabled()) {
			IPC_LOGGER.debug(segmentFile.getName()+"received done");
		}
		return returnString;
	}

	/**
	 * Single header read, with no waiting or locking, used by shutdown polling.
	 */
	public CompassSharedMemoryHeader receiveHeader() {
		CompassSharedMemoryHeader header = null;
		byte[] headerData = new byte[CompassSharedMemoryHeader.HEADER_LENGTH];
		try {
			read(0, headerData);
			header = new CompassSharedMemoryHeader(
				headerData);
		} catch (Exception e){
			// just return null
		}
        return header;
    }

	/**
	 * ServerSideIPCAdapter reads this to learn the id a client put into the broker file.
	 */
	public int getLastSequence() {
		return lastSequence;
	}

}
