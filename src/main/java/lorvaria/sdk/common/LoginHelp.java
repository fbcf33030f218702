/*
 * Runs a login hand-off through an AsyncTask: beforeLogin runs on the UI thread, a two-second wait
 * runs in the background, then doLogin runs on the UI thread.
 */
package lorvaria.sdk.common;

import android.os.AsyncTask;

public class LoginHelp {
    public final static int LOGINPHONE = 2;
    public final static int LOGINTHRID = 3;
    public final static int LOGINNORMAL = 4;

    public void LoginByType(int type, final LoginStatus status) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                status.beforeLogin(this);
            }

            @Override
            protected Void doInBackground(Void... args) {
                try {
                    // Only delays; an interrupt is logged and doLogin still follows.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                status.doLogin(this);
            }
        };
        task.execute();
    }

    /**
     * Both callbacks receive the task; if the caller cancels it, onPostExecute is skipped and
     * doLogin is not called.
     */
    public interface LoginStatus {
        void beforeLogin(AsyncTask task);
        void doLogin(AsyncTask task);
    }
}
