// Stand-in for com.google.android.libraries.places (Google Places SDK; the served 6.x has another API): a place, with the fields a
// fetch asks for.
package com.google.android.libraries.places.api.model;

public final class Place {

    public enum Field {
        ID,
        NAME,
        ADDRESS_COMPONENTS
    }

    private final AddressComponents addressComponents;

    public Place(AddressComponents addressComponents) {
        this.addressComponents = addressComponents;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
