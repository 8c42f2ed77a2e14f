/*
 * Feeds a view pager with one fragment per ticket in a GetTicketsResponse. Each page is built by
 * TicketFragment.newInstance, which stores the ticket in the fragment's arguments so the fragment
 * can later be rebuilt from those arguments alone.
 */
package via.rider.adapters.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hamilton.rider.R;
import via.rider.frontend.entity.tickets.Ticket;
import via.rider.frontend.response.tickets.GetTicketsResponse;

/**
 * A page per ticket of the answer, in the answer's order.
 */
public class TicketsPagerAdapter extends FragmentStatePagerAdapter
{
    private final GetTicketsResponse response;

    public TicketsPagerAdapter(FragmentManager fragmentManager, GetTicketsResponse response)
    {
        // With this behavior only the page on screen is resumed; the other pages stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.response = response;
    }

    @Override
    public Fragment getItem(int position)
    {
        // The pager supplies a position from 0 to getCount() - 1.
        return TicketFragment.newInstance(response.getTicketsList().get(position));
    }

    @Override
    public int getCount()
    {
        return response.getTicketsList().size();
    }

    /**
     * One ticket's page: its name, rider type and the date it is valid until.
     */
    public static class TicketFragment extends Fragment
    {
        private static final String ARG_TICKET = "ticket";

        /**
         * The public no-argument constructor lets the fragment manager recreate the page, whose
         * ticket then comes back from the arguments.
         */
        public TicketFragment()
        {
            // The superclass inflates this layout, so onViewCreated can find its views.
            super(R.layout.ticket_page);
        }

        static TicketFragment newInstance(Ticket ticket)
        {
            TicketFragment fragment = new TicketFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable(ARG_TICKET, ticket);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            // Reads the ticket back from the arguments that newInstance sets; requireArguments
            // throws if none were set.
            Ticket ticket = (Ticket) requireArguments().getSerializable(ARG_TICKET);
            ((TextView) view.findViewById(R.id.ticketName)).setText(ticket.getName());
            ((TextView) view.findViewById(R.id.ticketRiderType)).setText(ticket.getRiderType());
            ((TextView) view.findViewById(R.id.ticketValidUntil)).setText(
                getString(R.string.ticket_valid_until, ticket.getValidUntil()));
        }
    }
}
