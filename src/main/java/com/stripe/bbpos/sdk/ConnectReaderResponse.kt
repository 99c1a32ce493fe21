/*
 * Defines the response message of the same connect_reader.proto, shaped exactly like the request:
 * it has no declared fields and carries only its unknownFields bytes. Builder, copy and the
 * companion ADAPTER all pass those bytes through unchanged. Decoding keeps every tag as unknown,
 * and encoding writes them back as they were. Redaction and toString both hide them.
 */
package com.stripe.bbpos.sdk

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

import okio.ByteString

public class ConnectReaderResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConnectReaderResponse, ConnectReaderResponse.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * After the identity and type checks, only the unknown bytes decide equality, which keeps equals
   * consistent with hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectReaderResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): ConnectReaderResponse =
      ConnectReaderResponse(unknownFields)

  override fun toString(): String {
    return "ConnectReaderResponse{}"
  }

  /**
   * build gathers any unknown fields added through newBuilder, so newBuilder().build() yields an
   * instance equal to the original.
   */
  public class Builder : Message.Builder<ConnectReaderResponse, Builder>() {
    override fun build(): ConnectReaderResponse {
      return ConnectReaderResponse(buildUnknownFields())
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectReaderResponse> = object :
        ProtoAdapter<ConnectReaderResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConnectReaderResponse::class, 
      "type.googleapis.com/ConnectReaderResponse", 
      Syntax.PROTO_3, 
      null, 
      "com/stripe/bbpos/sdk/connect_reader.proto"
    ) {
      // The encoded length equals the unknown byte count because no declared fields add to it. An
      // instance built with ByteString.EMPTY reports 0.
      public override fun encodedSize(`value`: ConnectReaderResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ConnectReaderResponse) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ConnectReaderResponse) {
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag reads until the message ends and returns every tag it saw as unknown bytes. An
      // empty input gives an instance with ByteString.EMPTY.
      public override fun decode(reader: ProtoReader): ConnectReaderResponse {
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ConnectReaderResponse(
          unknownFields = unknownFields,
        )
      }

      // Drops every unknown byte, so a redacted response always encodes to an empty payload.
      public override fun redact(`value`: ConnectReaderResponse): ConnectReaderResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
