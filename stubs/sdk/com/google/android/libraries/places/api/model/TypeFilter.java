// Stand-in for com.google.android.libraries.places (Google Places SDK; the served 6.x has another API): the kinds of place an
// autocomplete request asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ESTABLISHMENT,
    ADDRESS
}
