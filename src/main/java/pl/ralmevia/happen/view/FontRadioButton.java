/*
 * A radio button that takes its typeface from the custom font attribute in XML, which is parsed as
 * an index and resolved through Utils.getFont. Only the constructor that receives attributes
 * applies it, and it skips this step in the layout editor.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.utils.Utils;

public class FontRadioButton extends RadioButton {

    public FontRadioButton(Context context) {
        super(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setFont(context, attrs);
        }
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any failure, such as a non-numeric attribute, is printed and the default typeface is kept.
     * The typed array is recycled in finally whatever happens.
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
}
