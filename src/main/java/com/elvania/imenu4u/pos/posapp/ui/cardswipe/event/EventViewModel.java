/*
 * Keeps a growing list of Event objects for the card-swipe screen and publishes it through
 * LiveData, so observers redraw when an event is appended. It also exposes a progress-bar flag,
 * which starts false, and a slot for a cancelable task, which starts null.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe.event;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvania.imenu4u.pos.posapp.vo.Event;
import com.stripe.stripeterminal.external.callable.Cancelable;

import java.util.ArrayList;
import java.util.List;

public class EventViewModel extends ViewModel {

    private List<Event> eventList;
    public final MutableLiveData<List<Event>> events;
    public final MutableLiveData<Boolean> ldShowProgressBar;

    /**
     * Starts null. Being a Stripe Terminal Cancelable, it can hold an operation that can later be
     * cancelled.
     */
    public Cancelable collectTask;

    public EventViewModel() {
        this(new ArrayList<>());
    }

    public EventViewModel(List<Event> eventList) {
        this.eventList = eventList;
        // The LiveData holds the same list instance that addEvent appends to, so observers receive
        // that list object rather than a snapshot.
        events = new MutableLiveData<>(eventList);
        ldShowProgressBar = new MutableLiveData<>(false);
        collectTask = null;
    }

    /* adds the event to event list and sets the value for observers */
    public void addEvent(Event event) {
        eventList.add(event);
        // setValue must run on the main thread. Setting the same list again still notifies the
        // observers.
        events.setValue(eventList);
    }
}
