/*
 * Part of the stand-in for the Wearable data layer of Google Play services (outside code not
 * available here): the data layer shared by every client of one application in this process,
 * as the watch and the phone are two clients of one data layer. A changed item is delivered to
 * every listener whose client is connected, as a TYPE_CHANGED event posted on the main looper.
 * The state is kept per Application, so each Robolectric test, which gets a new Application,
 * starts with an empty data layer.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class InProcessDataApi implements DataApi {

    /** The one node all items come from: every client is in this process. */
    private static final String LOCAL_NODE = "localnode";

    private static final Map<Context, Layer> LAYERS = new WeakHashMap<>();

    @Override
    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        Layer layer = layerOf(client);
        if (layer.find(client, listener) == null) {
            layer.registrations.add(new Registration(client, listener));
        }
    }

    @Override
    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        Layer layer = layerOf(client);
        layer.registrations.remove(layer.find(client, listener));
    }

    @Override
    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final Layer layer = layerOf(client);
        final DataMap data = request.getDataMap();
        if (data.equals(layer.items.get(request.getPath()))) {
            return;
        }
        layer.items.put(request.getPath(), data);
        final Uri uri = new Uri.Builder().scheme("wear").authority(LOCAL_NODE)
                .path(request.getPath()).build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final Registration registration : new ArrayList<>(layer.registrations)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (InProcessDataApi.this) {
                        if (!layer.registrations.contains(registration)
                                || !registration.client.isConnected()) {
                            return;
                        }
                    }
                    DataItem item = new DataItem(uri, data.copy());
                    DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, item);
                    registration.listener.onDataChanged(
                            new DataEventBuffer(Collections.singletonList(event)));
                }
            });
        }
    }

    private static Layer layerOf(GoogleApiClient client) {
        Context context = client.getContext();
        Context application = context.getApplicationContext();
        Context key = application != null ? application : context;
        Layer layer = LAYERS.get(key);
        if (layer == null) {
            layer = new Layer();
            LAYERS.put(key, layer);
        }
        return layer;
    }

    private static final class Layer {
        final List<Registration> registrations = new ArrayList<>();
        final Map<String, DataMap> items = new HashMap<>();

        Registration find(GoogleApiClient client, DataListener listener) {
            for (Registration registration : registrations) {
                if (registration.client == client && registration.listener == listener) {
                    return registration;
                }
            }
            return null;
        }
    }

    private static final class Registration {
        final GoogleApiClient client;
        final DataListener listener;

        Registration(GoogleApiClient client, DataListener listener) {
            this.client = client;
            this.listener = listener;
        }
    }
}
