package jad.photo.blender.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified purchase, read from the INAPP_PURCHASE_DATA JSON.
 */
public class Purchase {
    public final String sku;
    public final String order_id;
    public final String purchase_token;
    public final String developer_payload;
    public final String signature;

    public Purchase(String json_purchase_info, String signature) throws JSONException {
        JSONObject o = new JSONObject(json_purchase_info);
        sku = o.optString("productId");
        order_id = o.optString("orderId");
        purchase_token = o.optString("purchaseToken");
        developer_payload = o.optString("developerPayload");
        this.signature = signature;
    }
}
