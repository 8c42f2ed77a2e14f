package via.rider.frontend.response;

// SKELETON
public class GetAccountResponse
{
}
