/*
 * Converts CardPresentOptions to and from JSON with Moshi, handling a single "routing" key. That
 * key's value is read and written by a CardPresentRoutingOptions adapter taken from the Moshi
 * instance at construction. fromJson collects the field into a local and builds the object once
 * the JSON object closes.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("ktlint")
internal class CardPresentOptionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardPresentOptions>() {
    /**
     * selectName returns 0 for "routing" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("routing")

    private val nullableCardPresentRoutingOptionsAdapter:
            JsonAdapter<CardPresentRoutingOptions> = moshi.adapter<CardPresentRoutingOptions>(
            CardPresentRoutingOptions::class.java, emptySet(), "routing")

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CardPresentOptions").append(')')
        }

    override fun fromJson(reader: JsonReader): CardPresentOptions {
        var routing: CardPresentRoutingOptions? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key is absent, routing stays null. If the key repeats, the last value
                // wins.
                0 -> routing = nullableCardPresentRoutingOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardPresentOptions(
            routing = routing)
    }

    override fun toJson(writer: JsonWriter, value_: CardPresentOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // routing is always written, even when null, and the routing adapter handles the null
        // case.
        writer.name("routing")
        nullableCardPresentRoutingOptionsAdapter.toJson(writer, value_.routing)
        writer.endObject()
    }
}
