/*
 * Static strings read by other classes: MyApplication sends the publisher id with its consent
 * request, and MorningReceiver uses the title for reminders.
 */
package jad.photo.blender;

public class Bh_Int_Helper {
    public static String remove_ads_sku = "remove_ads";
    public static String admob_interstial_ad_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String admob_publisher_id = "YOUR_ADMOB_PUBLISHER_ID";
    public static String firebase_title = "Photo Blender";
}
