/*
 * Runnable for a two-step call. run sends the main request through SoapManager.sendMainRequest
 * with the second to fifth strings and passes a ManagerListenerAdapter built on this task.
 * firstText and number are not sent in the first step. The adapter reads them afterwards for the
 * follow-up request, and listener receives the final result or any error.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

public final class ManagerCallWithIntTask implements Runnable {
    final SoapManager manager;
    final String firstText;
    final int number;
    final String secondText;
    final String thirdText;
    final String fourthText;
    final String fifthText;
    final SoapListener listener;

    public ManagerCallWithIntTask(SoapManager manager, SoapListener listener, String firstText, int number, String secondText, String thirdText, String fourthText, String fifthText) {
        this.manager = manager;
        this.listener = listener;
        this.firstText = firstText;
        this.number = number;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    @Override
    public final void run() {
        SoapManager.sendMainRequest(this.manager, new ManagerListenerAdapter(this), this.secondText, this.thirdText, this.fourthText, this.fifthText);
    }
}
