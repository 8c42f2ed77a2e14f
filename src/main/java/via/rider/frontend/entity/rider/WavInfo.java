package via.rider.frontend.entity.rider;

import java.io.Serializable;

// SKELETON
public class WavInfo implements Serializable
{
}
