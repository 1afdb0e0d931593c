/*
 * Button behaviour backed by a Command: invoking submits the command and reports a press only when
 * the submission succeeds, availability and enabled state come from the lifecycle, dispatcher and
 * command, and semantics expose the command's id, state and busy flag. The direct-action
 * operations are not overridden, so running or setting a direct handler throws
 * IllegalStateException and resetting does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import java.util.Objects;
import java.util.Optional;

/**
*  The behaviour a {@link Button created from a Command} carries.
*/
final class CommandButtonBehavior extends ButtonBehavior
{
   private final Command command;
   private final CommandStateQuery commandState;

   CommandButtonBehavior(final Command command)
   {
       this.command = Objects.requireNonNull(command,"command");
       // Built once from the command and handed out unchanged by getCommandState.
       this.commandState = new CommandStateQuery(command);
   }
   
   @Override
   Command getCommand()
   { return command; }

   @Override
   CommandStateQuery getCommandState()
   { return commandState; }

   /**
    * Short-circuits: with an inactive lifecycle the dispatcher is never asked.
    */
   @Override
   boolean isAvailable(final Button button)
   { return button.getLifecycle().isActive() && button.getDispatcher().acceptsValue(command); }

   @Override
   boolean isEnabled()
   { return command.canStart(); }

   @Override
   void execute(final Button button)
   { button.getDispatcher().bindCommand(command); }

   @Override
   Outcome invoke(final Button button,final String cause)
   {  
      // Only an accepted submission presses the button.
      final SemanticId id=button.getSemanticId();

      // A cause of "click" is submitted as "invoke:click"; a failed submission leaves the button
      // UNCHANGED.
      return command.invoke(id,"invoke:"+cause).isSuccess()?Button.pressedResult:Outcome.UNCHANGED;
   }
   
   @Override
   void writeSemantics(final SemanticsBuilder builder)
   {
       final CommandState state=this.command.getState();
       final String commandId=this.command.getId().value();
       builder.put(SemanticProperties.applicationCommandId,commandId);
       final boolean enabled=state.isEnabled();
       builder.put(SemanticProperties.applicationCommandEnabled,enabled);
       final String status=state.getExecutionStatus().getName();
       builder.put(SemanticProperties.applicationCommandExecutionStatus,status);
       final Optional<String> result=state.getResultCode();
       // The result-code property is written only when a code exists, never as an empty value.
       if (result.isPresent()){
           final String code=result.orElseThrow();
           builder.put(SemanticProperties.applicationCommandResultCode,code);
       }
       final boolean busy=state.isBusy();
       builder.put(SemanticProperties.busy,busy);
   }
   
   @Override
   boolean isActive()
   { return this.command.getState().isBusy(); }
}
