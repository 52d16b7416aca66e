/*
 * Runs one billing step once a previous step reports success or failure, with type choosing the
 * step. Types 0 and 1 take SKU strings and a result callback, and on success query product details
 * for in-app products or for subscriptions through the shared BillingHelper client. Any other
 * type, including the 2 set by the activity constructor, offers ads removal to an activity whose
 * user has not bought it.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public final class PurchaseTask implements ResultCallback {
	public final int type;
	public final Object payload;
	public final Object target;

	public PurchaseTask(Context context, FinishableActivity owner) {
		type = 2;
		payload = (BaseActivity) owner;
		target = context;
	}

	/**
	 * mode picks the branch in onResult: 0 for in-app products and 1 for subscriptions, where the
	 * listener must be a SubsResultCallback.
	 */
	public PurchaseTask(String[] skus, ResultCallback listener, int mode) {
		type = mode;
		payload = skus;
		target = listener;
	}

	@Override
	public final void onResult(boolean success) {
		int type = this.type;
		Object listener = target;
		Object array = payload;
		int i = 0;
		switch (type) {
			// This branch ignores success. The dialog appears only while the activity is not
			// finishing and the ads-removal item is not purchased.
			default: {
				BaseActivity activity = (BaseActivity) array;
				Context context = (Context) listener;
				if (!((FinishableActivity) activity).isFinishing() && !PurchaseChecker.isPurchased(context, PurchaseChecker.getAppInfo().getAdsRemovalID(), true)) {
					PurchaseDialogs.showAdsRemoval((FinishableActivity) activity, context, false);
				}
				return;
			}
			case 0: {
				String[] skus = (String[]) array;
				ResultCallback callback = (ResultCallback) listener;
				// A failed previous step is passed straight to the callback as false.
				if (!success) {
					callback.onResult(false);
					return;
				}
				// The readiness check and the query run under the same lock. If the client is null
				// or not ready, no query is made and the callback gets no call.
				synchronized (BillingHelper.lock) {
					BillingConnection connection = BillingHelper.client;
					if (connection != null && connection.isReady()) {
						ArrayList products = new ArrayList();
						int length = skus.length;
						// Each SKU becomes one product entry of type inapp, in array order.
						while (i < length) {
							String sku = skus[i];
							ProductParamsBuilder builder = new ProductParamsBuilder();
							builder.productType = "inapp";
							builder.productId = sku;
							products.add(builder.build());
							i++;
						}
						LinkedMapHolder params = new LinkedMapHolder(21, false);
						params.setProductList(products);
						if (((ProductList) params.productList) != null) {
							ProductDetailsQuery query = new ProductDetailsQuery(params);
							BillingHelper.client.queryProductDetails(query, new MultiHandler(skus, callback));
						} else {
							throw new IllegalArgumentException("Product list must be set to a non empty list.");
						}
					}
				}
				return;
			}
			case 1: {
				String[] skus = (String[]) array;
				SubsResultCallback callback = (SubsResultCallback) listener;
				if (!success) {
					callback.onResult(false);
					return;
				}
				synchronized (BillingHelper.lock) {
					BillingConnection connection = BillingHelper.client;
					if (connection != null && connection.isReady()) {
						ArrayList products = new ArrayList();
						int length = skus.length;
						while (i < length) {
							String sku = skus[i];
							ProductParamsBuilder builder = new ProductParamsBuilder();
							// Same flow as case 0, but the entries are of type subs and the
							// results go to SubscriptionDetailsHandler.
							builder.productType = "subs";
							builder.productId = sku;
							products.add(builder.build());
							i++;
						}
						LinkedMapHolder params = new LinkedMapHolder(21, false);
						params.setProductList(products);
						if (((ProductList) params.productList) != null) {
							ProductDetailsQuery query = new ProductDetailsQuery(params);
							BillingHelper.client.queryProductDetails(query, new SubscriptionDetailsHandler(skus, callback));
						} else {
							throw new IllegalArgumentException("Product list must be set to a non empty list.");
						}
					}
				}
			}
		}
	}
}
