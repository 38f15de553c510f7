// Stand-in for the Facebook Audience Network SDK's Ad interface, written for this project's build.
package com.facebook.ads;

public interface Ad {
}
