package via.rider.design_system.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import via.rider.util.phonenumber.PhoneNumberVisualTransformation;

public class PlexInputFieldView extends FrameLayout
{
    public enum KeyboardTypePlexInputField
    {
        NUMBER
    }

    public enum AutofillTypePlexInputField
    {
        PHONE_NUMBER_WITHOUT_CODE
    }

    public enum ImeActionPlexInputField
    {
        NEXT
    }

    public PlexInputFieldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setKeyboardTypePlexInputField(KeyboardTypePlexInputField type) { } // SKELETON

    public void setPlaceholder(String placeholder) { } // SKELETON

    public void setAutofillType(AutofillTypePlexInputField type) { } // SKELETON

    public void setOnChange(Consumer<String> onChange) { } // SKELETON

    public void setImeActionPlexInputField(ImeActionPlexInputField action) { } // SKELETON

    public void setOnKeyEvent(IntConsumer onKeyEvent) { } // SKELETON

    public String getText()
    {
        return ""; // SKELETON
    }

    public void setText(String text) { } // SKELETON

    public void setVisualTransformation(PhoneNumberVisualTransformation transformation) { } // SKELETON
}
