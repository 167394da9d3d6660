/*
 * Supplies a three-page slider of home, mid-share and result fragments to a ViewPager. Each
 * fragment is created on first request and then cached, so later getItem calls and the getters
 * return the same instance. The getters return null for any page that has not been requested yet.
 */
package pl.ralmevia.happen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import pl.ralmevia.happen.fragment.HomeScreenFragment;
import pl.ralmevia.happen.fragment.MidShareFragment;
import pl.ralmevia.happen.fragment.ResultScreenFragment;

/**
 * View pager adapter
 */
public class ScreenSlideVPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount reports this value, so the pager requests only positions 0 to 2.
     */
    public static final int NUM_PAGES = 3;


    public ScreenSlideVPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private HomeScreenFragment homeScreenFragment = null;
    private MidShareFragment midShareFragment = null;
    private ResultScreenFragment resultScreenFragment = null;


    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 select fixed screens; the default branch handles 2 and any larger or
        // negative position.
        switch (position){
            case 0:
                if (homeScreenFragment == null) {
                    homeScreenFragment = new HomeScreenFragment();
                }
                return homeScreenFragment;
            case 1:
                if (midShareFragment == null) {
                    midShareFragment = new MidShareFragment();
                }
                return midShareFragment;
            default:
                if (resultScreenFragment == null) {
                    resultScreenFragment = new ResultScreenFragment();
                }
                return resultScreenFragment;
        }
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    public HomeScreenFragment getHomeScreenFragment() {
        return homeScreenFragment;
    }

    public MidShareFragment getMidShareFragment() {
        return midShareFragment;
    }

    public ResultScreenFragment getResultScreenFragment() {
        return resultScreenFragment;
    }
}
