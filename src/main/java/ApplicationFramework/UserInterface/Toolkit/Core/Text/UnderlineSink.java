package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Receives code underlines by range.
 */
public interface UnderlineSink {
    /**
     * The id can be passed back to messageAt to fetch this underline's message.
     */
    void accept(long start, long end, NameKey kind, long id);
}
