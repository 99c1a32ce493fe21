/*
 * Reads and writes GeneratedFrom as a JSON object with the keys charge, paymentMethodDetails and
 * setupAttempt, using Moshi adapters obtained once in the constructor. fromJson records each key
 * it sees in a bit mask. If all three keys were present, it calls the three-argument constructor
 * directly. Otherwise it uses a mask-taking constructor, found by reflection and cached in
 * constructorRef. toJson writes the three keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GeneratedFromJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GeneratedFrom>() {
  /**
   * The position of each name here is the index selectName returns, which picks the when branch
   * and the mask bit in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("charge",
      "paymentMethodDetails", "setupAttempt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "charge")

  private val nullablePaymentMethodDetailsAdapter: JsonAdapter<PaymentMethodDetails?> =
      moshi.adapter(PaymentMethodDetails::class.java, emptySet(), "paymentMethodDetails")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GeneratedFrom").append(')') }


  @Volatile
  private var constructorRef: Constructor<GeneratedFrom>? = null

  public override fun fromJson(reader: JsonReader): GeneratedFrom? {
    var charge: String? = null
    var paymentMethodDetails: PaymentMethodDetails? = null
    var setupAttempt: String? = null
    reader.beginObject()
    // Starts with every bit set, and each key read clears its own bit: charge clears bit 0,
    // paymentMethodDetails bit 1 and setupAttempt bit 2. A repeated key clears the same bit again
    // and keeps the last value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // charge
          charge = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // paymentMethodDetails
          paymentMethodDetails = nullablePaymentMethodDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // setupAttempt
          setupAttempt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is -1 with the low three bits cleared, so it matches only when all three keys appeared;
    // with only charge present, mask0 ends as 0xfffffffe and the reflective path runs.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with reflection-compatible signatures are present,
      // use the field constructor directly
      return GeneratedFrom(charge, paymentMethodDetails, setupAttempt)
    }

    // The trailing Int and marker parameters select Kotlin's default-argument constructor, where
    // each bit still set in mask0 makes that parameter take its declared default instead of the
    // passed null.
    val localConstructor: Constructor<GeneratedFrom> = this.constructorRef ?:
        GeneratedFrom::class.java.getDeclaredConstructor(String::class.java,
        PaymentMethodDetails::class.java, String::class.java, Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(charge, paymentMethodDetails, setupAttempt, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: GeneratedFrom?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("charge")
    this.nullableStringAdapter.toJson(writer, value_.charge)

    writer.name("paymentMethodDetails")
    this.nullablePaymentMethodDetailsAdapter.toJson(writer, value_.paymentMethodDetails)

    writer.name("setupAttempt")
    this.nullableStringAdapter.toJson(writer, value_.setupAttempt)

    writer.endObject()
  }
}
