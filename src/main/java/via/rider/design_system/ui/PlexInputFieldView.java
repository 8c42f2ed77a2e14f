/*
 * Wraps one EditText whose text watcher sends every edit through onEdited. onEdited strips the
 * text to its digits, lets an optional PhoneNumberVisualTransformation rewrite what is shown, puts
 * the cursor back after the same digit and hands the digits to the onChange callback. The three
 * enums carry the platform input type, autofill hint and IME action that their setters apply. The
 * transforming flag stops the rewrite from being handled as a new edit.
 */
package via.rider.design_system.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import via.rider.util.phonenumber.PhoneNumberVisualTransformation;

/**
 * A text field for digits. It may show them grouped (setVisualTransformation) while getText() and
 * setOnChange give the digits alone.
 */
public class PlexInputFieldView extends FrameLayout
{
    public enum KeyboardTypePlexInputField
    {
        NUMBER(InputType.TYPE_CLASS_NUMBER);

        private final int inputType;

        KeyboardTypePlexInputField(int inputType)
        {
            this.inputType = inputType;
        }
    }

    public enum AutofillTypePlexInputField
    {
        PHONE_NUMBER_WITHOUT_CODE("phoneNational");

        private final String hint;

        AutofillTypePlexInputField(String hint)
        {
            this.hint = hint;
        }
    }

    public enum ImeActionPlexInputField
    {
        NEXT(EditorInfo.IME_ACTION_NEXT);

        private final int imeAction;

        ImeActionPlexInputField(int imeAction)
        {
            this.imeAction = imeAction;
        }
    }

    private final EditText editText;
    private PhoneNumberVisualTransformation visualTransformation;
    private Consumer<String> onChange;
    /**
     * True only while onEdited replaces the text, so the watcher ignores the edit that this
     * replacement causes.
     */
    private boolean transforming;

    public PlexInputFieldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                onEdited(editable);
            }
        });
    }

    public void setKeyboardTypePlexInputField(KeyboardTypePlexInputField type)
    {
        editText.setInputType(type.inputType);
    }

    public void setPlaceholder(String placeholder)
    {
        editText.setHint(placeholder);
    }

    public void setAutofillType(AutofillTypePlexInputField type)
    {
        ViewCompat.setAutofillHints(editText, type.hint);
    }

    public void setOnChange(Consumer<String> onChange)
    {
        this.onChange = onChange;
    }

    public void setImeActionPlexInputField(ImeActionPlexInputField action)
    {
        editText.setImeOptions(action.imeAction);
    }

    public void setOnKeyEvent(IntConsumer onKeyEvent)
    {
        // Returning true marks every editor action as handled, so the platform's own response,
        // such as moving focus on NEXT, does not happen.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            onKeyEvent.accept(actionId);
            return true;
        });
    }

    /**
     * The digits typed, without the grouping shown.
     */
    public String getText()
    {
        return digitsOf(editText.getText());
    }

    public void setText(String text)
    {
        editText.setText(text);
        // Leaves the cursor at the end; by this point the watcher has already reformatted the
        // text.
        editText.setSelection(editText.length());
    }

    public void setVisualTransformation(PhoneNumberVisualTransformation transformation)
    {
        visualTransformation = transformation;
        // Setting the current digits again runs them through the new transformation at once, and
        // this also calls onChange.
        setText(getText());
    }

    private void onEdited(Editable editable)
    {
        if (transforming)
        {
            return;
        }
        String digits = digitsOf(editable);
        if (visualTransformation != null)
        {
            // The cursor stays after the same number of digits once the grouping is redone.
            int cursorEnd = Math.max(editText.getSelectionEnd(), 0);
            // cursorEnd above is clamped to 0 because getSelectionEnd returns -1 when the field
            // has no selection.
            int digitsBeforeCursor = digitsOf(editable.subSequence(0, cursorEnd)).length();
            String shown = visualTransformation.format(digits);
            // The keyboard's digits-only filter would drop the grouping: it applies to typing, not to this.
            InputFilter[] filters = editable.getFilters();
            editable.setFilters(new InputFilter[0]);
            transforming = true;
            // This replace fires afterTextChanged again, and the flag turns that call away.
            editable.replace(0, editable.length(), shown);
            transforming = false;
            editable.setFilters(filters);
            int cursor = 0;
            // Walks through shown until digitsBeforeCursor digits have passed, so shown must keep
            // at least that many digits. With shown "12 34" and 3 digits before the cursor, the
            // cursor lands at 4, just after "3".
            for (int seen = 0; seen < digitsBeforeCursor; cursor++)
            {
                seen += Character.isDigit(shown.charAt(cursor)) ? 1 : 0;
            }
            editText.setSelection(cursor);
        }
        if (onChange != null)
        {
            // Fires on every edit, with or without a transformation, and passes the bare digits.
            onChange.accept(digits);
        }
    }

    private static String digitsOf(CharSequence text)
    {
        // Drops every character except ASCII 0-9, so "+1 (555)" becomes "1555".
        return text.toString().replaceAll("[^0-9]", "");
    }
}
