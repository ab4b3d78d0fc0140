/*
 * Maps each Activities value to its activity class and launches it from a source activity through
 * one method, startActivity. Every launch records the source's class name in the extras under
 * EXTRA_SOURCE_ACTIVITY, so the target can tell where it was opened from. Callers choose whether
 * the source finishes and whether the launch reuses an instance already at the top of the stack.
 * Opening the first siniestro step also records an analytics event.
 */
package com.welmelio.upa.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmelio.upa.activity.AgriculturaAperoActivity;
import com.welmelio.upa.activity.AgroMediaActivity;
import com.welmelio.upa.activity.BuscaSeguro;
import com.welmelio.upa.activity.CuadernoActivity;
import com.welmelio.upa.activity.DocumentosActivity;
import com.welmelio.upa.activity.HelpActivity;
import com.welmelio.upa.activity.ImageDetailActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.activity.MapActivity;
import com.welmelio.upa.activity.MessageDetailActivity;
import com.welmelio.upa.activity.NoticeDetailActivity;
import com.welmelio.upa.activity.RecogidaActivity;
import com.welmelio.upa.activity.SiniestroStep1Activity;
import com.welmelio.upa.activity.SiniestroStep2Activity;
import com.welmelio.upa.activity.WeatherActivity;
import com.welmelio.upa.activity.WeatherActivityNew;
import com.welmelio.upa.activity.WebViewActivity;
import com.welmelio.upa.analytics.Analytics;

/**
 * Centralizes the way all Activities are called.
 */
public class FlowController {

    /**
     * Extras key holding the fully qualified class name of the launching activity.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "source_activity";

    /**
     * Each value needs a matching case in the switch in startActivity, since targetActivity stays
     * null otherwise.
     */
    public enum Activities {
        main, notice_detail, message_detail, map, weather, help, image_detail, media, siniestro_step2,
        siniestro_step_1, cuaderno, recogida, documentos, busca_seguro, agricultura, webview, weatherNew
    }

    /**
     * extras may be null; when one is given, that same Bundle is modified and gains the source
     * name. close finishes the source, and clearTop asks for a single-top, clear-top launch.
     */
    public static void startActivity(Activity source, Activities target, boolean close, Bundle extras, boolean clearTop) {

        Class targetActivity = null;
        int intentFlags = 0;

        switch (target) {
            case main:
                targetActivity = MainActivity.class;
                // Only main gets default flags: a new task, with the activities above an existing
                // MainActivity cleared.
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                break;
            case notice_detail:
                targetActivity = NoticeDetailActivity.class;
                break;
            case message_detail:
                targetActivity = MessageDetailActivity.class;
                break;
            case map:
                targetActivity = MapActivity.class;
                break;
            case weather:
                targetActivity = WeatherActivity.class;
                break;
            case weatherNew:
                targetActivity = WeatherActivityNew.class;
                break;
            case help:
                targetActivity = HelpActivity.class;
                break;
            case image_detail:
                targetActivity = ImageDetailActivity.class;
                break;
            case media:
                targetActivity = AgroMediaActivity.class;
                break;
            case siniestro_step_1:
                // The event is tracked on every request to open step one, before the intent is
                // even built.
                Analytics.getInstance().trackSiniestro();
                targetActivity = SiniestroStep1Activity.class;
                break;
            case siniestro_step2:
                targetActivity = SiniestroStep2Activity.class;
                break;
            case recogida:
                targetActivity = RecogidaActivity.class;
                break;
            case cuaderno:
                targetActivity = CuadernoActivity.class;
                break;
            case documentos:
                targetActivity = DocumentosActivity.class;
                break;
            case busca_seguro:
                targetActivity = BuscaSeguro.class;
                break;
            case webview:
                targetActivity = WebViewActivity.class;
                break;
            case agricultura:
                targetActivity = AgriculturaAperoActivity.class;
                break;
        }

        Intent intent = new Intent(source, targetActivity);
        if (intentFlags != 0) {
            intent.setFlags(intentFlags);
        }
        // setFlags replaces the flags set above rather than adding to them, so for main with
        // clearTop the new-task flag is dropped and only single-top and clear-top remain.
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // A fresh Bundle is made when none is passed, so the source name is always attached.
        if (extras == null) {
            extras = new Bundle();
        }
        String name = source.getClass().getName();
        extras.putString(EXTRA_SOURCE_ACTIVITY, name);
        intent.putExtras(extras);
        // The source is finished before the launch; finish does not end this method, so
        // startActivity below still runs from it.
        if (close == true)
            source.finish();

        source.startActivity(intent);
    }
}
