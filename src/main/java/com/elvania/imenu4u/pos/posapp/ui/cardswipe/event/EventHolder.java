/*
 * Binds one Event into a RecyclerView row: bind looks up the row's message view, shows the event's
 * message, and picks its text colour from whether the event is an error.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe.event;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.pos.posapp.vo.Event;
import com.chaos.view.R;

public class EventHolder extends RecyclerView.ViewHolder {
    TextView tvMessage;
    ImageView ivTick;

    public EventHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(Event event, int position){
        // Views are looked up again from itemView on every bind instead of being cached in the
        // constructor.
        tvMessage =  itemView.findViewById(R.id.message);
        tvMessage.setText(event.getMessage());
        // Error messages are shown in red, others in black
        if (event.isErrorMessage()) {
            // ARGB value with full alpha and full red.
            int errorColor = 0xFFFF0000;
            tvMessage.setTextColor(errorColor);
        } else {
            tvMessage.setTextColor(Color.BLACK);
        }
        ivTick = itemView.findViewById(com.elvania.imenu4u.iserve4u.R.id.ivTick);
    }
}
