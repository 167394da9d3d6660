/*
 * Applies a typeface chosen by a numeric "font" attribute. Only the two-argument constructor, the
 * one layout inflation uses, reads that attribute; the others keep the default typeface. Any
 * failure while reading it is printed and the default is kept.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.utils.Utils;

/**
 * EditText that takes its typeface from the "font" attribute, as FontTextView does.
 */
public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor's preview skips the custom font.
        if (!isInEditMode()) {
            setFont(context, attrs);
        }
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setFont(Context c, AttributeSet attributeSet) {
        TypedArray attrs = c.getTheme().obtainStyledAttributes(attributeSet, R.styleable.font, 0, 0);
        try {
            // The attribute is read as a string and parsed as the index passed to Utils.getFont; a
            // non-numeric value throws NumberFormatException, which the catch below absorbs.
            String position = attrs.getString(R.styleable.font_font);
            if (position != null) {
                Typeface tf = Utils.getFont(c, Integer.parseInt(position));
                // A null typeface leaves the default one in place.
                if (tf != null) {
                    setTypeface(tf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the TypedArray is recycled even after an exception.
            attrs.recycle();
        }
    }
}
