package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers screen reader announcements in order on one daemon worker
 * thread shared by every channel.
 *
 * <p>The worker sends one announcement at a time. An announcement that
 * cannot be sent runs its fallback instead.
 */
final class AnnouncementQueue implements Runnable
{
  /** Name given to the worker thread. */
  static final String THREAD_NAME = "Toolkit screen reader announcements";

  /** Identifier sent along with every announcement. */
  static final String WINDOW_CLASS = "ApplicationFramework.Toolkit.Notification";

  /**
   * Limit on undelivered announcements; the oldest are dropped on
   * overflow.
   */
  static final int MAX_PENDING = 16;

  /**
   * Guards instance and initialized. Once initialized is set, a null result from the backend
   * lookup is kept and never retried.
   */
  private static final Object INSTANCE_LOCK = new Object ();
  private static AnnouncementQueue instance;
  private static boolean initialized;

  private final BusConnection backend;
  private final Object lock = new Object ();
  private final ArrayDeque<Announcement> pending = new ArrayDeque<> ();
  private final Map<Long, ChannelState> channels = new HashMap<> ();
  private Thread worker;
  private boolean stopped;

  AnnouncementQueue (BusConnection backend)
  {
    this.backend = backend;
  }

  /**
   * Returns the lazily-created queue, or {@code null} when no backend
   * is available.
   */
  static AnnouncementQueue getInstance ()
  {
    synchronized (INSTANCE_LOCK)
      {
        if (!initialized)
          {
            initialized = true;
            BusConnection backend = UiaCoreBridge.getInstance ();
            instance = backend == null ? null : new AnnouncementQueue (backend);
          }

        return instance;
      }
  }

  /**
   * @return The queue if one was created, else {@code null} - never
   * creates anything.
   */
  static AnnouncementQueue getExistingInstance ()
  {
    synchronized (INSTANCE_LOCK)
      {
        return instance;
      }
  }

  /**
   * Queues an announcement and starts the worker on first use.
   *
   * @param channelId The channel the announcement belongs to.
   * @param text The notification text.
   * @param fallback Run when the announcement cannot be sent.
   * @return Whether it was queued.
   */
  boolean post (long channelId, String text, Runnable fallback)
  {
    synchronized (this.lock)
      {
        if (this.stopped)
          return false;

        ChannelState channel = this.channels.get (channelId);

        if (channel == null)
          {
            channel = new ChannelState (channelId);
            this.channels.put (channelId, channel);
          }

        // The oldest announcement is dropped without running its fallback.
        if (this.pending.size () >= MAX_PENDING)
          {
            this.pending.removeFirst ();
          }

        this.pending.addLast (new Announcement (channel, text, fallback));

        // The worker is started once. After it exits, stopped is true, so post returns false and
        // never starts a second one.
        if (this.worker == null)
          {
            this.worker = new Thread (this, THREAD_NAME);
            this.worker.setDaemon (true);
            this.worker.start ();
          }

        // Wakes takeNext, which waits on this lock while the queue is empty.
        this.lock.notifyAll ();
        return true;
      }
  }

  /**
   * Forgets the channel and releases its handle. Announcements still
   * queued for it are skipped.
   *
   * @param channelId The channel being shut down.
   */
  void closeChannel (long channelId)
  {
    synchronized (this.lock)
      {
        ChannelState channel = this.channels.remove (channelId);

        if (channel == null)
          return;

        // Queued announcements still hold this ChannelState, so dispatch sees the flag even though
        // the map entry is gone.
        channel.closed = true;

        // A handle of zero was never resolved, so there is nothing to release.
        if (channel.handle != 0)
          this.backend.releaseHandle (channel.handle);
      }
  }

  /** Interrupts the worker thread, if one was started. */
  void stopWorker ()
  {
    // The interrupt makes takeNext return null. The loop then ends and the finally block runs the
    // queued fallbacks.
    synchronized (this.lock)
      {
        if (this.worker != null)
          this.worker.interrupt ();
      }
  }

  @Override
  public void run ()
  {
    // A negative status means the backend is unusable; nothing is sent.
    int status = this.backend.getLastError ();

    try
      {
        // Returning here still runs the finally block: the queue stops and every queued fallback
        // runs, but disconnect is skipped.
        if (status < 0)
          return;

        Announcement next = this.takeNext ();

        while (next != null)
          {
            this.dispatch (next);
            next = this.takeNext ();
          }
      }
    finally
      {
        /*
         * Stop accepting work, release the backend and run the fallback
         * of everything still queued.
         */
        List<Announcement> remaining;

        synchronized (this.lock)
          {
            // Set under the same lock that post checks, so nothing can be added after the copy
            // below.
            this.stopped = true;
            remaining = new ArrayList<> (this.pending);
            this.pending.clear ();
          }

        if (status >= 0)
          this.backend.disconnect ();

        // Fallbacks run outside the lock, so fallback code never holds the queue lock.
        for (Announcement announcement : remaining)
          {
            execute (announcement);
          }
      }
  }

  /** @return The next announcement, or {@code null} if interrupted. */
  private Announcement takeNext ()
  {
    synchronized (this.lock)
      {
        try
          {
            while (this.pending.isEmpty ())
              this.lock.wait ();
          }
        catch (InterruptedException interrupted)
          {
            // Restores the interrupt flag that wait cleared.
            Thread.currentThread ().interrupt ();
            return null;
          }

        return this.pending.removeFirst ();
      }
  }

  /**
   * Delivers one announcement, resolving its channel's handle on first
   * use. A failed resolve or send runs the fallback instead.
   */
  private void dispatch (Announcement announcement)
  {
    // When disconnected, the announcement is discarded and its fallback is not run.
    if (!this.backend.isConnected ())
      return;

    long handle;

    synchronized (this.lock)
      {
        ChannelState channel = announcement.channel ();

        if (channel.closed)
          return;

        // Resolving and storing the handle under the lock means closeChannel never sees zero for a
        // handle that is stored afterwards and then left unreleased.
        if (channel.handle == 0)
          channel.handle = this.backend.awaitReply (channel.channelId);

        handle = channel.handle;
      }

    // Zero after resolving means the handle could not be obtained.
    if (handle == 0)
      {
        execute (announcement);
        return;
      }

    // A negative result means the send failed.
    if (this.backend.requestName (handle, announcement.text (), WINDOW_CLASS) < 0)
      execute (announcement);
  }

  private static void execute (Announcement announcement)
  {
    announcement.fallback ().run ();
  }
}
