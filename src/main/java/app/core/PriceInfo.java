/*
 * Parses one pricing JSON entry and keeps only formattedPrice. A missing key gives optString's
 * fallback instead of an exception.
 */
package app.core;

import org.json.JSONObject;

public final class PriceInfo {
     public final String formattedPrice;

     public PriceInfo(JSONObject json) {
          json.optString("billingPeriod");
          json.optString("priceCurrencyCode");
          this.formattedPrice = json.optString("formattedPrice");
          json.optLong("priceAmountMicros");
          json.optInt("recurrenceMode");
          json.optInt("billingCycleCount");
     }
}
