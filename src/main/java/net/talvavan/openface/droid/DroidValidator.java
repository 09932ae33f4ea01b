/*
 * Input checks for UI forms: null checks on arguments, text-length tests, a TextWatcher that
 * enables a submit button only once enough text is typed, and InputFilters that reject typed or
 * pasted text outside an allowed character set.
 */
package net.talvavan.openface.droid;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.Button;

public class DroidValidator {

    /**
     * Banner placed around the notNull message so it stands out in logs.
     */
    private static final String MARKER =
            "\n#################\n*****************\n#################\n";

    /**
     * Throws IllegalArgumentException naming the argument; for example, notNull(null, "user")
     * reports "user MAY NOT BE NULL" between the banners.
     */
    public static void notNull(Object obj, String name){
        if (obj == null){
            throw new IllegalArgumentException(MARKER + name + " MAY NOT BE NULL " + MARKER);
        }
    }

    public static boolean isValidTextInput(String input) {
        return (input != null && input.length() > 0);
    }

    /**
     * Length is counted in Java chars; null or empty input is never valid, even with length 0.
     */
    public static boolean isMinInput(String input, int length) {
        return isValidTextInput(input) && input.length() >= length;
    }

    public static class MinInputTextWatcher implements TextWatcher {

        private final Button submitButton;
        private final int minInput;

        public MinInputTextWatcher(Button submitButton, int minInput) {
            this.submitButton = submitButton;
            this.minInput = minInput;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed first, so with minInput 3 the entry "  ab " leaves the button
            // disabled. A null button is skipped rather than causing a failure.
            if (isMinInput(s.toString().trim(), minInput)) {
                if (submitButton != null){
                    submitButton.setEnabled(true);
                }
            } else {
                if (submitButton != null){
                    submitButton.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Under InputFilter rules, returning "" drops the whole inserted chunk and returning null
     * keeps it unchanged, so pasting "12a" inserts nothing. Deletions have an empty source range
     * and always pass. Character.isDigit also accepts digits outside ASCII.
     */
    public static InputFilter getFilterIsDigit() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                        return "";
                    }
                }

                return null;
            }


        };
    }

    /**
     * Letters and digits of any script pass, not only ASCII, because Character.isLetterOrDigit is
     * Unicode-aware.
     */
    public static InputFilter getFilterIsLetterDigitOrSpace() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every character is checked; spaces pass, and any other character that is not a
                // letter or digit drops the whole chunk.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == ' ') {
                        continue;
                    }
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }

                return null;
            }
        };
    }
}
