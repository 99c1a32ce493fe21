/*
 * Reads and writes OfflineCardPresentDetails as a JSON object of seven keys. One nullable string
 * adapter is shared by brand, last4, readMethod and cardholderName, an Int adapter handles the
 * expiry month and year, and a ReceiptDetails adapter handles the receipt. fromJson clears one bit
 * of mask0 per key seen, then builds the object directly when all seven appeared. When any is
 * missing, it goes through a reflectively found default-argument constructor cached in
 * constructorRef.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OfflineCardPresentDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfflineCardPresentDetails>() {
  /**
   * Each name's index is both the value selectName returns and the bit cleared in mask0, running
   * from brand at bit 0 to receipt at bit 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand", "expMonth", "expYear",
      "last4", "readMethod", "cardholderName", "receipt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brand")

  /**
   * If this adapter yields null for expMonth or expYear, fromJson throws through
   * Util.unexpectedNull naming the key, rather than keeping 0.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "expMonth")

  private val nullableReceiptDetailsAdapter: JsonAdapter<ReceiptDetails?> =
      moshi.adapter(ReceiptDetails::class.java, emptySet(), "receiptDetails")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OfflineCardPresentDetails").append(')') }


  @Volatile
  private var constructorRef: Constructor<OfflineCardPresentDetails>? = null

  public override fun fromJson(reader: JsonReader): OfflineCardPresentDetails? {
    var brand: String? = null
    // When the key is absent, this 0 is passed but its mask bit stays set, so the default-argument
    // constructor decides the value.
    var expMonth = 0
    var expYear = 0
    var last4: String? = null
    var readMethod: String? = null
    var cardholderName: String? = null
    var receipt: ReceiptDetails? = null
    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      // An unknown key returns -1, and both its name and its value are skipped, so extra fields do
      // not stop parsing.
      when (reader.selectName(options)) {
        0 -> {
          // brand
          brand = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // expMonth
          expMonth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expMonth", "expMonth",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // expYear
          expYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expYear", "expYear",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // last4
          last4 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // readMethod
          readMethod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // cardholderName
          cardholderName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // receipt
          receipt = nullableReceiptDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, reached only when every key appeared at
    // least once. For example, an object missing only receipt leaves bit 6 set, so mask0 is
    // 0xffffffc0 and the reflective constructor is used.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with reflection-compatible signatures are present,
      // use the field constructor directly
      return OfflineCardPresentDetails(brand, expMonth, expYear, last4, readMethod, cardholderName,
          receipt)
    }

    // The two trailing parameters, an Int and the marker, select the default-argument constructor.
    // It receives mask0 and a null marker, so set bits take declared defaults.
    val localConstructor: Constructor<OfflineCardPresentDetails> = this.constructorRef ?:
        OfflineCardPresentDetails::class.java.getDeclaredConstructor(String::class.java,
        Integer.TYPE, Integer.TYPE, String::class.java, String::class.java, String::class.java,
        ReceiptDetails::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(brand, expMonth, expYear, last4, readMethod, cardholderName,
        receipt, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: OfflineCardPresentDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, and no mask is tracked on output.
    writer.beginObject()
    writer.name("brand")
    this.nullableStringAdapter.toJson(writer, value_.brand)

    writer.name("expMonth")
    this.intAdapter.toJson(writer, value_.expMonth)

    writer.name("expYear")
    this.intAdapter.toJson(writer, value_.expYear)

    writer.name("last4")
    this.nullableStringAdapter.toJson(writer, value_.last4)

    writer.name("readMethod")
    this.nullableStringAdapter.toJson(writer, value_.readMethod)

    writer.name("cardholderName")
    this.nullableStringAdapter.toJson(writer, value_.cardholderName)

    writer.name("receipt")
    this.nullableReceiptDetailsAdapter.toJson(writer, value_.receiptDetails)

    writer.endObject()
  }
}
