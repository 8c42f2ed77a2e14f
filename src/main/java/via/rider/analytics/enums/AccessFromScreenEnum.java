package via.rider.analytics.enums;

/**
 * The screen another screen was opened from.
 */
public enum AccessFromScreenEnum
{
    MAP
}
