package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The reusable lookup key; it hashes and compares like {@link TileKey}. */
final class MutableTileDescriptor implements TileDescriptor {
  private int kind;
  private int width;
  private int height;
  private int radius;
  private int blurRadius;
  private int fillArgb;

  void set(int kind, int width, int height, int radius, int blurRadius, int fillArgb) {
    this.kind = kind;
    this.width = width;
    this.height = height;
    this.radius = radius;
    this.blurRadius = blurRadius;
    this.fillArgb = fillArgb;
  }

  @Override public int kind() { return kind; }
  @Override public int width() { return width; }
  @Override public int height() { return height; }
  @Override public int radius() { return radius; }
  @Override public int blurRadius() { return blurRadius; }
  @Override public int fillArgb() { return fillArgb; }

  @Override
  public boolean equals(Object other) {
    return other instanceof TileDescriptor descriptor && BlurredTileCache.keysEqual(this, descriptor);
  }

  @Override
  public int hashCode() {
    return BlurredTileCache.hashKey(this);
  }
}
