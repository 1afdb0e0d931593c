package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The immutable key a blurred tile is stored under. */
record TileKey(int kind, int width, int height, int radius, int blurRadius, int fillArgb)
    implements TileDescriptor {

  @Override
  public boolean equals(Object other) {
    return other instanceof TileDescriptor descriptor && BlurredTileCache.keysEqual(this, descriptor);
  }

  @Override
  public int hashCode() {
    return BlurredTileCache.hashKey(this);
  }
}
