package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Reads and writes the extent of one edge divider independent from its orientation.
 */
interface ExtentAccess {

    /**
     * @param batch _batch_ receives this exact position
     * @param extent _extent_ is the requested divider position
     */
    void setExtent(UiBatch batch, int extent);

    /**
     * @param extent _extent_ becomes the new extent without a batch
     */
    void setExtentValue(int extent);

    /**
     * @return the current extent
     */
    int getExtent();

}
