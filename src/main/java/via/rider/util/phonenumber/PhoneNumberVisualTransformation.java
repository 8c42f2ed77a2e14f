package via.rider.util.phonenumber;

public class PhoneNumberVisualTransformation
{
    private final String iso;

    public PhoneNumberVisualTransformation(String iso)
    {
        this.iso = iso;
    }
}
