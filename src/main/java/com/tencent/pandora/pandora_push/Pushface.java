/*
 * Defines the wire messages and numeric constants of a push and activity protocol, with each
 * message as a protobuf nano class that maps its public fields to bytes and back. To serialize,
 * the library asks a message for computeSerializedSize, caches that length, then calls writeTo for
 * the bytes. To parse, parseFrom builds a cleared instance and runs mergeFrom until the input runs
 * out. Any field still at its cleared default is left off the wire, and a reader gets it back
 * through its own clear(). The int constants at the end name command ids, result codes, and the
 * device and network values that two of the parsers check.
 */
package com.tencent.pandora.pandora_push;

/**
 * Acts as a namespace: every member is either a nested static message class or an implicitly
 * static int constant, so callers reach everything as Pushface.Name.
 */
public interface Pushface {

	/**
	 * Carries one string, openId, as protobuf field 1 with tag 10. ClientKickoutReq and
	 * PeerPushOnlineMsgReq have the same field number and type, so bytes written by any of the
	 * three parse into the others.
	 */
	public final static class KickoutReq extends
			com.google.protobuf.nano.MessageNano {

    /**
     * Volatile so that a thread that finds it non-null also sees a fully built array; the double
     * check in emptyArray depends on this.
     */
    private static volatile KickoutReq[] _emptyArray;
    /**
     * Returns one shared zero-length array, built on the first call under the library-wide
     * lazy-init lock. A zero-length array has no slots to change, so every caller can be handed
     * the same instance.
     */
    public static KickoutReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null test inside the lock matters because two threads can both see null
        // before either one locks; only the first thread through assigns the array.
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new KickoutReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public String openId;

    /**
     * Runs clear() so a new instance starts at the defaults that writeTo skips and that mergeFrom
     * overwrites field by field.
     */
    public KickoutReq() {
      clear();
    }

    /**
     * Puts openId back to the empty string, the value writeTo treats as unset, and returns this so
     * calls can be chained, as in new KickoutReq().clear().
     */
    public KickoutReq clear() {
      openId = "";
      // A cachedSize of -1 marks the stored serialized length as stale, so the next size query
      // recomputes it instead of reusing a length measured before the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // An empty openId is omitted, because a reader that sees no field 1 keeps its own cleared
      // empty string anyway. openId must not be null here, since equals is called on it directly.
      if (!this.openId.equals("")) {
        output.writeString(1, this.openId);
      }
      // Base-class output is written after the declared field; computeSerializedSize starts from
      // the base size, so both methods count the same bytes.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // This test must match the one in writeTo exactly. An enclosing message writes the cached
      // size as this message's length prefix, so any mismatch would misframe it. Example: openId
      // "abc" adds 1 tag byte, 1 length byte and 3 UTF-8 bytes, a total of 5.
      if (!this.openId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.openId);
      }
      return size;
    }

    @Override
    public KickoutReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        // Each tag packs the field number and wire type as (field << 3) | type. Case 10 is
        // therefore field 1 with type 2, a length-delimited string.
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 once the input is exhausted, so the message is complete and the loop
          // ends.
          case 0:
            return this;
          // Any tag not listed below is handed to parseUnknownField, which skips its data so
          // parsing can go on. A false result, which comes from an end-group tag, stops this
          // message at that point.
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Each occurrence of field 1 replaces the previous value, so if the string appears
            // twice the last one wins.
            this.openId = input.readString();
            break;
          }
        }
      }
    }

/**
 * Parses a complete byte array into a fresh instance. The library helper wraps the array in an
 * input buffer, runs mergeFrom, and throws InvalidProtocolBufferNanoException if the bytes are
 * malformed or truncated.
 */
public static KickoutReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new KickoutReq(), data);
    }

    /**
     * Builds a fresh instance and merges from a buffer the caller already holds. Reading stops at
     * the end of that buffer or at an end-group tag, and the buffer's position is left wherever
     * reading stopped.
     */
    public static KickoutReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new KickoutReq().mergeFrom(input);
    }
  }

	/**
	 * Has the same single string at field 1, tag 10, as KickoutReq, so the two classes read each
	 * other's bytes without change.
	 */
	public final static class ClientKickoutReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientKickoutReq[] _emptyArray;

		/**
		 * Lazily builds the shared zero-length array the same way KickoutReq does, using
		 * double-checked locking on the library's lock.
		 */
		public static ClientKickoutReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientKickoutReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public String openId;

		public ClientKickoutReq() {
			clear();
		}

		/**
		 * Resets openId to "" and marks the cached size stale, so a reused instance does not
		 * report the length of its earlier contents.
		 */
		public ClientKickoutReq clear() {
			openId = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Skips the default empty string; a non-empty value is written as UTF-8 with a varint
			// length prefix.
			if (!this.openId.equals("")) {
				output.writeString(1, this.openId);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!this.openId.equals("")) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeStringSize(1, this.openId);
			}
			return size;
		}

		@Override
		public ClientKickoutReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					// readString decodes the length-delimited payload as UTF-8; a later field 1
					// overwrites an earlier one.
					this.openId = input.readString();
					break;
				}
				}
			}
		}

		/**
		 * Delegates to the library's byte-array merge, which throws
		 * InvalidProtocolBufferNanoException if the bytes do not form a valid message.
		 */
		public static ClientKickoutReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientKickoutReq(), data);
		}

		public static ClientKickoutReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientKickoutReq().mergeFrom(input);
		}
	}

	/**
	 * Envelope of seven fields: five signed 64-bit numbers and two byte arrays, fromIp and body.
	 * body is opaque bytes at this level, so any message meant to travel inside it has to be
	 * serialized to bytes by the caller before it is stored.
	 */
	public final static class CmdBase extends
			com.google.protobuf.nano.MessageNano {

		private static volatile CmdBase[] _emptyArray;

		public static CmdBase[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CmdBase[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * Field 1, written with writeInt64 as a varint, and only when non-zero.
		 */
		public long seqId;

		public long cmdId;

		public long type;

		public byte[] fromIp;

		public long processId;

		public long modId;

		/**
		 * Field 7, tag 58, is written as a length-prefixed copy of whatever bytes the caller
		 * stored, with no interpretation here.
		 */
		public byte[] body;

		public CmdBase() {
			clear();
		}

		public CmdBase clear() {
			// Every number resets to 0 and both byte arrays to the shared EMPTY_BYTES instance,
			// which are exactly the values writeTo leaves out.
			seqId = 0L;
			cmdId = 0L;
			type = 0L;
			fromIp = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			processId = 0L;
			modId = 0L;
			body = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (this.seqId != 0L) {
				// writeInt64 encodes a negative value as a ten-byte varint. A seqId of -1
				// therefore costs 11 bytes including its tag, while a seqId of 1 costs 2.
				output.writeInt64(1, this.seqId);
			}
			if (this.cmdId != 0L) {
				output.writeInt64(2, this.cmdId);
			}
			if (this.type != 0L) {
				output.writeInt64(3, this.type);
			}
			// Arrays.equals compares contents, so any zero-length array counts as unset, not only
			// the shared EMPTY_BYTES instance.
			if (!java.util.Arrays.equals(this.fromIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.fromIp);
			}
			if (this.processId != 0L) {
				output.writeInt64(5, this.processId);
			}
			if (this.modId != 0L) {
				output.writeInt64(6, this.modId);
			}
			if (!java.util.Arrays.equals(this.body, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(7, this.body);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Each clause below repeats the matching test in writeTo. If one side changes alone,
			// the cached size stops matching the written bytes, and an enclosing message would
			// frame this one with the wrong length.
			int size = super.computeSerializedSize();
			if (this.seqId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(1, this.seqId);
			}
			if (this.cmdId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(2, this.cmdId);
			}
			if (this.type != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(3, this.type);
			}
			if (!java.util.Arrays.equals(this.fromIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.fromIp);
			}
			if (this.processId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(5, this.processId);
			}
			if (this.modId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(6, this.modId);
			}
			if (!java.util.Arrays.equals(this.body, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(7, this.body);
			}
			return size;
		}

		@Override
		public CmdBase mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Tags 8, 16, 24, 40 and 48 are varints for fields 1, 2, 3, 5 and 6. Tags 34 and
				// 58 are length-delimited bytes for fields 4 and 7.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					this.seqId = input.readInt64();
					break;
				}
				case 16: {
					this.cmdId = input.readInt64();
					break;
				}
				case 24: {
					this.type = input.readInt64();
					break;
				}
				case 34: {
					// A zero-length payload gives an empty array, which writeTo then treats as
					// unset and does not write back out.
					this.fromIp = input.readBytes();
					break;
				}
				case 40: {
					this.processId = input.readInt64();
					break;
				}
				case 48: {
					this.modId = input.readInt64();
					break;
				}
				case 58: {
					this.body = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new CmdBase, throwing
		 * InvalidProtocolBufferNanoException on malformed input.
		 */
		public static CmdBase parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(new CmdBase(),
					data);
		}

		public static CmdBase parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new CmdBase().mergeFrom(input);
		}
	}

	/**
	 * Reply counterpart with a signed 64-bit ret at field 1 and three byte arrays, errMsg, resp
	 * and md5Val, at fields 2 to 4.
	 */
	public final static class CmdBaseResp extends
			com.google.protobuf.nano.MessageNano {

		private static volatile CmdBaseResp[] _emptyArray;

		public static CmdBaseResp[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CmdBaseResp[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * ret of 0 is both the cleared value and RET_SUCCESS among the constants below, so a
		 * success reply sends no field 1 at all.
		 */
		public long ret;

		public byte[] errMsg;

		public byte[] resp;

		public byte[] md5Val;

		public CmdBaseResp() {
			clear();
		}

		public CmdBaseResp clear() {
			// Brings every field back to the value writeTo omits, so a cleared reply serializes to
			// zero bytes of its own.
			ret = 0L;
			errMsg = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			resp = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			md5Val = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (this.ret != 0L) {
				output.writeInt64(1, this.ret);
			}
			// errMsg, resp and md5Val are each written only when non-empty, in field order 2, 3,
			// 4.
			if (!java.util.Arrays.equals(this.errMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.errMsg);
			}
			if (!java.util.Arrays.equals(this.resp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.resp);
			}
			if (!java.util.Arrays.equals(this.md5Val, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.md5Val);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Starts from the base size and adds one term per non-default field. Example: ret 6
			// plus a 4-byte resp gives 2 + (1 + 1 + 4) = 8 bytes.
			int size = super.computeSerializedSize();
			if (this.ret != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(1, this.ret);
			}
			if (!java.util.Arrays.equals(this.errMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.errMsg);
			}
			if (!java.util.Arrays.equals(this.resp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(3, this.resp);
			}
			if (!java.util.Arrays.equals(this.md5Val, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.md5Val);
			}
			return size;
		}

		@Override
		public CmdBaseResp mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Tag 8 is field 1 as a varint; tags 18, 26 and 34 are fields 2, 3 and 4 as
				// length-delimited bytes.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					// readInt64 reads the varint as a signed 64-bit value, so a negative code such
					// as RET_CMD_NOT_SUPPORT arrives as -1.
					this.ret = input.readInt64();
					break;
				}
				case 18: {
					this.errMsg = input.readBytes();
					break;
				}
				case 26: {
					this.resp = input.readBytes();
					break;
				}
				case 34: {
					this.md5Val = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new CmdBaseResp; malformed input raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static CmdBaseResp parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(new CmdBaseResp(),
					data);
		}

		public static CmdBaseResp parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new CmdBaseResp().mergeFrom(input);
		}
	}

	/**
	 * Login request of nine fields: seven byte arrays plus deviceType and netType, which are int
	 * fields. Their accepted values, checked in mergeFrom, match the DEVICE_TYPE_ and
	 * NETWORK_TYPE_ constants below.
	 */
	public final static class ClientLoginReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientLoginReq[] _emptyArray;

		public static ClientLoginReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientLoginReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] openId;

		public byte[] gid;

		public byte[] deviceId;

		/**
		 * Field 4, an int32 varint whose parse step keeps only the values 0, 1 and 2.
		 */
		public int deviceType;

		public byte[] imei;

		/**
		 * Field 6, an int32 varint whose parse step keeps only the values -1 through 10.
		 */
		public int netType;

		public byte[] imsi;

		public byte[] clientIp;

		public byte[] appId;		

		public ClientLoginReq() {
			clear();
		}

		public ClientLoginReq clear() {
			openId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;			
			deviceId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			// deviceType 0 equals DEVICE_TYPE_UNKOWN, the value writeTo omits.
			deviceType = 0;
			imei = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			// netType clears to -1, not 0, and -1 equals NETWORK_TYPE_WIFI. A wifi setting is
			// therefore never written, and a reader gets it back from its own default.
			netType = -1;
			imsi = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			clientIp = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			appId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.gid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.gid);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.deviceId);
			}
			if (this.deviceType != 0) {
				// writeInt32 sign-extends negative values to ten bytes. The deviceType values from
				// the constants, 0 to 2, take one byte after the tag.
				output.writeInt32(4, this.deviceType);
			}
			if (!java.util.Arrays.equals(this.imei, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, this.imei);
			}
			// The skip test compares with -1 to match the default set in clear(). A netType of 0
			// is therefore written as field 6 and takes 2 bytes: tag 48 and value 0.
			if (this.netType != -1) {
				output.writeInt32(6, this.netType);
			}
			if (!java.util.Arrays.equals(this.imsi, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(7, this.imsi);
			}
			if (!java.util.Arrays.equals(this.clientIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(8, this.clientIp);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(9, this.appId);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Mirrors writeTo clause for clause, including the -1 test for netType, so the cached
			// size equals the bytes actually written.
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.gid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.gid);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(3, this.deviceId);
			}
			if (this.deviceType != 0) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt32Size(4, this.deviceType);
			}
			if (!java.util.Arrays.equals(this.imei, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(5, this.imei);
			}
			if (this.netType != -1) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt32Size(6, this.netType);
			}
			if (!java.util.Arrays.equals(this.imsi, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(7, this.imsi);
			}
			if (!java.util.Arrays.equals(this.clientIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(8, this.clientIp);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(9, this.appId);
			}
			return size;
		}

		@Override
		public ClientLoginReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.openId = input.readBytes();
					break;
				}
				case 18: {
					this.gid = input.readBytes();
					break;
				}				
				case 26: {
					this.deviceId = input.readBytes();
					break;
				}
				// Field 4 is read as an int and kept only if it is 0, 1 or 2. Any other value is
				// dropped and deviceType keeps what it had. Example: a wire value of 5 leaves a
				// freshly parsed instance at 0.
				case 32: {
					int value = input.readInt32();
					switch (value) {
					case 0:
					case 1:
					case 2:							
						this.deviceType = value;
						break;
					default:
						break;
					}
					break;
				}
				case 42: {
					this.imei = input.readBytes();
					break;
				}
				// Field 6 accepts -1 through 10, the twelve NETWORK_TYPE_ values. An out-of-range
				// value such as 11 is ignored, so netType stays at its earlier value, which is -1
				// on a fresh instance.
				case 48: {
					int value = input.readInt32();
					switch (value) {
					case -1:
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						this.netType = value;
						break;
					default:
						break;
					}
					break;
				}
				case 58: {
					this.imsi = input.readBytes();
					break;
				}
				case 66: {
					this.clientIp = input.readBytes();
					break;
				}
				// Tag 74 is field 9, (9 << 3) | 2, the last field of this message.
				case 74: {
					this.appId = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ClientLoginReq; the range checks on fields 4 and
		 * 6 apply during this parse.
		 */
		public static ClientLoginReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientLoginReq(), data);
		}

		public static ClientLoginReq parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientLoginReq().mergeFrom(input);
		}
	}

	/**
	 * Heartbeat carrying openId, deviceId and appId as bytes, and gid as an unsigned 64-bit
	 * number. Here gid is a varint at field 3, whereas ClientLoginReq stores gid as bytes at field
	 * 2.
	 */
	public final static class ClientHeartbeatReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientHeartbeatReq[] _emptyArray;

		public static ClientHeartbeatReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientHeartbeatReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] openId;

		public byte[] deviceId;

		/**
		 * A Java long carried as uint64; the same 64 bits go out and come back whatever the sign
		 * looks like in Java.
		 */
		public long gid;

		public byte[] appId;

		public ClientHeartbeatReq() {
			clear();
		}

		/**
		 * Resets the three byte arrays to EMPTY_BYTES and gid to 0, the values writeTo leaves out.
		 */
		public ClientHeartbeatReq clear() {
			openId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			deviceId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			gid = 0L;
			appId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.deviceId);
			}
			if (this.gid != 0L) {
				// writeUInt64 treats the long as unsigned. Values above Long.MAX_VALUE are held as
				// negative longs and written as ten-byte varints, and readUInt64 returns the same
				// bit pattern.
				output.writeUInt64(3, this.gid);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.appId);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.deviceId);
			}
			// computeUInt64Size counts 7 bits per varint byte. A gid of 300 needs 9 bits, so 2
			// value bytes plus 1 tag byte, 3 in total.
			if (this.gid != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt64Size(3, this.gid);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.appId);
			}
			return size;
		}

		@Override
		public ClientHeartbeatReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Tags 10, 18 and 34 are the bytes fields 1, 2 and 4; tag 24 is field 3 as a
				// varint.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.openId = input.readBytes();
					break;
				}
				case 18: {
					this.deviceId = input.readBytes();
					break;
				}
				case 24: {
					this.gid = input.readUInt64();
					break;
				}
				case 34: {
					this.appId = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ClientHeartbeatReq.
		 */
		public static ClientHeartbeatReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientHeartbeatReq(), data);
		}

		public static ClientHeartbeatReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientHeartbeatReq().mergeFrom(input);
		}
	}

	/**
	 * State of one condition: a boolean flag, two signed 64-bit numbers and a byte array. It is
	 * embedded as repeated elements in ActFlowInfo and ActInfo.
	 */
	public final static class ActCondInfo extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ActCondInfo[] _emptyArray;

		public static ActCondInfo[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ActCondInfo[0];
					}
				}
			}
			return _emptyArray;
		}

		public boolean isQualified;

		public long curVal;

		public long objVal;

		public byte[] uintName;

		public ActCondInfo() {
			clear();
		}

		/**
		 * Resets the flag to false and the rest to zero or empty, so a cleared element serializes
		 * to zero bytes and is still written as an empty embedded record if present in a list.
		 */
		public ActCondInfo clear() {
			isQualified = false;
			curVal = 0L;
			objVal = 0L;
			uintName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Only true is written. false is the default a reader already has, so computeBoolSize
			// adds 2 bytes, tag and value, and only when the flag is true.
			if (this.isQualified != false) {
				output.writeBool(1, this.isQualified);
			}
			if (this.curVal != 0L) {
				output.writeInt64(2, this.curVal);
			}
			if (this.objVal != 0L) {
				output.writeInt64(3, this.objVal);
			}
			// Field 4 is length-delimited bytes; a 3-byte value costs 1 tag byte + 1 length byte +
			// 3 = 5.
			if (!java.util.Arrays.equals(this.uintName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.uintName);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.isQualified != false) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBoolSize(1, this.isQualified);
			}
			if (this.curVal != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(2, this.curVal);
			}
			if (this.objVal != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(3, this.objVal);
			}
			if (!java.util.Arrays.equals(this.uintName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.uintName);
			}
			return size;
		}

		@Override
		public ActCondInfo mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					// readBool maps any non-zero varint to true, so a sender writing 2 still
					// yields true here.
					this.isQualified = input.readBool();
					break;
				}
				case 16: {
					this.curVal = input.readInt64();
					break;
				}
				case 24: {
					this.objVal = input.readInt64();
					break;
				}
				case 34: {
					this.uintName = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ActCondInfo; inside its parents the elements are
		 * read through input.readMessage instead.
		 */
		public static ActCondInfo parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ActCondInfo(), data);
		}

		public static ActCondInfo parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ActCondInfo().mergeFrom(input);
		}
	}

	/**
	 * Groups flowId, canGet and showType with a repeated list of ActCondInfo elements at field 3.
	 * The list is read by appending, so merging two inputs concatenates their conditions.
	 */
	public final static class ActFlowInfo extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ActFlowInfo[] _emptyArray;

		public static ActFlowInfo[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ActFlowInfo[0];
					}
				}
			}
			return _emptyArray;
		}

		public long flowId;

		public long canGet;

		/**
		 * Never null after clear(). Elements may be null when set by a caller; the write and size
		 * loops skip such entries.
		 */
		public ActCondInfo[] conditionInfo;

		public long showType;

		public ActFlowInfo() {
			clear();
		}

		public ActFlowInfo clear() {
			flowId = 0L;
			canGet = 0L;
			// Uses the shared empty array rather than null, so the write and size code see length
			// 0 and skip the field without allocating.
			conditionInfo = ActCondInfo.emptyArray();
			showType = 0L;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (this.flowId != 0L) {
				output.writeInt64(1, this.flowId);
			}
			if (this.canGet != 0L) {
				output.writeInt64(2, this.canGet);
			}
			// For a repeated message field, each non-null element becomes its own field 3 record
			// with tag, length and bytes. Null entries are skipped, so the reader gets a shorter
			// array with no gaps.
			if (this.conditionInfo != null && this.conditionInfo.length > 0) {
				for (int i = 0; i < this.conditionInfo.length; i++) {
					ActCondInfo element = this.conditionInfo[i];
					if (element != null) {
						// writeMessage writes the element's length before its bytes, using the
						// size the element has cached. This is why each element's
						// computeSerializedSize must agree with its writeTo.
						output.writeMessage(3, element);
					}
				}
			}
			if (this.showType != 0L) {
				output.writeInt64(4, this.showType);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.flowId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(1, this.flowId);
			}
			if (this.canGet != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(2, this.canGet);
			}
			if (this.conditionInfo != null && this.conditionInfo.length > 0) {
				for (int i = 0; i < this.conditionInfo.length; i++) {
					ActCondInfo element = this.conditionInfo[i];
					if (element != null) {
						// computeMessageSize adds the tag, a length varint and the element's own
						// size; for a 20-byte element that is 1 + 1 + 20 = 22.
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(3, element);
					}
				}
			}
			if (this.showType != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(4, this.showType);
			}
			return size;
		}

		@Override
		public ActFlowInfo mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					this.flowId = input.readInt64();
					break;
				}
				case 16: {
					this.canGet = input.readInt64();
					break;
				}
				case 26: {
					// Counts how many tag-26 records follow back to back, starting with the one
					// just read, then rewinds so the code below can read them. Example: three
					// consecutive condition records give arrayLength 3.
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 26);
					// Existing elements are kept. With 2 already present and 3 on the wire, i
					// starts at 2, newArray has 5 slots, and the first two are copied over.
					int i = this.conditionInfo == null ? 0
							: this.conditionInfo.length;
					ActCondInfo[] newArray = new ActCondInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.conditionInfo, 0,
								newArray, 0, i);
					}
					// Every new element except the last is followed by a readTag that consumes the
					// next tag-26 header. The last is read without one, so the outer loop's
					// readTag picks up whatever follows the run. With i = 2 and 5 slots, slots 2
					// and 3 go through this loop.
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new ActCondInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					// arrayLength is at least 1 because the tag that led here is itself counted,
					// so this final slot always exists; in the example it is slot 4.
					newArray[i] = new ActCondInfo();
					input.readMessage(newArray[i]);
					// The field is replaced only after every element has been read, so an
					// exception partway through leaves the old array in place.
					this.conditionInfo = newArray;
					break;
				}
				case 32: {
					this.showType = input.readInt64();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ActFlowInfo, including its nested condition
		 * list.
		 */
		public static ActFlowInfo parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ActFlowInfo(), data);
		}

		public static ActFlowInfo parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ActFlowInfo().mergeFrom(input);
		}
	}

	/**
	 * Nested record of fourteen fields. It mixes byte arrays, three uint32 values held in int, two
	 * repeated lists (ActCondInfo at field 8 and ActFlowInfo at field 10), and three signed 64-bit
	 * numbers.
	 */
	public final static class ActInfo extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ActInfo[] _emptyArray;

		public static ActInfo[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ActInfo[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] appId;

		public byte[] actId;

		public byte[] actTitle;

		public byte[] actContent;

		/**
		 * Sent with writeUInt32 but held in a Java int, so values of 2^31 and above appear
		 * negative here while keeping the same bits on the wire.
		 */
		public int actBegTime;

		public int actEndTime;

		public int userFinishTime;

		public ActCondInfo[] conditionInfo;

		public byte[] actUrl;

		public ActFlowInfo[] flowList;

		public long actStyle;

		public byte[] picUrl;

		public long picTimestamp;

		public long showflag;

		public ActInfo() {
			clear();
		}

		public ActInfo clear() {
			appId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actTitle = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actContent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actBegTime = 0;
			actEndTime = 0;
			userFinishTime = 0;
			// Both repeated lists reset to shared empty arrays. Nested elements from before the
			// reset are dropped with the old array rather than cleared one by one.
			conditionInfo = ActCondInfo.emptyArray();
			actUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			flowList = ActFlowInfo.emptyArray();
			actStyle = 0L;
			picUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			picTimestamp = 0L;
			showflag = 0L;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.appId);
			}
			if (!java.util.Arrays.equals(this.actId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.actId);
			}
			if (!java.util.Arrays.equals(this.actTitle, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.actTitle);
			}
			if (!java.util.Arrays.equals(this.actContent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.actContent);
			}
			if (this.actBegTime != 0) {
				// writeUInt32 sends the int's 32 bits as an unsigned varint: 1 takes one byte
				// after the tag, while any negative int takes five.
				output.writeUInt32(5, this.actBegTime);
			}
			if (this.actEndTime != 0) {
				output.writeUInt32(6, this.actEndTime);
			}
			if (this.userFinishTime != 0) {
				output.writeUInt32(7, this.userFinishTime);
			}
			// conditionInfo goes out as field 8 records with tag 66, one per non-null element,
			// between the time fields and actUrl.
			if (this.conditionInfo != null && this.conditionInfo.length > 0) {
				for (int i = 0; i < this.conditionInfo.length; i++) {
					ActCondInfo element = this.conditionInfo[i];
					if (element != null) {
						output.writeMessage(8, element);
					}
				}
			}
			if (!java.util.Arrays.equals(this.actUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(9, this.actUrl);
			}
			// flowList elements are field 10 records. Each ActFlowInfo carries its own nested
			// conditions, so the length prefix covers that whole subtree.
			if (this.flowList != null && this.flowList.length > 0) {
				for (int i = 0; i < this.flowList.length; i++) {
					ActFlowInfo element = this.flowList[i];
					if (element != null) {
						output.writeMessage(10, element);
					}
				}
			}
			// Compares with the int literal 0, which Java widens for the long field, so this is
			// the same test as the 0L used in computeSerializedSize.
			if (this.actStyle != 0) {
				output.writeInt64(11, this.actStyle);
			}
			if (!java.util.Arrays.equals(this.picUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(12, this.picUrl);
			}
			if (this.picTimestamp != 0) {
				output.writeInt64(13, this.picTimestamp);
			}
			if (this.showflag != 0) {
				output.writeInt64(14, this.showflag);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Adds one term per non-default field plus one message term per non-null list element.
			// These are the same choices writeTo makes, which keeps the cached length right.
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.appId);
			}
			if (!java.util.Arrays.equals(this.actId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.actId);
			}
			if (!java.util.Arrays.equals(this.actTitle, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(3, this.actTitle);
			}
			if (!java.util.Arrays.equals(this.actContent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.actContent);
			}
			if (this.actBegTime != 0) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt32Size(5, this.actBegTime);
			}
			if (this.actEndTime != 0) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt32Size(6, this.actEndTime);
			}
			if (this.userFinishTime != 0) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt32Size(7, this.userFinishTime);
			}
			if (this.conditionInfo != null && this.conditionInfo.length > 0) {
				for (int i = 0; i < this.conditionInfo.length; i++) {
					ActCondInfo element = this.conditionInfo[i];
					if (element != null) {
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(8, element);
					}
				}
			}
			if (!java.util.Arrays.equals(this.actUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(9, this.actUrl);
			}
			if (this.flowList != null && this.flowList.length > 0) {
				for (int i = 0; i < this.flowList.length; i++) {
					ActFlowInfo element = this.flowList[i];
					if (element != null) {
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(10, element);
					}
				}
			}
			if (this.actStyle != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(11, this.actStyle);
			}
			if (!java.util.Arrays.equals(this.picUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(12, this.picUrl);
			}
			if (this.picTimestamp != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(13, this.picTimestamp);
			}
			if (this.showflag != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(14, this.showflag);
			}
			return size;
		}

		@Override
		public ActInfo mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Fields 11 to 14 use tags 88, 98, 104 and 112. Field 12 is bytes ((12 << 3) | 2 =
				// 98); the others are varints.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.appId = input.readBytes();
					break;
				}
				case 18: {
					this.actId = input.readBytes();
					break;
				}
				case 26: {
					this.actTitle = input.readBytes();
					break;
				}
				case 34: {
					this.actContent = input.readBytes();
					break;
				}
				case 40: {
					this.actBegTime = input.readUInt32();
					break;
				}
				case 48: {
					this.actEndTime = input.readUInt32();
					break;
				}
				case 56: {
					this.userFinishTime = input.readUInt32();
					break;
				}
				// Uses the same append scheme as ActFlowInfo, keyed on tag 66 for field 8: a run
				// of tag-66 records is counted, then read into new slots after any existing ones.
				case 66: {
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 66);
					int i = this.conditionInfo == null ? 0
							: this.conditionInfo.length;
					ActCondInfo[] newArray = new ActCondInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.conditionInfo, 0,
								newArray, 0, i);
					}
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new ActCondInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new ActCondInfo();
					input.readMessage(newArray[i]);
					this.conditionInfo = newArray;
					break;
				}
				case 74: {
					this.actUrl = input.readBytes();
					break;
				}
				// flowList follows the same scheme with tag 82 for field 10, and each ActFlowInfo
				// element in turn parses its own condition list.
				case 82: {
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 82);
					int i = this.flowList == null ? 0 : this.flowList.length;
					ActFlowInfo[] newArray = new ActFlowInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.flowList, 0, newArray,
								0, i);
					}
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new ActFlowInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new ActFlowInfo();
					input.readMessage(newArray[i]);
					this.flowList = newArray;
					break;
				}
				case 88: {
					this.actStyle = input.readInt64();
					break;
				}
				case 98: {
					this.picUrl = input.readBytes();
					break;
				}
				case 104: {
					this.picTimestamp = input.readInt64();
					break;
				}
				case 112: {
					this.showflag = input.readInt64();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ActInfo with both nested lists.
		 */
		public static ActInfo parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(new ActInfo(),
					data);
		}

		public static ActInfo parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ActInfo().mergeFrom(input);
		}
	}

	/**
	 * Message for one openId, holding a repeated ActInfo list at field 2 alongside a 64-bit
	 * actNum, a noUse byte array and msgTimestamp.
	 */
	public final static class OnlineMsgInfo extends
			com.google.protobuf.nano.MessageNano {

		private static volatile OnlineMsgInfo[] _emptyArray;

		public static OnlineMsgInfo[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new OnlineMsgInfo[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] openId;

		/**
		 * Kept separately from actInfo.length. Nothing in this class ties the two together, so a
		 * sender has to set it explicitly.
		 */
		public long actNum;

		public byte[] noUse;

		public ActInfo[] actInfo;

		public long msgTimestamp;

		public OnlineMsgInfo() {
			clear();
		}

		public OnlineMsgInfo clear() {
			openId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actNum = 0L;
			noUse = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			actInfo = ActInfo.emptyArray();
			msgTimestamp = 0L;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.openId);
			}
			// Fields are written in number order, so actInfo (field 2) goes out before actNum
			// (field 3) even though the declarations put actNum first.
			if (this.actInfo != null && this.actInfo.length > 0) {
				for (int i = 0; i < this.actInfo.length; i++) {
					ActInfo element = this.actInfo[i];
					if (element != null) {
						output.writeMessage(2, element);
					}
				}
			}
			if (this.actNum != 0L) {
				output.writeInt64(3, this.actNum);
			}
			if (!java.util.Arrays.equals(this.noUse, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.noUse);
			}
			if (this.msgTimestamp != 0L) {
				output.writeInt64(5, this.msgTimestamp);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.openId);
			}
			// Every non-null ActInfo element adds its full nested size, which in turn includes its
			// own condition and flow lists.
			if (this.actInfo != null && this.actInfo.length > 0) {
				for (int i = 0; i < this.actInfo.length; i++) {
					ActInfo element = this.actInfo[i];
					if (element != null) {
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(2, element);
					}
				}
			}
			if (this.actNum != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(3, this.actNum);
			}
			if (!java.util.Arrays.equals(this.noUse, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.noUse);
			}
			if (this.msgTimestamp != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(5, this.msgTimestamp);
			}
			return size;
		}

		@Override
		public OnlineMsgInfo mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.openId = input.readBytes();
					break;
				}
				// Tag 18 is field 2 length-delimited; a run of ActInfo records is counted, then
				// appended after existing elements, as in ActFlowInfo.
				case 18: {
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 18);
					int i = this.actInfo == null ? 0 : this.actInfo.length;
					ActInfo[] newArray = new ActInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.actInfo, 0, newArray, 0,
								i);
					}
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new ActInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new ActInfo();
					input.readMessage(newArray[i]);
					this.actInfo = newArray;
					break;
				}
				case 24: {
					this.actNum = input.readInt64();
					break;
				}
				case 34: {
					this.noUse = input.readBytes();
					break;
				}
				case 40: {
					this.msgTimestamp = input.readInt64();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new OnlineMsgInfo with its nested activity list.
		 */
		public static OnlineMsgInfo parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new OnlineMsgInfo(), data);
		}

		public static OnlineMsgInfo parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new OnlineMsgInfo().mergeFrom(input);
		}
	}

	/**
	 * Carries a single byte array, strBiz, as field 1 with tag 10.
	 */
	public final static class ActivityInformReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ActivityInformReq[] _emptyArray;

		public static ActivityInformReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ActivityInformReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] strBiz;

		public ActivityInformReq() {
			clear();
		}

		public ActivityInformReq clear() {
			strBiz = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// An empty strBiz is omitted, so a cleared request serializes to no bytes of its own.
			if (!java.util.Arrays.equals(this.strBiz, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.strBiz);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.strBiz, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.strBiz);
			}
			return size;
		}

		@Override
		public ActivityInformReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.strBiz = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ActivityInformReq.
		 */
		public static ActivityInformReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ActivityInformReq(), data);
		}

		public static ActivityInformReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ActivityInformReq().mergeFrom(input);
		}
	}

	/**
	 * Flat record of thirteen fields, eight unsigned 64-bit numbers and five byte arrays, numbered
	 * 1 to 13 in declaration order.
	 */
	public final static class report extends com.google.protobuf.nano.MessageNano {
		/* 所有上报的字段*/
		public long uintTimestamp;
		public long uintClientip;
		public byte[] strOpenId;
		public byte[] strPhoneid;
		public long uintModule;
		public long uintChannelId;
		public long uintType;
		public byte[] strAppid;
		public byte[] strSdkversion;
		public long uintOstype;
		public long uintActId;
		public long uintJumpType;
		public byte[] strJumpUrl;

		/**
		 * Declared after the fields here, but works the same as in the other messages: one shared
		 * zero-length array, built lazily.
		 */
		private static volatile report[] _emptyArray;
    	public static report[] emptyArray() {
      // Lazily initializes the empty array
      		if (_emptyArray == null) {
        		synchronized (
           			com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          			if (_emptyArray == null) {
            			_emptyArray = new report[0];
          			}
        		}
      		}
      	return _emptyArray;
    	}
	    public report() {
	      clear();
	    }
	    /**
	     * Resets every number to 0 and every byte array to EMPTY_BYTES, the values writeTo omits,
	     * and marks the cached size stale.
	     */
	    public report clear() {
	      uintTimestamp = 0L;
	      uintClientip = 0L;
	      strOpenId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
	      strPhoneid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
	      uintModule = 0L;
	      uintChannelId = 0L;
	      uintType = 0L;
	      strAppid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
	      strSdkversion = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
	      uintOstype = 0L;
	      uintActId = 0L;
	      uintJumpType = 0L;
	      strJumpUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
	      cachedSize = -1;
	      return this;
	    }
	 @Override
	    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      // A uintTimestamp of 1000 needs 10 bits, so it becomes a two-byte varint after a
	      // one-byte tag, because each varint byte holds 7 bits.
	      if (this.uintTimestamp != 0L) {
	        output.writeUInt64(1, this.uintTimestamp);
	      }
	      if (this.uintClientip != 0L) {
	        output.writeUInt64(2, this.uintClientip);
	      }
	      if (!java.util.Arrays.equals(this.strOpenId,
	          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(3, this.strOpenId);
	      }
	      if (!java.util.Arrays.equals(this.strPhoneid,
		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(4, this.strPhoneid);
	      }
	      if (this.uintModule != 0L) {
	        output.writeUInt64(5, this.uintModule);
	      }
	      if (this.uintChannelId != 0L) {
	        output.writeUInt64(6, this.uintChannelId);
	      }
	      if (this.uintType != 0L) {
	        output.writeUInt64(7, this.uintType);
	      }
	      if (!java.util.Arrays.equals(this.strAppid,
		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
		        output.writeBytes(8, this.strAppid);
		  }
		  if (!java.util.Arrays.equals(this.strSdkversion,
		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
		      output.writeBytes(9, this.strSdkversion);
		  }
		  if (this.uintOstype != 0L) {
				output.writeUInt64(10, this.uintOstype);
		  }
	      if (this.uintActId != 0L) {
				output.writeUInt64(11, this.uintActId);
		  }
		  if (this.uintJumpType != 0L) {
				output.writeUInt64(12, this.uintJumpType);
		  }
		  if (!java.util.Arrays.equals(this.strJumpUrl,
 		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
 		      output.writeBytes(13, this.strJumpUrl);
 		  }

	      super.writeTo(output);
	    }

	    @Override
	    protected int computeSerializedSize() {
	      // Follows the same thirteen tests as writeTo in the same order; the order does not
	      // change the sum, but matching tests keep size and bytes equal.
	      int size = super.computeSerializedSize();
	      if (this.uintTimestamp != 0L) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeUInt64Size(1, this.uintTimestamp);
	      }
	      if (this.uintClientip != 0L) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeUInt64Size(2, this.uintClientip);
	      }
	      if (!java.util.Arrays.equals(this.strOpenId,
	          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeBytesSize(3, this.strOpenId);
	      }
	      if (!java.util.Arrays.equals(this.strPhoneid,
		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
		        size += com.google.protobuf.nano.CodedOutputByteBufferNano
		            .computeBytesSize(4, this.strPhoneid);
		  }
	      if (this.uintModule != 0L) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeUInt64Size(5, this.uintModule);
	      }
	      if (this.uintChannelId != 0L) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeUInt64Size(6, this.uintChannelId);
	      }
	      if (this.uintType != 0L) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeUInt64Size(7, this.uintType);
	      }

	      if (!java.util.Arrays.equals(this.strAppid,
		          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
		        size += com.google.protobuf.nano.CodedOutputByteBufferNano
		            .computeBytesSize(8, this.strAppid);
		  }
		  if (!java.util.Arrays.equals(this.strSdkversion,
		     		 com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
		      size += com.google.protobuf.nano.CodedOutputByteBufferNano
		         	.computeBytesSize(9, this.strSdkversion);
		  }
		  if (this.uintOstype != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
				        	.computeUInt64Size(10, this.uintOstype);
		  }
		  if (this.uintActId != 0L) {
		    size += com.google.protobuf.nano.CodedOutputByteBufferNano
		        .computeUInt64Size(11, this.uintActId);
		   }
		   if (this.uintJumpType != 0L) {
		    size += com.google.protobuf.nano.CodedOutputByteBufferNano
		        .computeUInt64Size(12, this.uintJumpType);
		   }
		   if (!java.util.Arrays.equals(this.strJumpUrl,
	          com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
	        size += com.google.protobuf.nano.CodedOutputByteBufferNano
	            .computeBytesSize(13, this.strJumpUrl);
	      }
	      return size;
	    }

	    @Override
	    public report mergeFrom(
	            com.google.protobuf.nano.CodedInputByteBufferNano input)
	            throws java.io.IOException {
	      while (true) {
	        int tag = input.readTag();
	        // Tags 8 to 56 are fields 1 to 7, with 26 and 34 as the bytes fields 3 and 4. Tags 66,
	        // 74 and 106 are bytes fields 8, 9 and 13, and 80, 88 and 96 are varint fields 10 to
	        // 12.
	        switch (tag) {
	          case 0:
	            return this;
	          default: {
	            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.uintTimestamp = input.readUInt64();
	            break;
	          }
	          case 16: {
	            this.uintClientip = input.readUInt64();
	            break;
	          }
	          case 26: {
	            this.strOpenId = input.readBytes();
	            break;
	          }
	          case 34: {
	            this.strPhoneid = input.readBytes();
	            break;
	          }
	          case 40: {
	            this.uintModule = input.readUInt64();
	            break;
	          }
	          case 48: {
	            this.uintChannelId = input.readUInt64();
	            break;
	          }
	          case 56: {
	            this.uintType = input.readUInt64();
	            break;
	          }
	          case 66: {
	            this.strAppid = input.readBytes();
	            break;
	          }
	          case 74: {
	            this.strSdkversion = input.readBytes();
	            break;
	          }
	          case 80: {
	            this.uintOstype = input.readUInt64();
	            break;
	          }
	          case 88: {
	            this.uintActId = input.readUInt64();
	            break;
	          }
	          case 96: {
	            this.uintJumpType = input.readUInt64();
	            break;
	          }
	          case 106: {
	            this.strJumpUrl = input.readBytes();
	            break;
	          }
	        }
	      }
	    }

	    /**
	     * Parses a complete byte array into a new report instance.
	     */
	    public static report parseFrom(byte[] data)
	        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
	      return com.google.protobuf.nano.MessageNano.mergeFrom(new report(), data);
	    }
	    public static report parseFrom(
	            com.google.protobuf.nano.CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new report().mergeFrom(input);
	    }
}


	/**
	 * Wraps a repeated OnlineMsgInfo list at field 1. SvrPushOnlineMsgReq has the identical
	 * layout, so the same bytes parse as either class.
	 */
	public final static class PushOnlineMsgReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile PushOnlineMsgReq[] _emptyArray;

		public static PushOnlineMsgReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new PushOnlineMsgReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public OnlineMsgInfo[] onlineMsg;

		public PushOnlineMsgReq() {
			clear();
		}

		public PushOnlineMsgReq clear() {
			// Starts with the shared empty list, which writeTo skips, so a cleared request encodes
			// to no bytes of its own.
			onlineMsg = OnlineMsgInfo.emptyArray();
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Each non-null OnlineMsgInfo becomes its own tag-10 record. Its length is that
			// element's serialized size, which recursively includes its ActInfo elements.
			if (this.onlineMsg != null && this.onlineMsg.length > 0) {
				for (int i = 0; i < this.onlineMsg.length; i++) {
					OnlineMsgInfo element = this.onlineMsg[i];
					if (element != null) {
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.onlineMsg != null && this.onlineMsg.length > 0) {
				for (int i = 0; i < this.onlineMsg.length; i++) {
					OnlineMsgInfo element = this.onlineMsg[i];
					if (element != null) {
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}

		@Override
		public PushOnlineMsgReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					// Counts consecutive tag-10 records. An unknown field between them splits them
					// into separate runs, and each run is appended in turn.
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 10);
					int i = this.onlineMsg == null ? 0 : this.onlineMsg.length;
					OnlineMsgInfo[] newArray = new OnlineMsgInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.onlineMsg, 0, newArray,
								0, i);
					}
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new OnlineMsgInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new OnlineMsgInfo();
					input.readMessage(newArray[i]);
					this.onlineMsg = newArray;
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new PushOnlineMsgReq and every nested message under
		 * it.
		 */
		public static PushOnlineMsgReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new PushOnlineMsgReq(), data);
		}

		public static PushOnlineMsgReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new PushOnlineMsgReq().mergeFrom(input);
		}
	}

	/**
	 * Has the same single repeated OnlineMsgInfo field at tag 10 as PushOnlineMsgReq.
	 */
	public final static class SvrPushOnlineMsgReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile SvrPushOnlineMsgReq[] _emptyArray;

		public static SvrPushOnlineMsgReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new SvrPushOnlineMsgReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public OnlineMsgInfo[] onlineMsg;

		public SvrPushOnlineMsgReq() {
			clear();
		}

		public SvrPushOnlineMsgReq clear() {
			onlineMsg = OnlineMsgInfo.emptyArray();
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (this.onlineMsg != null && this.onlineMsg.length > 0) {
				for (int i = 0; i < this.onlineMsg.length; i++) {
					OnlineMsgInfo element = this.onlineMsg[i];
					if (element != null) {
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.onlineMsg != null && this.onlineMsg.length > 0) {
				for (int i = 0; i < this.onlineMsg.length; i++) {
					OnlineMsgInfo element = this.onlineMsg[i];
					if (element != null) {
						size += com.google.protobuf.nano.CodedOutputByteBufferNano
								.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}

		@Override
		public SvrPushOnlineMsgReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					// Appends the counted run of OnlineMsgInfo records after any elements already
					// present, reading the final one without consuming a following tag.
					int arrayLength = com.google.protobuf.nano.WireFormatNano
							.getRepeatedFieldArrayLength(input, 10);
					int i = this.onlineMsg == null ? 0 : this.onlineMsg.length;
					OnlineMsgInfo[] newArray = new OnlineMsgInfo[i + arrayLength];
					if (i != 0) {
						java.lang.System.arraycopy(this.onlineMsg, 0, newArray,
								0, i);
					}
					for (; i < newArray.length - 1; i++) {
						newArray[i] = new OnlineMsgInfo();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new OnlineMsgInfo();
					input.readMessage(newArray[i]);
					this.onlineMsg = newArray;
					break;
				}
				}
			}
		}

		public static SvrPushOnlineMsgReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new SvrPushOnlineMsgReq(), data);
		}

		public static SvrPushOnlineMsgReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new SvrPushOnlineMsgReq().mergeFrom(input);
		}
	}

	/**
	 * Single string openId at field 1, with the same layout as KickoutReq.
	 */
	public final static class PeerPushOnlineMsgReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile PeerPushOnlineMsgReq[] _emptyArray;

		public static PeerPushOnlineMsgReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new PeerPushOnlineMsgReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public String openId;

		public PeerPushOnlineMsgReq() {
			clear();
		}

		public PeerPushOnlineMsgReq clear() {
			openId = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// openId must be non-null here because equals is called on it; clear() sets it to "".
			if (!this.openId.equals("")) {
				output.writeString(1, this.openId);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!this.openId.equals("")) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeStringSize(1, this.openId);
			}
			return size;
		}

		@Override
		public PeerPushOnlineMsgReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					// readString decodes UTF-8; a repeated field 1 overwrites the earlier value.
					this.openId = input.readString();
					break;
				}
				}
			}
		}

		public static PeerPushOnlineMsgReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new PeerPushOnlineMsgReq(), data);
		}

		public static PeerPushOnlineMsgReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new PeerPushOnlineMsgReq().mergeFrom(input);
		}
	}

	/**
	 * Log record of nine fields, four unsigned 64-bit numbers and five byte arrays, numbered 1 to
	 * 9 in declaration order.
	 */
	public final static class SDKLogReport extends
			com.google.protobuf.nano.MessageNano {

		private static volatile SDKLogReport[] _emptyArray;

		public static SDKLogReport[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new SDKLogReport[0];
					}
				}
			}
			return _emptyArray;
		}

		public long uintLogLevel;

		public byte[] strSdkVersion;

		public byte[] strHardwareOs;

		public byte[] strOpenid;

		public byte[] strUserip;

		public long uintReportType;

		public long uintToreturncode;

		public byte[] strRespara;

		public long uintSerialtime;

		public SDKLogReport() {
			clear();
		}

		/**
		 * Resets each field to the zero or empty value that writeTo omits, so a cleared report
		 * serializes to nothing of its own.
		 */
		public SDKLogReport clear() {
			uintLogLevel = 0L;
			strSdkVersion = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			strHardwareOs = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			strOpenid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			strUserip = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			uintReportType = 0L;
			uintToreturncode = 0L;
			strRespara = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			uintSerialtime = 0L;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Written with writeUInt64 and only when non-zero, so a level of 0 is carried by its
			// absence.
			if (this.uintLogLevel != 0L) {
				output.writeUInt64(1, this.uintLogLevel);
			}
			if (!java.util.Arrays.equals(this.strSdkVersion, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.strSdkVersion);
			}
			if (!java.util.Arrays.equals(this.strHardwareOs, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.strHardwareOs);
			}
			if (!java.util.Arrays.equals(this.strOpenid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.strOpenid);
			}
			if (!java.util.Arrays.equals(this.strUserip, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, this.strUserip);
			}
			if (this.uintReportType != 0L) {
				output.writeUInt64(6, this.uintReportType);
			}
			if (this.uintToreturncode != 0L) {
				output.writeUInt64(7, this.uintToreturncode);
			}
			if (!java.util.Arrays.equals(this.strRespara, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(8, this.strRespara);
			}
			if (this.uintSerialtime != 0L) {
				output.writeUInt64(9, this.uintSerialtime);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Sums one term per non-default field, using the same tests as writeTo so the cached
			// length matches the output.
			int size = super.computeSerializedSize();
			if (this.uintLogLevel != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt64Size(1, this.uintLogLevel);
			}
			if (!java.util.Arrays.equals(this.strSdkVersion, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.strSdkVersion);
			}
			if (!java.util.Arrays.equals(this.strHardwareOs, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(3, this.strHardwareOs);
			}
			if (!java.util.Arrays.equals(this.strOpenid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.strOpenid);
			}
			if (!java.util.Arrays.equals(this.strUserip, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(5, this.strUserip);
			}
			if (this.uintReportType != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt64Size(6, this.uintReportType);
			}
			if (this.uintToreturncode != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt64Size(7, this.uintToreturncode);
			}
			if (!java.util.Arrays.equals(this.strRespara, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(8, this.strRespara);
			}
			if (this.uintSerialtime != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeUInt64Size(9, this.uintSerialtime);
			}
			return size;
		}

		@Override
		public SDKLogReport mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Tags 8, 48, 56 and 72 are the varint fields 1, 6, 7 and 9; tags 18 to 42 and 66
				// are the bytes fields 2 to 5 and 8.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					this.uintLogLevel = input.readUInt64();
					break;
				}
				case 18: {
					this.strSdkVersion = input.readBytes();
					break;
				}
				case 26: {
					this.strHardwareOs = input.readBytes();
					break;
				}
				case 34: {
					this.strOpenid = input.readBytes();
					break;
				}
				case 42: {
					this.strUserip = input.readBytes();
					break;
				}
				case 48: {
					this.uintReportType = input.readUInt64();
					break;
				}
				case 56: {
					this.uintToreturncode = input.readUInt64();
					break;
				}
				case 66: {
					this.strRespara = input.readBytes();
					break;
				}
				case 72: {
					this.uintSerialtime = input.readUInt64();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new SDKLogReport.
		 */
		public static SDKLogReport parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new SDKLogReport(), data);
		}

		public static SDKLogReport parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new SDKLogReport().mergeFrom(input);
		}
	}

	/**
	 * Command ids are plain int constants: 1001 to 1004, 2004 and 2005, 3004 to 3009 for the
	 * TLOGDATA_ names, then 4000 and 5000. Nothing in this interface checks a value against them.
	 */
	public final static int CLIENT_LOGIN = 1001;

	public final static int CLIENT_HEARTBEAT = 1002;

	public final static int PUSH_ONLINE_MSG = 1003;

	public final static int CLIENT_KICKOUT = 1004;

	public final static int CLIENT_GET_ACT_LIST = 2004;

	public final static int CLIENT_ATTEND_ACT = 2005;

	public final static int ACTIVITY_MODIFIED_INFORM = 4000;

	public final static int SDK_LOG_REPORT = 5000;

	public final static int TLOGDATA_PANGGUAN_PLAYER_LOGIN = 3004;

	public final static int TLOGDATA_PANGGUAN_PLAYER_EXPFLOW = 3005;

	public final static int TLOGDATA_PANGGUAN_PLAYER_REGISTER = 3006;

	public final static int TLOGDATA_ALLTANK_PLAYER_LOGIN = 3007;

	public final static int TLOGDATA_ALLTANK_PLAYER_EXPFLOW = 3008;

	public final static int TLOGDATA_ALLTANK_PLAYER_REGISTER = 3009;

	/**
	 * SVR_PUSH_ONLINE_MSG and PEER_PUSH_ONLINE_MSG are 1 and 3, a numbering apart from the
	 * four-digit ids above; the value 1 is also BODY_REQUEST.
	 */
	public final static int SVR_PUSH_ONLINE_MSG = 1;

	public final static int PEER_PUSH_ONLINE_MSG = 3;

	/**
	 * BODY_REQUEST and BODY_RESPONSE are 1 and 2. KICKOUT is also 2, so a single switch cannot
	 * list both KICKOUT and BODY_RESPONSE as case labels.
	 */
	public final static int BODY_REQUEST = 1;
	public final static int BODY_RESPONSE = 2;
	public final static int KICKOUT = 2;

	/**
	 * Result codes are 0 for success, positive 1 to 14 with 3 unused, and negative -1 to -7.
	 * RET_SUCCESS equals CmdBaseResp's default ret, so success replies leave that field off the
	 * wire.
	 */
	public final static int RET_SUCCESS = 0;

	public final static int RET_TCAPLUS_ERROR = 1;

	public final static int RET_REMOTE_KICKOUT_ERROR = 2;

	public final static int RET_NOTIFY_SVC_ERROR = 4;

	public final static int RET_SVC_CONN_NOT_EXIST = 5;

	public final static int RET_REMOTE_PUSH_ERROR = 6;

	public final static int RET_APP_CONN_NOT_EXIST = 7;

	public final static int RET_SSL_ERROR = 8;

	public final static int RET_APP_USER_NOT_EXIST = 9;

	public final static int RET_DEVICE_TYPE_UNKNOWN = 10;

	public final static int RET_DEVICE_TOKEN_NOT_EXIST = 11;

	public final static int RET_USER_ID_CONFLICT = 12;

	public final static int RET_KICK_OLD_SVC_FAIL = 13;

	public final static int RET_INVALID_DEVICE_TOKEN = 14;

	/**
	 * Negative codes from -1 to -7 go out through writeInt64 as ten-byte varints when placed in a
	 * ret field.
	 */
	public final static int RET_CMD_NOT_SUPPORT = -1;

	public final static int RET_PARAM_FORMAT_ERROR = -2;

	public final static int RET_PARAM_NOT_ENOUGH = -3;

	public final static int RET_PARAM_ERROR = -4;

	public final static int RET_PARSE_ERROR = -5;

	public final static int RET_CREATE_TASK_ERROR = -6;

	public final static int RET_SDK_ATTACK = -7;

	/**
	 * Device types 0 to 2 are the same three values that mergeFrom in ClientLoginReq and
	 * ClientGetActListReq accepts for field 4.
	 */
	public final static int DEVICE_TYPE_UNKOWN = 0;

	public final static int DEVICE_TYPE_IPHONE = 1;

	public final static int DEVICE_TYPE_ANDROID = 2;

	/**
	 * Network types are 0 to 10 plus -1 for NETWORK_TYPE_WIFI. Exactly these twelve values pass
	 * the netType check in mergeFrom, and -1 is also the cleared value that writeTo omits.
	 */
	public final static int NETWORK_TYPE_UNKNOWN = 0;

	public final static int NETWORK_TYPE_GPRS = 1;

	public final static int NETWORK_TYPE_EDGE = 2;

	public final static int NETWORK_TYPE_UMTS = 3;

	public final static int NETWORK_TYPE_CDMA = 4;

	public final static int NETWORK_TYPE_EVDO = 5;

	public final static int NETWORK_TYPE_EVDO_A = 6;

	public final static int NETWORK_TYPE_1xRTT = 7;

	public final static int NETWORK_TYPE_HSDPA = 8;

	public final static int NETWORK_TYPE_HSUPA = 9;

	public final static int NETWORK_TYPE_HSPA = 10;

	public final static int NETWORK_TYPE_WIFI = -1;

	/**
	 * Extends the ClientLoginReq layout: fields 1 to 9 match it number for number and type for
	 * type, so these bytes parse as a ClientLoginReq, with fields 10 to 22 skipped as unknown.
	 * Every added field is a byte array.
	 */
	public final static class ClientGetActListReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientGetActListReq[] _emptyArray;

		public static ClientGetActListReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientGetActListReq[0];
					}
				}
			}
			return _emptyArray;
		}
/* (1) 用户账号标识*/
		public byte[] openId;   //bytes
/* (2) 游戏分区标识*/
		public byte[] gid;      //bytes
/* (3) 设备唯一标识*/
		public byte[] deviceId; //bytes
/* (4) 设备类型 参考设备类型常量*/
		public int deviceType;  //enum
/* (5) 设备imei号*/
		public byte[] imei;     //bytes
/* (6) 终端网络类型 参考网络类型常量*/
		public int netType;     //enum
/* (7) imsi号*/
		public byte[] imsi;     //bytes
/* (8) 用户ip*/
		public byte[] clientIp; //bytes
/* (9) 该游戏的appid*/
		public byte[] appId;    //bytes

/* 用于登录 票据*/
		public byte[] accessToken;

/* 用于登录 accessToken版本*/
		public byte[] acctype;

/* 用于登录 tgw登录*/
		public byte[] uin;

		public byte[] skey;

		public byte[] pUin;

		public byte[] pSkey;

		public byte[] pt4Token;

		/**
		 * Declaration order differs from wire order. accessToken, acctype and uin are declared
		 * above but are fields 15 to 17, while gTk through sroleid are fields 10 to 14.
		 */
		public byte[] gTk;     //bytes

		public byte[] sarea;     //bytes

		public byte[] splatid;     //bytes

		public byte[] spartition;     //bytes

		public byte[] sroleid;     //bytes


		/**
		 * Field 22 is the highest number here. Its tag, 178, needs two varint bytes, as does every
		 * tag from field 16 up.
		 */
		public byte[] md5Val;

		public ClientGetActListReq() {
			clear();
		}

		/**
		 * netType again starts at -1 and deviceType at 0, mirroring ClientLoginReq, so the omitted
		 * defaults agree between the two messages.
		 */
		public ClientGetActListReq clear() {
			openId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			deviceId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			deviceType = 0;
			imei = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			netType = -1;
			imsi = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			clientIp = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			appId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			gTk = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sarea = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			splatid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			spartition = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sroleid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			accessToken = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			acctype = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			uin = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			skey = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pUin = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pSkey = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pt4Token = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			md5Val = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.gid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.gid);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.deviceId);
			}
			if (this.deviceType != 0) {
				output.writeInt32(4, this.deviceType);
			}
			if (!java.util.Arrays.equals(this.imei, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, this.imei);
			}
			if (this.netType != -1) {
				output.writeInt32(6, this.netType);
			}
			if (!java.util.Arrays.equals(this.imsi, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(7, this.imsi);
			}
			if (!java.util.Arrays.equals(this.clientIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(8, this.clientIp);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(9, this.appId);
			}
			// From here the fields run 10 to 22 in wire order, each skipped when empty by the same
			// contents test used above.
			if (!java.util.Arrays.equals(this.gTk, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(10, this.gTk);
			}
			if (!java.util.Arrays.equals(this.sarea, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(11, this.sarea);
			}
			if (!java.util.Arrays.equals(this.splatid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(12, this.splatid);
			}
			if (!java.util.Arrays.equals(this.spartition, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(13, this.spartition);
			}
			if (!java.util.Arrays.equals(this.sroleid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(14, this.sroleid);
			}
			if (!java.util.Arrays.equals(this.accessToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(15, this.accessToken);
			}
			if (!java.util.Arrays.equals(this.acctype, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(16, this.acctype);
			}
			if (!java.util.Arrays.equals(this.uin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(17, this.uin);
			}
			if (!java.util.Arrays.equals(this.skey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(18, this.skey);
			}
			if (!java.util.Arrays.equals(this.pUin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(19, this.pUin);
			}
			if (!java.util.Arrays.equals(this.pSkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(20, this.pSkey);
			}
			if (!java.util.Arrays.equals(this.pt4Token, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(21, this.pt4Token);
			}
			if (!java.util.Arrays.equals(this.md5Val, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(22, this.md5Val);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Sums the same 22 tests as writeTo. Fields 16 to 22 add one extra byte each for their
			// two-byte tags, e.g. a 4-byte acctype costs 2 + 1 + 4 = 7.
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.openId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.openId);
			}
			if (!java.util.Arrays.equals(this.gid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.gid);
			}
			if (!java.util.Arrays.equals(this.deviceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(3, this.deviceId);
			}
			if (this.deviceType != 0) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt32Size(4, this.deviceType);
			}
			if (!java.util.Arrays.equals(this.imei, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(5, this.imei);
			}
			if (this.netType != -1) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt32Size(6, this.netType);
			}
			if (!java.util.Arrays.equals(this.imsi, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(7, this.imsi);
			}
			if (!java.util.Arrays.equals(this.clientIp, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(8, this.clientIp);
			}
			if (!java.util.Arrays.equals(this.appId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(9, this.appId);
			}
			if (!java.util.Arrays.equals(this.gTk, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(10, this.gTk);
			}
			if (!java.util.Arrays.equals(this.sarea, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(11, this.sarea);
			}
			if (!java.util.Arrays.equals(this.splatid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(12, this.splatid);
			}
			if (!java.util.Arrays.equals(this.spartition, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(13, this.spartition);
			}
			if (!java.util.Arrays.equals(this.sroleid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(14, this.sroleid);
			}
			if (!java.util.Arrays.equals(this.accessToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(15, this.accessToken);
			}
			if (!java.util.Arrays.equals(this.acctype, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(16, this.acctype);
			}
			if (!java.util.Arrays.equals(this.uin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(17, this.uin);
			}
			if (!java.util.Arrays.equals(this.skey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(18, this.skey);
			}
			if (!java.util.Arrays.equals(this.pUin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(19, this.pUin);
			}
			if (!java.util.Arrays.equals(this.pSkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(20, this.pSkey);
			}
			if (!java.util.Arrays.equals(this.pt4Token, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(21, this.pt4Token);
			}
			if (!java.util.Arrays.equals(this.md5Val, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(22, this.md5Val);
			}
			return size;
		}

		@Override
		public ClientGetActListReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.openId = input.readBytes();
					break;
				}
				case 18: {
					this.gid = input.readBytes();
					break;
				}				
				case 26: {
					this.deviceId = input.readBytes();
					break;
				}
				// Applies the same 0-to-2 filter as ClientLoginReq; other values leave deviceType
				// unchanged.
				case 32: {
					int value = input.readInt32();
					switch (value) {
					case 0:
					case 1:
					case 2:						
						this.deviceType = value;
						break;
					default:
						break;
					}
					break;
				}
				case 42: {
					this.imei = input.readBytes();
					break;
				}
				// Applies the same -1-to-10 filter as ClientLoginReq; other values leave netType
				// unchanged.
				case 48: {
					int value = input.readInt32();
					switch (value) {
					case -1:
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						this.netType = value;
						break;
					default:
						break;
					}
					break;
				}
				case 58: {
					this.imsi = input.readBytes();
					break;
				}
				case 66: {
					this.clientIp = input.readBytes();
					break;
				}
				case 74: {
					this.appId = input.readBytes();
					break;
				}
				// Fields 10 to 15 use tags 82 to 122 in steps of 8, and fields 16 to 22 use 130 to
				// 178. All are length-delimited, hence the low bits equal to 2.
				case 82: {
					this.gTk = input.readBytes();
					break;
				}
				case 90: {
					this.sarea = input.readBytes();
					break;
				}
				case 98: {
					this.splatid = input.readBytes();
					break;
				}
				case 106: {
					this.spartition = input.readBytes();
					break;
				}
				case 114: {
					this.sroleid = input.readBytes();
					break;
				}
				case 122: {
					this.accessToken = input.readBytes();
					break;
				}
				case 130: {
					this.acctype = input.readBytes();
					break;
				}
				case 138: {
					this.uin = input.readBytes();
					break;
				}
				case 146: {
					this.skey = input.readBytes();
					break;
				}
				case 154: {
					this.pUin = input.readBytes();
					break;
				}
				case 162: {
					this.pSkey = input.readBytes();
					break;
				}
				case 170: {
					this.pt4Token = input.readBytes();
					break;
				}
				case 178: {
					this.md5Val = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ClientGetActListReq; the range checks on fields
		 * 4 and 6 apply here too.
		 */
		public static ClientGetActListReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientGetActListReq(), data);
		}

		public static ClientGetActListReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientGetActListReq().mergeFrom(input);
		}
	}


	/**
	 * Request of 22 fields: 20 byte arrays plus iActivityId and iFlowId as signed 64-bit numbers.
	 * Field numbers, not declaration order, fix the wire layout, and ameVersion, declared far
	 * down, is field 1.
	 */
	public final static class ClientAttendActReq extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientAttendActReq[] _emptyArray;

		public static ClientAttendActReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientAttendActReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] sServiceType;   //bytes

		/**
		 * Field 3, a signed int64 varint, omitted when 0.
		 */
		public long iActivityId;

		public byte[] sServiceDepartment;   //bytes

		public byte[] appid;   //bytes

		public byte[] openid;   //bytes

		public byte[] accessToken;   //bytes

		public byte[] acctype;   //bytes


		public byte[] uin;   //bytes

		public byte[] skey;   //bytes

		public byte[] pUin;   //bytes

		public byte[] pSkey;   //bytes

		public byte[] pt4Token;   //bytes

/* ame的版本*/
		public byte[] ameVersion;

//(14) IEDLOGINFO2
		public byte[] iEDLOGINFO2;
//(15) iFlowID
		public long iFlowId;

		/**
		 * gTk is field 16 here, whereas ClientGetActListReq uses field 16 for acctype. The wire
		 * types match, so bytes from one class would land in different fields of the other.
		 */
		public byte[] gTk;

		public byte[] sArea;

		public byte[] sPlatId;

		public byte[] sPartition;

	public byte[] sRoleId;

	/**
	 * payZone and payToken are fields 21 and 22, the last two written.
	 */
	public byte[] payZone;

	public byte[] payToken;

	public ClientAttendActReq() {
			clear();
		}

		/**
		 * Resets in an order unrelated to wire order. Only the final values matter, each being the
		 * one writeTo omits.
		 */
		public ClientAttendActReq clear() {
			ameVersion = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sServiceType = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			iActivityId = 0L;
			sServiceDepartment = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			appid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			openid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			accessToken = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			acctype = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			uin = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			skey = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pUin = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pSkey = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			pt4Token = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			iEDLOGINFO2 = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			iFlowId = 0L;

			gTk = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sArea = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sPlatId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sPartition = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			sRoleId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			payZone = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			payToken = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// ameVersion is written first because it is field 1, regardless of where it is
			// declared.
			if (!java.util.Arrays.equals(this.ameVersion, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(1, this.ameVersion);
			}
			if (!java.util.Arrays.equals(this.sServiceType, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.sServiceType);
			}
			if (this.iActivityId != 0L) {
				output.writeInt64(3, this.iActivityId);
			}
			if (!java.util.Arrays.equals(this.sServiceDepartment, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.sServiceDepartment);
			}
			if (!java.util.Arrays.equals(this.appid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, this.appid);
			}
			if (!java.util.Arrays.equals(this.openid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(6, this.openid);
			}
			if (!java.util.Arrays.equals(this.accessToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(7, this.accessToken);
			}
			if (!java.util.Arrays.equals(this.acctype, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(8, this.acctype);
			}
			if (!java.util.Arrays.equals(this.uin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(9, this.uin);
			}
			if (!java.util.Arrays.equals(this.skey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(10, this.skey);
			}
			if (!java.util.Arrays.equals(this.pUin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(11, this.pUin);
			}
			if (!java.util.Arrays.equals(this.pSkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(12, this.pSkey);
			}
			if (!java.util.Arrays.equals(this.pt4Token, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(13, this.pt4Token);
			}

			if (!java.util.Arrays.equals(this.iEDLOGINFO2, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(14, this.iEDLOGINFO2);
			}
			// iFlowId is field 15, a varint; its tag, 120, is the last one here that fits in a
			// single byte.
			if (this.iFlowId != 0L) {
				output.writeInt64(15, this.iFlowId);
			}

			if (!java.util.Arrays.equals(this.gTk, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(16, this.gTk);
			}
			if (!java.util.Arrays.equals(this.sArea, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(17, this.sArea);
			}
			if (!java.util.Arrays.equals(this.sPlatId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(18, this.sPlatId);
			}
			if (!java.util.Arrays.equals(this.sPartition, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(19, this.sPartition);
			}
			if (!java.util.Arrays.equals(this.sRoleId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(20, this.sRoleId);
			}
			if (!java.util.Arrays.equals(this.payZone, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(21, this.payZone);
			}
			if (!java.util.Arrays.equals(this.payToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(22, this.payToken);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Adds one term per non-default field in the same order as writeTo. The blank gaps
			// separate groups but change nothing in the sum.
			int size = super.computeSerializedSize();
			if (!java.util.Arrays.equals(this.ameVersion, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(1, this.ameVersion);
			}
			if (!java.util.Arrays.equals(this.sServiceType, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.sServiceType);
			}
			if (this.iActivityId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(3, this.iActivityId);
			}
			if (!java.util.Arrays.equals(this.sServiceDepartment, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.sServiceDepartment);
			}
			if (!java.util.Arrays.equals(this.appid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(5, this.appid);
			}
			if (!java.util.Arrays.equals(this.openid, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(6, this.openid);
			}
			if (!java.util.Arrays.equals(this.accessToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(7, this.accessToken);
			}
			if (!java.util.Arrays.equals(this.acctype, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(8, this.acctype);
			}


			if (!java.util.Arrays.equals(this.uin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(9, this.uin);
			}
			if (!java.util.Arrays.equals(this.skey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(10, this.skey);
			}
			if (!java.util.Arrays.equals(this.pUin, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(11, this.pUin);
			}
			if (!java.util.Arrays.equals(this.pSkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(12, this.pSkey);
			}
			if (!java.util.Arrays.equals(this.pt4Token, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(13, this.pt4Token);
			}

			if (!java.util.Arrays.equals(this.iEDLOGINFO2, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(14, this.iEDLOGINFO2);
			}
			if (this.iFlowId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(15, this.iFlowId);
			}
			if (!java.util.Arrays.equals(this.gTk, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(16, this.gTk);
			}
			if (!java.util.Arrays.equals(this.sArea, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(17, this.sArea);
			}
			if (!java.util.Arrays.equals(this.sPlatId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(18, this.sPlatId);
			}
			if (!java.util.Arrays.equals(this.sPartition, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(19, this.sPartition);
			}
			if (!java.util.Arrays.equals(this.sRoleId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(20, this.sRoleId);
			}
			if (!java.util.Arrays.equals(this.payZone, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(21, this.payZone);
			}
			if (!java.util.Arrays.equals(this.payToken, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(22, this.payToken);
			}
			return size;
		}

		@Override
		public ClientAttendActReq mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Tags follow field numbers: 10 is field 1, 24 is the varint field 3, and 120 is
				// the varint field 15.
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					this.ameVersion = input.readBytes();
					break;
				}
				case 18: {
					this.sServiceType = input.readBytes();
					break;
				}				
				case 24: {
					this.iActivityId = input.readInt64();
					break;
				}
				case 34: {
					this.sServiceDepartment = input.readBytes();
					break;
				}
				case 42: {
					this.appid = input.readBytes();
					break;
				}
				case 50: {
					this.openid = input.readBytes();
					break;
				}
				case 58: {
					this.accessToken = input.readBytes();
					break;
				}
				case 66: {
					this.acctype = input.readBytes();
					break;
				}


				case 74: {
					this.uin = input.readBytes();
					break;
				}
				case 82: {
					this.skey = input.readBytes();
					break;
				}
				case 90: {
					this.pUin = input.readBytes();
					break;
				}
				case 98: {
					this.pSkey = input.readBytes();
					break;
				}
				case 106: {
					this.pt4Token = input.readBytes();
					break;
				}

				case 114: {
					this.iEDLOGINFO2 = input.readBytes();
					break;
				}

				case 120: {
					this.iFlowId = input.readInt64();
					break;
				}
				// From tag 130 on, every tag takes two varint bytes; 130, for example, is written
				// as 0x82 0x01.
				case 130: {
					this.gTk = input.readBytes();
					break;
				}
				case 138: {
					this.sArea = input.readBytes();
					break;
				}
				case 146: {
					this.sPlatId = input.readBytes();
					break;
				}
				case 154: {
					this.sPartition = input.readBytes();
					break;
				}
				case 162: {
					this.sRoleId = input.readBytes();
					break;
				}
				case 170: {
					this.payZone = input.readBytes();
					break;
				}
				case 178: {
					this.payToken = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ClientAttendActReq.
		 */
		public static ClientAttendActReq parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientAttendActReq(), data);
		}

		public static ClientAttendActReq parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientAttendActReq().mergeFrom(input);
		}
	}

	/**
	 * Flat reply of 19 fields in three groups by name prefix: four flowRet fields (1 to 4),
	 * thirteen modRet fields (5 to 17), and ret and msg (18 and 19). Numbers are signed 64-bit and
	 * text fields are byte arrays.
	 */
	public final static class ClientAttendActRsp extends
			com.google.protobuf.nano.MessageNano {

		private static volatile ClientAttendActRsp[] _emptyArray;

		public static ClientAttendActRsp[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new ClientAttendActRsp[0];
					}
				}
			}
			return _emptyArray;
		}
/*(1) 返回结果*/
		public long flowRetIRet;   //int64

		public byte[] flowRetSMsg;   //bytes

		public long flowRetIAlertSerial;   //int64
		public byte[] flowRetSLogSerialNum;   //bytes


		public long     modRetBHasSendFailItem;      //int64
		public long 	modRetIRet;      //int64
		public byte[]   modRetSMsg;      //bytes
		public long     modRetIActivityId;     //int64
		public long    modRetIPackageGroupId;  //int64
		public long    modRetIPackageId;    //int64
		public long    modRetIPackageIdCnt;    //int64
		public byte[]   modRetSPackageName;      //bytes
		public long    modRetIPackageNum;     //int64
		public byte[]  modRetSPackageRealFlag;   //bytes
		public byte[]  modRetSPackageCDkey;      //bytes
		public byte[]  modRetDTimeNow; //bytes
		public byte[]  modRetSPackageLimitCheckCode;      //bytes

		/**
		 * ret and msg are fields 18 and 19, written after both prefixed groups; ret's tag, 144,
		 * takes two bytes.
		 */
		public long ret;
		public byte[] msg;

		public ClientAttendActRsp() {
			clear();
		}

		/**
		 * Resets all 19 fields to zero or empty, so a reply parsed from bytes missing a field
		 * shows that field's default.
		 */
		public ClientAttendActRsp clear() {
			flowRetIRet = 0L;
			flowRetSMsg = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			flowRetIAlertSerial = 0L;
			flowRetSLogSerialNum = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			modRetBHasSendFailItem = 0L;
			modRetIRet = 0L;
			modRetSMsg = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			modRetIActivityId = 0L;
			modRetIPackageGroupId = 0L;
			modRetIPackageId = 0L;
			modRetIPackageIdCnt = 0L;
			modRetSPackageName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			modRetIPackageNum = 0L;
			modRetSPackageRealFlag = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			modRetSPackageCDkey = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			modRetDTimeNow = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
			modRetSPackageLimitCheckCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			ret = 0L;
			msg = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Each int64 field is written only when non-zero, so a flowRetIRet of 0 and an absent
			// one read back the same.
			if (this.flowRetIRet != 0L) {
				output.writeInt64(1, this.flowRetIRet);
			}
			if (!java.util.Arrays.equals(this.flowRetSMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.flowRetSMsg);
			}
			if (this.flowRetIAlertSerial != 0L) {
				output.writeInt64(3, this.flowRetIAlertSerial);
			}
			if (!java.util.Arrays.equals(this.flowRetSLogSerialNum, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, this.flowRetSLogSerialNum);
			}

			if (this.modRetBHasSendFailItem != 0L) {
				output.writeInt64(5, this.modRetBHasSendFailItem);
			}
			if (this.modRetIRet != 0L) {
				output.writeInt64(6, this.modRetIRet);
			}
			if (!java.util.Arrays.equals(this.modRetSMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(7, this.modRetSMsg);
			}
			if (this.modRetIActivityId != 0L) {
				output.writeInt64(8, this.modRetIActivityId);
			}
			if (this.modRetIPackageGroupId != 0L) {
				output.writeInt64(9, this.modRetIPackageGroupId);
			}
			if (this.modRetIPackageId != 0L) {
				output.writeInt64(10, this.modRetIPackageId);
			}
			if (this.modRetIPackageIdCnt != 0L) {
				output.writeInt64(11, this.modRetIPackageIdCnt);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(12, this.modRetSPackageName);
			}
			if (this.modRetIPackageNum != 0L) {
				output.writeInt64(13, this.modRetIPackageNum);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageRealFlag, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(14, this.modRetSPackageRealFlag);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageCDkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(15, this.modRetSPackageCDkey);
			}
			if (!java.util.Arrays.equals(this.modRetDTimeNow, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(16, this.modRetDTimeNow);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageLimitCheckCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(17, this.modRetSPackageLimitCheckCode);
			}

			if (this.ret != 0L) {
				output.writeInt64(18, this.ret);
			}

			if (!java.util.Arrays.equals(this.msg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(19, this.msg);
			}

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Tests match writeTo one for one; a varint field such as modRetIActivityId adds 1 tag
			// byte plus 1 to 10 value bytes.
			int size = super.computeSerializedSize();
			if (this.flowRetIRet != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(1, this.flowRetIRet);
			}
			if (!java.util.Arrays.equals(this.flowRetSMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(2, this.flowRetSMsg);
			}
			if (this.flowRetIAlertSerial != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(3, this.flowRetIAlertSerial);
			}
			if (!java.util.Arrays.equals(this.flowRetSLogSerialNum, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(4, this.flowRetSLogSerialNum);
			}

			if (this.modRetBHasSendFailItem != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(5, this.modRetBHasSendFailItem);
			}
			if (this.modRetIRet != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(6, this.modRetIRet);
			}
			if (!java.util.Arrays.equals(this.modRetSMsg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(7, this.modRetSMsg);
			}
			if (this.modRetIActivityId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(8, this.modRetIActivityId);
			}
			if (this.modRetIPackageGroupId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(9, this.modRetIPackageGroupId);
			}
			if (this.modRetIPackageId != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(10, this.modRetIPackageId);
			}
			if (this.modRetIPackageIdCnt != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(11, this.modRetIPackageIdCnt);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(12, this.modRetSPackageName);
			}
			if (this.modRetIPackageNum != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(13, this.modRetIPackageNum);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageRealFlag, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(14, this.modRetSPackageRealFlag);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageCDkey, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(15, this.modRetSPackageCDkey);
			}
			if (!java.util.Arrays.equals(this.modRetDTimeNow, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(16, this.modRetDTimeNow);
			}
			if (!java.util.Arrays.equals(this.modRetSPackageLimitCheckCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(17, this.modRetSPackageLimitCheckCode);
			}

			if (this.ret != 0L) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeInt64Size(18, this.ret);
			}
			if (!java.util.Arrays.equals(this.msg, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
				size += com.google.protobuf.nano.CodedOutputByteBufferNano
						.computeBytesSize(19, this.msg);
			}
			return size;
		}

		@Override
		public ClientAttendActRsp mergeFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				// Varint fields use tags divisible by 8 (8, 24, 40, 48, 64, 72, 80, 88, 104, 144).
				// Byte fields have wire type 2 (18, 34, 58, 98, 114, 122, 130, 138, 154).
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					this.flowRetIRet = input.readInt64();
					break;
				}
				case 18: {
					this.flowRetSMsg = input.readBytes();
					break;
				}
				case 24: {
					this.flowRetIAlertSerial = input.readInt64();
					break;
				}
				case 34: {
					this.flowRetSLogSerialNum = input.readBytes();
					break;
				}

				case 40: {
					this.modRetBHasSendFailItem = input.readInt64();
					break;
				}
				case 48: {
					this.modRetIRet = input.readInt64();
					break;
				}
				case 58: {
					this.modRetSMsg = input.readBytes();
					break;
				}
				case 64: {
					this.modRetIActivityId = input.readInt64();
					break;
				}
				case 72: {
					this.modRetIPackageGroupId = input.readInt64();
					break;
				}
				case 80: {
					this.modRetIPackageId = input.readInt64();
					break;
				}
				case 88: {
					this.modRetIPackageIdCnt = input.readInt64();
					break;
				}
				case 98: {
					this.modRetSPackageName = input.readBytes();
					break;
				}
				case 104: {
					this.modRetIPackageNum = input.readInt64();
					break;
				}
				case 114: {
					this.modRetSPackageRealFlag = input.readBytes();
					break;
				}
				case 122: {
					this.modRetSPackageCDkey = input.readBytes();
					break;
				}
				case 130: {
					this.modRetDTimeNow = input.readBytes();
					break;
				}
				case 138: {
					this.modRetSPackageLimitCheckCode = input.readBytes();
					break;
				}
				// A reply missing tags 144 and 154 leaves ret at 0, which equals RET_SUCCESS, and
				// msg empty.
				case 144: {
					this.ret = input.readInt64();
					break;
				}
				case 154: {
					this.msg = input.readBytes();
					break;
				}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new ClientAttendActRsp; malformed input raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static ClientAttendActRsp parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return com.google.protobuf.nano.MessageNano.mergeFrom(
					new ClientAttendActRsp(), data);
		}

		public static ClientAttendActRsp parseFrom(
				com.google.protobuf.nano.CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new ClientAttendActRsp().mergeFrom(input);
		}
	}
}
