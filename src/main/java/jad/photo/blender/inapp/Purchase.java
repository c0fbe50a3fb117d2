package jad.photo.blender.inapp;

/**
 * A verified purchase: the INAPP_PURCHASE_DATA JSON as Play sent it, and its signature.
 */
public class Purchase {
    final String original_json;
    final String signature;

    Purchase(String original_json, String signature) {
        this.original_json = original_json;
        this.signature = signature;
    }
}
