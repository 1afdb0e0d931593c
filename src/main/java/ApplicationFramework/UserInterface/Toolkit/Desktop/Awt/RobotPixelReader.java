/*
 * Reads screen colors through a Robot created on first use; once creation fails, every later read
 * returns -1.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.AWTException;
import java.awt.Robot;

final class RobotPixelReader implements PixelReader {
    private Robot robot;
    private boolean failed;

    @Override
    public int readPixel(int x, int y) {
        if (failed) {
            return -1;
        }
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException | SecurityException unavailable) {
                failed = true;
                return -1;
            }
        }
        // Clearing alpha keeps results in 0 to 0xFFFFFF, apart from -1.
        return robot.getPixelColor(x, y).getRGB() & 0xFF_FF_FF;
    }
}
