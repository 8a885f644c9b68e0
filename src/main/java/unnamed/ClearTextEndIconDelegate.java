/*
 * Drives a clear-text end icon that scales up and fades in while the edit field or the icon has
 * focus and there is text or a suffix, and fades out otherwise. setEditText stores the field and
 * sets the starting visibility without animation. createAnimators must run before animateEndIcon,
 * which uses the show set and the hide animator that createAnimators builds. Setup, posted updates
 * and visibility changes all pass shouldShowEndIcon's answer to animateEndIcon.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import app.melvitix.R;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    public AnimatorSet animatorSet;
    public EditText editText;
    public ValueAnimator hideAnimator;
    /**
     * Both focus getters return this one listener, so focus moving between the icon and the edit
     * text leads to the same visibility check.
     */
    public final EndIconClickListener clickListener = new EndIconClickListener(this, (byte) 0);
    public final EndIconFocusListener focusChangeListener = new EndIconFocusListener(this, (byte) 0);
    public final int shortDuration;
    public final int mediumDuration;
    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;

    public ClearTextEndIconDelegate(EndIconLayout endIconLayout) {
        super(endIconLayout);
        shortDuration = ThemeUtils.resolveDuration(endIconLayout.getContext(), R.attr.motionDurationShort3, 100);
        mediumDuration = ThemeUtils.resolveDuration(endIconLayout.getContext(), R.attr.motionDurationShort3, 150);
        linearInterpolator = CommonUtils.resolveInterpolator(endIconLayout.getContext(),
                R.attr.motionEasingLinearInterpolator, Interpolators.LINEAR);
        emphasizedInterpolator = CommonUtils.resolveInterpolator(endIconLayout.getContext(),
                R.attr.motionEasingEmphasizedInterpolator, Interpolators.EMPHASIZED);
    }

    @Override
    public final void initialize() {
        // At setup the icon is animated only when no suffix text is set.
        if (endLayout.suffixText == null) {
            animateEndIcon(shouldShowEndIcon());
        }
    }

    @Override
    public final int getContentDescriptionResId() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getOnFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final View.OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getEditTextFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        // A null field makes shouldShowEndIcon return false, so the icon starts hidden until a
        // field is attached.
        this.textInputLayout.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onEndIconVisibilityChanged(boolean visible) {
        // Returns early when no suffix text is set, so only layouts with a suffix animate from
        // here.
        if (endLayout.suffixText == null) {
            return;
        }
        animateEndIcon(visible);
    }

    @Override
    public final void createAnimators() {
        // The show set scales the icon from 80% to full size over mediumDuration while the alpha
        // rises from 0 to 1 over shortDuration. Both start together, so the fade ends first
        // whenever shortDuration is the shorter of the two.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
        scaleAnimator.setInterpolator(this.emphasizedInterpolator);
        scaleAnimator.setDuration(this.mediumDuration);
        scaleAnimator.addUpdateListener(new EndIconUpdateListener(this, (byte) 1));
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(this.linearInterpolator);
        fadeInAnimator.setDuration(this.shortDuration);
        fadeInAnimator.addUpdateListener(new EndIconUpdateListener(this, (byte) 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.animatorSet = animatorSet;
        animatorSet.playTogether(scaleAnimator, fadeInAnimator);
        this.animatorSet.addListener(new EndIconAnimatorListener(this, (byte) 0));
        // Hiding only fades from 1 to 0 and does not scale back down.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(this.linearInterpolator);
        fadeOutAnimator.setDuration(this.shortDuration);
        fadeOutAnimator.addUpdateListener(new EndIconUpdateListener(this, (byte) 0));
        this.hideAnimator = fadeOutAnimator;
        fadeOutAnimator.addListener(new EndIconAnimatorListener(this, (byte) 1));
    }

    @Override
    public final void postUpdateVisibility() {
        EditText editText = this.editText;
        if (editText != null) {
            // Posting defers the check until the field's queued work runs, so it sees focus and
            // text as they are after the current event.
            editText.post(() -> animateEndIcon(shouldShowEndIcon()));
        }
    }

    /**
     * Needs createAnimators to have run, because both animator fields are used without a null
     * check. A show request while the show set is running is ignored, and a hide request always
     * cancels the show set first. Example: icon hidden and show=false, so the fade-out starts and
     * is ended at once.
     */
    public final void animateEndIcon(boolean show) {
        // Jumps straight to the end state when the icon already has the requested visibility.
        boolean skipAnimation = endLayout.isEndIconVisible() == show;
        if (show && !this.animatorSet.isRunning()) {
            this.hideAnimator.cancel();
            this.animatorSet.start();
            if (skipAnimation) {
                this.animatorSet.end();
            }
        } else if (!show) {
            this.animatorSet.cancel();
            this.hideAnimator.start();
            if (!skipAnimation) {
                return;
            }
            this.hideAnimator.end();
        }
    }

    /**
     * Example: the field is focused but empty and there is no suffix, which gives false. Typing
     * one character gives true. Once neither the field nor the icon has focus, the result is false
     * whatever the text.
     */
    public final boolean shouldShowEndIcon() {
        EditText editText = this.editText;
        if (editText == null) {
            return false;
        }
        boolean hasFocus = editText.hasFocus() || endIconView.hasFocus();
        boolean hasText = this.editText.getText().length() > 0;
        boolean hasSuffix = endLayout.suffixText != null;
        return hasFocus && (hasText || hasSuffix);
    }
}
