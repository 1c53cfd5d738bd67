/*
 * Gives each of four PinStep constants a fixed case number from 1 to 4, indexed by the constant's
 * ordinal, so a switch can branch on plain ints; two identical tables are filled by the static
 * initializer when the class initializes.
 */
package com.android.library.pinlockview;

// Ordinal lookup tables for switches over BaseSetPinActivity.PinStep.
public final class SetPinStateSwitchMap {
    /**
     * Sized from values().length so any PinStep ordinal is a valid index; a constant not set below
     * reads as 0.
     */
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State = new int[BaseSetPinActivity.PinStep.values().length];
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$;

    static {
        // SetPin maps to 1, Confirm to 2, SetPinTooShort to 3 and ConfirmNotMatch to 4, so
        // table[Confirm.ordinal()] is 2 whatever Confirm's ordinal is.
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State[BaseSetPinActivity.PinStep.SetPin.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State[BaseSetPinActivity.PinStep.Confirm.ordinal()] = 2;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State[BaseSetPinActivity.PinStep.SetPinTooShort.ordinal()] = 3;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State[BaseSetPinActivity.PinStep.ConfirmNotMatch.ordinal()] = 4;
        // The second table is a blank final, assigned once here and given the same four entries.
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$ = new int[BaseSetPinActivity.PinStep.values().length];
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$[BaseSetPinActivity.PinStep.SetPin.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$[BaseSetPinActivity.PinStep.Confirm.ordinal()] = 2;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$[BaseSetPinActivity.PinStep.SetPinTooShort.ordinal()] = 3;
        $SwitchMap$com$android$library$pinlockview$BaseSetPinActivity$State$[BaseSetPinActivity.PinStep.ConfirmNotMatch.ordinal()] = 4;
    }
}
