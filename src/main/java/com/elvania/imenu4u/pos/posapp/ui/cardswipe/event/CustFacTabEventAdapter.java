/*
 * Keeps payment events in an in-memory list, adding each new one at the front and telling the
 * RecyclerView only about that insert; EventHolder binds each row from the list position.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe.event;

import android.content.Context;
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
 * Lists the payment events reported by the customer facing tablet, newest first.
 */
public class CustFacTabEventAdapter extends RecyclerView.Adapter<EventHolder> {

    private final Context context;
    /**
     * Changed only through addEvent, so index 0 is always the latest event.
     */
    private final List<Event> events = new ArrayList<>();

    public CustFacTabEventAdapter(Context context) {
        this.context = context;
    }

    public void addEvent(Event event) {
        events.add(0, event);
        notifyItemInserted(0);
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        // The position passed on counts from the newest event, so an event's position grows by one
        // with each later insert.
        holder.bind(events.get(position), position);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
