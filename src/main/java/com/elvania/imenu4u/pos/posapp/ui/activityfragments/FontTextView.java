/*
 * TextView that sets the Poppins regular font resource after construction, replacing any font
 * given in XML.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.imenu4u.iserve4u.R;

public class FontTextView extends AppCompatTextView {
    Typeface typeface = null;
    public FontTextView(@NonNull Context context) {
        this(context, null);
    }

    public FontTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no theme default text-view style is resolved, unlike
        // FontEditText, which passes the edit-text style.
        this(context, attrs, 0);
    }

    public FontTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = ResourcesCompat.getFont(
                getContext(), R.font.poppins_regular
        );
        setTypeface(typeface);
    }
}
