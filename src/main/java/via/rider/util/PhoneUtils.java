package via.rider.util;

import android.content.Context;

import via.rider.configurations.Country;

public final class PhoneUtils
{
    private PhoneUtils()
    {
    }

    public static Country getDefaultCountry(Context context)
    {
        return new Country("United States", "US", "1"); // SKELETON
    }

    public static String formatPhoneNumber(String phone)
    {
        return phone; // SKELETON
    }
}
