/*
 * Derives Country values (display name, ISO code, dialing code) from one shared PhoneNumberUtil
 * and from the device, and normalizes typed numbers into E.164. Both public country lookups build
 * their entries through getCountry, so names follow the default locale and dialing codes come from
 * libphonenumber's region data.
 */
package via.rider.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import via.rider.configurations.Country;

public final class PhoneUtils
{
    private static final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    private PhoneUtils()
    {
    }

    /**
     * The SIM's country, else the network's, else the country of the device's locale.
     */
    public static Country getDefaultCountry(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(iso))
        {
            iso = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso))
        {
            iso = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        // Upper-casing matters: the telephony getters return lower-case codes such as "us", while
        // PhoneNumberUtil recognizes only upper-case regions; Locale.ROOT keeps the result
        // independent of the device language.
        return getCountry(iso.toUpperCase(Locale.ROOT));
    }

    /**
     * Every country with a phone code, by name.
     */
    public static List<Country> getCountries()
    {
        List<Country> countries = new ArrayList<>();
        for (String iso : phoneNumberUtil.getSupportedRegions())
        {
            countries.add(getCountry(iso));
        }
        // Collator.getInstance() uses the default locale, so names sort by that language's rules
        // rather than by raw character values.
        Collator collator = Collator.getInstance();
        countries.sort((first, second) -> collator.compare(first.getName(), second.getName()));
        return countries;
    }

    /**
     * The number in E.164 form ("+12125550143"); digits that make no number are returned as they are.
     */
    public static String formatPhoneNumber(String phone)
    {
        try
        {
            // Prefixing "+" lets parse run with no default region by reading the leading digits as
            // the country code, so "442079460321" parses and formats to "+442079460321".
            return phoneNumberUtil.format(phoneNumberUtil.parse("+" + phone, null),
                PhoneNumberUtil.PhoneNumberFormat.E164);
        }
        catch (NumberParseException e)
        {
            return phone;
        }
    }

    private static Country getCountry(String iso)
    {
        return new Country(new Locale("", iso).getDisplayCountry(), iso,
            String.valueOf(phoneNumberUtil.getCountryCodeForRegion(iso)));
    }
}
