/*
 * A text view whose typeface comes from the custom font attribute in XML or from code by index,
 * both resolved through Utils.getFont. Only the two-argument constructor reads the attribute, and
 * it skips this in the layout editor.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.utils.Utils;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);

    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setFont(context, attrs);
        }

    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The attribute holds the index as a string. A parse error or failed load is printed and the
     * current typeface is kept, and recycle runs in finally either way.
     */
    private void setFont(Context c, AttributeSet attributeSet) {

        TypedArray attrs = c.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.font, 0, 0);

        try {
            String position = attrs.getString(R.styleable.font_font);

            if (position != null) {
                int fontPosition = Integer.parseInt(position);

                Typeface tf = Utils.getFont(c, fontPosition);

                if (tf != null) {
                    setTypeface(tf);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attrs.recycle();
        }

    }

    /**
     * Lets code switch the font by index after creation. An index outside 0–7 leaves the typeface
     * unchanged.
     */
    public void setFont(Context c, int fontPosition) {
        try {
            Typeface tf = Utils.getFont(c, fontPosition);

            if (tf != null) {
                setTypeface(tf);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
