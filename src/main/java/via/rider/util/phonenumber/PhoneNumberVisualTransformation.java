package via.rider.util.phonenumber;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Groups typed digits the way the country (ISO code) writes its phone numbers, e.g. "(212) 555-0143".
 */
public class PhoneNumberVisualTransformation
{
    private final String iso;

    public PhoneNumberVisualTransformation(String iso)
    {
        this.iso = iso;
    }

    public String format(String digits)
    {
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(iso);
        String formatted = digits;
        for (char digit : digits.toCharArray())
        {
            formatted = formatter.inputDigit(digit);
        }
        return formatted;
    }
}
