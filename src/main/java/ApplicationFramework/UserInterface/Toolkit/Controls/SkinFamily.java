/*
 * Named association between controls and a view value of type V, carried with an ItemSchema. The
 * public constructors choose the binding: a ControlTypeFamily built from the view class, or a
 * ViewSkinFamily that uses a SkinViewFactory; both default the schema to ItemSchema.DEFAULT.
 * resolveValue validates the control against the binding before asking the binding to extract the
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

public final class SkinFamily<V> {
    private final String name;
   private final SkinFamilyBinding<V> binding;
   private final ItemSchema states;

   public SkinFamily(String name, Class<V> view) {
      this(name, view, ItemSchema.DEFAULT);
   }

   public SkinFamily(String name, Class<V> view, ItemSchema states) {
      this(name, new ControlTypeFamily(view), states);
   }

   public <C extends BaseControl> SkinFamily(String name, Class<C> view, Class<V> views, SkinViewFactory<C, V> factory) {
      this(name, view, views, factory, ItemSchema.DEFAULT);
   }

   public <C extends BaseControl> SkinFamily(String name, Class<C> view, Class<V> views, SkinViewFactory<C, V> factory, ItemSchema states) {
      this(name, new ViewSkinFamily(view, views, factory), states);
   }

   private SkinFamily(String name, SkinFamilyBinding<V> view, ItemSchema states) {
    // The name is trimmed before the blank check, so " x " is stored as "x" and an all-space name
    // is rejected; a null name or states throws NullPointerException.
    this.name = Objects.requireNonNull(name, "name").trim();
    if (this.name.isEmpty()) {
        throw new IllegalArgumentException("name must not be blank");
    }
    this.binding = view;
    this.states = Objects.requireNonNull(states, "states");
   }

   public String getName() {
      return this.name;
   }

   public ItemSchema getStates() {
      return this.states;
   }

   /**
    * A null control throws NullPointerException; a control the binding rejects throws
    * IllegalArgumentException naming the family, the binding's name and the control's runtime
    * class.
    */
   void validate(BaseControl control) {
     BaseControl checked = Objects.requireNonNull(control, "control");
    if (!this.binding.accepts(checked)) {
        String actualViewType = checked.getClass().getName();
        String requiredViewType = this.binding.getName();
       throw new IllegalArgumentException("skin family " + this.name + " accepts " + requiredViewType + ", not " + actualViewType);
    }
}

   V resolveValue(BaseControl control) {
      this.validate(control);
      return this.binding.extract(control);
   }

   @Override
   public String toString() {
      return this.name;
   }
}
