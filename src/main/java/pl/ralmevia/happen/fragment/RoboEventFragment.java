package pl.ralmevia.happen.fragment;

import pl.ralmevia.happen.Happen;

import roboguice.fragment.RoboFragment;

/**
 * Base of the fragments with @Subscribe methods: registered on the app's bus while started, as
 * BaseFragmentActivity is.
 */
public class RoboEventFragment extends RoboFragment {

    @Override
    public void onStart() {
        super.onStart();
        Happen.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here, paired with onStart, keeps events from reaching a stopped fragment.
        Happen.getBus().unregister(this);
    }
}
