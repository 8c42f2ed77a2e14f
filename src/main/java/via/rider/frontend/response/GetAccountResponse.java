package via.rider.frontend.response;

/**
 * The rider's account as the server has it after a profile change; the screens only wait for it.
 */
public class GetAccountResponse
{
}
