package app.di5;

import android.os.Bundle;

import app.definition.BeanDefinition;
import app.registry.ResourceRegistry;
import app.value.SingleInstanceProvider;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;

import java.util.Objects;

/**
 * Rebuilds a q from a Bundle. Each absent nested bundle falls back to that part's default
 * constant.
 */
public final class BundlePlayerRestorer implements com.google.android.exoplayer2.f_2.a_2 {

    /**
     * Wraps the definition in a single-instance provider and registers it before returning it.
     */
    public static SingleInstanceProvider attach(BeanDefinition definition, ResourceRegistry registry) {
        SingleInstanceProvider provider = new SingleInstanceProvider<>(definition);
        registry.register(provider);
        return provider;
    }

    @Override
    public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
        String id = bundle.getString(q.k, "");
        Objects.requireNonNull(id);

        Bundle liveConfigBundle = bundle.getBundle(q.o);
        q.h_2 liveConfig = liveConfigBundle == null
                ? q.h_2.g
                : (q.h_2) q.h_2.k.f(liveConfigBundle);

        Bundle clippingBundle = bundle.getBundle(q.l);
        q.f_2 clippingConfig = clippingBundle == null
                ? q.f_2.i
                : (q.f_2) q.f_2.o.f(clippingBundle);

        Bundle metadataBundle = bundle.getBundle(q.m);
        r metadata = metadataBundle == null
                ? r.n0
                : (r) r.V0.f(metadataBundle);

        Bundle requestBundle = bundle.getBundle(q.n);
        q.d_2 requestMetadata = requestBundle == null
                ? q.d_2.p
                : (q.d_2) q.c_2.o.f(requestBundle);

        // Unlike the other parts, an absent DRM bundle yields null rather than a default.
        Bundle drmBundle = bundle.getBundle(q.p);
        q.g_2 drmConfig = drmBundle == null
                ? null
                : (q.g_2) q.g_2.s.f(drmBundle);

        return new q(id, requestMetadata, drmConfig, clippingConfig, metadata, liveConfig);
    }
}
