package com.brixzen.request;

/**
 * Stand-in for the request library's mode enum (no registry serves the library): the two HTTP
 * methods that the app's calls use, spelled as in the app.
 */
public enum RequesMode {
    Get, Post
}
