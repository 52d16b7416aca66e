/*
 * A protobuf-style message with an int key size as field 1 and a KeyParams message as field 2,
 * extending the shaded class b. Its dispatch method i answers by a code, returning message info,
 * new instances, builders, the shared default instance or a lazily made parser. Whether params is
 * present is tracked in bit 0 of bitField0_, while keySize_ has no presence bit. parseFrom,
 * newBuilder and i all rely on DEFAULT_INSTANCE, which the static block creates.
 */
package app.core;

import com.google.crypto.tink.shaded.protobuf.b;

public final class KeyTemplateProto extends b {

     private int bitField0_;
     public static final int KEY_SIZE_FIELD_NUMBER = 1;
     private int keySize_;
     public static final int PARAMS_FIELD_NUMBER = 2;
     private KeyParams params_;

     public KeyTemplateProto() {
     }

     public final int getKeySize() {
          return this.keySize_;
     }

     /**
      * When params is unset this returns KeyParams.getDefaultInstance(), never null.
      */
     public final KeyParams getParams() {
          KeyParams params = this.params_;
          if (params == null) {
               params = KeyParams.getDefaultInstance();
          }
          return params;
     }

     public static KeyTemplateProto parseFrom(CodedInput input, ExtensionRegistry registry) {
          return (KeyTemplateProto) b.s(DEFAULT_INSTANCE, input, registry);
     }

     @Override
     public final Object i(int i) {
          // After mapping, 0 returns 1 as a byte, 2 the message info, 3 a new message, 4 a builder
          // over the default, 5 the default itself and 6 the parser. Any other value, 1 included,
          // throws.
          int mapInt = ListUtils.mapInt(i);
          if (mapInt == 0) {
               return (byte) 1;
          }
          if (mapInt != 2) {
               if (mapInt != 3) {
                    if (mapInt != 4) {
                         if (mapInt != 5) {
                              if (mapInt == 6) {
                                   ProtoParser parser = PARSER;
                                   // Double-checked locking: the volatile PARSER is read again
                                   // under the class lock, so concurrent first calls create only
                                   // one parser.
                                   if (parser == null) {
                                        synchronized (KeyTemplateProto.class) {
                                             parser = PARSER;
                                             if (parser == null) {
                                                  parser = new ProtoParserImpl();
                                                  PARSER = parser;
                                             }
                                        }
                                   }
                                   return parser;
                              }
                              throw null;
                         }
                         return DEFAULT_INSTANCE;
                    }
                    return new KeyTemplateProtoBuilder(DEFAULT_INSTANCE);
               }
               return new KeyTemplateProto();
          }
          // Names the backing fields in the order bitField0_, keySize_, params_.
          return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "keySize_", "params_"});
     }

     public static KeyTemplateProtoBuilder newBuilder() {
          return (KeyTemplateProtoBuilder) DEFAULT_INSTANCE.h();
     }

     private static volatile ProtoParser PARSER;
     private static final KeyTemplateProto DEFAULT_INSTANCE;

     /**
      * The static setters take the target message as their first argument. setKeySize leaves
      * bitField0_ unchanged.
      */
     public static void setKeySize(KeyTemplateProto keyTemplateProto, int i) {
          keyTemplateProto.keySize_ = i;
     }

     public static void setParams(KeyTemplateProto keyTemplateProto, KeyParams params) {
          // getClass null-checks only the target message. Storing params sets bit 0, which marks
          // field 2 as present.
          keyTemplateProto.getClass();
          keyTemplateProto.params_ = params;
          keyTemplateProto.bitField0_ |= 1;
     }

     static {
          // Runs at class load, so DEFAULT_INSTANCE exists before any static method uses it. It is
          // handed to b.u together with the class.
          KeyTemplateProto defaultInstance = new KeyTemplateProto();
          DEFAULT_INSTANCE = defaultInstance;
          b.u(KeyTemplateProto.class, defaultInstance);
     }
}
