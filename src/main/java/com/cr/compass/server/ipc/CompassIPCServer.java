package com.cr.compass.server.ipc;

import com.cr.compass.communication.ipc.ServerSideIPCAdapter;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.exceptions.ServerStartException;
import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.RunMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Server that talks to clients through files in an IPC directory, guarded by a lock file against a
 * second instance.
 */
public class CompassIPCServer extends GeneralCompassServer {
	/**
	 * @param runMode
	 *      Remote or local
	 */
	public CompassIPCServer(RunMode runMode) {
		super(IPCServerProperties.PROPERTY_FILE_NAME,
			runMode,
			new IPCBrokerReceiveProcessSendLoop(new ServerSideIPCAdapter(true, 0)));
	}

	protected GeneralPortalBroker createPortalBroker(GeneralCompassServer compassServer) {
		portalBroker =
			new IPCPortalBroker(numberOfClients,
				getMinNumberOfFreePortals(),
				getTestMode(),
				getShutdownServerTimeout(),
				compassServer);
		return portalBroker;
	}
	

	protected void initInternal() throws CompassFatalException {
		setupIPCFiles();
	}

	/**
	 * Starts the server in the run mode given on the command line.
	 */
	public static void main(String args[]) {
		RunMode mode = parseCommandLine(args, CompassIPCServer.class);
		if (mode != null) {
			new CompassIPCServer(mode).startServer();
		}		
	}

	/**
	 * Deletes old IPC files and fails if another server is already running.
	 */
	private void setupIPCFiles() {
		getIPCDirectory().mkdirs();

		// prevents starting another server, i.e. overwrite IPC server standard files
		// failure if another server is still running
		if (isServerRunning(getIPCDirectory(), true)) {
			// The lock is taken here and kept for the server's lifetime, so a later start fails
			// until this VM exits.
			throw new ServerStartException("Server is already running");
		}

		// first delete all IPCFile_* files
		File list[] = getIPCDirectory().listFiles();
		// listFiles returns null when the directory is missing or unreadable, so this loop needs
		// an existing directory.
		for (int i = 0; i < list.length; i++) {
			File file = list[i];
			// Only files with the IPCFile_ prefix are removed; other files in the directory, such
			// as logs, stay.
			if (file.isFile() && file.getName().startsWith("IPCFile_")) {
				file.delete();
			}
		}
	}

	/**
	 * @return The IPC directory configured in the properties, "log" by default.
	 */
	private File getIPCDirectory() {
		String IPCDirectoryName = properties.getProperty(IPCServerProperties.IPC_DIRECTORY, "log");
		IPCDirectoryName = PropertyLoader.checkEscapedProperty(IPCDirectoryName);
		File IPCDirectory = new File(IPCDirectoryName);
		// A relative name is returned as given and so resolves against the working directory.
		if (!IPCDirectory.isAbsolute())
			Environment.getAbsoluteFile(IPCDirectoryName, "");
		return IPCDirectory;
	}

	/**
	 * Returns true when the lock could not be taken, meaning another server holds it. With
	 * lockServer false the lock is released again, so the call only probes.
	 */
	public static boolean isServerRunning(File IPCDirectory, boolean lockServer) {
		// server should lock file until server dies (windows reboot or
		// server killed with -9)
		// then any new server will start, again server can't be started twice!
		boolean error = false;

		File lockFile = new File(IPCDirectory, "IPCServer.lock");

		FileLock flock = null;
		RandomAccessFile lockRAFile = null;
		try {
			lockRAFile = new RandomAccessFile(lockFile, "rw");
			// lock over duration of operations
			flock = lockRAFile.getChannel().tryLock();
		} catch (FileNotFoundException ex) {
			JLog.exception(ex);
		} catch (Exception ex) {
			error = true;
		}

		// tryLock returns null when another process holds the lock, which counts as running.
		if (flock == null)
			error = true;
		// the server's file must be deleted after its VM exits
		else if (lockServer)
			lockFile.deleteOnExit();

		if (!lockServer)
			try {
				if (flock != null)
					flock.release();
				if (lockRAFile != null)
					lockRAFile.close();
			} catch (IOException ex) {
				JLog.exception(ex);
			}

		return error;
	}
}
