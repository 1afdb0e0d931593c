/*
 * Interaction entry whose ticket comes from submitting a Mutation. At submit time it asks the
 * subclass for the mutation and, if the subclass opts in, captures the content's input listener.
 * createTicket then submits the named mutation, either with that listener or straight to the
 * dispatcher.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;

abstract class MutationInteraction extends Interaction
{
   private Mutation operation;
   private InputListener inputs;
   final ContentHost owner;


   MutationInteraction (ContentHost owner,boolean public_)
   { super(owner,public_);
     this.owner = Objects.requireNonNull(owner);
   }
   
   @Override
   protected final void onSubmit ()
   { this.operation = createMutation();
     if (usesInputListener())
       this.inputs = owner.content.inputListener();
   }
   
   @Override
   protected final UiFuture<Long> createTicket ()
   { if (!isSubmitted() || this.operation == null)
       throw new IllegalStateException("mutation interaction entry is not submitted");
     final String name = operationName();
     if (inputs != null)
       return owner.content.submitWithInput(name,operation,inputs);
     else
       return owner.content.dispatcher.submit(name,operation);
   }
   
   protected abstract String operationName ();
   
   protected abstract Mutation createMutation ();

   /**
    * The default of false leaves inputs null, which routes the ticket straight through the
    * dispatcher.
    */
   protected boolean usesInputListener ()
   { return false; }
}
