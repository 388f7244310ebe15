package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.o;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.b.av;
import com.google.android.gms.measurement.b.l;
import com.google.firebase.a.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    private static volatile AnalyticsConnector instance;
    private final AppMeasurement measurement;
    final Map<String, Object> listeners;

    public static AnalyticsConnector getInstance(com.google.firebase.b_2 app, Context context, d subscriber) {
        o.a(app);
        o.a(context);
        o.a(subscriber);
        o.a(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.f()) {
                        subscriber.a(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.b()).a;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) instance).measurement.a(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.e());
                    }
                    instance = new AnalyticsConnectorImpl(av.a(context, l.a(bundle)).i());
                }
            }
        }
        return instance;
    }

    private AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
        o.a(appMeasurement);
        this.measurement = appMeasurement;
        this.listeners = new ConcurrentHashMap();
    }
}
