package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// SKELETON
public class RtlViewPager extends ViewPager
{
    public RtlViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
