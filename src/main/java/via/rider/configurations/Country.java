package via.rider.configurations;

import java.io.Serializable;

/**
 * A country a phone number can belong to: its name, ISO region code and calling code.
 */
public class Country implements Serializable
{
    private final String name;
    private final String iso;
    private final String phoneCode;

    public Country(String name, String iso, String phoneCode)
    {
        this.name = name;
        this.iso = iso;
        this.phoneCode = phoneCode;
    }

    public String getName()
    {
        return name;
    }

    public String getIso()
    {
        return iso;
    }

    public String getPhoneCode()
    {
        return phoneCode;
    }
}
