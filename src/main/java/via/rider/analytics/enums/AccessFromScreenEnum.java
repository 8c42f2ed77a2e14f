package via.rider.analytics.enums;

// SKELETON
public enum AccessFromScreenEnum
{
    MAP
}
