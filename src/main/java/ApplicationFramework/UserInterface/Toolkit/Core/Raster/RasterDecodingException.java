package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Carries one report out of the raster decoders: the supplied bytes are not a valid picture of the container
 * that claims them.
 *
 * <p>Each corruption has its own sentence naming the structural element that failed, so a broken file reads as
 * that file's fault rather than as a bare {@code ArrayIndexOutOfBounds}.
 */
public final class RasterDecodingException extends RuntimeException {
  /**
   * Throwable is Serializable, so a fixed serial version keeps the serialized form of this
   * exception stable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Builds the exception with the diagnostic a decoder composed.
   *
   * @param message what is wrong with the bytes
   */
  public RasterDecodingException(String message) {
    // The message is the whole diagnostic: no cause is chained, because the fault lies in the
    // bytes rather than in another exception.
    super(message);
  }
}
