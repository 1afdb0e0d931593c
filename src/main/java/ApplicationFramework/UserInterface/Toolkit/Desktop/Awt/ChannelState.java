package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Shared by the channel map and every queued announcement for the channel; AnnouncementQueue
 * writes its fields only under its lock.
 */
final class ChannelState
{
  /** The id the channel was registered with. */
  final long channelId;

  /**
   * The backend handle, resolved on first delivery. Zero means "not
   * known yet".
   */
  long handle;

  /** Set once the channel is closed; its queued announcements are skipped. */
  boolean closed;

  ChannelState (long channelId)
  {
    this.channelId = channelId;
  }
}
