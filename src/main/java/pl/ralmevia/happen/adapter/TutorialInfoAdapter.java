package pl.ralmevia.happen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.ralmevia.happen.fragment.TutorialInfoFragment;

/**
 * Supplies the five tutorial pages, each a new TutorialInfoFragment told its position, from 0 to
 * 4. The pager adapter calls getItem only for pages not already held by the fragment manager.
 */
public class TutorialInfoAdapter extends FragmentPagerAdapter{
	private final int INFO_SIZE_FIRST_RUN = 5;
	
	public TutorialInfoAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		TutorialInfoFragment splashInfoFragment = new TutorialInfoFragment();
		splashInfoFragment.setInfoPosition(position);
		return splashInfoFragment;			
	}

	@Override
	public int getCount() {
		return INFO_SIZE_FIRST_RUN;
	}
}
