package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Detects the sub-pixel order with {@code fc-match} on Linux and caches the result.
 */
final class SubPixelDetector
{
  private static final String osNameProperty = "os.name";

  /** How long to wait for {@code fc-match} */
  private static final long commandTimeoutSeconds = 2;

  /** The longest output that is still parsed */
  private static final int maxOutputLength = 16;

  /**
   * Volatile cache. Concurrent first calls may each run fc-match, and whichever result is written
   * last is kept.
   */
  private static volatile SubPixelOrder detected;

  private SubPixelDetector(){}

  static SubPixelOrder detect()
  {
    SubPixelOrder cached = detected;
    if( cached != null )
    {
      return cached;
    }
    SubPixelOrder         result = queryFontMatch();
    detected = result;
    return result;
  }

  /**
   * Parses the output of {@code fc-match -f %{rgba}}.
   * <p>
   * Output that is empty, longer than {@value #maxOutputLength} characters, not all digits or
   * out of range is returned as {@link SubPixelOrder#none}.</p>
   *
   * @param output the standard output of the command
   *
   * @return an order, never null
   */
  static SubPixelOrder parse( String output )
  {
    // strip removes the trailing newline and surrounding spaces. Leading zeros pass, so "05" gives
    // index 5.
    String digits = output.strip();
    if( digits.isEmpty() || digits.length() > maxOutputLength )
    {
      return SubPixelOrder.none;
    }
    for( int i = 0; i < digits.length(); i++ )
    {
      char digit = digits.charAt( i );
      if( digit < '0' || digit > '9' )
      {
        return SubPixelOrder.none;
      }
    }
    return SubPixelOrder.fromIndex( Integer.parseInt( digits ));
  }

  private static SubPixelOrder queryFontMatch()
  {
    // Any system that is not Linux yields none without starting a process.
    if( !System.getProperty(osNameProperty, "").toLowerCase( Locale.ROOT ).contains( "linux" ))
    {
      return SubPixelOrder.none;
    }

    ProcessBuilder         command = new ProcessBuilder( "fc-match", "-f", "%{rgba}" );
    // Error text is merged into the output, so it makes the result non-numeric and parse returns
    // none.
    command.redirectErrorStream( true );

    Process process;
    try
    {
      process = command.start();
    }
    catch( IOException | SecurityException e )
    {
      return SubPixelOrder.none;
    }
    try
    {
      // A timeout or a nonzero exit gives none. Output is read only after the process has ended.
      if( !process.waitFor( commandTimeoutSeconds, TimeUnit.SECONDS )
        || process.exitValue() != 0 )
      {
        return SubPixelOrder.none;
      }
      /*
       * One byte more than is accepted, so that longer output is rejected.
       */
      byte[] bytes = process.getInputStream().readNBytes( maxOutputLength + 1 );
      return parse( new String( bytes, StandardCharsets.US_ASCII ));
    }
    catch( IOException e )
    {
      return SubPixelOrder.none;
    }
    catch( InterruptedException e )
    {
      // Restores the interrupt flag so callers still see the interruption.
      Thread.currentThread().interrupt();
      return SubPixelOrder.none;
    }
    finally
    {
      // Also ends a process still running after the timeout. This has no effect once it has
      // exited.
      process.destroyForcibly();
    }
  }
}
