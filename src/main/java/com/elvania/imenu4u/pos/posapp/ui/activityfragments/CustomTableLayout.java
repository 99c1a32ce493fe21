/*
 * TableLayout that draws a star grid for loyalty points. Filled stars come first, then empty ones,
 * wrapped into rows of STAR_PER_ROW. Each call appends new rows without removing earlier ones.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elvania.imenu4u.iserve4u.R;

public class CustomTableLayout extends TableLayout {

    /**
     * Static and mutable, so changing it affects every instance's next call.
     */
    public static int STAR_PER_ROW = 5;

    public CustomTableLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void showLoyaltyPointStar(int totalStar, int acquireStar){
        TableRow rowColor = null;
        int rowDataCount = 0;
        // Example: totalStar 7 and acquireStar 3 give a first row of 3 filled and 2 empty stars,
        // then a second row of 2 empty stars.
        for (int row = 1 ; row <= totalStar ; row++) {
            if(rowDataCount == 0) {
                rowColor = new TableRow(getContext());
            }
            // Stars up to acquireStar are filled. Zero or a negative value leaves all stars empty,
            // and a value at or above totalStar fills them all.
            if(acquireStar > 0 && row <= acquireStar) {
                View star = new View(getContext());
                star.setBackgroundResource(R.drawable.staron);
                rowColor.addView(star);
            } else {
                View star = new View(getContext());
                star.setBackgroundResource(R.drawable.staroff);
                rowColor.addView(star);
            }
            rowDataCount++;
            if(rowDataCount == STAR_PER_ROW) {
                rowDataCount=0;
                addView(rowColor);
                rowColor = null;
            }
        }

        // Adds the last, partly filled row. A full row has already been added and set to null.
        if(rowColor != null && rowColor.getChildCount() > 0){
            addView(rowColor);
        }
    }
}
