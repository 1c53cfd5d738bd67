package com.android.library.pinlockview;

// Ordinal lookup tables for switches over BaseUnlockPinActivity.State.
public final class UnlockPinStateSwitchMap {
    /**
     * Indexed by State ordinal: Confirm gives 1 and PinWrong gives 2. Any other State stays 0 and
     * reaches the default branch.
     */
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State = new int[BaseUnlockPinActivity.State.values().length];
    public static final int[] $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$;

    static {
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State[BaseUnlockPinActivity.State.Confirm.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State[BaseUnlockPinActivity.State.PinWrong.ordinal()] = 2;
        // Mirrors the first table entry for entry and must be kept in step with it.
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$ = new int[BaseUnlockPinActivity.State.values().length];
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$[BaseUnlockPinActivity.State.Confirm.ordinal()] = 1;
        $SwitchMap$com$android$library$pinlockview$BaseUnlockPinActivity$State$[BaseUnlockPinActivity.State.PinWrong.ordinal()] = 2;
    }
}
