/*
 * Keeps the running Application object in a static field for global access, along with a flag that
 * any screen can set and read.
 */
package via.rider;

import android.app.Application;

public class ViaRiderApplication extends Application
{
    private static ViaRiderApplication instance;

    /**
     * Set when the rider leaves a screen through its up arrow.
     */
    private boolean navigationFlag;

    public static ViaRiderApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Until Android calls onCreate, getInstance returns null.
        instance = this;
    }

    public boolean getNavigationFlag()
    {
        return navigationFlag;
    }

    public void setNavigationFlag(boolean navigationFlag)
    {
        this.navigationFlag = navigationFlag;
    }
}
