// Stand-in for com.google.android.libraries.places (Google Places SDK; the served 6.x has another API): answers autocomplete
// queries and place fetches from the street addresses it holds, through real gms Tasks: an address
// matches when the query is part of its text (ignoring case) and its country is one of the
// request's; a fetch of an id it does not hold fails with an ApiException.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlacesClient {

    /** Place id to address parts: street number, route, locality, state, postal code, country. */
    private static final Map<String, String[]> ADDRESSES = new LinkedHashMap<>();

    static {
        ADDRESSES.put("place-62701-main", new String[]{"100", "Main Street", "Springfield", "IL", "62701", "US"});
        ADDRESSES.put("place-62701-capitol", new String[]{"1", "Capitol Avenue", "Springfield", "IL", "62701", "US"});
        ADDRESSES.put("place-62702-peoria", new String[]{"2100", "Peoria Road", "Springfield", "IL", "62702", "US"});
        ADDRESSES.put("place-60606-wacker", new String[]{"233", "South Wacker Drive", "Chicago", "IL", "60606", "US"});
    }

    private static final String[] TYPES = {"street_number", "route", "locality", "administrative_area_level_1", "postal_code", "country"};

    private static String fullText(String[] a) {
        return a[0] + " " + a[1] + ", " + a[2] + ", " + a[3] + " " + a[4] + ", " + ("US".equals(a[5]) ? "USA" : a[5]);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() != null ? request.getQuery().trim().toLowerCase(Locale.US) : "";
        if (!query.isEmpty()) {
            for (Map.Entry<String, String[]> entry : ADDRESSES.entrySet()) {
                String[] address = entry.getValue();
                if (request.getCountries() != null && !request.getCountries().contains(address[5])) {
                    continue;
                }
                String text = fullText(address);
                int start = text.toLowerCase(Locale.US).indexOf(query);
                if (start >= 0) {
                    predictions.add(new AutocompletePrediction(entry.getKey(), text, start, query.length()));
                }
            }
        }
        // The task is already complete when returned; the real client's task completes later,
        // after a request to the Places service.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // Only the place id is read from the request; the real client returns just the place
        // fields the request asks for.
        String[] address = ADDRESSES.get(request.getPlaceId());
        if (address == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
        }
        List<AddressComponent> components = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            components.add(new AddressComponent(address[i], Collections.singletonList(TYPES[i])));
        }
        return Tasks.forResult(new FetchPlaceResponse(new Place(new AddressComponents(components))));
    }
}
