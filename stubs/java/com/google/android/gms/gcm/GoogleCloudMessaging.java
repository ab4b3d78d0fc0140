// Stand-in for Google Cloud Messaging (play-services-gcm): issues a local registration id, no push service is contacted.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
