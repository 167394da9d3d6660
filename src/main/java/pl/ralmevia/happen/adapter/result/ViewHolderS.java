/*
 * Holds public references to the child views of one status row: a root layout, an avatar image,
 * three text views, a post frame, a view pager and two further views.
 */
package pl.ralmevia.happen.adapter.result;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.ralmevia.happen.view.FontTextView;

public class ViewHolderS {
    public RelativeLayout root;
    public ImageView avatar;
    public FontTextView discr;
    public FontTextView when;
    public FontTextView howFar;
    public FrameLayout postFrame;
    public ViewPager viewPager;
    public View frameLayout;
    public View discr_shade_one;
}
