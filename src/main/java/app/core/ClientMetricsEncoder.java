/*
 * Writes a ClientMetrics object to an ObjectEncoderContext as four named fields: window,
 * logSourceMetrics, globalMetrics and appNamespace, in that order. The descriptors it uses are
 * built once in the static block and shared by the single INSTANCE.
 */
package app.core;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ClientMetricsEncoder implements ObjectWriter {

   public static final ClientMetricsEncoder INSTANCE;
   public static final FieldDescriptor windowDescriptor;
   public static final FieldDescriptor logSourceMetricsDescriptor;
   public static final FieldDescriptor globalMetricsDescriptor;
   public static final FieldDescriptor appNamespaceDescriptor;

   @Override
   public final void encode(Object object, Object objectEncoder) throws IOException {
      ClientMetrics clientMetrics = (ClientMetrics)object;
      ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)objectEncoder;
      // Each add pairs a value with its descriptor; the order here matches the FieldEncoder
      // numbers 1 to 4 given in the static block.
      objectEncoderContext.add(windowDescriptor, clientMetrics.window);
      objectEncoderContext.add(logSourceMetricsDescriptor, clientMetrics.logSourceMetrics);
      objectEncoderContext.add(globalMetricsDescriptor, clientMetrics.globalMetrics);
      objectEncoderContext.add(appNamespaceDescriptor, clientMetrics.appNamespace);
   }

   static {
      ClientMetricsEncoder encoder = new ClientMetricsEncoder();
      INSTANCE = encoder;
      FieldEncoder windowEncoder = new FieldEncoder(1);
      HashMap hashMap = new HashMap();
      hashMap.put(TimeRange.class, windowEncoder);
      // Each descriptor gets a name and an unmodifiable copy of a one-entry map from
      // TimeRange.class to a FieldEncoder with its own number, so later changes to the local map
      // cannot reach the descriptor.
      windowDescriptor = new FieldDescriptor("window", Collections.unmodifiableMap(new HashMap(hashMap)));
      FieldEncoder logSourceEncoder = new FieldEncoder(2);
      HashMap hashMap1 = new HashMap();
      hashMap1.put(TimeRange.class, logSourceEncoder);
      logSourceMetricsDescriptor = new FieldDescriptor("logSourceMetrics", Collections.unmodifiableMap(new HashMap(hashMap1)));
      FieldEncoder globalEncoder = new FieldEncoder(3);
      HashMap hashMap2 = new HashMap();
      hashMap2.put(TimeRange.class, globalEncoder);
      globalMetricsDescriptor = new FieldDescriptor("globalMetrics", Collections.unmodifiableMap(new HashMap(hashMap2)));
      FieldEncoder namespaceEncoder = new FieldEncoder(4);
      HashMap hashMap3 = new HashMap();
      hashMap3.put(TimeRange.class, namespaceEncoder);
      appNamespaceDescriptor = new FieldDescriptor("appNamespace", Collections.unmodifiableMap(new HashMap(hashMap3)));
   }
}
