/*
 * Static helpers for an APK install through PackageInstaller, null-safe equality, unboxing of
 * EventSource states, resuming a continuation through its dispatcher, and an undeclared rethrow.
 * installApk only starts the install; the outcome arrives later as a broadcast with the action
 * unnamed.INSTALL_RESULT sent to this package.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CoroutineUtils {
    private CoroutineUtils() {}

    /**
     * Installs an APK through a PackageInstaller session: the file is written into the session,
     * which is then committed. Throws when the file can't be read or the session fails.
     */
    public static void installApk(Context context, File apk) throws IOException {
        // The outer try closes the input stream last, after the session is closed.
        try (InputStream in = new FileInputStream(apk)) {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // The session entry is given the file's full length up front. A missing file would
                // already have failed at FileInputStream.
                try (OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    byte[] buffer = new byte[65536];
                    // read returns -1 at the end of the file, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Flushes the written bytes to storage before the stream closes and the
                    // session is committed.
                    session.fsync(out);
                }
                Intent done = new Intent("unnamed.INSTALL_RESULT").setPackage(context.getPackageName());
                // Using the session id as the request code gives each session its own
                // PendingIntent. FLAG_MUTABLE lets the installer add its status extras to the
                // broadcast.
                PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, done,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(sender.getIntentSender());
            } catch (IOException | RuntimeException e) {
                // Any failure here, including one in commit, abandons the session before the same
                // exception is rethrown.
                installer.abandonSession(sessionId);
                throw e;
            }
        }
    }

    // Null-safe equals.
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // The value a completed state stands for: EventSource boxes values that look like states.
    public static Object unbox(Object state) {
        // Example: a ResolvedValue holding 5 unboxes to 5; any other state comes back as it is.
        return state instanceof ResolvedValue ? ((ResolvedValue) state).value : state;
    }

    /**
     * The continuation resumed through its context's dispatcher, when the context has one that
     * needs a dispatch; otherwise the continuation itself.
     */
    public static Continuation intercept(Continuation continuation) {
        CoroutineContext context = continuation.getContext();
        // With no interceptor, or one that isn't a CoroutineDispatcher, the continuation is
        // returned unwrapped.
        if (!(context.get(CoroutineKeys.CONTEXT_KEY) instanceof CoroutineDispatcher)) {
            return continuation;
        }
        CoroutineDispatcher dispatcher = (CoroutineDispatcher) context.get(CoroutineKeys.CONTEXT_KEY);
        return new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
                // Checked on every resume, so a dispatcher can run some resumes inline and post
                // others.
                if (dispatcher.isDispatchNeeded(context)) {
                    dispatcher.dispatch(context, () -> continuation.resumeWith(result));
                } else {
                    continuation.resumeWith(result);
                }
            }
        };
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable leaves undeclared. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
