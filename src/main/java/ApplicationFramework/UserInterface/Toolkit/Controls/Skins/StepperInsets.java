/*
 * Resolves the stepper layout's inset values from the theme into pixel sizes. Each getter reads
 * one field of the theme's stepperLayout and passes it through ThemeMetrics.resolve, so results
 * follow the theme's metrics. The private constructor leaves only these static lookups.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

  final class StepperInsets {
    private StepperInsets() {
    }

      /**
       * These four give the plain top, right, bottom and left insets.
       */
      static int getTop(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getTop());
    }

      static int getRight(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getRight());
    }

      static int getBottom(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getBottom());
    }

      static int getLeft(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getLeft());
    }

      /**
       * The outer set gives the top, right, bottom and left values separately from the plain set.
       */
      static int getOuterTop(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getOuterTop());
    }

      static int getOuterRight(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getOuterRight());
    }

      static int getOuterBottom(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getOuterBottom());
    }

      static int getOuterLeft(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getOuterLeft());
    }

      /**
       * Only the top and right inner values have getters here.
       */
      static int getInnerTop(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getInnerTop());
    }

      static int getInnerRight(Theme theme) {
        return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.stepperLayout).getInnerRight());
    }
}
