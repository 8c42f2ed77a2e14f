package via.rider.frontend.entity.rider;

import java.io.Serializable;

/**
 * Whether the rider needs a wheelchair-accessible vehicle (WAV) on rides.
 */
public class WavInfo implements Serializable
{
    private final boolean wavRequired;

    public WavInfo(boolean wavRequired)
    {
        this.wavRequired = wavRequired;
    }
}
