package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.image.ConvolveOp;

/** The horizontal and vertical passes of one separable blur radius. */
record BlurKernels(ConvolveOp horizontal, ConvolveOp vertical) {
}
