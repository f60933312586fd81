package com.facebook;

/**
 * Stand-in for the Graph API's HTTP methods.
 */
public enum HttpMethod {
    GET
}
