/*
 * Listener for the first step of a ManagerCallWithIntTask. On success it starts the follow-up
 * request with the task's firstText and number. On failure it shows a short toast using
 * SoapManager.mContext and passes the error on.
 */
package unnamed;

import android.widget.Toast;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

final class ManagerListenerAdapter implements SoapListener {
    final ManagerCallWithIntTask task;

    ManagerListenerAdapter(ManagerCallWithIntTask task) {
        this.task = task;
    }

    @Override
    public final void endRequest(Object object) {
        // The task's listener is set before executeWithLoginMode so the follow-up reports to it.
        // The first step's result object is not used.
        SoapManager.getFollowUpRequest().setListener(task.listener);
        SoapManager.getFollowUpRequest().executeWithLoginMode(this.task.firstText, this.task.number);
    }

    @Override
    public final void error(int errorCode, String errorMessage) {
        Toast.makeText(SoapManager.mContext, errorMessage, Toast.LENGTH_SHORT).show();
        // The null check lets a task without a listener still show the toast.
        if (task.listener != null) {
            task.listener.error(errorCode, errorMessage);
        }
    }

    @Override
    public final void startRequest() {
    }
}
