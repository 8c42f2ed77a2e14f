package via.rider.infra.utils;

import java.util.function.Supplier;

/**
 * Resolves a chain of calls that may meet a null on the way.
 */
public final class ObjectUtils
{
    private ObjectUtils()
    {
    }

    public static <T> T resolveOrNull(Supplier<T> supplier)
    {
        return resolveOrElse(supplier, null);
    }

    /**
     * @return the supplier's value, or the fallback when it is null or a null was met on the way
     */
    public static <T> T resolveOrElse(Supplier<T> supplier, T fallback)
    {
        try
        {
            T value = supplier.get();
            return value != null ? value : fallback;
        }
        catch (NullPointerException e)
        {
            return fallback;
        }
    }
}
