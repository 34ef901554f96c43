/*
 * Adapter whose compute delegates straight to create with the given dependency holder on every
 * call.
 */
package app.value;

import definition.BeanDefinition;

public final class ValueAdapter<T> extends BaseValueAdapter<T> {
    public ValueAdapter(BeanDefinition<T> def) {
        super(def);
    }

    @Override // app.value.BaseValueAdapter
    public final T compute(DependencyHolder source) {
        return create(source);
    }
}
