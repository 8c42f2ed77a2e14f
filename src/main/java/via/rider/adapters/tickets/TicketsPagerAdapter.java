package via.rider.adapters.tickets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import via.rider.frontend.response.tickets.GetTicketsResponse;

// SKELETON
public class TicketsPagerAdapter extends FragmentStatePagerAdapter
{
    private final GetTicketsResponse response;

    public TicketsPagerAdapter(FragmentManager fragmentManager, GetTicketsResponse response)
    {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.response = response;
    }

    @Override
    public Fragment getItem(int position)
    {
        return new Fragment();
    }

    @Override
    public int getCount()
    {
        return response.getTicketsList().size();
    }
}
