/*
 * A callback that receives one path selection result through onResult.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

interface ResultListener{
    void onResult(PathSelectionResult result);
}
