// Stand-in for the maker's base library (com.cssq.base): a ViewModel that creates its repository
// from its type argument (a class with a no-argument constructor) on first use.
package com.cssq.base.base;

import androidx.lifecycle.ViewModel;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel<R> extends ViewModel {
    private R repository;

    @SuppressWarnings("unchecked")
    public R getRepository() {
        if (repository == null) {
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    try {
                        repository = (R) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return repository;
    }
}
