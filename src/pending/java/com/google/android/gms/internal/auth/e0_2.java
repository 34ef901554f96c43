/*
 * Base for typed flags that read a named value from a content source picked by the factory's URI,
 * fall back to a default and cache the result. The first d() call installs the shared
 * configuration g and bumps the version counter h. b() compares each flag's cached version d with
 * h and re-reads under the flag's lock only when h has moved on, so a bump of h invalidates every
 * cached value. Subclasses convert raw values to T through a.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class e0_2<T> {
    public static volatile l_2 g;
    public static final Object f = new Object();
    /**
     * h starts at 0 and each flag's d at -1, so the first b() always takes the read path, which
     * throws until d() has set g.
     */
    public static final AtomicInteger h;
    public volatile T e;
    /**
     * Version of h that e was read under; -1 means never read.
     */
    public volatile int d = -1;
    public final c0_2 a;
    public final String b;
    public final T c;

    static {
        new AtomicReference<>();
        h = new AtomicInteger();
    }

    public e0_2(c0_2 flagFactory, String name, Object defaultValue) {
        // A factory without a URI is rejected here, so a.a is non-null for every flag.
        if (flagFactory.a == null) {
            throw new IllegalArgumentException("Must pass a valid SharedPreferences file name or ContentProvider URI");
        }
        this.a = flagFactory;
        this.b = name;
        this.c = (T) defaultValue;
    }

    public static void d(ReactApplicationContext applicationContext) {
        Context context = applicationContext;
        // Double-checked locking: the volatile read skips the lock once g is set, and the recheck
        // inside stops two threads from both building it.
        if (g == null) {
            synchronized (f) {
                if (g == null) {
                    synchronized (f) {
                        l_2 config = g;
                        // The application context is stored when available; otherwise the passed
                        // context is kept.
                        Context appContext = applicationContext.getApplicationContext();
                        if (appContext != null) {
                            context = appContext;
                        }
                        if (config == null || config.a != context) {
                            o_2.b();
                            g0_2.b();
                            t_2.c();
                            k0_2 configSupplier = new x_2(context);
                            // Suppliers already of type l0_2 or m0_2 are kept; others are wrapped
                            // in l0_2 when Serializable and in m0_2 otherwise.
                            k0_2 wrappedSupplier = !(configSupplier instanceof m0_2) && !(configSupplier instanceof l0_2) ?
                                    configSupplier instanceof Serializable ? new l0_2<>(configSupplier) :
                                            new m0_2<>(configSupplier)
                                    : configSupplier;

                            g = new l_2(context, wrappedSupplier);
                            // Bumping h makes every flag's cached d stale, forcing a re-read on
                            // its next b().
                            h.incrementAndGet();
                        }
                    }
                }
            }
        }
    }

    // Re-reads the value whenever the global configuration version has changed.
    public final T b() {
        // h is read once so the value cached below is tagged with the version seen at entry; a
        // later bump causes another read.
        int version = h.get();
        if (d < version) {
            synchronized (this) {
                if (d < version) {
                    l_2 config = g;
                    if (config == null) {
                        // d() must run before any flag is read.
                        throw new IllegalStateException("Must call PhenotypeFlag.init() first");
                    }
                    this.a.getClass();

                    // When the debug key read through t_2 matches k_2.b, the source is skipped and
                    // the default taken, though overrides below still apply.
                    String bypass = t_2.a(config.a).zzb("gms:phenotype:phenotype_flag:debug_bypass_phenotype");
                    String overrideValue = null;
                    Object value;
                    if (bypass != null && k_2.b.matcher(bypass).matches()) {
                        if (Log.isLoggable("PhenotypeFlag", 3)) {
                            String flagName = String.valueOf(c());
                            Log.d("PhenotypeFlag",
                                    flagName.length() != 0 ? "Bypass reading Phenotype values for flag: ".concat(flagName)
                                            : new String("Bypass reading Phenotype values for flag: "));
                        }
                        value = null;
                    } else {
                        Uri uri = this.a.a;
                        q source;
                        if (uri != null) {
                            // The content source is read only when v_2.a accepts the context and
                            // URI; otherwise the default applies.
                            if (v_2.a(config.a, uri)) {
                                this.a.getClass();
                                source = o_2.a(config.a.getContentResolver(), this.a.a);
                            } else {
                                source = null;
                            }
                        } else {
                            source = g0_2.a();
                        }
                        if (source != null) {
                            // The raw value is looked up by flag name and converted by the
                            // subclass's a; a missing key or a null conversion leaves the default.
                            Object rawValue = source.zzb(c());
                            if (rawValue != null) {
                                value = a(rawValue);
                            } else {
                                value = null;
                            }
                        } else {
                            value = null;
                        }
                    }
                    if (value == null) {
                        this.a.getClass();
                        value = this.c;
                    }
                    // When the supplier yields overrides, they decide the final value: an entry
                    // under this URI and name is converted by a, and no entry resets the value to
                    // the default even if the source supplied one.
                    i0_2<u_2> overrides = config.b.zza();
                    if (overrides.b()) {
                        u_2 overrideEntry = overrides.a();
                        Uri uri = this.a.a;
                        String name = this.b;
                        overrideEntry.getClass();
                        if (uri != null) {
                            String uriKey = uri.toString();
                            Map<String, String> map = overrideEntry.a.get(uriKey);
                            if (map != null) {
                                String key = String.valueOf(name);
                                // The key is the flag name itself, since concatenating onto the
                                // empty prefix leaves it unchanged.
                                overrideValue = map.get(key.length() != 0 ? "".concat(key) : new String(""));
                            }
                        }
                        if (overrideValue == null) {
                            value = this.c;
                        } else {
                            value = a(overrideValue);
                        }
                    }
                    // e is written before d, both volatile, so a reader that sees the new version
                    // in d also sees its value in e.
                    e = (T) value;
                    d = version;
                }
            }
        }
        return e;
    }

    /**
     * Flag name used as the lookup key in both the source and the override map.
     */
    public final String c() {
        a.getClass();
        return this.b;
    }

    /**
     * Converts a raw source or override value into T.
     */
    public abstract T a(Object value);
}
