package com.smart.base;

/** Stand-in of the vendor SDK's session type and its listener interfaces. */
public class CloudSession {
    public interface SessionListener {
        void onSessionRange(CloudSession cloudSession, int min, int max);

        void onSessionState(CloudSession cloudSession, int state);
    }

    public interface SessionObserver {
        void onSessionChanged(CloudSession cloudSession, int min, int max);
    }
}
