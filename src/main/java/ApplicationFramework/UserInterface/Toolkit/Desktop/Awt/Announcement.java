package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** One queued screen-reader announcement: its channel, its text, and what runs when it cannot be sent. */
record Announcement (ChannelState channel, String text, Runnable fallback)
{
}
