/*
 * App and device details sent in each RiderRequest's JSON body; os is always Android, and a null
 * argument leaves its key out of the body.
 */
package via.rider.frontend.entity.request;

/**
 * This app and the device it runs on.
 */
public class ClientInfo
{
    private final String appId;
    private final String appVersion;
    private final String os = "Android";
    private final String osVersion;
    private final String device;

    public ClientInfo(String appId, String appVersion, String osVersion, String device)
    {
        this.appId = appId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.device = device;
    }
}
