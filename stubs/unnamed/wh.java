// Stand-in for GsonBuilder under its shrunk name wh, written for this project's build: hands on to GsonBuilder.
package unnamed;

import com.google.gson.GsonBuilder;

public class wh {
    public vh b() {
        return new vh(new GsonBuilder().create());
    }
}
