package app.network.converter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {
    public final boolean lenient;
    public final Moshi moshi;
    public final boolean nonNull;
    public final boolean nullSafe;

    /**
     * All three flags are fixed to false here, so the wrapping branches of the two converters never run
     * for an instance built this way.
     */
    public JsonConverterFactory(Moshi moshi) {
        this.lenient = false;
        this.nullSafe = false;
        this.nonNull = false;
        this.moshi = moshi;
    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Moshi.Builder().build());
    }

    /**
     * Keeps only annotations whose type carries JsonQualifier, in their original order. Returns an
     * unmodifiable set, or the shared empty set when none match.
     */
    public static Set<? extends Annotation> qualifierAnnotations(Annotation[] annotationArr) {
        LinkedHashSet linkedHashSet = null;
        for (Annotation annotation : annotationArr) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (linkedHashSet == null) {
                    linkedHashSet = new LinkedHashSet();
                }
                linkedHashSet.add(annotation);
            }
        }
        return linkedHashSet != null ? Collections.unmodifiableSet(linkedHashSet) : Collections.emptySet();
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] annotationArr,
            Annotation[] annotationArr2,
            Retrofit retrofit) {
        JsonAdapter<?> adapter = this.moshi.adapter(type, qualifierAnnotations(annotationArr));
        // Wrapping order is fixed: nullSafe innermost, then nonNull, with lenient outermost. responseBodyConverter
        // must apply the same order.
        if (this.nullSafe) {
            adapter = adapter.nullSafe();
        }
        if (this.nonNull) {
            adapter = adapter.nonNull();
        }
        JsonAdapter<?> asLenient = this.lenient ? adapter.lenient() : adapter;
        return new RequestBodyConverter<>(asLenient);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotationArr,
            Retrofit retrofit) {
        // Built exactly as in requestBodyConverter, so one type is written and read by identically wrapped
        // adapters.
        JsonAdapter<?> adapter = this.moshi.adapter(type, qualifierAnnotations(annotationArr));
        if (this.nullSafe) {
            adapter = adapter.nullSafe();
        }
        if (this.nonNull) {
            adapter = adapter.nonNull();
        }
        JsonAdapter<?> asLenient = this.lenient ? adapter.lenient() : adapter;
        return new ResponseBodyConverter<>(asLenient);
    }
}
