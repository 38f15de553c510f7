// Stand-in for the Facebook Audience Network SDK's AdSize, written for this project's build.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
