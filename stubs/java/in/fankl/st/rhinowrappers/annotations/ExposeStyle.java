// Stand-in for the rhinowrappers annotation library, which no registry serves.
package in.fankl.st.rhinowrappers.annotations;

/** The thread on which a wrapper runs an exposed method. */
public enum ExposeStyle {
    /** On the calling (JS) thread. */
    DIRECT,
    /** Posted to the UI thread; a result is waited for. */
    RUN_ON_UI_THREAD
}
