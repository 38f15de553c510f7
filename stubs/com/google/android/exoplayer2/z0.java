// Stand-in for ExoPlayer's shrunk class z0 (SimpleExoPlayer), written for this project's build:
// no decoder is available, so it opens the stream (HTTP(S) or a local file) on a worker thread,
// reads and discards the data, and reports player states and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.w;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class z0 implements b0 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<q0.a> listeners = new ArrayList<>();
    private volatile boolean playWhenReady;
    private int state = 1;
    private Loader loader; // the current worker; main thread only

    private z0() {
    }

    /** Stops any current load and starts loading the source (state 2, buffering). */
    public void B0(w source) {
        stopLoader();
        setState(2);
        loader = new Loader(source);
        loader.start();
    }

    public boolean M() {
        return playWhenReady;
    }

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int D() {
        return state;
    }

    public void F(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public void r() {
        stopLoader();
        setState(1);
    }

    public void D0() {
        r();
        listeners.clear();
    }

    public void W(q0.a listener) {
        listeners.add(listener);
    }

    /** Removes a listener that W added. */
    public void v(q0.a listener) {
        listeners.remove(listener);
    }

    private void stopLoader() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (q0.a listener : new ArrayList<>(listeners)) {
            listener.e(playWhenReady, state);
        }
    }

    /** Reads the source on its own thread; its results are dropped once it is no longer current. */
    private final class Loader extends Thread {
        private final w source;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;
        private volatile InputStream stream;

        Loader(w source) {
            this.source = source;
        }

        void cancel() {
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            InputStream in = stream;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void run() {
            try {
                stream = open();
                byte[] buffer = new byte[8192];
                boolean ready = false;
                while (!stopped) {
                    if (ready && !playWhenReady) {
                        Thread.sleep(100); // paused: wait instead of reading
                        continue;
                    }
                    int n = stream.read(buffer);
                    if (n < 0) {
                        post(4, null);
                        break;
                    }
                    if (!ready && n > 0) {
                        ready = true;
                        post(3, null);
                    }
                }
            } catch (Exception e) {
                post(1, e);
            } finally {
                cancel();
            }
        }

        private InputStream open() throws IOException {
            Uri uri = source.uri;
            String scheme = uri.getScheme();
            if (scheme == null) {
                return new FileInputStream(uri.toString());
            }
            if (scheme.equals("file")) {
                return new FileInputStream(uri.getPath());
            }
            URL url = new URL(uri.toString());
            if (source instanceof HlsMediaSource) {
                // Play the first media segment listed in the playlist.
                String segment = null;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connect(url), StandardCharsets.UTF_8))) {
                    String line;
                    while (segment == null && (line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            segment = line;
                        }
                    }
                }
                if (segment == null) {
                    throw new IOException("No segment in HLS playlist " + url);
                }
                url = new URL(url, segment);
            }
            return connect(url);
        }

        private InputStream connect(URL url) throws IOException {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            connection = c;
            c.setRequestProperty("User-Agent", source.factory.userAgent);
            int code = c.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return c.getInputStream();
        }

        /** Posts a state change, preceded by the listeners' n(...) for a failure, to the main thread. */
        private void post(int newState, Exception error) {
            mainHandler.post(() -> {
                if (loader != this) {
                    return;
                }
                if (error != null) {
                    a0 playbackError = new a0(error);
                    for (q0.a listener : new ArrayList<>(listeners)) {
                        listener.n(playbackError);
                    }
                }
                if (newState == 1 || newState == 4) {
                    loader = null;
                }
                setState(newState);
            });
        }
    }

    /** Builder (SimpleExoPlayer.Builder). */
    public static final class b {

        public b(Context context) {
        }

        public z0 a() {
            return new z0();
        }
    }
}
