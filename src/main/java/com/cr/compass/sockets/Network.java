/*
 * Sends and receives framed commands over a TCP socket. Each frame has an 11-byte ASCII header
 * followed by the command value encoded in a caller-chosen character set. The socket and its
 * buffered streams are set up by connect or bindToSocket and then shared by every read, write,
 * flush, available and close call, so one of those two must run first. When traffic logging is on,
 * each step is traced through JLog, and the logging area is restored afterward.
 */
package com.cr.compass.sockets;

import com.cr.compass.log.JLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

public class Network
{
/**
 * Only connect reads hostname and port; bindToSocket uses the socket it is given instead.
 */
private String hostname;
private int port;
/**
 * Either connect or bindToSocket assigns the socket and both buffered streams; until then they are
 * null and every I/O method fails.
 */
private Socket netSocket;
private OutputStream outStream;
private InputStream inStream;

static int inB  = 0;
static int outB = 0;
/**
 * The header is the token "CCP", one digit for the command type and seven zero-padded digits for
 * the value length in bytes: 3 + 1 + 7 = 11.
 */
private static final int HEADER_LENGTH = 11;

/**
 * Every JLog call in this class is guarded by this flag, so with it false nothing is logged.
 */
private boolean logNetworkTraffic = false;

public Network(String host, int port)
{
this.hostname = host;
this.port     = port;

// No log is started here, so with this constructor traffic is never logged.
logNetworkTraffic = false;
}

public Network(String hostname, int port, String logFileName)
{
this.hostname = hostname;
this.port     = port;
logNetworkTraffic = true;

// Starting the log here means every later trace in this instance goes to the named file.
JLog.startLog("SocketsNetwork", JLog.makeAbsoluteLogFileName(logFileName), true, 131072, false);
JLog.enterArea(131072);
}

public Network(String host, int port, boolean needLoggingTraffic)
{
this.hostname = host;
this.port     = port;
// Unlike the file-name constructor, this does not start a log; it relies on JLog already being set
// up when the flag is true.
logNetworkTraffic = needLoggingTraffic;
}

/**
 * Reports whether the buffered input can be read without blocking; false only means nothing is
 * buffered yet, not that the peer has closed.
 */
public boolean available() throws Exception
{
int bytes = 0;

try
  {
  bytes = inStream.available();
  }
catch ( Exception ex )
  {
  if ( logNetworkTraffic )
     JLog.exception(ex);

  throw ex;
  }

if ( bytes == 0 )
   return false;

return true;
}

/**
 * Wraps a socket the caller has already opened, for example on the accepting side, instead of
 * opening a new one.
 */
public void bindToSocket(Socket socket) throws Exception
{
netSocket = socket;

try
  {
  outStream = new BufferedOutputStream(netSocket.getOutputStream());
  inStream = new BufferedInputStream(netSocket.getInputStream());
  }
catch ( Exception e )
  {
  if ( logNetworkTraffic )
     JLog.exception(e);

  throw e;
  }

if ( logNetworkTraffic )
  {
  // The current area is saved and put back so the caller's logging area is unchanged after this
  // trace.
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "bindToSocket - success " + netSocket);

  JLog.enterArea(preservedArea);
  }

}

/**
 * Same as bindToSocket(Socket), but it first sets the read timeout in milliseconds. A blocked read
 * then throws SocketTimeoutException, and a timeout of 0 means it waits without limit.
 */
public void bindToSocket(Socket socket, int timeout) throws Exception
{
netSocket = socket;

try
  {
  netSocket.setSoTimeout(timeout);

  outStream = new BufferedOutputStream(netSocket.getOutputStream());
  inStream = new BufferedInputStream(netSocket.getInputStream());
  }
catch ( Exception e )
  {
  if ( logNetworkTraffic )
     JLog.exception(e);

  throw e;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "bindToSocket - success " + netSocket);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "bindToSocket - timeout " + timeout);

  JLog.enterArea(preservedArea);
  }

}

/**
 * Compares the first three header bytes, already decoded to a string, with the literal frame
 * token.
 */
private boolean checkHeaderToken(String headerToken)
{
return ( headerToken.substring(0, 3).equals("CCP") );
}

/**
 * Fills headerArray with exactly HEADER_LENGTH bytes. It returns -1 if the stream ends before any
 * byte arrives, and throws if it ends partway through.
 */
private int readHeader(byte[] headerArray) throws IOException
{
int total = 0;
while ( total < Network.HEADER_LENGTH )
  {
  // A single read may return fewer bytes than asked, for example 4 and then 7, so the loop keeps
  // reading from the current offset.
  int count = inStream.read(headerArray, total, Network.HEADER_LENGTH - total);
  if ( count < 0 )
     {
     // A clean end of stream before a frame starts is reported to the caller, not treated as an
     // error.
     if ( total == 0 )
        return -1;
     throw new SocketException("Network.readCommandContainer end of stream in header: " + total + " of " + Network.HEADER_LENGTH);
     }
  total += count;
  }
return total;
}

public void closeConnection() throws Exception
{
try
  {
  // The output stream is closed first so that buffered bytes are flushed before the socket goes
  // away.
  outStream.close();
  inStream.close();
  netSocket.close();
  }
catch ( Exception ex )
  {
  if ( logNetworkTraffic )
     JLog.exception(ex);

  throw ex;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "closeConnection - success ");

  JLog.enterArea(preservedArea);
  }

}

/**
 * This method connects to an Socket after an invocation of new Network(hostAddress, portNumber)
 */
public void connect() throws Exception
{
try
  {
  // Opens a new connection to the host and port given to the constructor; any earlier socket is
  // replaced, not closed.
  netSocket = new Socket(hostname, port);
  outStream = new BufferedOutputStream(netSocket.getOutputStream());
  inStream = new BufferedInputStream(netSocket.getInputStream());
  }
catch ( Exception e )
  {
  if ( logNetworkTraffic )
     JLog.exception(e);

  throw e;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "connect - success " + netSocket);

  JLog.enterArea(preservedArea);
  }

}

/**
 * Same as connect(), but it also sets the read timeout in milliseconds on the new socket.
 */
public void connect(int timeout) throws Exception
{
try
  {
  netSocket = new Socket(hostname, port);
  netSocket.setSoTimeout(timeout);

  outStream = new BufferedOutputStream(netSocket.getOutputStream());
  inStream = new BufferedInputStream(netSocket.getInputStream());
  }
catch ( IOException e )
  {
  if ( logNetworkTraffic )
     JLog.exception(e);

  throw e;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "connect - success " + netSocket);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "connect - timeout " + timeout);

  JLog.enterArea(preservedArea);
  }

}

public void flushOutStream() throws Exception
{
try
  {
  outStream.flush();
  }
catch ( Exception ex )
  {
  if ( logNetworkTraffic )
     JLog.exception(ex);

  throw ex;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "flushOutStream - success ");

  JLog.enterArea(preservedArea);
  }

}

public CommandContainer readCommandContainer(String characterEncoding) throws Exception
{
// If the stream ends cleanly before a header, these defaults are returned unchanged: type
// ERROR_IN_SERVER (9) and a null value.
int commandType    = CommandTypes.ERROR_IN_SERVER;
String commandValue = null;
int valueLength    = 0;

String headerToken = null;
String cmdStr = null;
String lengthStr = null;

try
  {
  byte[] headerArray = new byte[Network.HEADER_LENGTH];

  // header: "CCP" token, 1 digit command type, 7 digits value length
  if ( readHeader(headerArray) != -1 )
     {
     headerToken = new String(headerArray, 0, 3);
     if ( !checkHeaderToken(headerToken) )
        {
        if ( logNetworkTraffic )
           JLog.error("checkHeaderToken failed");
        throw new SocketException("Network.readCommandContainer checkHeaderToken: ");
        }

     // Only a single character is read for the type, so a frame can carry only command types 0 to
     // 9.
     cmdStr = new String(headerArray, 3, 1);

     lengthStr = new String(headerArray, 4, 7);

     if ( logNetworkTraffic )
        {
        int preservedArea = JLog.getCurrentLoggingArea();
        JLog.enterArea(131072);

        if ( JLog.isTraceInfo() )
           JLog.info(131072, "readCommandContainer - headerToken :" + headerToken + netSocket);

        if ( JLog.isTraceInfo() )
           JLog.info(131072, "readCommandContainer - cmdStr :" + cmdStr);

        if ( JLog.isTraceInfo() )
           JLog.info(131072, "readCommandContainer - lengthStr :" + lengthStr);

        JLog.enterArea(preservedArea);
        }

     // A non-digit type or length makes parseInt throw NumberFormatException, which is logged and
     // rethrown below.
     commandType = Integer.parseInt(cmdStr);
     valueLength = Integer.parseInt(lengthStr);

     // Seven characters can still parse as negative, for example "-000001" gives -1, so negative
     // lengths are rejected here.
     if ( valueLength < 0 )
        {
        if ( logNetworkTraffic )
           JLog.error("invalid value length " + valueLength);
        throw new SocketException("Network.readCommandContainer invalid value length: " + valueLength);
        }

     if ( logNetworkTraffic )
        {
        int preservedArea = JLog.getCurrentLoggingArea();
        JLog.enterArea(131072);

        if ( JLog.isTraceInfo() )
           JLog.info(131072, "readCommandContainer - commandType :" + commandType + " valueLength :" + valueLength);

        JLog.enterArea(preservedArea);
        }

     byte[] valueArray = new byte[valueLength+1];
     int bytesReadCount = 0;
     // The loop repeats partial reads until valueLength bytes have arrived; with a length of zero
     // it does not read at all and the value becomes "".
     for(int i=0; i < valueLength; i += bytesReadCount)
        {
        // block until available bytes to read
        bytesReadCount = inStream.read(valueArray, i, valueLength-i);
        if ( bytesReadCount < 0 )
           {
           if ( logNetworkTraffic )
              JLog.error("end of stream while reading command value");
           throw new SocketException("Network.readCommandContainer end of stream: " + i + " of " + valueLength);
           }
        }

     // The bytes are decoded with the caller's encoding, which must match the encoding the sender
     // wrote with, or the text will be garbled.
     commandValue = new String(valueArray, 0, valueLength, characterEncoding);

     if ( logNetworkTraffic )
        {
        int preservedArea = JLog.getCurrentLoggingArea();
        JLog.enterArea(131072);

        if ( JLog.isTraceInfo() )
           JLog.info(131072, "readCommandContainer - commandValue :" + commandValue);

        JLog.enterArea(preservedArea);
        }

     }
  }
catch ( Exception ex )
  {
  if ( logNetworkTraffic )
     JLog.exception(ex);

  throw ex;
  }

CommandContainer commandContainer = new CommandContainer(commandType, commandValue);

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "readCommandContainer - success");

  JLog.enterArea(preservedArea);
  }

return commandContainer;
}

/**
 * Builds the header from the command type and the encoded length, then writes the header and value
 * and flushes so the frame is sent at once.
 */
public void writeCommandContainer(CommandContainer commandContainer, String characterEncoding) throws Exception
{
int commandType    = commandContainer.getCommandType();
String commandValue = commandContainer.getCommandValue();
String zeros        = "00000000";

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "writeCommandContainer - commandType :" + commandType);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "writeCommandContainer - commandValue :" + commandValue);

  JLog.enterArea(preservedArea);
  }

try
  {
  byte[] commandValueArray = null;
  try
    {
    // The length in the header counts encoded bytes, not characters, so it depends on
    // characterEncoding.
    commandValueArray = commandValue.getBytes(characterEncoding);
    }
  catch ( UnsupportedEncodingException e )
    {
    throw e;
    }

  String commandTypeStr = Integer.toString(commandType);
  int commandLen = commandValueArray.length;

  if ( logNetworkTraffic )
     {
     int preservedArea = JLog.getCurrentLoggingArea();
     JLog.enterArea(131072);

     if ( JLog.isTraceInfo() )
        JLog.info(131072, "writeCommandContainer - commandLen :" + commandLen + netSocket);

     JLog.enterArea(preservedArea);
     }

  String commandLengthStr = Integer.toString(commandLen);

  // Left-pads the length to seven digits. For example, "hello" in UTF-8 is 5 bytes, which gives
  // zeros.substring(0, 6) + "5" = "0000005", and the header becomes "CCP40000005" for a RESPONSE.
  if ( commandLengthStr.length() < 7 )
     commandLengthStr = zeros.substring(0, 7 - commandLengthStr.length() ) + commandLengthStr;

  String headerString = new String("CCP" + commandTypeStr + commandLengthStr);
  // The header is always ASCII, whatever encoding the value uses, so its 11 bytes can be read
  // before the value's encoding matters.
  byte[] headerArray = headerString.getBytes("ASCII");

  if ( logNetworkTraffic )
     {
     int preservedArea = JLog.getCurrentLoggingArea();
     JLog.enterArea(131072);

     if ( JLog.isTraceInfo() )
        JLog.info(131072, "writeCommandContainer - header :CCP" + commandTypeStr + commandLengthStr);

     JLog.enterArea(preservedArea);
     }

  // write header
  outStream.write(headerArray, 0, Network.HEADER_LENGTH);

  // write command as an array of bytes
  outStream.write(commandValueArray, 0, commandLen);
  outStream.flush();
  }
catch ( Exception ex )
  {
  if ( logNetworkTraffic )
     JLog.exception(ex);

  throw ex;
  }

if ( logNetworkTraffic )
  {
  int preservedArea = JLog.getCurrentLoggingArea();
  JLog.enterArea(131072);

  if ( JLog.isTraceInfo() )
     JLog.info(131072, "writeCommandContainer - success");

  JLog.enterArea(preservedArea);
  }

}

/**
 * Returns the remote address and port plus the local port, for example "host:4000-local:9000". Any
 * exception, including the one thrown before a socket exists, is swallowed and null is returned.
 */
public String getClientInfo()
{
String info = null;
try
  {
  info = netSocket.getInetAddress().getHostAddress() + ":" + netSocket.getPort() + "-local:" + netSocket.getLocalPort();
  }
catch ( Exception ex)
  {
  }
return info;
}

} // End Network class
