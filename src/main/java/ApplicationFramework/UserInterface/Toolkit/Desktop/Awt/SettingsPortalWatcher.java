/*
 * Watches the session bus on a daemon thread and calls the given Signal when the settings portal
 * reports an appearance or KDE globals change, or when the portal's bus name changes owner. start
 * checks the address and launches the thread, whose run connects within a five-second deadline,
 * installs three AddMatch rules, waits for their replies, signals once and then polls messages
 * until stopped. The stopped flag and the connection field are guarded by lock and shared with
 * stop, so a stop during setup closes the new connection and a later one wakes the read. Handler
 * and protocol failures go to the thread's uncaught-exception handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.util.Objects;

final class SettingsPortalWatcher
  implements Runnable
{
  static final String threadName = "Toolkit settings portal watch";
  static final String settingChangedMember = "SettingChanged";
  static final String nameOwnerChangedMember = "NameOwnerChanged";
  static final String addMatchMethod = "AddMatch";
  /**
   * The appearance rule matches one exact first argument while the KDE rule matches a namespace,
   * mirroring the two checks in isSettingsSignal.
   */
  static final String appearanceMatchRule = "type='signal',sender='org.freedesktop.portal.Desktop',interface='org.freedesktop.portal.Settings',member='SettingChanged',path='/org/freedesktop/portal/desktop',arg0='org.freedesktop.appearance'";
  static final String kdeGlobalsMatchRule = "type='signal',sender='org.freedesktop.portal.Desktop',interface='org.freedesktop.portal.Settings',member='SettingChanged',path='/org/freedesktop/portal/desktop',arg0namespace='org.kde.kdeglobals'";
  static final String nameOwnerMatchRule = "type='signal',sender='org.freedesktop.DBus',interface='org.freedesktop.DBus',member='NameOwnerChanged',path='/org/freedesktop/DBus',arg0='org.freedesktop.portal.Desktop'";
  /**
   * Connecting and the AddMatch round trip share this one deadline; the dispatch loop afterwards
   * has none.
   */
  static final long timeoutMillis = 5000;

  private static final long nanosPerMillisecond = 1000000;

  private final Signal      signal;
  private final SessionBusAddress address;
  private final Object      lock = new Object();

  private Thread   thread;
  private DBusConnection connection;
  /**
   * Set by stop and by closeConnection and never cleared, so each watcher runs its watch once.
   */
  private boolean  stopped;

  private SettingsPortalWatcher( Signal signal, SessionBusAddress address )
  {
    this.signal  = signal;
    this.address = address;
  }

  /** @return a running watcher, or null when the address reports an error */
  static SettingsPortalWatcher start( Signal signal, SessionBusAddress address )
  {
    signal  = Objects.requireNonNull( signal, "signal" );
    address = Objects.requireNonNull( address, "address" );
    // An address carrying an error message yields no watcher and starts no thread.
    if( address.getErrorMessage() != null )
    {
      return null;
    }

    SettingsPortalWatcher watcher = new SettingsPortalWatcher( signal, address );

    Thread thread = new Thread( watcher, threadName );
    thread.setDaemon( true );
    // Assigned before the thread starts so getThread already returns it when start returns.
    watcher.thread = thread;
    thread.start();
    return watcher;
  }

  static boolean isSettingsSignal( DBusMessage message )
  {
    String argument = message.getFirstArgument();
    if( message.matchesSignal( "org.freedesktop.portal.Settings", settingChangedMember ))
    {
      // A prefix test, so every key inside the kdeglobals namespace counts; a null argument gives
      // false.
      boolean kdeGlobals = argument != null && argument.startsWith( "org.kde.kdeglobals." );
      return "org.freedesktop.appearance".equals( argument ) || kdeGlobals;
    }
    // Otherwise only an ownership change of the portal's own name counts, so the handler also runs
    // when that name gains or loses an owner.
    return message.matchesSignal( "org.freedesktop.DBus", nameOwnerChangedMember )
      && "org.freedesktop.portal.Desktop".equals( argument );
  }

  Thread getThread()
  {
    return thread;
  }

  @Override public void run()
  {
    try
    {
      // 5000 ms times 1000000 gives 5000000000 ns added to the current nanoTime; connect and
      // addMatches both measure against this.
      long deadline = System.nanoTime() + timeoutMillis * nanosPerMillisecond;
      DBusConnection connection = connect( deadline );
      if( connection == null )
      {
        return;
      }
      addMatches( connection, deadline );
      // A stop during setup ends here, and finally still closes the connection.
      if( isStopped() )
      {
        return;
      }

      // A change could have happened before the match rule was installed, and in that case
      // the change is lost.  To rectify this, we pull manually after the match-rule is installed.
      this.invokeHandler();

      dispatchSignals( connection );
    }
    /*
     * Reported only while the watch is still wanted.
     */
    catch( MessageFormatException thrown )
    {
      if( !isStopped() )
      {
        reportException( new IllegalStateException(
          "the watch of the settings portal stopped: " + thrown.getMessage(), thrown ));
      }
    }
    /*
     * An unreachable or closed session bus is not reported.
     */
    catch( IOException thrown )
    {
    }
    finally
    {
      // Runs on every exit, also marking the watcher stopped so a later stop returns at once.
      this.closeConnection();
    }
  }

  /** Shuts the watch thread down, waking it out of any blocking read */
  void stop()
  {
    synchronized( lock )
    {
      if( stopped )
      {
        return;
      }
      stopped = true;
      if( connection != null )
      {
        // Wakes the connection so a pending read in dispatchSignals can return and see the flag;
        // if no connection is published yet, connect sees the flag instead.
        connection.wakeup();
      }
    }
  }

  /** @return the open connection, or null when it failed or the watch was stopped before it could open */
  private DBusConnection connect( long deadline )
  {
    DBusConnection connection;
    try
    {
      connection = DBusConnection.connect( address, deadline );
    }
    catch( IOException thrown )
    {
      return null;
    }

    // Checking the flag and publishing the connection under one lock means stop either finds this
    // connection and wakes it, or has already set the flag and the connection is closed here.
    synchronized( lock )
    {
      if( !stopped )
      {
        this.connection = connection;
        return connection;
      }
    }
    connection.close();
    return null;
  }

  /** Asks the session bus to report changes to the appearance and the portal's ownership */
  private static void addMatches( DBusConnection connection, long deadline )
    throws IOException
  {
    // All three requests go out before any reply is read; each serial then identifies its reply.
    long appearanceSerial    = connection.send(DBusConnection.busCall( addMatchMethod, appearanceMatchRule), deadline );
    long kdeGlobalsSerial    = connection.send(DBusConnection.busCall( addMatchMethod, kdeGlobalsMatchRule), deadline );
    long nameOwnerSerial     = connection.send(DBusConnection.busCall( addMatchMethod, nameOwnerMatchRule), deadline );

    /*
     * Waits for the three AddMatch replies, skipping any other message.
     */
    for( int awaiting = 3; awaiting > 0; )
    {
      DBusMessage reply = connection.readMessage( deadline );

      // Messages answering none of the three serials, such as early signals, are dropped.
      if( !reply.isReplyTo( appearanceSerial )
        && !reply.isReplyTo( kdeGlobalsSerial )
        && !reply.isReplyTo( nameOwnerSerial ))
      {
        continue;
      }
      // A type-3 reply ends the whole watch with a MessageFormatException, which run reports
      // unless the watch was stopped.
      if( reply.getType() == 3 )
      {
        String error = reply.describe();
        throw new MessageFormatException( "the session bus refused to pass on the settings portal's changes: " + error );
      }
      awaiting--;
    }
  }

  private void dispatchSignals( DBusConnection connection )
    throws IOException
  {
    // A null from tryReadMessage just goes round the loop again.
    while( !isStopped() && !Thread.currentThread().isInterrupted())
    {
      DBusMessage message = connection.tryReadMessage();
      // Rechecked after the read so a message that arrives with or after stop is not delivered.
      if( isStopped() )
      {
        return;
      }
      if( message != null && isSettingsSignal( message ))
      {
        this.invokeHandler();
      }
    }
  }

  private boolean isStopped()
  {
    synchronized( lock )
    {
      return stopped;
    }
  }

  /**
   * Runtime exceptions from the Signal are reported but do not end the watch.
   */
  private void invokeHandler()
  {
    try
    {
      signal.signal();
    }
    catch( RuntimeException e )
    {
      reportException( e );
    }
  }

  private void closeConnection()
  {
    DBusConnection connection;
    synchronized( lock )
    {
      // The field is cleared under the lock and closed outside it; stop then finds no connection
      // to wake.
      stopped = true;
      connection = this.connection;
      this.connection = null;
    }
    if( connection != null )
    {
      connection.close();
    }
  }

  private static void reportException( RuntimeException exception )
  {
    Thread thread = Thread.currentThread();
    // Passes the exception to the current thread's handler instead of throwing, so the caller
    // carries on.
    thread.getUncaughtExceptionHandler().uncaughtException( thread, exception );
  }

}

/* ********************************************** End SettingsPortalWatcher ************************************************ */
/* *************************************************************************************************************************** */
