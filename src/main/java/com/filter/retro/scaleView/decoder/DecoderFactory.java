/*
 * Creates decoder instances on demand; make may throw any of the listed reflection exceptions.
 */
package com.filter.retro.scaleView.decoder;

import java.lang.reflect.InvocationTargetException;

public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
