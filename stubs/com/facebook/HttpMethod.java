// Stand-in for the Facebook SDK's HTTP methods (Facebook's service is not rebuilt here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
