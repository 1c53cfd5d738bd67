/*
 * Turns each BaseSetPatternActivity.Stage into a small integer through two public int tables
 * indexed by the stage's ordinal(). Both tables are filled once, when the class initializes. The
 * two tables number the stages differently.
 */
package com.android.library.patternlockview;

public final class PatternStageSwitchMap {
    /**
     * The table is sized to the number of Stage constants. Only Draw, DrawTooShort, Confirm and
     * ConfirmWrong get a value (1 to 4), so any other stage, such as DrawValid, looks up 0.
     */
    public static final int[] $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage = new int[BaseSetPatternActivity.Stage.values().length];
    /**
     * This is a blank final created in the static block. It gives all six listed stages distinct
     * values from 1 to 6; for example, DrawValid maps to 3 here but to 0 in the first table.
     */
    public static final int[] $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$;

    static {
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage[BaseSetPatternActivity.Stage.Draw.ordinal()] = 1;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage[BaseSetPatternActivity.Stage.DrawTooShort.ordinal()] = 2;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage[BaseSetPatternActivity.Stage.Confirm.ordinal()] = 3;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage[BaseSetPatternActivity.Stage.ConfirmWrong.ordinal()] = 4;
        // This allocation must come before the stores that follow, or they would throw a
        // NullPointerException.
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$ = new int[BaseSetPatternActivity.Stage.values().length];
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.Draw.ordinal()] = 1;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.Confirm.ordinal()] = 2;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.DrawValid.ordinal()] = 3;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.ConfirmCorrect.ordinal()] = 4;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.DrawTooShort.ordinal()] = 5;
        $SwitchMap$com$android$library$patternlockview$BaseSetPatternActivity$Stage$[BaseSetPatternActivity.Stage.ConfirmWrong.ordinal()] = 6;
    }
}
