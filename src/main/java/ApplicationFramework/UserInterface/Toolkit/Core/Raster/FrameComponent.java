package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * One component of a JPEG frame: its identifier, sampling factors and
 * quantisation slot from the frame header, and the tables, predictor,
 * coefficients and sample plane the decoder fills in while it runs.
 */
final class FrameComponent
  {
  final int id;
  final int horizontalSampling;
  final int verticalSampling;
  final int quantSlot;

  /** The Huffman tables the current scan selects for this component. */
  HuffmanTable dcTable;
  HuffmanTable acTable;

  /** The DC prediction, reset at every scan and restart. */
  int predictor;

  /** Whether some progressive scan has carried this component. */
  boolean scanned;

  /** The block grid of the component's own data, and the grid padded to whole MCUs. */
  int blocksWide;
  int blocksHigh;
  int paddedBlocksWide;
  int paddedBlocksHigh;

  /** The retained coefficients of a progressive frame, block after block. */
  short[] coefficients;

  /** The decoded samples and their row length. */
  byte[] plane;
  int planeStride;

  FrameComponent(int id, int horizontalSampling, int verticalSampling,
                 int quantSlot)
    {
    this.id                 = id;
    this.horizontalSampling = horizontalSampling;
    this.verticalSampling   = verticalSampling;
    this.quantSlot          = quantSlot;
    }
  }
