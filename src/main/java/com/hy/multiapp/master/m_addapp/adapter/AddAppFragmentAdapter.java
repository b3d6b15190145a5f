/*
 * Feeds a fixed list of fragments to a ViewPager2. Page i shows fragments.get(i), and the page
 * count is the list size.
 */
package com.hy.multiapp.master.m_addapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class AddAppFragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = null;

    public AddAppFragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        // The caller's list is kept as is, not copied. Adding or removing items later changes what
        // getItemCount and createFragment return.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position comes from ViewPager2 and lies in 0 to getItemCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
