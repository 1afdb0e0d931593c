package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Lifecycle states of a control, listed in mount order. Names passed to fromName must match the
 * stored name exactly.
 */
public abstract class ControlMountState extends NamedOrdinal {
   public static final ControlMountState NOT_YET_MOUNTED = new NotYetMountedState("NOT_YET_MOUNTED", 0);
   public static final ControlMountState MOUNTING = new MountingState("MOUNTING", 1);
   public static final ControlMountState MOUNTED = new MountedState("MOUNTED", 2);
   public static final ControlMountState UNMOUNTING = new UnmountingState("UNMOUNTING", 3);
   public static final ControlMountState UNMOUNTED = new UnmountedState("UNMOUNTED", 4);
   private static final ControlMountState[] ALL;

   protected ControlMountState(String name, int ordinal) {
      super(name, ordinal);
   }

   public abstract boolean isNotYetMounted();

   public abstract boolean isMounting();

   public abstract boolean isMounted();

   public abstract boolean isUnmounting();

   /**
    * True whenever isMounted or isUnmounting is true, so a control still counts as attached during
    * teardown.
    */
   public final boolean isAttached() {
      return this.isMounted() || this.isUnmounting();
   }

   /** True before the first mount and after unmounting: the control is in no mounted tree. */
   public final boolean isUnmounted() {
      return this.isNotYetMounted() || this == UNMOUNTED;
   }

   /** True only while mounted; callers use it under several names. */
   public final boolean isLive() {
      return this.isMounted();
   }

   public final boolean isActive() {
      return this.isLive();
   }

   public final boolean isFocusGranted() {
      return this.isLive();
   }

   /** False once the control has been unmounted for good. */
   public final boolean isAlive() {
      return this != UNMOUNTED;
   }

   public final boolean isClosed() {
      return !this.isAlive();
   }

   public final boolean isDisposed() {
      return this.isClosed();
   }

   /** True only before the first mount, while the control may still be wired up. */
   public final boolean isBeforeMount() {
      return this.isNotYetMounted();
   }

   public final boolean isDetached() {
      return this.isBeforeMount();
   }

   public final boolean canAttach() {
      return this.isBeforeMount();
   }

   public static ControlMountState[] getAll() {
      // Returns a copy so the shared array keeps ordinal order.
      return (ControlMountState[])ALL.clone();
   }

   public static ControlMountState fromName(String name) {
      for(ControlMountState s : ALL) {
         if (s.getName().equals(name)) {
            return s;
         }
      }

      // Unknown names throw rather than returning null.
      throw new IllegalArgumentException("Unknown control mount state: " + name);
   }

   static {
      ALL = new ControlMountState[]{NOT_YET_MOUNTED, MOUNTING, MOUNTED, UNMOUNTING, UNMOUNTED};
   }
}
