package app.network.converter;

import app.json.adapters.i0_2;
import app.json.adapters.i_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import qz.l_2;
import qz.m_2;
import qz.n_2;
import qz.o_2;
import qz.q;
import qz.y_2;

public final class JsonConverterFactory extends i_2.a_2 {
    public final boolean lenient;
    public final y_2 moshi;
    public final boolean nonNull;
    public final boolean nullSafe;

    /**
     * All three flags are fixed to false here, so the wrapping branches in a() and b() never run
     * for an instance built this way.
     */
    public JsonConverterFactory(y_2 moshi) {
        this.lenient = false;
        this.nullSafe = false;
        this.nonNull = false;
        this.moshi = moshi;
    }

    public static JsonConverterFactory create() {
        y_2.a_2 builder = new y_2.a_2();
        return new JsonConverterFactory(
                new y_2(builder));
    }

    /**
     * Keeps only annotations whose type carries q, in their original order. Returns an
     * unmodifiable set, or the shared empty set when none match.
     */
    public static Set<? extends Annotation> qualifierAnnotations(Annotation[] annotationArr) {
        LinkedHashSet linkedHashSet = null;
        for (Annotation annotation : annotationArr) {
            if (annotation.annotationType().isAnnotationPresent(q.class)) {
                if (linkedHashSet == null) {
                    linkedHashSet = new LinkedHashSet();
                }
                linkedHashSet.add(annotation);
            }
        }
        return linkedHashSet != null ? Collections.unmodifiableSet(linkedHashSet) : Collections.emptySet();
    }

    @Override
    public final i_2<?, RequestBody> a(
            Type type,
            Annotation[] annotationArr,
            Annotation[] annotationArr2,
            i0_2 retrofit) {
        o_2 adapter = this.moshi.a(type, qualifierAnnotations(annotationArr), null);
        // Wrapping order is fixed: m_2 innermost, then n_2, with l_2 outermost. b() must apply the
        // same order.
        if (this.nullSafe) {
            adapter = new m_2(adapter);
        }
        if (this.nonNull) {
            adapter = new n_2(adapter);
        }
        o_2 asLenient = this.lenient ? new l_2(adapter) : adapter;
        return new RequestBodyConverter(asLenient);
    }

    @Override
    public final i_2<ResponseBody, ?> b(
            Type type,
            Annotation[] annotationArr,
            i0_2 retrofit) {
        // Built exactly as in a(), so one type is written and read by identically wrapped
        // adapters.
        o_2 adapter = this.moshi.a(type, qualifierAnnotations(annotationArr), null);
        if (this.nullSafe) {
            adapter = new m_2(adapter);
        }
        if (this.nonNull) {
            adapter = new n_2(adapter);
        }
        o_2 asLenient = this.lenient ? new l_2(adapter) : adapter;
        return new ResponseBodyConverter(asLenient);
    }
}
