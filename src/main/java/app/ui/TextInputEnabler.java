package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class TextInputEnabler implements TextWatcher {
    private final View targetView;

    /**
     * Створює об'єкт, який слухає зміни у полі вводу та вмикає чи вимикає [targetView]
     * залежно від того, чи містить поле валідні дані.
     *
     * @param observedInput поле вводу для відстеження.
     * @param targetView    пов'язана з полем кнопка чи будь-який інший елемент,
     *                      який потрібно заблокувати чи розблокувати.
     */
    public TextInputEnabler(AppCompatEditText observedInput, View targetView) {
        // Nothing is applied here, so targetView keeps its current state until the first text
        // change.
        observedInput.addTextChangedListener(this);
        this.targetView = targetView;
    }

    /**
     * Null, any leading space, blank text and the literal "null" after trimming are all rejected;
     * " a" is invalid while "a " is valid.
     */
    private boolean isValidText(String text) {
        return (text != null) &&
                !text.startsWith(" ") &&
                !text.trim().isEmpty() &&
                !text.trim().equals("null");
    }

    private void applyEnabledState(boolean enabled) {
        // Half alpha gives a visual cue alongside the enabled flag.
        targetView.setAlpha(enabled ? 1.0F : 0.5F);
        targetView.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // empty
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        applyEnabledState(isValidText(s.toString()));
    }
}
