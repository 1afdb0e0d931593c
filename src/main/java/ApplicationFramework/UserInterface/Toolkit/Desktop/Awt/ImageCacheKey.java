package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Keys a cached device-space rendering: the source, image type, scale, sub-pixel offset, the
 * clip left out and the interpolation hint.
 */
record ImageCacheKey(ImageSource source, int imageType, double scaleX, double scaleY,
        double offsetX, double offsetY, RoundedClip clip, Object hint) {
}
