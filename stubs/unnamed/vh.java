// Stand-in for Gson under its shrunk name vh, written for this project's build: hands on to Gson.
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class vh {
    private final Gson gson;

    vh(Gson gson) {
        this.gson = gson;
    }

    public <T> T i(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
