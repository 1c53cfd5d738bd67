/*
 * Same scheme for UnlockStep: Confirm maps to 1 and PinWrong to 2 at their ordinals, in two
 * identical tables filled when the class initializes.
 */
package com.android.library.pinlockview;

// Ordinal lookup tables for switches over BaseUnlockPinActivity.UnlockStep.
public final class UnlockPinStateSwitchMap {
    /**
     * The length comes from values().length, so any UnlockStep other than Confirm or PinWrong
     * keeps the default 0.
     */
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State = new int[BaseUnlockPinActivity.UnlockStep.values().length];
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$;

    static {
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State[BaseUnlockPinActivity.UnlockStep.Confirm.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State[BaseUnlockPinActivity.UnlockStep.PinWrong.ordinal()] = 2;
        // The second table is a blank final, assigned once here with the same two entries.
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$ = new int[BaseUnlockPinActivity.UnlockStep.values().length];
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$[BaseUnlockPinActivity.UnlockStep.Confirm.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$[BaseUnlockPinActivity.UnlockStep.PinWrong.ordinal()] = 2;
    }
}
