package com.calravo.horoscope.utils;

/**
 * Marker for the classes that share the app's constants.
 */
public interface MyConstant {
}
