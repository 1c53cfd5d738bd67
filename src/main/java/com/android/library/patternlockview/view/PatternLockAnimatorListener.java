/*
 * Animator listener that overrides nothing, so every AnimatorListenerAdapter callback stays a
 * no-op.
 */
package com.android.library.patternlockview.view;

import android.animation.AnimatorListenerAdapter;

class PatternLockAnimatorListener extends AnimatorListenerAdapter {
}
