/*
 * Converts CardPresentRoutingOptions to and from JSON with Moshi, mapping "requestedPriority" to
 * one RoutingPriority and "computedPriority" to a list of them. Both field adapters are built once
 * from the Moshi instance. fromJson accepts the keys in any order, filling locals and building the
 * object at the end. toJson writes both keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("ktlint")
internal class CardPresentRoutingOptionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardPresentRoutingOptions>() {
    /**
     * The index order here must match the branches in fromJson: 0 is requestedPriority, 1 is
     * computedPriority, and -1 is any unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestedPriority",
            "computedPriority")

    private val nullableRoutingPriorityAdapter: JsonAdapter<RoutingPriority> =
            moshi.adapter<RoutingPriority>(RoutingPriority::class.java, emptySet(),
            "requestedPriority")

    /**
     * Types.newParameterizedType keeps the element type, which a raw List class would lose.
     */
    private val nullableListOfRoutingPriorityAdapter:
            JsonAdapter<List<RoutingPriority>> = moshi.adapter<List<RoutingPriority>>(Types.newParameterizedType(List::class.java, RoutingPriority::class.java),
            emptySet(), "computedPriority")

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("CardPresentRoutingOptions").append(')')
        }

    override fun fromJson(reader: JsonReader): CardPresentRoutingOptions {
        var requestedPriority: RoutingPriority? = null
        var computedPriority: List<RoutingPriority>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> requestedPriority = nullableRoutingPriorityAdapter.fromJson(reader)
                // For example, an object with only computedPriority and an extra key yields a null
                // requestedPriority and the parsed list, and the extra key is skipped.
                1 -> computedPriority =
                    nullableListOfRoutingPriorityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardPresentRoutingOptions(
            requestedPriority = requestedPriority,
            computedPriority = computedPriority)
    }

    override fun toJson(writer: JsonWriter, value_: CardPresentRoutingOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestedPriority")
        nullableRoutingPriorityAdapter.toJson(writer, value_.requestedPriority)
        // Both keys are always emitted, so a null field is written through its adapter rather than
        // omitted.
        writer.name("computedPriority")
        nullableListOfRoutingPriorityAdapter.toJson(writer, value_.computedPriority)
        writer.endObject()
    }
}
