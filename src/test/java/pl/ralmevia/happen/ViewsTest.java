/*
 * Tests the custom views outside any layout file. Pills are built from an attribute set and
 * measured by hand, then laid out and drawn into a bitmap so their colour can be read. A disabled
 * pill is tapped to check that its click listener is not called. The teeth views are drawn on a
 * canvas with no bitmap and no height.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.ralmevia.happen.view.RoundImageButton;
import pl.ralmevia.happen.view.RoundTextView;
import pl.ralmevia.happen.view.TeethDarkView;
import pl.ralmevia.happen.view.TeethView;

/** The app's own drawn views: the time and action pills, the login button, the teeth edges. */
public class ViewsTest extends AppTestBase {

    private static final Context CONTEXT = RuntimeEnvironment.getApplication();

    /**
     * Builds the pill through its attribute-set constructor with android:text set, the way layout
     * inflation would build it.
     */
    private static RoundTextView pill(String text) {
        return new RoundTextView(CONTEXT, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, text).build());
    }

    /**
     * Measures and lays out the view at exactly 200 by 40 and draws it into an ARGB bitmap. It
     * then reads the pixel at mid-width, two rows down from the top, which is away from the
     * rounded left and right ends.
     */
    private static int drawnColour(View v) {
        v.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 40);
        Bitmap b = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(100, 2);
    }

    @Test
    public void aPillIsAsWideAsItsTextNotAsItsParent() {
        RoundTextView pill = pill("Sign in");
        // With an AT_MOST limit of 1000 the width must fall under the limit, which shows the pill
        // wraps its text. The height must equal the pill's oval height.
        pill.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        assertTrue(pill.getMeasuredWidth() > 0 && pill.getMeasuredWidth() < 1000);
        assertEquals(pill.getHeightOval(), pill.getMeasuredHeight());
    }

    @Test
    public void aDisabledPillTakesNoTaps() {
        // startApp provides the activity that hosts the pill.
        startApp();
        RoundTextView pill = pill("now");
        boolean[] tapped = {false};
        pill.setOnClickListener(v -> tapped[0] = true);
        pill.setEnabled(false);
        activity.addContentView(pill, new ViewGroup.LayoutParams(100, 40));
        // Idling the main looper attaches and lays out the pill before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(pill, 1);
        assertFalse(tapped[0]);
    }

    @Test
    public void aNewBackgroundColourIsDrawn() {
        RoundTextView pill = pill("now");
        pill.setBackgroundColor(Color.BLUE);
        // The colour set with setBackgroundColor must be the one actually drawn, for both the text
        // pill and the image button.
        assertEquals(Color.BLUE, drawnColour(pill));
        RoundImageButton button = new RoundImageButton(CONTEXT);
        button.setBackgroundColor(Color.GREEN);
        assertEquals(Color.GREEN, drawnColour(button));
    }

    @Test
    public void teethWithNoHeightDrawNothing() {
        // A bare Canvas has no bitmap and the views have zero height. The test passes as long as
        // neither draw call throws.
        new TeethView(CONTEXT).draw(new Canvas());
        new TeethDarkView(CONTEXT).draw(new Canvas());
    }
}
