/*
 * Shows the user's notifications in two swipeable pages, Unread and Read, linked to a tab bar.
 * onCreate inflates the layout through data binding, turns on the action bar's up arrow and
 * attaches a pager adapter whose titles become the tab labels. Pressing up just closes the
 * activity.
 */
package com.nordedor.receiptbot.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.databinding.ActivityNotificationBinding;
import com.nordedor.receiptbot.fragments.ReadFragment;
import com.nordedor.receiptbot.fragments.UnReadFragment;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class NotificationActivity extends BaseActivity {

    private ViewPager mViewPager;
    private NotificationPagerAdapter notificationPagerAdapter;
    private ActivityNotificationBinding binding;
    private SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");
        initVariable();
        setData();
        setListener();
    }

    private void initVariable() {
        // The adapter is set before setupWithViewPager so that the tab layout builds its tabs from
        // getCount and getPageTitle.
        notificationPagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager());
        binding.vpNotification.setAdapter(notificationPagerAdapter);
        binding.tlNotification.setupWithViewPager(binding.vpNotification);
    }

    private void setData() {

    }

    private void setListener() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up press was handled; finishing returns to
        // whichever screen opened this one.
        finish();
        return true;
    }

    /**
     * Maps page 0 to a new UnReadFragment and page 1 to a new ReadFragment. Both are created with
     * two empty arguments.
     */
    public class NotificationPagerAdapter extends FragmentPagerAdapter {
        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = UnReadFragment.newInstance("", "");
            } else if (position == 1) {
                fragment = ReadFragment.newInstance("", "");
            }
            // getCount is 2, so the pager only asks for positions 0 and 1 and the null default is
            // not returned for them.
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged makes the pager treat its current pages as gone and ask
            // for them again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Unread";
                case 1:
                    return "Read";
            }
            // Reached only for positions other than 0 and 1, which getCount keeps the pager from
            // asking for.
            return null;
        }
    }
}
