/*
 * Declares the operations on a session-bus connection: its last error code, disconnecting and
 * checking the link, waiting for a reply by identifier, requesting a name and releasing a handle.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * A connection to the session bus.
 */
interface BusConnection
{
  int getLastError();

  void disconnect();

  boolean isConnected();

  long awaitReply( long identifier );

  int requestName( long managedHandle, String utilityName, String flags );

  void releaseHandle( long identifier );
}

/* *************************************************************************************************************************** */
/* **************************************************** BusConnection ********************************************************* */
