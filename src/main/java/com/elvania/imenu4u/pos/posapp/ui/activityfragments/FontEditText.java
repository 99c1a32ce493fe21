/*
 * EditText that always uses the Poppins regular font resource and turns on focusable-in-touch-mode
 * once it is touched. The one- and two-argument constructors chain to the three-argument one with
 * the platform edit-text style, so the theme's default edit-text styling still applies.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.imenu4u.iserve4u.R;

public class FontEditText extends AppCompatEditText {

    Typeface typeface = null;

    public FontEditText(@NonNull Context context) {
        this(context, null);

    }

    public FontEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FontEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = ResourcesCompat.getFont(
                getContext(), R.font.poppins_regular
        );
        setTypeface(typeface);
        init();
    }

    void init() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets normal touch handling, such as focus and cursor placement,
                // run after the flag is set.
                setFocusableInTouchMode(true);
                return false;
            }
        });
    }

}
