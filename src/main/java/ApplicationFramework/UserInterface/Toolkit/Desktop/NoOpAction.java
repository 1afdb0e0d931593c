/*
 * A single shared window handler whose handle call ignores the window and does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class NoOpAction implements WindowHandler{

    static final WindowHandler INSTANCE=new NoOpAction();

    private NoOpAction(){
    }

    @Override public void handle(Window2 window){
    }

}
