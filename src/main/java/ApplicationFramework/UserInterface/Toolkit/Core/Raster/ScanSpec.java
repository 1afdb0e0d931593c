package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * The spectral selection and successive approximation of one progressive
 * JPEG scan, with the end-of-band run still pending across its blocks.
 */
final class ScanSpec
  {
  final int spectralStart;
  final int spectralEnd;
  final int approxHigh;
  final int approxLow;

  /** The blocks still to skip as end-of-band. */
  int eobRun;

  ScanSpec(int spectralStart, int spectralEnd, int approxHigh, int approxLow)
    {
    this.spectralStart = spectralStart;
    this.spectralEnd   = spectralEnd;
    this.approxHigh    = approxHigh;
    this.approxLow     = approxLow;
    }

  /** Whether the scan carries the DC coefficients, the band starting at zero. */
  boolean isDcScan()
    {
    return spectralStart == 0;
    }
  }
