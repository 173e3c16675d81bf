/*
 * Builds two int tables indexed by Direction ordinal that map UP, DOWN, LEFT and RIGHT to 1
 * through 4, filled once when the class loads. A switch can index either table with a constant's
 * ordinal and branch on that small number.
 */
package app.model;

// Ordinal lookup tables for switches over Direction.
public final class DirectionSwitchMap {
    public static final int[] $SwitchMap$app$model$Direction;
    public static final int[] $SwitchMap$app$model$Direction$;

    static {
        // Sized from values() so every constant has a slot; a slot that is never assigned stays 0.
        int[] ordinals = new int[Direction.values().length];
        $SwitchMap$app$model$Direction = ordinals;
        try {
            // Each assignment has its own catch, so a missing constant (NoSuchFieldError) leaves
            // only its own slot at 0 and the rest are still filled.
            ordinals[Direction.UP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction[Direction.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction[Direction.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction[Direction.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // The second table gets the same 1-to-4 values in a separate array, so the two tables
        // never share storage.
        int[] otherOrdinals = new int[Direction.values().length];
        $SwitchMap$app$model$Direction$ = otherOrdinals;
        try {
            otherOrdinals[Direction.UP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction$[Direction.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction$[Direction.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$model$Direction$[Direction.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
