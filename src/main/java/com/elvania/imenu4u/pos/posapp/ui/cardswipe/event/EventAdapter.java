package com.elvania.imenu4u.pos.posapp.ui.cardswipe.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.vo.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the events of a card payment in the order they happened; updateEvents is given the view
 * model's whole list each time it changes.
 */
public class EventAdapter extends RecyclerView.Adapter<EventHolder> {

    private List<Event> events = new ArrayList<>();

    public void updateEvents(List<Event> events) {
        // The list is kept by reference, not copied. A change to it shows only after another
        // updateEvents call.
        this.events = events;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        holder.bind(events.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list from the caller shows as an empty list.
        return events != null ? events.size() : 0;
    }
}
