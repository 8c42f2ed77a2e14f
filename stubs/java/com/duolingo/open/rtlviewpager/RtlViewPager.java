/*
 * Wraps every adapter it is given in ReversingAdapter, which maps position p to count − 1 − p when
 * the layout was right-to-left at setAdapter (with 3 pages, logical 0 is physical 2). The position
 * getters, setters and listener callbacks go through the same mapping. A map from each caller's
 * listener to its wrapper lets removeOnPageChangeListener find the wrapper to remove.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.duolingo.open:rtl-viewpager (the registry does not serve it): a ViewPager whose
 * pages run right to left in a right-to-left layout, so that the adapter's position 0 is the
 * rightmost page. getAdapter, getCurrentItem, setCurrentItem and the page change listeners speak in
 * the adapter's (logical) positions; the direction is the one the pager has when its adapter is set.
 */
public class RtlViewPager extends ViewPager
{
    private final Map<OnPageChangeListener, OnPageChangeListener> reversingListeners = new HashMap<>();

    public RtlViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean isReversed()
    {
        return super.getAdapter() != null && ((ReversingAdapter) super.getAdapter()).rtl;
    }

    /**
     * Turns a logical position into the physical one (left to right) and back.
     */
    private int reverse(int position)
    {
        return super.getAdapter() == null ? position : ((ReversingAdapter) super.getAdapter()).reverse(position);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        int direction = isLayoutDirectionResolved() ? getLayoutDirection() :
            getResources().getConfiguration().getLayoutDirection();
        super.setAdapter(adapter == null ? null : new ReversingAdapter(adapter, direction == LAYOUT_DIRECTION_RTL));
        if (adapter != null)
        {
            super.setCurrentItem(reverse(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter()
    {
        return super.getAdapter() == null ? null : ((ReversingAdapter) super.getAdapter()).pages;
    }

    @Override
    public int getCurrentItem()
    {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener)
    {
        OnPageChangeListener reversing = new OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Between physical pages p and p + 1, the logical page on the left is p + 1's.
                if (isReversed() && positionOffset > 0)
                {
                    listener.onPageScrolled(reverse(position + 1), 1 - positionOffset,
                        getWidth() + getPageMargin() - positionOffsetPixels);
                }
                else
                {
                    listener.onPageScrolled(reverse(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                listener.onPageSelected(reverse(position));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                listener.onPageScrollStateChanged(state);
            }
        };
        reversingListeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener)
    {
        OnPageChangeListener reversing = reversingListeners.remove(listener);
        if (reversing != null)
        {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    public void clearOnPageChangeListeners()
    {
        reversingListeners.clear();
        super.clearOnPageChangeListeners();
    }

    /**
     * The adapter as ViewPager sees it: physical position p is the wrapped adapter's reverse(p).
     */
    private static class ReversingAdapter extends PagerAdapter
    {
        private final PagerAdapter pages;
        private final boolean rtl;

        ReversingAdapter(PagerAdapter pages, boolean rtl)
        {
            this.pages = pages;
            this.rtl = rtl;
        }

        int reverse(int position)
        {
            return rtl ? pages.getCount() - 1 - position : position;
        }

        @Override
        public int getCount()
        {
            return pages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container)
        {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return pages.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            pages.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            pages.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            int position = pages.getItemPosition(object);
            return position >= 0 ? reverse(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return pages.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position)
        {
            return pages.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState()
        {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
            pages.restoreState(state, loader);
        }
    }
}
