package com.brixzen.request;

/**
 * Stand-in for the request library's form parameter: a name and a value; a java.io.File value is
 * sent as a file part, any other value as its text.
 */
public class Param {
    final String name;
    final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
