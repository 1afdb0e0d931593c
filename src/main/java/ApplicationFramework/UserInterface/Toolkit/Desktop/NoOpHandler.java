/*
 * A single shared close responder; its handle method ignores both the window and the UI batch,
 * adding nothing to the batch.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

final class NoOpHandler implements CloseResponder{

    static final CloseResponder INSTANCE=new NoOpHandler();

    private NoOpHandler(){
    }

    @Override
    public void handle(Window2 window,UiBatch queue){
    }
}
