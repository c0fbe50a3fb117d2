/*
 * At process start, initialises FastSave and then asks the consent SDK about the device's
 * location. The listener stores whether that location is in the EEA or unknown under EEA_USER. The
 * answer arrives later through the listener, so any code reading EEA_USER may run before it is
 * written.
 */
package jad.photo.blender;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any FastSave.getInstance() call, including the one in the listener
        // below.
        FastSave.init(getApplicationContext());
        final ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        consentInformation.requestConsentInfoUpdate(new String[]{Bh_Int_Helper.admob_publisher_id},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Stores the location result rather than the consentStatus argument, which
                        // is not used.
                        FastSave.getInstance().saveBoolean("EEA_USER", consentInformation.isRequestLocationInEeaOrUnknown());
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                    }
                });
    }
}
