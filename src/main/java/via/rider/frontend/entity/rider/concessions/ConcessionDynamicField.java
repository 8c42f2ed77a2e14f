package via.rider.frontend.entity.rider.concessions;

// SKELETON
public class ConcessionDynamicField
{
}
