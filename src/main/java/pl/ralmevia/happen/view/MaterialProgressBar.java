/*
 * Each constructor calls init, which forces indeterminate mode and tints the spinner's drawable.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import pl.ralmevia.happen.R;

/**
 * Indeterminate spinner in the app's colour.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        super(context);
        init();
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setIndeterminate(true);
        // SRC_IN keeps the drawable's shape from its alpha and replaces its colours with
        // orange_light.
        getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange_light), PorterDuff.Mode.SRC_IN);
    }
}
