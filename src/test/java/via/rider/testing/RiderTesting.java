package via.rider.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import riderserver.RiderServer;
import via.rider.activities.BaseRiderActivity;

/**
 * What the tests share: the rider server stand-in, a signed-in rider, and waiting for answers.
 */
public final class RiderTesting
{
    private RiderTesting()
    {
    }

    /**
     * Starts the rider server stand-in (once) with its seed state.
     */
    public static RiderServer server()
    {
        try
        {
            RiderServer server = RiderServer.start();
            server.reset();
            return server;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the signed-in rider the way the sign-in screens do.
     */
    public static void signIn(long riderId, String token, long cityId)
    {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(BaseRiderActivity.SESSION_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putLong(BaseRiderActivity.KEY_RIDER_ID, riderId)
            .putString(BaseRiderActivity.KEY_RIDER_TOKEN, token)
            .putLong(BaseRiderActivity.KEY_CITY_ID, cityId)
            .commit();
    }

    /**
     * Runs the main looper until the condition holds (an answer from the server has arrived).
     */
    public static void waitUntil(BooleanSupplier condition)
    {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > deadline)
            {
                throw new AssertionError("Timed out waiting for the condition");
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }
}
