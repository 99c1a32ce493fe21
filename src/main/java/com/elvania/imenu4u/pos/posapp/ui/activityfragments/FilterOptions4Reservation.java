package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

/**
 * The reservation statuses the reservation list can be filtered by (FilterReservationListUtil,
 * TableReservationViewModel).
 */
public enum FilterOptions4Reservation {
	NEW,
	ACCEPTED,
	REJECTED,
	ASSIGNED,
	CANCELLED
}
