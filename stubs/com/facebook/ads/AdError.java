// Stand-in for the Facebook Audience Network SDK's AdError, written for this project's build.
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() {
        return "";
    }
}
